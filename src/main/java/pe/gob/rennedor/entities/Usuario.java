/*
 * Holds the user's data as plain fields, each with a getter and a setter. Nothing is validated or
 * derived, so unset ints stay 0 and strings stay null. The field names keep their snake_case
 * spelling, and so do accessors such as getId_persona that the rest of the app calls.
 */
package pe.gob.rennedor.entities;

/**
 * The logged-in scholarship holder, as the server's Usuario answer gives it.
 */
public class Usuario {
	/**
	 * id_postulacion and id_persona are separate numbers. The login test reads id_persona back
	 * from the application object after a successful login.
	 */
	private int id_postulacion;
	private int id_persona;
	/**
	 * The document number is text, so a leading zero is kept exactly as received.
	 */
	private String nro_documento;
	private String apellido_paterno;
	private String apellido_materno;
	private String nombres;
	/**
	 * fecha_nacimiento, inicio_beca and fin_beca are kept as the text received.
	 * Utils.parseFechaStringToDate reads one in the server's "yyyy-MM-dd'T'HH:mm:ss" form and
	 * returns null for any other text.
	 */
	private String fecha_nacimiento;
	private String correo;
	private String celular;
	/**
	 * situacion_beca, centro_estudios and carrera are display text; no fixed set of values is
	 * checked here.
	 */
	private String situacion_beca;
	private String centro_estudios;
	private String carrera;
	private String inicio_beca;
	private String fin_beca;

	public int getId_postulacion() {
		return id_postulacion;
	}

	public void setId_postulacion(int id_postulacion) {
		this.id_postulacion = id_postulacion;
	}

	public int getId_persona() {
		return id_persona;
	}

	public void setId_persona(int id_persona) {
		this.id_persona = id_persona;
	}

	public String getNro_documento() {
		return nro_documento;
	}

	public void setNro_documento(String nro_documento) {
		this.nro_documento = nro_documento;
	}

	public String getApellido_paterno() {
		return apellido_paterno;
	}

	public void setApellido_paterno(String apellido_paterno) {
		this.apellido_paterno = apellido_paterno;
	}

	public String getApellido_materno() {
		return apellido_materno;
	}

	public void setApellido_materno(String apellido_materno) {
		this.apellido_materno = apellido_materno;
	}

	public String getNombres() {
		return nombres;
	}

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public String getFecha_nacimiento() {
		return fecha_nacimiento;
	}

	public void setFecha_nacimiento(String fecha_nacimiento) {
		this.fecha_nacimiento = fecha_nacimiento;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getSituacion_beca() {
		return situacion_beca;
	}

	public void setSituacion_beca(String situacion_beca) {
		this.situacion_beca = situacion_beca;
	}

	public String getCentro_estudios() {
		return centro_estudios;
	}

	public void setCentro_estudios(String centro_estudios) {
		this.centro_estudios = centro_estudios;
	}

	public String getCarrera() {
		return carrera;
	}

	public void setCarrera(String carrera) {
		this.carrera = carrera;
	}

	public String getInicio_beca() {
		return inicio_beca;
	}

	public void setInicio_beca(String inicio_beca) {
		this.inicio_beca = inicio_beca;
	}

	public String getFin_beca() {
		return fin_beca;
	}

	public void setFin_beca(String fin_beca) {
		this.fin_beca = fin_beca;
	}
}
