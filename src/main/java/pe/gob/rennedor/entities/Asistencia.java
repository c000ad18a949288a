/*
 * Holds one attendance entry: an activity, start and end dates, a color, a type code, a sync flag
 * and an action character, plus the code and message inherited from Resultado. The fields are only
 * read and written through plain getters and setters. The Parcelable methods carry no field data.
 */
package pe.gob.rennedor.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Asistencia extends Resultado implements Parcelable {
	/**
	 * Resultado makes this class Serializable, so changing this value makes instances serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1217275613455375205L;
	
	private String id_asistencia;	
	private String actividad;
	private Date inicio;
	private Date fin;
	private String color;
	private int tipo_asistencia;
	private int es_sincronizado;
	private char tipo_accion;
	
	public String getId_asistencia() {
		return id_asistencia;
	}
	public void setId_asistencia(String id_asistencia) {
		this.id_asistencia = id_asistencia;
	}
	public String getActividad() {
		return actividad;
	}
	public void setActividad(String actividad) {
		this.actividad = actividad;
	}
	public Date getInicio() {
		return inicio;
	}
	/**
	 * Only the reference is stored, so a later change the caller makes to the same Date object
	 * shows up here. The same holds for setFin.
	 */
	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}
	public Date getFin() {
		return fin;
	}
	public void setFin(Date fin) {
		this.fin = fin;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getTipo_asistencia() {
		return tipo_asistencia;
	}
	public void setTipo_asistencia(int tipo_asistencia) {
		this.tipo_asistencia = tipo_asistencia;
	}
	public int getEs_sincronizado() {
		return es_sincronizado;
	}
	public void setEs_sincronizado(int es_sincronizado) {
		this.es_sincronizado = es_sincronizado;
	}	
	public char getTipo_accion() {
		return tipo_accion;
	}
		
	public void setTipo_accion(char tipo_accion) {
		this.tipo_accion = tipo_accion;
	}
	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
