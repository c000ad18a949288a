/*
 * Builds the web service endpoint addresses by appending a resource name to a base host prefix.
 * Every public constant uses HOST_PRODUCCION, so the prefix used in these constants decides which
 * host the app calls.
 */
package pe.gob.rennedor.utils;

public class Url {

	private static final String HOST_PRUEBA = "http://10.70.2.14/ws/Api/";
	private static final String HOST_PRODUCCION = "https://services.example/SibecZonaMovil/Api/";		

	public static final String USUARIO = HOST_PRODUCCION+"Usuario";
	public static final String PAGOS = HOST_PRODUCCION+"Pago";

	public static final String HORARIO = HOST_PRODUCCION+"Asistencia";
	public static final String DOCUMENTOS = HOST_PRODUCCION+"Declaracion";
	public static final String NOTAS_PERIODOS = HOST_PRODUCCION+"ReporteAcademicoCab";
	public static final String NOTAS_DETALLE = HOST_PRODUCCION+"ReporteAcademicoDet";

	public static final String TIPO_HORARIO = HOST_PRODUCCION+"General";
	public static final String HORARIO_INSERT = HOST_PRODUCCION+"AsistenciaSet";
	public static final String HORARIO_DELETE = HOST_PRODUCCION+"AsistenciaDel";
	public static final String NUEVA_PUBLICACION = HOST_PRODUCCION+"PublicacionSet";
	public static final String NUEVO_COMENTARIO = HOST_PRODUCCION+"ComentarioSet";
	public static final String COMENTARIOS = HOST_PRODUCCION+"Comentario";
	
	/**
	 * The endpoint SocialFragment posts to when loading the feed. As a compile-time constant it is
	 * inlined into its callers, so they must be recompiled after a change.
	 */
	public static final String SOCIAL = HOST_PRODUCCION+"Publicacion";

}
