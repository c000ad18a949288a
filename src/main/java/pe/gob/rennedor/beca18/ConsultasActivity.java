/*
 * Shows the scholar's alert page in a WebView, loading a URL built from the user's document number
 * and saved token. JavaScript and DOM storage are enabled so the page's scripts can run and keep
 * local data.
 */
package pe.gob.rennedor.beca18;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pe.gob.rennedor.entities.Usuario;

public class ConsultasActivity extends Activity {

	WebView wvAlertaBecario;
	SharedPreferences prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultas);
		
		Usuario usuario = ((Beca18Application)getApplication()).getUsuario();
		prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		
		wvAlertaBecario = (WebView) findViewById(R.id.wvAlertaBecario);
		WebSettings webSettings = wvAlertaBecario.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// If no token was saved, string concatenation appends the text "null".
		String rss = "https://portal.example/malertabecario/index.php?dni="+usuario.getNro_documento()+"&token="+prefs.getString(getString(R.string.pref_token), null);
		wvAlertaBecario.loadUrl(rss);
	}

}
