/*
 * Reads attendance-type rows from the TipoAsistencia table into TipoAsistencia objects. It uses
 * the shared static handle BaseDatosHelper.myDataBase, which is read once at construction, so
 * later changes to that field are not seen by an existing instance. Both queries, the lookup by
 * code and the full list, turn rows into objects through cursorToTipo.
 */
package pe.gob.rennedor.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pe.gob.rennedor.entities.TipoAsistencia;

public class TipoAsistenciaDataSource
{
    /*
        VARIABLES
     */
    private SQLiteDatabase database;
    /**
     * These columns are shared by both queries. cursorToTipo finds columns by name, so their order
     * here does not matter, and _id is fetched but never copied into the entity.
     */
    private String[] allColumns = {

            DataBaseHandler.COLUMNA_TIPO_ID,
            DataBaseHandler.COLUMNA_TIPO_IDTIPO,
            DataBaseHandler.COLUMNA_DESCRIPCION,
            DataBaseHandler.COLUMNA_ETIQUETA,
            DataBaseHandler.COLUMNA_HABILITADO,
            DataBaseHandler.COLUMNA_COLOR,
    };

     /*
        CONSTRUCTOR
    */

    public TipoAsistenciaDataSource()
    {
        database = BaseDatosHelper.myDataBase;
    }

    /*
        MÉTODOS
    */

    public TipoAsistencia obtenerTipoAsistenciaPorID(long id)
    {
        TipoAsistencia tipoAsis = null;

        // The filter is on id_asistencia, not on _id. For example, id 2 gives the where clause
        // id_asistencia=2.
        Cursor cursor = database.query(DataBaseHandler.TABLA_TIPO, allColumns, DataBaseHandler.COLUMNA_TIPO_IDTIPO + "=" +id, null, null, null, null);

        // Only the first matching row is read. With no matching row, null is returned.
        if(cursor != null && cursor.moveToFirst())
        {
            tipoAsis = cursorToTipo(cursor);
        }
        cursor.close();

        return tipoAsis;
    }

    public ArrayList<TipoAsistencia> listarTiposAsistencias()
    {
        ArrayList<TipoAsistencia> tipos = new ArrayList<TipoAsistencia>();

        String query = DataBaseHandler.TABLA_TIPO;

        Cursor cursor = database.query(query, allColumns, null, null, null, null, null);

        // With no rows, moveToFirst fails and isAfterLast is already true, so the loop is skipped
        // and an empty list is returned.
        cursor.moveToFirst();

        while (cursor.isAfterLast() == false)
        {
            TipoAsistencia tipo = cursorToTipo(cursor);

            tipos.add(tipo);

            cursor.moveToNext();
        }
        cursor.close();

        return tipos;
    }
/*
    MÉTODOS PRIVADOS
*/

    private TipoAsistencia cursorToTipo(Cursor cursor)
    {
        // Every field is looked up by column name. habilitado is read as an int, and the dialog
        // compares it with 1.
        TipoAsistencia tipoAsistencia = new TipoAsistencia();

        tipoAsistencia.set_codigo(cursor.getInt(cursor.getColumnIndex(DataBaseHandler.COLUMNA_TIPO_IDTIPO)));
        tipoAsistencia.set_descripcion(cursor.getString(cursor.getColumnIndex(DataBaseHandler.COLUMNA_DESCRIPCION)));
        tipoAsistencia.set_mensaje(cursor.getString(cursor.getColumnIndex(DataBaseHandler.COLUMNA_ETIQUETA)));
        tipoAsistencia.set_habilitado(cursor.getInt(cursor.getColumnIndex(DataBaseHandler.COLUMNA_HABILITADO)));
        tipoAsistencia.set_color(cursor.getString(cursor.getColumnIndex(DataBaseHandler.COLUMNA_COLOR)));

        return tipoAsistencia;
    }
}
