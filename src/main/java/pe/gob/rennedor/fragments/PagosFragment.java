/*
 * Fetches the signed-in user's payments and lists them one per row, with their total underneath.
 * onCreateView creates an empty MatrixCursor, posts the setup of a PagoAdapter over it, and starts
 * PagosTask when online. The task posts the document number and stored token, then appends each
 * returned payment to the cursor while adding its amount to montoTotal. It then sets a new adapter
 * and writes the total. A reply code of "0002" instead ends the activity as an expired session.
 */
package pe.gob.rennedor.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.adapters.PagoAdapter;
import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Url;

public class PagosFragment extends ListFragment {
	public static final String TAG = PagosFragment.class.getSimpleName();
	private Usuario	 		usuario = null;
	private SharedPreferences prefs = null;
	private ProgressDialog 	ringProgressDialog;
	
	private TextView txtPagoTotal;
	private PagoAdapter pagoAdapter;
	
	/**
	 * List rows: "_id" gets the payment's index in the reply, and the other four columns get its
	 * month, status, currency and amount. The cursor and montoTotal are both reset each time the
	 * view is created.
	 */
	private MatrixCursor matrixCursor = null;
	private double montoTotal;
	
	public static PagosFragment newInstance() {      
		PagosFragment fragment = new PagosFragment();
        return fragment;
    }
	
	public PagosFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pagos, container, false);
        usuario = ((Beca18Application) getActivity().getApplication()).getUsuario();
        prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        
		txtPagoTotal = (TextView)view.findViewById(R.id.txtPagoTotal);

		String[] columns = {"_id","mes_solicitado", "estado_pago", "moneda", "monto"};
		matrixCursor = new MatrixCursor(columns);
		montoTotal = 0.00;
		
		// The activity is captured here and used in the posted runnable, which runs on a later
		// turn of the main loop after onCreateView returns.
		Activity actv = getActivity();
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				pagoAdapter = new PagoAdapter(actv, matrixCursor, false);
				setListAdapter(pagoAdapter);
			}
		});
		
		if(NetworkUtil.isOnline(getActivity())){
	        PagosTask pagosTask = new PagosTask();
	        pagosTask.execute(Url.PAGOS);
		}else{
        	Toast.makeText(getActivity(), 
        			"El dispositivo no tiene conexión a Internet", 
        			Toast.LENGTH_SHORT).show();
        }		
        
		return view;
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (ringProgressDialog != null) {
			ringProgressDialog.dismiss();
		}
	}

	private class PagosTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(), 
					"Espere por favor", "Obteniendo pagos...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			for (String url : params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("Nro_Documento", usuario.getNro_documento()));
				// The token comes from preferences and is null if none has been saved. Only the
				// reply from the last url is kept.
				nameValuePairs.add(new BasicNameValuePair("Token",
						prefs.getString(getString(R.string.pref_token), null)));
				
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
				// "0000" and "0003" both count as success. Any code other than these and "0002"
				// adds no rows and only closes the dialog.
				if(jsonResultado.getString("Codigo").equals("0000") || jsonResultado.getString("Codigo").equals("0003")){
					
					JSONArray jsonPagos = jsonResultado.getJSONArray("pagos");
					
					for(int i=0; i<jsonPagos.length(); i++){
						JSONObject pago = jsonPagos.getJSONObject(i);
						
						matrixCursor.newRow()
							.add(i)
							.add(pago.getString("MESES_SOLICITUD"))
							.add(pago.getString("ESTADOPAGO"))
							.add(pago.getString("Moneda"))
							.add(pago.getDouble("Monto"));
						
						// Amounts are summed as doubles. For example, 150.5 and 200 show as "S/.
						// 350.50", using the default locale's decimal separator because
						// String.format is given no locale.
						montoTotal += pago.getDouble("Monto");
					}

					// A new adapter over the now-filled cursor replaces the empty one set up in
					// onCreateView.
					pagoAdapter = new PagoAdapter(getActivity(), matrixCursor, false);
					setListAdapter(pagoAdapter);

					txtPagoTotal.setText("S/. " + String.format("%.2f", montoTotal));
					
				}else if(jsonResultado.getString("Codigo").equals("0002")){
					Toast.makeText(getActivity(), "Su sesión ha expirado. Inicie sesión nuevamente.", 
							Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}
			// Runs after every reply that passes the activity check, whatever the code or parse
			// outcome.
			ringProgressDialog.dismiss();
		}
		
	}
	
}
