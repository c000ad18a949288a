/*
 * Builds and opens the local SQLite database. crearDataBase runs the asset script once, on the
 * first start, to create the tables and rows. abrirBaseDatos then opens the database for reading
 * and publishes it in the static myDataBase, so crearDataBase has to be called before it. onCreate
 * and onUpgrade do nothing, which leaves the script as the schema's only source.
 */
package pe.gob.rennedor.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's local database. Its schema and rows ship as the SQL script in assets.
 */
public class BaseDatosHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "beca18.db";
	private static final String DB_SCRIPT = "beca18.sql";

	/**
	 * Null until abrirBaseDatos has run; it is shared by every instance.
	 */
	public static SQLiteDatabase myDataBase;

	private final Context myContext;

	public BaseDatosHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Crea la base de datos con las sentencias del script, si aún no existe.
	 */
	public void crearDataBase() throws IOException {
		// getWritableDatabase below creates this file, so after one run this check skips the
		// script on every later start.
		if (myContext.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		InputStream in = myContext.getAssets().open(DB_SCRIPT);
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int leidos;
		while ((leidos = in.read(buffer)) > 0) {
			script.write(buffer, 0, leidos);
		}
		in.close();

		SQLiteDatabase db = getWritableDatabase();
		// Statements are split on ";", so no statement in the script may hold a ";" of its own.
		// Blank pieces, such as the text after the last ";", are skipped.
		for (String sentencia : script.toString("UTF-8").split(";")) {
			if (!sentencia.trim().isEmpty()) {
				db.execSQL(sentencia);
			}
		}
	}

	public void abrirBaseDatos() {
		myDataBase = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
