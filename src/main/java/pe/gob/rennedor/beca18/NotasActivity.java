/*
 * Shows the courses, credits and grades of one academic period, chosen by the "id_nota" extra that
 * CiclosActivity sends. NotasTask posts the document number, saved token and that id to the detail
 * endpoint. It then adds one cursor row per course, which NotasAdapter displays.
 */
package pe.gob.rennedor.beca18;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.adapters.NotasAdapter;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.Url;

public class NotasActivity extends ListActivity {

	private TextView txtNotaTitulo;
	private TextView txtNotaPromedio;

	private NotasAdapter notasAdapter = null; 	
	private MatrixCursor matrixCursor = null;
	private String[] columns = null;

	private int idNota;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notas);

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the extra is absent, so the request would then ask for period 0.
		idNota = extras.getInt("id_nota");

		txtNotaTitulo = (TextView) findViewById(R.id.txtNotaTitulo);
		txtNotaPromedio = (TextView) findViewById(R.id.txtNotaPromedio);

		columns = new String [] { "_id","idnota", "curso", "creditos", "nota" };

		matrixCursor = new MatrixCursor(columns);

		Handler handler = new Handler();

		// The Runnable is deferred so that notasTask.execute below runs onPreExecute first and
		// replaces matrixCursor. The adapter then wraps the same cursor the task fills.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notasAdapter = new NotasAdapter(getApplicationContext(), matrixCursor, false);

				setListAdapter( notasAdapter );
			}
		});

		NotasTask notasTask = new NotasTask();
		notasTask.execute(Url.NOTAS_DETALLE);
	}

	/**
	 * Tarea asíncrona para realizar una operación HTTP de modo paralelo.
	 */
	private class NotasTask	extends AsyncTask<String, Void, String> {

		ProgressDialog progress;
		Usuario usuario;
		SharedPreferences prefs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressDialog.show(NotasActivity.this, "Espere por favor", "Obteniendo notas...", true);

			usuario = ((Beca18Application)getApplication()).getUsuario();
			prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);

			matrixCursor = new MatrixCursor(columns);	
		}

		@Override
		protected String doInBackground(String... params) {

			String response = "";

			for (String url : params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("dni", usuario.getNro_documento()));
				nameValuePairs.add(new BasicNameValuePair("token", prefs.getString(getString(R.string.pref_token), null)));
				// The period is sent as id_nota_cab, holding the Id_Nota value from the periods
				// list.
				nameValuePairs.add(new BasicNameValuePair("id_nota_cab", String.valueOf(idNota)));
				response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			
			try {
				JSONObject jsonResultado = new JSONObject(result);
				JSONArray jsonCursos = jsonResultado.getJSONArray("reporteacademicodet");

				// Rows are added only when Codigo is "0000", with _id set to the array index
				// starting at 0. A missing "reporteacademicodet" array throws before this check
				// and shows the error toast.
				if (jsonResultado.getString("Codigo").equals("0000")) {	
					
					for (int i=0; i<jsonCursos.length(); i++) {
						JSONObject jsonCurso = jsonCursos.getJSONObject(i);
						
						matrixCursor.addRow(new Object[] { i,
								jsonCurso.getInt("Id_Nota_Det"),
								jsonCurso.getString("Nombre_Curso"),
								jsonCurso.getString("Credito_Curso"),
								jsonCurso.getString("Nota_Curso") });
					}
									
					notasAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {

				e.printStackTrace();
				Toast.makeText(NotasActivity.this, "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}

			// Dismissed after both the success path and the error path.
			progress.dismiss();
		}

	}
}
