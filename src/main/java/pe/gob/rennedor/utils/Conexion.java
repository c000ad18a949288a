/*
 * Creates the database through the given helper and then opens it; an IOException from either step
 * is rethrown as an unchecked Error with a fixed message.
 */
package pe.gob.rennedor.utils;

import java.io.IOException;

import pe.gob.rennedor.datasource.BaseDatosHelper;

public class Conexion {
	/**
	 * Crea y abre la base de datos
	 * @param miBBDDHelper bbbdd a abrir
	 */
	public static void abrirDDBB(BaseDatosHelper miBBDDHelper) {
		try { 
			miBBDDHelper.crearDataBase();
			miBBDDHelper.abrirBaseDatos();

		} catch(IOException ioe) {
			throw new Error("Unable to create database");
		}

	}
}
