package pe.gob.rennedor.datasource;

//Contiene los nombres de tablas y columnas de la BBDD
public class DataBaseHandler
{
    //-----------------------------------------------------------------------------------
    //ATRIBUTOS DE LA TABLA TIPO ASISTENCIA
    //-----------------------------------------------------------------------------------
    public static final String TABLA_TIPO      = "TipoAsistencia";
    /**
     * Named "_id", the key column name Android cursor adapters expect.
     */
    public static final String COLUMNA_TIPO_ID = "_id";

    /**
     * The type code that lookups filter on. It is separate from the "_id" row key.
     */
    public static final String COLUMNA_TIPO_IDTIPO    = "id_asistencia";
    public static final String COLUMNA_DESCRIPCION    = "descripcion";
    public static final String COLUMNA_ETIQUETA       = "mensaje";
    public static final String COLUMNA_HABILITADO     = "habilitado";
    public static final String COLUMNA_COLOR          = "color";
}
