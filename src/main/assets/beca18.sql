CREATE TABLE TipoAsistencia (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    id_asistencia INTEGER NOT NULL UNIQUE,
    descripcion TEXT NOT NULL,
    mensaje TEXT NOT NULL,
    habilitado INTEGER NOT NULL,
    color TEXT NOT NULL
);
INSERT INTO TipoAsistencia (id_asistencia, descripcion, mensaje, habilitado, color) VALUES (10, 'Clase', 'Nombre del curso', 1, '#2E86C1');
INSERT INTO TipoAsistencia (id_asistencia, descripcion, mensaje, habilitado, color) VALUES (20, 'Estudio', 'Tema de estudio', 1, '#28B463');
INSERT INTO TipoAsistencia (id_asistencia, descripcion, mensaje, habilitado, color) VALUES (30, 'Trabajo', 'Nombre del trabajo', 1, '#CA6F1E');
INSERT INTO TipoAsistencia (id_asistencia, descripcion, mensaje, habilitado, color) VALUES (40, 'Feriado', 'Feriado', 0, '#C0392B');
