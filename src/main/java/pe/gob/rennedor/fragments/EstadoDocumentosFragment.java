/*
 * Lists the status of the user's documents. When online, onCreateView starts DocumentosTask, which
 * POSTs the user's document number, stored token, person id and the current year to
 * Url.DOCUMENTOS. The task then fills three LinearLayouts from the JSON reply on the UI thread.
 * The progress dialog field is shared: onPreExecute opens it, and onPostExecute or onDestroyView
 * closes it. The reply code "0000" means success and "0002" ends the activity as an expired
 * session.
 */
package pe.gob.rennedor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Url;

/*
 * Fragmento donde se muestran los documentos y su estado.
 */
public class EstadoDocumentosFragment extends Fragment {	
	public static final String TAG = EstadoDocumentosFragment.class.getSimpleName();
	private ProgressDialog ringProgressDialog;
	private SharedPreferences prefs = null;
	private Usuario usuario = null;
	private LinearLayout llEstadoDocumentos;
	private LinearLayout llEstadoFichaMatricula;
	private LinearLayout llEstadoFichaNotas;
	private ViewGroup container = null;
	public static EstadoDocumentosFragment newInstance() {
		return new EstadoDocumentosFragment();
	}		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_documentos, container, false);
		// The parent is kept so that the rows inflated later in onPostExecute get its layout
		// parameters. They are inflated with attachToRoot false and added to the lists by hand.
		this.container = container;
		
		llEstadoDocumentos = (LinearLayout) view.findViewById(R.id.llEstadoDocumentos);
		llEstadoFichaMatricula = (LinearLayout) view.findViewById(R.id.llEstadoFichaMatricula);
		llEstadoFichaNotas = (LinearLayout) view.findViewById(R.id.llEstadoFichaNotas);

		// Both usuario and prefs must be set before the task starts, because doInBackground reads
		// them off the UI thread.
		usuario = ((Beca18Application) getActivity().getApplication()).getUsuario();
		prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		
		if (NetworkUtil.isOnline(getActivity())) {			
			DocumentosTask documentoTask = new DocumentosTask();
			documentoTask.execute(Url.DOCUMENTOS);
		} else {
			Toast.makeText(getActivity(), "El dispositivo no tiene conexión a Internet", Toast.LENGTH_SHORT).show();	
		}	
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity window, so closing it here keeps it from outliving
		// the view while the task is still running.
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
		}
	}

	private class DocumentosTask extends AsyncTask<String, Void, String> {
		@Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The final true makes the dialog indeterminate, so it only spins until onPostExecute
            // dismisses it.
            ringProgressDialog = ProgressDialog.show(getActivity(), "Espere por favor", "Obteniendo estado de documentos...", true);
        }
		
		@Override
		protected String doInBackground(String... urls) {			
			// Each URL overwrites response, so only the last reply is returned. With no URLs the
			// empty string reaches JSONObject, which throws and shows the error Toast.
			String response = "";
	        for (String url : urls) {
	        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);        	
	        	nameValuePairs.add(new BasicNameValuePair("Nro_Documento", usuario.getNro_documento()));
	        	nameValuePairs.add(new BasicNameValuePair("Token", prefs.getString(getString(R.string.pref_token), null)));
	        	nameValuePairs.add(new BasicNameValuePair("Id_Persona", String.valueOf(usuario.getId_persona())));
	        	// The year comes from the device clock at request time.
	        	nameValuePairs.add(new BasicNameValuePair("Anio", String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
	        	response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
	        }
	        return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The fragment has left its activity; onDestroyView already closed the dialog.
				return;
			}
			try {
				JSONObject jsonResultado = new JSONObject(result);
				// Any code other than "0000" or "0002" adds no rows and shows no message.
				if (jsonResultado.getString("Codigo").equals("0000")) {                                            
					JSONArray arrayJuradas = jsonResultado.getJSONArray("juradas");
					JSONArray arrayMatriculNotas = jsonResultado.getJSONArray("matriculanotas");
					
					LayoutInflater linflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					
					for (int i = 0; i < arrayJuradas.length(); i++) {
						View newView = linflater.inflate(R.layout.documento_item, container, false);
						// Ids restart at 0 for each array, so a documento_item row and a
						// ficha_item row can share an id.
						newView.setId(i);
						TextView txtDocumentoMesItem = (TextView) newView.findViewById(R.id.txtDocumentoMesItem);
						ImageView imgDocumentoAsistenciaItem = (ImageView) newView.findViewById(R.id.imgDocumentoAsistenciaItem);
						ImageView imgDocumentoPagoItem = (ImageView) newView.findViewById(R.id.imgDocumentoPagoItem);

						txtDocumentoMesItem.setText(arrayJuradas.getJSONObject(i).getString("Mes"));
						
						// Only a value of 0 hides the icon; any other number leaves it visible.
						if (arrayJuradas.getJSONObject(i).getInt("Asistencia") == 0) {
							imgDocumentoAsistenciaItem.setVisibility(View.GONE);
						}
						if (arrayJuradas.getJSONObject(i).getInt("DjGasto") == 0) {
							imgDocumentoPagoItem.setVisibility(View.GONE);
						}
						llEstadoDocumentos.addView(newView);
					}
					
					for (int i = 0; i < arrayMatriculNotas.length(); i++) {						
						View newView = linflater.inflate(R.layout.ficha_item, container, false);
						newView.setId(i);
						TextView txtFichaNombreItem = (TextView) newView.findViewById(R.id.txtFichaNombreItem);
						txtFichaNombreItem.setText(arrayMatriculNotas.getJSONObject(i).getString("Semestre"));
						// Only "M" goes to the enrolment list; every other Tipo goes to the grades
						// list.
						if (arrayMatriculNotas.getJSONObject(i).getString("Tipo").equals("M")) {
							llEstadoFichaMatricula.addView(newView);
						} else {
							llEstadoFichaNotas.addView(newView);
						}
					}
				} else if (jsonResultado.getString("Codigo").equals("0002")) {
					Toast.makeText(getActivity(), "Su sesión ha expirado. Inicie sesión nuevamente.", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}
			// This runs after both the success and the error paths, so the dialog closes either
			// way.
			ringProgressDialog.dismiss();
		}
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);	
		inflater.inflate(R.menu.main, menu);
	}
}
