/*
 * Builds fixed in-memory cursors for payments, required documents and grades, with every row
 * hard-coded rather than read from a database or the network. Each method declares its column
 * names, creates a MatrixCursor, and adds rows whose values follow those columns in order. Every
 * call returns a new cursor, so callers never share a read position.
 */
package pe.gob.rennedor.utils;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

public class Data {
	
	/**
	 * Obtiene los pagos del año
	 */
	public static Cursor getPagos() {

		// BaseColumns._ID supplies the "_id" column that Android's CursorAdapter requires, and
		// each addRow array must follow this column order.
		String[] columnas = new String[] { BaseColumns._ID, "mes", "monto", "estado" };

		MatrixCursor matrixCursor = new MatrixCursor(columnas);

		matrixCursor.addRow(new Object[]{1, "Enero", "S/. 1000.00","GIRADO"});
		matrixCursor.addRow(new Object[]{2, "Febrero", "S/. 1000.00","GIRADO"});
		matrixCursor.addRow(new Object[]{3, "Marzo", "S/. 1000.00","GIRADO"});
		matrixCursor.addRow(new Object[]{4, "Abril", "S/. 1000.00","GIRADO"});
		matrixCursor.addRow(new Object[]{5, "Mayo", "S/. 1000.00","GIRADO"});
		matrixCursor.addRow(new Object[]{6, "Junio", "S/. 1000.00","GIRADO"});
		
		// From July on, the estado column is the empty string instead of GIRADO; the monto string
		// is the same for all twelve months.
		matrixCursor.addRow(new Object[]{7, "Julio", "S/. 1000.00",""});
		matrixCursor.addRow(new Object[]{8, "Agosto", "S/. 1000.00",""});
		matrixCursor.addRow(new Object[]{9, "Septiembre", "S/. 1000.00",""});
		matrixCursor.addRow(new Object[]{10, "Octubre", "S/. 1000.00",""});
		matrixCursor.addRow(new Object[]{11, "Noviembre", "S/. 1000.00",""});
		matrixCursor.addRow(new Object[]{12, "Diciembre", "S/. 1000.00",""});

		return matrixCursor;

	}

	/**
	 * Obtiene los documentos obligatorios
	 */
	public static Cursor getDocumentos() {

		// estado holds 1 or 0 and color holds 0, 1 or 2, both as integers; their meaning is left
		// to the code that reads the cursor.
		String[] columnas = new String[] { BaseColumns._ID, "nombre", "estado" , "color"};

		MatrixCursor matrixCursor = new MatrixCursor(columnas);

		matrixCursor.addRow(new Object[]{1, "Formato de Asistencia", 1,1});
		matrixCursor.addRow(new Object[]{2, "Declaraci\u00f3n Jurada de gastos",1,1});
		matrixCursor.addRow(new Object[]{3, "Ficha de Matr\u00edcula",1,0});
		matrixCursor.addRow(new Object[]{4, "Declaraci\u00f3n Jurada de Compra de Laptop",0,2});
		matrixCursor.addRow(new Object[]{5, "Boleta o ticket de compra de Laptop",0,2});

		return matrixCursor;

	}

	/**
	 * Obtiene las notas por periodo
	 */
	public static Cursor getNotas() {

		// Uses the same four columns as getDocumentos, with nombre holding a period label.
		String[] columnas = new String[] { BaseColumns._ID, "nombre", "estado" , "color"};

		MatrixCursor matrixCursor = new MatrixCursor(columnas);
		matrixCursor.addRow(new Object[]{1, "2013-I 1", 1,0});
		matrixCursor.addRow(new Object[]{2, "2013-II 2", 1,0});
		matrixCursor.addRow(new Object[]{3, "2014-I 1", 1,0});

		return matrixCursor;

	}

}
