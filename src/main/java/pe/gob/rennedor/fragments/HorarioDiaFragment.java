/*
 * Shows one day as a list of 96 quarter-hour slots and lets the user add or remove an activity in
 * them through a remote service. onCreateView builds the slots and marks those covered by the
 * attendances passed in the arguments. A tap on a free slot opens AsistenciaDialog, whose reply
 * reaches handleActividad, which checks for overlap and runs NuevaActividad; a tap on a marked
 * slot opens DeleteActivityDialogFragment, which runs EliminarActividad. Both tasks post the
 * user's document and the stored token, parse the JSON reply and forward a Bundle with "resultado"
 * and "mensaje" to a handler given by the creator. The pending activity lives in fields that
 * handleActividad writes before its task starts and that the task reads on its background thread.
 */
package pe.gob.rennedor.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.adapters.HorarioSemanaDiaAdapter;
import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.dialogs.AsistenciaDialog;
import pe.gob.rennedor.entities.Asistencia;
import pe.gob.rennedor.entities.DiaSemanaItem;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.Url;

public class HorarioDiaFragment extends ListFragment{
	
	private HorarioSemanaDiaAdapter adapter;
	/**
	 * The 96 slots of the day in time order, so a slot's index is hour*4 + minute/15; for example
	 * "09:30" sits at 38. A slot whose asistencia is null is free. Position lookups, the overlap
	 * check and the click handling all index this list, so its order must not change.
	 */
	private ArrayList<DiaSemanaItem> listaActividades;
	/**
	 * Both handlers receive the Bundle built in the tasks' onPostExecute, holding the boolean
	 * "resultado" and the String "mensaje".
	 */
	private Handler handlerCreate;
	private Handler handlerDelete;
	/**
	 * The day shown, taken first from the "fecha" argument and then from each dialog reply;
	 * getFechaFormateada expects it as day, month and year separated by "/".
	 */
	private String fecha;
	/**
	 * tipo, descripcion, inicio and fin hold the activity waiting to be sent. handleActividad
	 * writes them on the main thread just before NuevaActividad starts, and its doInBackground
	 * reads them, so they must be set before execute. inicio and fin are "HH:mm" slot labels.
	 */
	private int tipo;
	private String descripcion;
	private String inicio;
	private String fin;
	
    
    /**
     * Takes the handler that hears the outcome of an insert and the one that hears the outcome of
     * a deletion.
     */
    public HorarioDiaFragment(Handler handlerCreate, Handler handlerDelete) {
		this.handlerCreate = handlerCreate;
		this.handlerDelete = handlerDelete;
	}

	/**
	 * Used when the framework recreates the page. It then has no handlers, so its week is not told
	 * of a deletion.
	 */
	public HorarioDiaFragment() {
	}
	
	/**
	 * Receives the reply of AsistenciaDialog. It is created with the no-argument Handler
	 * constructor while the fragment is built, so it runs on that thread's Looper. The Bundle
	 * carries "tipo", "descripcion", "fecha", "inicio" and "fin". The request is sent only if no
	 * slot from inicio up to fin already holds an attendance; otherwise a toast explains the
	 * overlap and nothing is sent.
	 */
	Handler handleActividad = new Handler(){
    	public void handleMessage(Message msg){
    		if(msg != null){
    			Bundle b = msg.getData();
    			if(b != null){
    				tipo = b.getInt("tipo");
    				descripcion = b.getString("descripcion");
    				fecha = b.getString("fecha");
    				inicio = b.getString("inicio");
    				fin = b.getString("fin");
    				if(!existenCruces(inicio, fin)){
    					NuevaActividad task = new NuevaActividad();
    					task.execute(Url.HORARIO_INSERT);
    				} else {
    					Toast.makeText(getActivity(), "Error: La actividad ingresada se cruza con una actividad ya existente", Toast.LENGTH_SHORT).show();
    				}
    			} else {
    				Toast.makeText(getActivity(), "Operación cancelada", Toast.LENGTH_SHORT).show();
    			}
    		}
    	}
    };

