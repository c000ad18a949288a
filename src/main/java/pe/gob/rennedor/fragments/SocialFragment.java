/*
 * Shows a paged list of posts fetched from the server, and lets the user refresh it, load more, or
 * open a dialog to write a new post. onCreateView reads the logged-in user and the shared
 * preferences, posts the adapter setup to the main thread, and calls cargarPosts. cargarPosts
 * starts a SocialTask only when the device is online. The task sends the user's document number,
 * token, person id and a count of pagina times nPublicaciones, then replaces the whole list with
 * the parsed reply. Refresh, the next-page placeholder and the new-post dialog's handler all go
 * back through cargarPosts.
 */
package pe.gob.rennedor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.adapters.PostAdapter;
import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.dialogs.PostDialog;
import pe.gob.rennedor.entities.Post;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Url;

public class SocialFragment extends ListFragment implements OnClickListener {
	private ProgressBar pgrSocialCargando;
	private ImageButton btnSocialNuevo;

	private SharedPreferences prefs = null;
	private Usuario usuario = null;
	
	private PostAdapter adapter;
	private ArrayList<Post> arrayOfPosts;
	/**
	 * Page size: the request asks for pagina * nPublicaciones posts, so page 3 requests 30 and
	 * fetches all earlier posts again rather than only the new ten.
	 */
	private final int nPublicaciones = 10;
	private int pagina = 1;
	/**
	 * Limit for the next-page placeholder: it is appended while pagina * 10 is below 50, so only
	 * on pages 1 to 4; from page 5 on the list ends without it.
	 */
	private int limite = 50;
	boolean primeraVez = true;
	private ImageButton btnSocialRefresh;
	

	public static SocialFragment newInstance() {
		SocialFragment fragment = new SocialFragment();
		return fragment;
	}

