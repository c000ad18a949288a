/*
 * Carries one feed publication as plain fields filled by setters. No field is checked, so unset
 * ints stay 0 and strings stay null. This also means a fresh Post reads as the load-more row until
 * setIdPost gives it a real id.
 */
package pe.gob.rennedor.entities;

/**
 * One publication of the social feed. An idPost of 0 is the "load more" row.
 */
public class Post {
	private int idPost;
	private int idPostulacion;
	private String dni;
	private String nombres;
	private String nombreInstitucion;
	private String asunto;
	private String descripcion;
	/**
	 * Date text as received. Utils.getFechaFormateada turns a server date-time into "dd/MM/yyyy
	 * HH:mm" and returns any other text as it is.
	 */
	private String fecha;
	private int idPersona;
	private int idUsuario;
	/**
	 * Name of the attached file, kept as text; nothing in this class builds a path or URL from it.
	 */
	private String nombreArchivo;
	/**
	 * nVotos and nComentarios are counts taken as given. Nothing here keeps them in step with
	 * actual votes or a list of Comentario objects.
	 */
	private int nVotos;
	private int nComentarios;
	private int nLike;

	public int getIdPost() {
		return idPost;
	}

	public void setIdPost(int idPost) {
		this.idPost = idPost;
	}

	public void setIdPostulacion(int idPostulacion) {
		this.idPostulacion = idPostulacion;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getNombres() {
		return nombres;
	}

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public String getNombreInstitucion() {
		return nombreInstitucion;
	}

	public void setNombreInstitucion(String nombreInstitucion) {
		this.nombreInstitucion = nombreInstitucion;
	}

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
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

	public int getIdPersona() {
		return idPersona;
	}

	public void setIdPersona(int idPersona) {
		this.idPersona = idPersona;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getNombreArchivo() {
		return nombreArchivo;
	}

	public void setNombreArchivo(String nombreArchivo) {
		this.nombreArchivo = nombreArchivo;
	}

	public int getnVotos() {
		return nVotos;
	}

	public void setnVotos(int nVotos) {
		this.nVotos = nVotos;
	}

	public int getnComentarios() {
		return nComentarios;
	}

	public void setnComentarios(int nComentarios) {
		this.nComentarios = nComentarios;
	}

	public void setnLike(int nLike) {
		this.nLike = nLike;
	}
}