	/**
	 * The slot list is rebuilt from scratch on each call, so marks from an earlier view are
	 * dropped and derived again from the "listaAsistenciasDia" argument. The arguments must hold
	 * that list and "fecha".
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_horarios_dia, container, false);
        
		getListaHorario();
		
		ArrayList<Asistencia> listaAsistencias = getArguments().getParcelableArrayList("listaAsistenciasDia");
		fecha = getArguments().getString("fecha");
		
		// Asigna cada asistencia a las franjas de 15 minutos que ocupa
		for(int i=0; i<listaAsistencias.size(); i++){			
			Calendar inicio = Calendar.getInstance();
			inicio.setTime(listaAsistencias.get(i).getInicio());
			Calendar fin = Calendar.getInstance();
			fin.setTime(listaAsistencias.get(i).getFin());
			// Both ends are formatted as "HH:mm" so they can be compared with the slot labels by
			// string equality. Only an attendance whose start is exactly a slot time gets marked.
			String hora_inicio = getHoraFormateada(inicio);
			String hora_fin = getHoraFormateada(fin);
			for(int j=0; j<listaActividades.size(); j++){
				String hora_actividad_inicio = listaActividades.get(j).getHora();
				if(hora_inicio.equals(hora_actividad_inicio)) {
					// Marks slots from the start up to the slot labelled with the end time, which
					// stays free. Example: 09:00 to 10:00 matches at index 36 and marks 36 to 39,
					// stopping at 40 ("10:00"). An end of "00:00", or one that is no slot label,
					// never matches after the start, so the break at the last index stops the walk
					// at "23:45" instead of running off the list.
					while(!hora_fin.equals(listaActividades.get(j).getHora())){
						listaActividades.get(j).setAsistencia(listaAsistencias.get(i));
						if(j < listaActividades.size()-1){
							j++;
						} else{
							break;
						}
					}
				} 
			}
		}
		
		// The adapter gets the marked list itself, so the marks set above are what the rows show.
		adapter = new HorarioSemanaDiaAdapter(getActivity(), R.layout.fragment_horarios_dia_item, listaActividades);
		
		setListAdapter(adapter);
		
		return rootView;
	}
	
	/**
	 * Scrolls to the first slot of the current hour; at 14:40, for example, it scrolls to index 56
	 * ("14:00"). This runs after onCreateView has already set the adapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int posicion = getHoraPosicion(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		setSelection(posicion);
	}
	
	/**
	 * A free slot opens AsistenciaDialog for exactly that quarter hour, and a marked slot asks
	 * whether to delete the attendance stored on it. Every slot of an attendance holds the same
	 * object, so tapping any of them deletes the whole attendance.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(listaActividades.get(position).getAsistencia() == null){
			DialogFragment newFragment = new AsistenciaDialog(handleActividad);
			Bundle extras = new Bundle();
			extras.putString("hora_inicio", listaActividades.get(position).getHora());
			// The last slot, "23:45", has no successor, so its end is given as "00:00", midnight.
			if(position==listaActividades.size()-1){
				extras.putString("hora_fin", "00:00");
			} else {
				extras.putString("hora_fin", listaActividades.get(position+1).getHora());
			}
			extras.putString("fecha", fecha);
			newFragment.setArguments(extras);
			newFragment.show(getActivity().getSupportFragmentManager(), "actividad");
		} else {
			DialogFragment newFragment = new DeleteActivityDialogFragment(position);
			// The target fragment lets the dialog reach this page's list and start
			// EliminarActividad on it, and the framework restores that target when it recreates
			// the dialog.
			newFragment.setTargetFragment(this, 0);
			newFragment.show(getActivity().getSupportFragmentManager(), "missiles");
		}
	}
	
	/**
	 * Static, with its position in the arguments and its day page as the target fragment, so that
	 * the framework can recreate it.
	 */
	public static class DeleteActivityDialogFragment extends DialogFragment {
		int positionActivity = 0;
		
		public DeleteActivityDialogFragment() {
		}

