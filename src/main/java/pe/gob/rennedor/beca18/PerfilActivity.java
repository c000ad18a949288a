/*
 * Shows the logged-in scholar's profile from the Usuario held by Beca18Application: full name,
 * document number, dates formatted by Utils, contact data, scholarship status, institution and
 * career. ImageDownloader fetches the photo on a background thread from an address keyed by the
 * person id. The photo is set into the ImageView when it arrives, so the text appears first.
 */
package pe.gob.rennedor.beca18;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.utils.Utils;

public class PerfilActivity extends Activity {
	
	public static final String TAG = PerfilActivity.class.getSimpleName();
	
	// controles
	private TextView txtPerfilNombres;
	private TextView txtPerfilDNI;
	private TextView txtPerfilFecNac;
	private TextView txtPerfilEmail;
	private TextView txtPerfilCelular;	
	private TextView txtPerfilSituacionBeca;
	private TextView txtPerfilInicioBeca;
	private TextView txtPerfilFinBeca;
	private TextView txtPerfilCentro;
	private TextView txtPerfilCarrera;
	private ImageView imgPerfilUsuario;
	
	public static PerfilActivity newInstance() {
		return new PerfilActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_perfil);

		imgPerfilUsuario = (ImageView) findViewById(R.id.imgPerfilUsuario);		
		txtPerfilNombres = (TextView) findViewById(R.id.txtPerfilNombre);
		txtPerfilDNI = (TextView) findViewById(R.id.txtPerfilDNI);
		txtPerfilFecNac = (TextView) findViewById(R.id.txtPerfilFecNac);
		txtPerfilEmail = (TextView) findViewById(R.id.txtPerfilEmail);
		txtPerfilCelular = (TextView) findViewById(R.id.txtPerfilCelular);
		txtPerfilSituacionBeca = (TextView) findViewById(R.id.txtPerfilSituacionBeca);
		txtPerfilInicioBeca = (TextView) findViewById(R.id.txtPerfilInicioBeca);
		txtPerfilFinBeca = (TextView) findViewById(R.id.txtPerfilFinBeca);
		txtPerfilCentro = (TextView) findViewById(R.id.txtPerfilCentro);
		txtPerfilCarrera = (TextView) findViewById(R.id.txtPerfilCarrera);
		
		// Only the cached Usuario is read; no request is made for the text fields, so they show
		// the data from the last login.
		Usuario usuario = ((Beca18Application)getApplication()).getUsuario();

		new ImageDownloader(imgPerfilUsuario).execute("http://intranet.example/Image/MostrarImagen?id="+usuario.getId_persona());
		
		// The name is shown as the given names, then the paternal and maternal surnames, separated
		// by single spaces.
		txtPerfilNombres.setText(usuario.getNombres() + " " + usuario.getApellido_paterno() + " " + usuario.getApellido_materno());
		txtPerfilDNI.setText(usuario.getNro_documento());
		// Birth, start and end dates are the strings from the login response, passed through
		// Utils.getFechaFormatoMMDDYYYY before display.
		txtPerfilFecNac.setText(Utils.getFechaFormatoMMDDYYYY(usuario.getFecha_nacimiento()));
		txtPerfilEmail.setText(usuario.getCorreo());
		txtPerfilCelular.setText(usuario.getCelular());
		txtPerfilSituacionBeca.setText(usuario.getSituacion_beca());
		txtPerfilInicioBeca.setText(Utils.getFechaFormatoMMDDYYYY(usuario.getInicio_beca()));
		txtPerfilFinBeca.setText(Utils.getFechaFormatoMMDDYYYY(usuario.getFin_beca()));
		txtPerfilCentro.setText(usuario.getCentro_estudios());
		txtPerfilCarrera.setText(usuario.getCarrera());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);		    
	    outState.putString("perfil_nombre", "This is my message to be reloaded");
	    
	}
	
	/**
	 * Each execution downloads one bitmap, and only the first URL passed is used.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public ImageDownloader(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    @Override
	    protected Bitmap doInBackground(String... urls) {
	        String url = urls[0];
	        Bitmap mIcon = null;
	        // Any failure while opening or reading the stream is caught and logged, and mIcon
	        // stays null. BitmapFactory.decodeStream also returns null for data it cannot decode.
	        try {
	            InputStream in = new URL(url).openStream();
	            mIcon = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());	            
	        }
	        return mIcon;
	    }

	    @Override
	    protected void onPostExecute(Bitmap result) {
	        // Runs on the UI thread. A null result clears the ImageView instead of leaving a
	        // previous picture.
	        bmImage.setImageBitmap(result);
	    }
	}
}
