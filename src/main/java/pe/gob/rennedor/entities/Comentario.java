/*
 * Holds one comment as plain fields, filled one setter at a time. Nothing is checked, so ints left
 * unset stay 0 and strings stay null.
 */
package pe.gob.rennedor.entities;

/**
 * One comment on a publication.
 */
public class Comentario {
	private int idComentario;
	private int idPostulacion;
	private int idPersona;
	private String nombre;
	private String descripcion;
	/**
	 * Kept as the text received. A value in the server's "yyyy-MM-dd'T'HH:mm:ss" form can be shown
	 * through Utils.getFechaFormateada, which returns any other text unchanged.
	 */
	private String fecha;

	public void setIdComentario(int idComentario) {
		this.idComentario = idComentario;
	}

	public void setIdPostulacion(int idPostulacion) {
		this.idPostulacion = idPostulacion;
	}

	public int getIdPersona() {
		return idPersona;
	}

	public void setIdPersona(int idPersona) {
		this.idPersona = idPersona;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
}
