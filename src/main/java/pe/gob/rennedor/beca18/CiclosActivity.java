/*
 * Lists the logged-in scholar's academic periods with an overall average, and opens NotasActivity
 * for the period tapped. CiclosTask posts the document number, saved token and postulation id to
 * the periods endpoint. It then adds one MatrixCursor row per period, which NotasAdapter displays.
 * The adapter, the task and the click handler all use the matrixCursor field, so they must refer
 * to the same instance.
 */
package pe.gob.rennedor.beca18;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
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

public class CiclosActivity extends ListActivity {

	public static final String TAG = CiclosActivity.class.getSimpleName();

	private TextView txtResumenPromedio;	

	private NotasAdapter notasAdapter = null; 	
	private MatrixCursor matrixCursor = null;
	private String[] columns = null;
	
	public static CiclosActivity newInstance() {
		return new CiclosActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_ciclos);

		txtResumenPromedio = (TextView) findViewById(R.id.txtResumenPromedio);		

		columns = new String [] { "_id","idnota", "periodo", "ciclo", "promedio" };

		matrixCursor = new MatrixCursor(columns);

		Handler handler = new Handler();

		// The Runnable runs only after onCreate returns. By then execute below has already run
		// onPreExecute synchronously and replaced matrixCursor. The adapter therefore wraps the
		// cursor that onPostExecute fills, not the one created just above.
		handler.post(new Runnable() {
			@Override
			public void run() {
				notasAdapter = new NotasAdapter(getApplicationContext(), matrixCursor, false);

				setListAdapter( notasAdapter );
			}
		});
		CiclosTask ciclosTask = new CiclosTask();
		ciclosTask.execute(Url.NOTAS_PERIODOS);        
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	

		// Rows are added in response order, so the list position is also the cursor position. The
		// period's Id_Nota goes to NotasActivity as the "id_nota" extra.
		if (matrixCursor.moveToPosition(position)) {					
			Intent intent = new Intent(getApplicationContext(), NotasActivity.class);
			Bundle extras = new Bundle();

			int nota = matrixCursor.getInt(matrixCursor.getColumnIndex("idnota"));
			extras.putInt("id_nota", nota);

			intent.putExtras(extras);

			startActivity(intent);
		}
	}

	/**
	 * Tarea asíncrona para realizar una operación HTTP de modo paralelo.
	 */
	private class CiclosTask extends AsyncTask<String, Void, String> {

		ProgressDialog progress;
		Usuario usuario;
		SharedPreferences prefs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = ProgressDialog.show(CiclosActivity.this, "Espere por favor", "Obteniendo periodos...", true);

			// Relies on LoginActivity having stored a Usuario and written the token to these
			// preferences.
			usuario = ((Beca18Application)getApplicationContext()).getUsuario();
			prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);

			matrixCursor = new MatrixCursor(columns);	
		}

		@Override
		protected String doInBackground(String... params) {

			String response = "";

			// Sends one POST per URL, but only the last response is returned. An empty string is
			// returned when no URL is passed.
			for (String url : params) {	
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("dni", usuario.getNro_documento()));
				nameValuePairs.add(new BasicNameValuePair("token", prefs.getString(getString(R.string.pref_token), null)));
				nameValuePairs.add(new BasicNameValuePair("id_postulante", String.valueOf(usuario.getId_postulacion())));
				response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);

			// An empty or non-JSON response throws JSONException and shows the error toast. A
			// Codigo other than "0000" leaves the list empty without a message. The dialog is
			// dismissed on every path.
			try {
				JSONObject jsonResultado = new JSONObject(result);
				JSONArray jsonPeriodos = jsonResultado.getJSONArray("reporteacademicocab");

				if (jsonResultado.getString("Codigo").equals("0000")) {	
					double suma = 0;

					for (int i=0; i<jsonPeriodos.length(); i++) {
						JSONObject jsonPeriodo = jsonPeriodos.getJSONObject(i);
						
						matrixCursor.addRow(new Object[] { i,
								jsonPeriodo.getInt("Id_Nota"),
								jsonPeriodo.getString("Semestre"),
								jsonPeriodo.getInt("Ciclo"),
								jsonPeriodo.getString("promedio") });
                        suma += Double.parseDouble(jsonPeriodo.getString("promedio"));
					}						
					// This guard avoids dividing by zero. Example: promedios "14.50" and "16.00"
					// give a sum of 30.5, shown as "Promedio general: 15.25".
					if (jsonPeriodos.length() > 0) {
						txtResumenPromedio.setText("Promedio general: " + String.format("%.2f", suma / jsonPeriodos.length()));
					}
									
					notasAdapter.notifyDataSetChanged();					
				}				
			} catch (JSONException e) {

				e.printStackTrace();
				Toast.makeText(CiclosActivity.this, "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}

			progress.dismiss();
		}

	}
}