		public DeleteActivityDialogFragment(int position){
			Bundle args = new Bundle();
			args.putInt("position", position);
			setArguments(args);
		}
		
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Reads the list straight from the target page and the slot position from its own
	        // arguments. The target must therefore be a HorarioDiaFragment still holding the list
	        // built by its onCreateView.
	        final HorarioDiaFragment dia = (HorarioDiaFragment) getTargetFragment();
	        final ArrayList<DiaSemanaItem> listaActividades = dia.listaActividades;
	        positionActivity = getArguments().getInt("position");
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage("¿Dedea eliminar la actividad: " + listaActividades.get(positionActivity).getAsistencia().getActividad() + "?")
	        	   .setTitle("Confirmar")
	               .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   // EliminarActividad is an inner class, so it is created on the page
	                	   // instance and reports to that page's handlerDelete. The attendance id
	                	   // comes from the slot that was tapped.
	                	   EliminarActividad task = dia.new EliminarActividad(listaActividades.get(positionActivity).getAsistencia().getId_asistencia());
	                	   task.execute(Url.HORARIO_DELETE);
	                   }
	               })
	               .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   Toast.makeText(getActivity(), "Operación cancelada", Toast.LENGTH_SHORT).show();
	                   }
	               });
	        return builder.create();
	    }
	}
	
	/**
	 * Formats the hour (0 to 23) and the minute as zero-padded "HH:mm", the same form as the slot
	 * labels; for example 9:05 gives "09:05".
	 */
	private String getHoraFormateada(Calendar time) {
		String hora_string;
		String minuto_string;
		
		int hora = time.get(Calendar.HOUR_OF_DAY);
		if(hora < 10) {
			hora_string = "0" + hora;
		} else {
			hora_string = String.valueOf(hora);
		}
		int minuto = time.get(Calendar.MINUTE);
		if(minuto < 10) {
			minuto_string = "0" + minuto;
		} else {
			minuto_string = String.valueOf(minuto);
		}
		
		return hora_string+":"+minuto_string;
	}
	
	/**
	 * Turns a day/month/year date and an "HH:mm" time into the "year-MM-dd HH:mm" text sent as
	 * time_inicio and time_fin. The date must have three "/"-separated parts with a numeric day
	 * and month, or parseInt or the array index throws. Example: "7/3/YYYY" with "09:15" gives
	 * "YYYY-03-07 09:15".
	 */
	private String getFechaFormateada(String date, String time) {
		String[] stringDate = date.split("/");
		
		int dia = Integer.parseInt(stringDate[0]);
		int mes = Integer.parseInt(stringDate[1]);

		String stringDay = stringDate[0];
		String stringMonth = stringDate[1];

	    if(dia < 10)
	    	stringDay = "0"+stringDate[0];

	    if(mes < 10)
	    	stringMonth = "0"+stringDate[1];

	    return stringDate[2]+"-"+stringMonth+"-"+stringDay + " "+time;
	}
	
	/**
	 * Deletes one attendance by its id and passes the server's answer to handlerDelete.
	 */
	private class EliminarActividad extends AsyncTask<String, Void, String> {
		ProgressDialog progress;
		Usuario usuario;
		SharedPreferences prefs;
		String idActividad = "0";
		
		public EliminarActividad(String idActividad){
			this.idActividad = idActividad;
		}
		
		/**
		 * Runs on the main thread before the request. It shows a progress dialog that cannot be
		 * cancelled, and reads the user and the preferences here because both are reached through
		 * the activity.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(getActivity(), "Espere por favor...", "Eliminando actividad.", true);
			usuario = ((Beca18Application)getActivity().getApplication()).getUsuario();
			prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
            // Posts dni, token and id_asistencia to each URL given and returns only the last
            // response; execute is called with just Url.HORARIO_DELETE.
            for (String url : params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("dni",usuario.getNro_documento()));
                nameValuePairs.add(new BasicNameValuePair("token", prefs.getString(getString(R.string.pref_token), null)));
                nameValuePairs.add(new BasicNameValuePair("id_asistencia",idActividad));
                response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
            }
            return response;
		}
		
		/**
		 * Runs on the main thread. Codigo "0000" means success and sets "resultado" to true, and
		 * any other code sets it to false; "Mensaje" is passed on as "mensaje". The analytics
		 * event is sent once the reply parses, whatever its code. A reply that is not JSON,
		 * including an empty one, shows a generic error toast and sends nothing. The progress
		 * dialog is dismissed on both paths.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The fragment has left its activity, whose window took the dialog with it.
				return;
			}
			JSONObject jsonResultado;
			try {
				jsonResultado = new JSONObject(result);
				Bundle extras = new Bundle();
				if(jsonResultado.getString("Codigo").equals("0000")) {
					extras.putBoolean("resultado", true);
				} else {
					extras.putBoolean("resultado", false);
				}
				extras.putString("mensaje", jsonResultado.getString("Mensaje"));
				Message m = new Message();
				m.setData(extras);
				if (handlerDelete != null) {
					handlerDelete.sendMessage(m);
				}

                Tracker myTracker = ((Beca18Application)getActivity().getApplication()).getTracker(Beca18Application.TrackerName.APP_TRACKER);
                myTracker.send(new HitBuilders.EventBuilder().setCategory("Horarios").setAction("Asistencia eliminada").build());
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}

			progress.dismiss();
		}
	}
	
	/**
	 * Creates an attendance from the fields set by handleActividad and passes the server's answer
	 * to handlerCreate.
	 */
	private class NuevaActividad extends AsyncTask<String, Void, String> {
		ProgressDialog progress;
		SharedPreferences prefs;
		Usuario usuario;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressDialog.show(getActivity(), "Espere por favor...", "Creando nueva actividad.", true);
			usuario = ((Beca18Application)getActivity().getApplication()).getUsuario();
			prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
            // Posts the user's document and application id, the activity type and name, both ends
            // as full date-times built from fecha, and the token.
            for (String url : params) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                nameValuePairs.add(new BasicNameValuePair("dni",usuario.getNro_documento()));
                nameValuePairs.add(new BasicNameValuePair("id_postulante",String.valueOf(usuario.getId_postulacion())));
                nameValuePairs.add(new BasicNameValuePair("id_tipo_actividad",String.valueOf(tipo)));
                nameValuePairs.add(new BasicNameValuePair("nombre_actividad",descripcion));
                nameValuePairs.add(new BasicNameValuePair("time_inicio",getFechaFormateada(fecha, inicio)));
                nameValuePairs.add(new BasicNameValuePair("time_fin",getFechaFormateada(fecha, fin)));
                nameValuePairs.add(new BasicNameValuePair("token", prefs.getString(getString(R.string.pref_token), null)));
                response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
            }
            return response;
		}
		
		/**
		 * Handles the reply the same way as EliminarActividad, except that the outcome goes to
		 * handlerCreate and the analytics action is "Asistencia registrada".
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The fragment has left its activity, whose window took the dialog with it.
				return;
			}
			JSONObject jsonResultado;
			try {
				jsonResultado = new JSONObject(result);
				Bundle extras = new Bundle();
				if(jsonResultado.getString("Codigo").equals("0000")) {
					extras.putBoolean("resultado", true);
				} else {
					extras.putBoolean("resultado", false);
				}
				extras.putString("mensaje", jsonResultado.getString("Mensaje"));
				Message m = new Message();
				m.setData(extras);
				handlerCreate.sendMessage(m);

                Tracker myTracker = ((Beca18Application)getActivity().getApplication()).getTracker(Beca18Application.TrackerName.APP_TRACKER);
                myTracker.send(new HitBuilders.EventBuilder().setCategory("Horarios").setAction("Asistencia registrada").build());
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}

			progress.dismiss();
		}
	}

	/**
	 * Builds a fresh list of the 96 free slots from "00:00" to "23:45" in 15-minute steps. The
	 * labels must keep the "HH:mm" form, because slot matching compares them as text with
	 * getHoraFormateada output and getHoraPosicion parses their first two characters.
	 */
	public void getListaHorario() {
		listaActividades = new ArrayList<DiaSemanaItem>();
		
		listaActividades.add(new DiaSemanaItem("00:00", null));
		listaActividades.add(new DiaSemanaItem("00:15", null));
		listaActividades.add(new DiaSemanaItem("00:30", null));
		listaActividades.add(new DiaSemanaItem("00:45", null));
		listaActividades.add(new DiaSemanaItem("01:00", null));
		listaActividades.add(new DiaSemanaItem("01:15", null));
		listaActividades.add(new DiaSemanaItem("01:30", null));
		listaActividades.add(new DiaSemanaItem("01:45", null));
		listaActividades.add(new DiaSemanaItem("02:00", null));
		listaActividades.add(new DiaSemanaItem("02:15", null));
		listaActividades.add(new DiaSemanaItem("02:30", null));
		listaActividades.add(new DiaSemanaItem("02:45", null));
		listaActividades.add(new DiaSemanaItem("03:00", null));
		listaActividades.add(new DiaSemanaItem("03:15", null));
		listaActividades.add(new DiaSemanaItem("03:30", null));
		listaActividades.add(new DiaSemanaItem("03:45", null));
		listaActividades.add(new DiaSemanaItem("04:00", null));
		listaActividades.add(new DiaSemanaItem("04:15", null));
		listaActividades.add(new DiaSemanaItem("04:30", null));
		listaActividades.add(new DiaSemanaItem("04:45", null));
		listaActividades.add(new DiaSemanaItem("05:00", null));
		listaActividades.add(new DiaSemanaItem("05:15", null));
		listaActividades.add(new DiaSemanaItem("05:30", null));
		listaActividades.add(new DiaSemanaItem("05:45", null));
		listaActividades.add(new DiaSemanaItem("06:00", null));
		listaActividades.add(new DiaSemanaItem("06:15", null));
		listaActividades.add(new DiaSemanaItem("06:30", null));
		listaActividades.add(new DiaSemanaItem("06:45", null));
		listaActividades.add(new DiaSemanaItem("07:00", null));
		listaActividades.add(new DiaSemanaItem("07:15", null));
		listaActividades.add(new DiaSemanaItem("07:30", null));
		listaActividades.add(new DiaSemanaItem("07:45", null));
		listaActividades.add(new DiaSemanaItem("08:00", null));
		listaActividades.add(new DiaSemanaItem("08:15", null));
		listaActividades.add(new DiaSemanaItem("08:30", null));
		listaActividades.add(new DiaSemanaItem("08:45", null));
		listaActividades.add(new DiaSemanaItem("09:00", null));
		listaActividades.add(new DiaSemanaItem("09:15", null));
		listaActividades.add(new DiaSemanaItem("09:30", null));
		listaActividades.add(new DiaSemanaItem("09:45", null));
		listaActividades.add(new DiaSemanaItem("10:00", null));
		listaActividades.add(new DiaSemanaItem("10:15", null));
		listaActividades.add(new DiaSemanaItem("10:30", null));
		listaActividades.add(new DiaSemanaItem("10:45", null));
		listaActividades.add(new DiaSemanaItem("11:00", null));
		listaActividades.add(new DiaSemanaItem("11:15", null));
		listaActividades.add(new DiaSemanaItem("11:30", null));
		listaActividades.add(new DiaSemanaItem("11:45", null));
		listaActividades.add(new DiaSemanaItem("12:00", null));
		listaActividades.add(new DiaSemanaItem("12:15", null));
		listaActividades.add(new DiaSemanaItem("12:30", null));
		listaActividades.add(new DiaSemanaItem("12:45", null));
		listaActividades.add(new DiaSemanaItem("13:00", null));
		listaActividades.add(new DiaSemanaItem("13:15", null));
		listaActividades.add(new DiaSemanaItem("13:30", null));
		listaActividades.add(new DiaSemanaItem("13:45", null));
		listaActividades.add(new DiaSemanaItem("14:00", null));
		listaActividades.add(new DiaSemanaItem("14:15", null));
		listaActividades.add(new DiaSemanaItem("14:30", null));
		listaActividades.add(new DiaSemanaItem("14:45", null));
		listaActividades.add(new DiaSemanaItem("15:00", null));
		listaActividades.add(new DiaSemanaItem("15:15", null));
		listaActividades.add(new DiaSemanaItem("15:30", null));
		listaActividades.add(new DiaSemanaItem("15:45", null));
		listaActividades.add(new DiaSemanaItem("16:00", null));
		listaActividades.add(new DiaSemanaItem("16:15", null));
		listaActividades.add(new DiaSemanaItem("16:30", null));
		listaActividades.add(new DiaSemanaItem("16:45", null));
		listaActividades.add(new DiaSemanaItem("17:00", null));
		listaActividades.add(new DiaSemanaItem("17:15", null));
		listaActividades.add(new DiaSemanaItem("17:30", null));
		listaActividades.add(new DiaSemanaItem("17:45", null));
		listaActividades.add(new DiaSemanaItem("18:00", null));
		listaActividades.add(new DiaSemanaItem("18:15", null));
		listaActividades.add(new DiaSemanaItem("18:30", null));
		listaActividades.add(new DiaSemanaItem("18:45", null));
		listaActividades.add(new DiaSemanaItem("19:00", null));
		listaActividades.add(new DiaSemanaItem("19:15", null));
		listaActividades.add(new DiaSemanaItem("19:30", null));
		listaActividades.add(new DiaSemanaItem("19:45", null));
		listaActividades.add(new DiaSemanaItem("20:00", null));
		listaActividades.add(new DiaSemanaItem("20:15", null));
		listaActividades.add(new DiaSemanaItem("20:30", null));
		listaActividades.add(new DiaSemanaItem("20:45", null));
		listaActividades.add(new DiaSemanaItem("21:00", null));
		listaActividades.add(new DiaSemanaItem("21:15", null));
		listaActividades.add(new DiaSemanaItem("21:30", null));
		listaActividades.add(new DiaSemanaItem("21:45", null));
		listaActividades.add(new DiaSemanaItem("22:00", null));
		listaActividades.add(new DiaSemanaItem("22:15", null));
		listaActividades.add(new DiaSemanaItem("22:30", null));
		listaActividades.add(new DiaSemanaItem("22:45", null));
		listaActividades.add(new DiaSemanaItem("23:00", null));
		listaActividades.add(new DiaSemanaItem("23:15", null));
		listaActividades.add(new DiaSemanaItem("23:30", null));
		listaActividades.add(new DiaSemanaItem("23:45", null));
	}
	
	/**
	 * Returns the index of the first slot in the given hour, which is hour*4; for example 14 gives
	 * 56. An hour with no slot gives 0.
	 */
	private int getHoraPosicion(int hora){
		int posicion = 0;
		for(int i = 0; i<listaActividades.size(); i++){
			int hora_actividad = Integer.parseInt(listaActividades.get(i).getHora().substring(0, 2));
			if(hora == hora_actividad) {
				posicion = i;
				break;
			}
		}
		return posicion;
	}
	
	/**
	 * Returns the index of the slot whose label equals time exactly, or 0 when none does, which is
	 * also the index of "00:00".
	 */
	private int getTimePosition(String time){
		int posicion = 0;
		for(int i = 0; i<listaActividades.size(); i++){
			if(listaActividades.get(i).getHora().equals(time)){
				posicion = i;
				break;
			}
		}
		return posicion;
	}	
	
	/**
	 * Reports whether any slot holds an attendance in the half-open range from the start's index
	 * up to, but not including, the end's index. Example: 10:00 to 10:30 checks indexes 40 and 41,
	 * so a new activity may end exactly where an existing one starts at 10:30.
	 */
	private boolean existenCruces(String timeInicio, String timeFin){
		boolean cruce = false;
		
		int posicionInicio = getTimePosition(timeInicio);
		int posicionFin = getTimePosition(timeFin);

		for(int iterador = posicionInicio; iterador < posicionFin; iterador++) {
			if(listaActividades.get(iterador).getAsistencia() != null) {
				cruce = true;
				break;
			}
		}
		
		return cruce;
	}
}