	public SocialFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_social, container, false);
		pgrSocialCargando = (ProgressBar) view.findViewById(R.id.pgrSocialCargando);
		
		btnSocialNuevo = (ImageButton) view.findViewById(R.id.btnSocialNuevo);
		btnSocialRefresh = (ImageButton) view.findViewById(R.id.btnSocialRefresh);
		
		usuario = ((Beca18Application) getActivity().getApplication()).getUsuario();
		prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		
		final Activity actv = getActivity();
		
		Handler handler = new Handler(); 
		// arrayOfPosts and adapter are assigned only when this Runnable runs on the main thread,
		// after onCreateView has queued it; onPostExecute and onListItemClick both read these
		// fields.
		handler.post(new Runnable() {
		    @Override
		    public void run() {
		        arrayOfPosts = new ArrayList<Post>();
    			adapter = new PostAdapter(actv, arrayOfPosts);
    			Log.d("codigo adapter", ""+adapter);
    			setListAdapter(adapter);
		    }
		});
		
		cargarPosts();

		btnSocialNuevo.setOnClickListener(this);
		btnSocialRefresh.setOnClickListener(this);
		
		return view;
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main_activity_actions, menu);
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Id 0 marks the placeholder row added in onPostExecute; tapping it moves to the next page
		// and reloads, while tapping a real post does nothing here.
		if(arrayOfPosts.get(position).getIdPost() == 0){
			pagina++;
			cargarPosts();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.btnSocialNuevo:
			  // The dialog receives handlerPublicaciones so it can trigger a reload on this
			  // fragment.
			  DialogFragment newPostDialog = new PostDialog(handlerPublicaciones);
			  newPostDialog.show(getActivity().getSupportFragmentManager(), "post");
			  break;
		  case R.id.btnSocialRefresh:
			  // Resetting to page 1 shrinks the request back to 10 posts, which drops any later
			  // pages already shown.
			  pagina = 1;
			  cargarPosts();
			  break;
		  default:
		    break;
		 }
	}
	
	
	Handler handlerPublicaciones = new Handler() {
		// Any non-null message reloads at the current page, keeping the same count of posts.
		public void handleMessage(Message m) {
			if(m != null) {
				cargarPosts();
			}
		}
	};
	
	private void cargarPosts() {
		// When offline, only a toast is shown; the list, the spinner and the refresh button stay
		// as they were.
		if (NetworkUtil.isOnline(getActivity())) {
			SocialTask socialTask = new SocialTask();
			socialTask.execute(Url.SOCIAL);
		} else {
			Toast.makeText(getActivity(),"El dispositivo no tiene conexi\u00f3n a Internet", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private class SocialTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner stays visible and refresh stays disabled until onPostExecute restores
			// them, so the refresh button cannot start a second request while one is running.
			pgrSocialCargando.setVisibility(View.VISIBLE);
			btnSocialRefresh.setEnabled(false);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";

			// Each URL overwrites response, so only the last reply is returned; if the call
			// throws, response keeps its previous value, which for a single URL is the empty
			// string.
			for (String url : params) {
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("Nro_Documento", usuario.getNro_documento()));
					nameValuePairs.add(new BasicNameValuePair("Token", prefs.getString(getString(R.string.pref_token), null)));
					nameValuePairs.add(new BasicNameValuePair("Cantidad", String.valueOf(pagina * nPublicaciones)));
					nameValuePairs.add(new BasicNameValuePair("IdPersona", String.valueOf(usuario.getId_persona())));
					
					response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);

				} catch (Exception e) {
				}
			}
			// An empty response makes new JSONObject throw JSONException in onPostExecute, which
			// shows the generic error toast.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				// The fragment has left its activity.
				return;
			}
			JSONObject jsonResultado;
			
			try {
				jsonResultado = new JSONObject(result);
				
				// Codes 0000 and 0003 are both read as carrying a publicaciones array, and 0002
				// ends the activity; any other code leaves the list unchanged and only hides the
				// spinner.
				if (jsonResultado.getString("Codigo").equals("0000") || jsonResultado.getString("Codigo").equals("0003")) {
					JSONArray jsonPublicaciones = jsonResultado.getJSONArray("publicaciones");
					ArrayList<Post> listPosts = new ArrayList<Post>();
				
					// getInt and getString throw JSONException on a missing or mistyped key, so
					// one bad entry discards the whole batch and the current list stays.
					for (int i = 0; i < jsonPublicaciones.length(); i++) {
						JSONObject post = jsonPublicaciones.getJSONObject(i);
						
						Post newPost = new Post();
						newPost.setIdPost(post.getInt("Id_Publicacion"));
						newPost.setIdPostulacion(post.getInt("Id_Postulacion"));
						newPost.setDni(post.getString("Dni"));
						newPost.setNombres(post.getString("Nombres"));
						newPost.setNombreInstitucion(post.getString("Nombre_Institucion"));
						newPost.setAsunto(post.getString("Asunto"));
						newPost.setDescripcion(post.getString("Descripcion"));
						newPost.setFecha(post.getString("Fecha"));
						newPost.setIdPersona(post.getInt("Id_Persona"));
						newPost.setIdUsuario(post.getInt("Id_Usuario"));
						newPost.setNombreArchivo(post.getString("Nombre_Archivo"));
						newPost.setnVotos(post.getInt("NVotos"));
						newPost.setnComentarios(post.getInt("NComentarios"));
						newPost.setnLike(post.getInt("NLike"));
						
						listPosts.add(newPost);
					}
					
					// Elemento con id 0 que al pulsarse carga la siguiente página
					if((pagina * nPublicaciones) < limite){
						Post nullPost = new Post();
						nullPost.setIdPost(0);

						listPosts.add(nullPost);
					}
					
					// The contents are replaced in place rather than reassigning arrayOfPosts,
					// which is the instance passed to the PostAdapter constructor.
					arrayOfPosts.clear();
					arrayOfPosts.addAll(listPosts);
					
					adapter.notifyDataSetChanged();
					
				}
				else if (jsonResultado.getString("Codigo").equals("0002")) {
					Toast.makeText(getActivity(),"Su sesi\u00f3n ha expirado. Inicie sesi\u00f3n nuevamente.",Toast.LENGTH_SHORT).show();
					// finish does not return from this method, so the spinner and the refresh
					// button below are still reset.
					getActivity().finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}
			
			pgrSocialCargando.setVisibility(View.GONE);
			btnSocialRefresh.setEnabled(true);
		}

	}

}
