/*
 * Pairs a fixed slot time with an Asistencia that setAsistencia can replace later; a null
 * Asistencia means the slot is free.
 */
package pe.gob.rennedor.entities;

/**
 * One 15-minute slot of a day: its time ("HH:mm") and the activity that takes it, if any.
 */
public class DiaSemanaItem {
	private String hora;
	private Asistencia asistencia;

	public DiaSemanaItem(String hora, Asistencia asistencia) {
		this.hora = hora;
		this.asistencia = asistencia;
	}

	public String getHora() {
		return hora;
	}

	public Asistencia getAsistencia() {
		return asistencia;
	}

	public void setAsistencia(Asistencia asistencia) {
		this.asistencia = asistencia;
	}
}
