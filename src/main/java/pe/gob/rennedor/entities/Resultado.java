/*
 * Serializable base that carries a result code and message for objects returned from the server.
 * Subclasses such as Asistencia inherit both fields.
 */
package pe.gob.rennedor.entities;

import java.io.Serializable;

public class Resultado implements Serializable {
	private static final long serialVersionUID = -5570399583172118161L;
	private String _codigo;
	private String _mensaje;
		
	public String get_codigo() {
		return _codigo;
	}
	public void set_codigo(String _codigo) {
		this._codigo = _codigo;
	}
	public String get_mensaje() {
		return _mensaje;
	}
	public void set_mensaje(String _mensaje) {
		this._mensaje = _mensaje;
	}
}
