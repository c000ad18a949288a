/*
 * Holds app-wide state that the activities share: the logged-in Usuario (LoginActivity sets it and
 * the other screens read it), a first-run flag, a main activity reference and a list of
 * TipoAsistencia. It also creates Google Analytics trackers on first request, one per TrackerName.
 * Each tracker is cached in a map, so later calls return the same Tracker.
 */
package pe.gob.rennedor.beca18;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import pe.gob.rennedor.entities.TipoAsistencia;
import pe.gob.rennedor.entities.Usuario;

public class Beca18Application extends Application {
	private ArrayList<TipoAsistencia> listaTipoAsistencia;
	public ArrayList<TipoAsistencia> getListaTipoAsistencia() {
		return listaTipoAsistencia;
	}

	public void setListaTipoAsistencia(
			ArrayList<TipoAsistencia> listaTipoAsistencia) {
		this.listaTipoAsistencia = listaTipoAsistencia;
	}

	private Usuario usuario;
	private Activity activityPrincipal;
	private boolean primeravez = true;

	public boolean getPrimeraVez()
	{
		return this.primeravez;
	}

	public void setPrimeraVez(boolean primeravez)
	{
		this.primeravez = primeravez;
	}

	public Activity getActivityPrincipal() {
		return activityPrincipal;
	}

	public void setActivityPrincipal(Activity activityprincipal) {
		this.activityPrincipal = activityprincipal;
	}



	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";






	/**
	 * Synchronized so that two threads asking for the same missing key cannot both create and
	 * store a tracker. APP_TRACKER is built from the app_tracker XML and GLOBAL_TRACKER from
	 * PROPERTY_ID. Any other name, including ECOMMERCE_TRACKER, is built from the global_tracker
	 * XML.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if(trackerId==TrackerName.APP_TRACKER)
				t = analytics.newTracker(R.xml.app_tracker);
			else if(trackerId==TrackerName.GLOBAL_TRACKER)
				t = analytics.newTracker(PROPERTY_ID);
			else
				t = analytics.newTracker(R.xml.global_tracker);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
}
