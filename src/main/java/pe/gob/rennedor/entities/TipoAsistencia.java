/*
 * Serializable value object for one attendance type, holding an int code, a description, a color,
 * a message and an int enabled flag. It is filled and read only through plain getters and setters,
 * with no checks on any value.
 */
package pe.gob.rennedor.entities;

import java.io.Serializable;

public class TipoAsistencia implements Serializable {
	private static final long serialVersionUID = 1844928829843027119L;
	/**
	 * Unlike Resultado's String code, this code is an int, so a type and a result are keyed
	 * differently.
	 */
	private int _codigo;
	private String _descripcion;
	private String _color;
	private String _mensaje;
	private int _habilitado;
	
	public int get_codigo() {
		return _codigo;
	}
	public void set_codigo(int _codigo) {
		this._codigo = _codigo;
	}
	public String get_descripcion() {
		return _descripcion;
	}
	public void set_descripcion(String _descripcion) {
		this._descripcion = _descripcion;
	}
	public String get_color() {
		return _color;
	}
	public void set_color(String _color) {
		this._color = _color;
	}
	public String get_mensaje() {
		return _mensaje;
	}
	public void set_mensaje(String _mensaje) {
		this._mensaje = _mensaje;
	}
	public int get_habilitado() {
		return _habilitado;
	}
	public void set_habilitado(int _habilitado) {
		this._habilitado = _habilitado;
	}
}
