/*
 * Shows the comments of one publication in a dialog and lets the signed-in user add one. onCreate
 * inflates the layout once, reads the publication id from the arguments, takes the user from the
 * application object and the token from shared preferences, then starts ComentarioTask to load the
 * list; onCreateDialog only wraps that already-inflated view. The adapter is created in a posted
 * Runnable, and both tasks write into it from onPostExecute on the main thread. ComentarioSetTask
 * posts the typed text and, on code "0000", appends a locally built comment instead of reloading
 * the list.
 */
package pe.gob.rennedor.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

import pe.gob.rennedor.adapters.ComentarioAdapter;
import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.Comentario;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Utils;
import pe.gob.rennedor.utils.Url;

/**
 * Lint's fragment-constructor check is suppressed; the class uses the default constructor and
 * takes its publication id from getArguments().
 */
@SuppressLint("ValidFragment")
public class ComentariosDialog extends DialogFragment implements
         android.view.View.OnClickListener{
	/**
	 * Backing list shared with the adapter; it is created in the posted Runnable, so it is null
	 * until that runs.
	 */
	private ArrayList<Comentario> arrayOfComments;
	private ComentarioAdapter adapter;
	private LayoutInflater inflater;
	private View view;
	private ListView listComentarios;
	private ImageButton btnComentarioEnviar;
	private EditText edtComentarioDescripcion;
	private SharedPreferences prefs = null;
	/**
	 * Stays 0 when the dialog has no arguments, and is sent as-is in both requests.
	 */
	private int idPublicacion;
	/**
	 * Both tasks dereference this user, so the application must hold one before the dialog opens.
	 */
	private Usuario objUsuario;
	private TextView txtEmpty;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// Inflated here rather than in onCreateDialog so the views can be looked up and the click
		// listener set before the dialog exists; onCreateDialog reuses this same view.
		view = inflater.inflate(R.layout.fragment_comentario,  null);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
		objUsuario = ((Beca18Application)getActivity().getApplication()).getUsuario();
		prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		listComentarios = (ListView) view.findViewById(android.R.id.list);
		txtEmpty = (TextView) view.findViewById(android.R.id.empty);
		edtComentarioDescripcion = (EditText) view.findViewById(R.id.edtComentarioDescripcion);
		btnComentarioEnviar = (ImageButton) view.findViewById(R.id.btnComentarioEnviar);
		Bundle extras = getArguments();
		if (extras != null) {
			idPublicacion = extras.getInt("idPublicacion");
		}
		// Posting defers adapter creation to a later main-thread message; since it is posted
		// before the load task is executed, it is queued ahead of that task's onPostExecute, which
		// adds to the adapter.
		new Handler().post(new Runnable() {
	        public void run() {
	        	arrayOfComments = new ArrayList<Comentario>();
	    		adapter = new ComentarioAdapter(getActivity(),arrayOfComments);
	    		listComentarios.setAdapter(adapter);	    		
	        }
	    });
		// Offline, nothing is loaded and txtEmpty keeps the visibility the layout gives it,
		// because only a successful load toggles it.
		if(NetworkUtil.isOnline(getActivity())){
			ComentarioTask comentarioTask = new ComentarioTask();
			comentarioTask.execute(new String[] { Url.COMENTARIOS});
		} else {
			Toast.makeText(getActivity(),  "El dispositivo no tiene conexión a Internet" , Toast.LENGTH_SHORT).show();
		}
		
		
		btnComentarioEnviar.setOnClickListener(this);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// No buttons or title are added; the dialog shows only the inflated view.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView( view );
		return builder.create();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComentarioEnviar:
			// Whitespace-only text counts as empty; onPreExecute stores the same trimmed text, so
			// "  hola " is sent as "hola".
			if(!edtComentarioDescripcion.getText().toString().trim().equals("")){
				if(NetworkUtil.isOnline(getActivity())){
					// A new task per click; its onPreExecute disables the button so no second send
					// starts before the first one's onPostExecute re-enables it.
					ComentarioSetTask task = new ComentarioSetTask();
					task.execute(new String[] { Url.NUEVO_COMENTARIO });
				} else {
					Toast.makeText(getActivity(), "El dispositivo no tiene conexión a Internet", Toast.LENGTH_SHORT).show();
				}		
			} else {
				Toast.makeText(getActivity(), "Debe ingresar un comentario.", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends one new comment and, on success, adds a locally built copy to the list so the user
	 * sees it without a reload.
	 */
	private class ComentarioSetTask extends AsyncTask<String, Void, String>{
		Comentario nuevoComentario;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			btnComentarioEnviar.setEnabled(false);
			// Built on the main thread, so the background step reads nuevoComentario instead of
			// the EditText. The id 0 and the literal date "Ahora" are what the list shows for this
			// entry, since it is never replaced by the server's copy.
			nuevoComentario = new Comentario();
			nuevoComentario.setIdComentario(0);
			nuevoComentario.setFecha("Ahora");
			// Display name is paternal surname, maternal surname, a comma, then given names:
			// surnames "X" and "Y" with names "Z" give "X Y, Z".
			nuevoComentario.setNombre(objUsuario.getApellido_paterno()+" "+objUsuario.getApellido_materno()+", "+objUsuario.getNombres());
			nuevoComentario.setIdPersona(objUsuario.getId_persona());
			nuevoComentario.setIdPostulacion(objUsuario.getId_postulacion());
			nuevoComentario.setDescripcion(edtComentarioDescripcion.getText().toString().trim());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
	        // Each URL gets its own POST and only the last response is returned; the caller passes
	        // one URL. With none, the result is the empty string, which fails JSON parsing in
	        // onPostExecute.
	        for (String url : params) {
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        nameValuePairs.add(new BasicNameValuePair("dni",objUsuario.getNro_documento()));
		        // The token is read under the pref_token key and is null if none was saved.
		        nameValuePairs.add(new BasicNameValuePair("Token",prefs.getString(getString(R.string.pref_token), null)));
		        nameValuePairs.add(new BasicNameValuePair("id_publicacion", String.valueOf(idPublicacion)));
		        nameValuePairs.add(new BasicNameValuePair("comentario", nuevoComentario.getDescripcion()));
		        response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);       
	        }         
	        return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The dialog was closed while the request ran.
				return;
			}
			try {
				JSONObject jsonResultado = new JSONObject(result);
				// Only "0000" adds the entry, at the end of the list, and clears the input; any
				// failure keeps the text so it can be sent again.
				if(jsonResultado.getString("Codigo").equals("0000")){
					adapter.add(nuevoComentario);
					adapter.notifyDataSetChanged();
					edtComentarioDescripcion.setText("");				
				} else {
					// Code "0002" finishes the hosting activity after the toast, which also takes
					// this dialog away.
					if(jsonResultado.getString("Codigo").equals("0002")){
						Toast.makeText(getActivity(),  "Su sesión ha expirado. Inicie sesión nuevamente." , Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else
						Toast.makeText(getActivity(),  "Ha ocurrido un error al enviar el comentario." , Toast.LENGTH_SHORT).show();
				}				
			} catch (JSONException e) {
				e.printStackTrace();
				// Any body that is not a JSON object with a "Codigo" string ends here and gets the
				// same toast as a server error.
				Toast.makeText(getActivity(),  "Ha ocurrido un error al enviar el comentario." , Toast.LENGTH_SHORT).show();
			}
			// Reached on every path past the activity check, so the button is re-enabled whether
			// or not the send worked.
			btnComentarioEnviar.setEnabled(true);
		}
	}
	
	/**
	 * Loads the publication's comments once, filling the adapter and toggling the empty label.
	 */
	private class ComentarioTask extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String response = "";
	        for (String url : params) {
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		        // Parameter names differ from those of ComentarioSetTask ("Nro_Documento" and
		        // "Id_Publicacion" here, "dni" and "id_publicacion" there), so each task keeps its
		        // own set.
		        nameValuePairs.add(new BasicNameValuePair("Nro_Documento",objUsuario.getNro_documento()));
		        nameValuePairs.add(new BasicNameValuePair("Token",prefs.getString(getString(R.string.pref_token), null)));
		        nameValuePairs.add(new BasicNameValuePair("Id_Publicacion", String.valueOf(idPublicacion)));
		        response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);       
	        }         
	        return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The dialog was closed while the request ran.
				return;
			}
			try {
				JSONObject jsonResultado = new JSONObject(result);
				// Codes "0000" and "0003" are both read as a list, so either must carry a
				// "comentarios" array; without it a JSONException is caught below and nothing is
				// shown.
				if(jsonResultado.getString("Codigo").equals("0000") || jsonResultado.getString("Codigo").equals("0003")){
					JSONArray jsonComentarios = jsonResultado.getJSONArray("comentarios");					
					// The empty label is set before parsing the entries, so it reflects the
					// array's length even if an entry later fails to parse.
					if(jsonComentarios.length()<=0){
						txtEmpty.setVisibility(View.VISIBLE);
					} else {
						txtEmpty.setVisibility(View.GONE);
					}
					ArrayList<Comentario> listComments = new ArrayList<Comentario>();
					// Every key is required: one missing field or wrong type throws and drops the
					// whole batch, because nothing reaches the adapter until the loop ends.
					for (int i = 0; i < jsonComentarios.length(); i++) {
						JSONObject comentario = jsonComentarios.getJSONObject(i);
						Comentario newComment = new Comentario();
						newComment.setIdComentario(comentario.getInt("Id_Comentario"));
						newComment.setIdPostulacion(comentario.getInt("Id_Postulacion"));
						newComment.setIdPersona(comentario.getInt("Id_Persona"));
						newComment.setNombre(comentario.getString("Nombres"));
						newComment.setDescripcion(comentario.getString("Descripcion"));
						// The server's date string is passed through Utils.getFechaFormateada
						// before display.
						newComment.setFecha(Utils.getFechaFormateada(comentario.getString("Fecha")));
						listComments.add(newComment);
					}
					// Appends to whatever the adapter holds; this task runs once per onCreate.
					adapter.addAll(listComments);
					adapter.notifyDataSetChanged();
				} else if(jsonResultado.getString("Codigo").equals("0002")){
					Toast.makeText(getActivity(),  "Su sesión ha expirado. Inicie sesión nuevamente." , Toast.LENGTH_SHORT).show();               
		            getActivity().finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
