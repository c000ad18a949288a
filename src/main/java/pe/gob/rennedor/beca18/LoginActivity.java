/*
 * Signs the scholar in. UsuarioTask posts the typed document number and the MD5Crypt-encrypted
 * password to the user endpoint. A response with Codigo "0000" becomes a Usuario stored in
 * Beca18Application for the other screens. On success the document number, token and remember
 * choice are saved to shared preferences, the typed password is kept only when remember is
 * checked, and TabActivity opens. On later launches these preferences prefill the form.
 */
package pe.gob.rennedor.beca18;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.security.MD5Crypt;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Url;

public class LoginActivity extends FragmentActivity {

	private EditText edtLoginUsuario;
	private EditText edtLoginContrasena;
	private CheckBox chkLoginRecordar;
	private Button btnLoginIniciarSesion;
	private ProgressDialog ringProgressDialog;
	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_login);

		edtLoginUsuario = (EditText) findViewById(R.id.edtLoginUsuario);
		edtLoginContrasena = (EditText) findViewById(R.id.edtLoginContrasena);
		chkLoginRecordar = (CheckBox) findViewById(R.id.chkLoginRecordar);
		btnLoginIniciarSesion = (Button) findViewById(R.id.btnLoginIniciarSesion);

		prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		String dni = prefs.getString(getString(R.string.pref_dni), null);
		String contraseña = prefs.getString(getString(R.string.pref_contrasena), null);
		Boolean recordar = prefs.getBoolean(getString(R.string.pref_recordar), false);
		prefs.getString(getString(R.string.pref_token), null);

		// Both fields are prefilled only when the flag was saved as true. The checkbox mirrors the
		// flag and is unchecked on first run because of the false default.
		if (recordar == true) {
			edtLoginUsuario.setText(dni);
			edtLoginContrasena.setText(contraseña);
		}		
		chkLoginRecordar.setChecked(recordar);

		btnLoginIniciarSesion.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				// Checks run in this order: connectivity, then a non-empty document number, then a
				// non-empty password. A new UsuarioTask starts only when all three pass, and each
				// failure shows a toast. The empty check is an exact comparison, so a field
				// holding only spaces passes.
				if (NetworkUtil.isOnline(getApplicationContext())) {

					if (!edtLoginUsuario.getText().toString().equals(""))
					{
						if (!edtLoginContrasena.getText().toString().equals(""))
						{
							UsuarioTask usuarioTask = new UsuarioTask();
							usuarioTask.execute(Url.USUARIO);
						} 
						else
						{
							Toast.makeText(getApplicationContext(), "Ingrese el usuario y la contraseña", Toast.LENGTH_SHORT).show();
						}
					} 
					else {
						Toast.makeText(getApplicationContext(), "Ingrese el usuario y la contraseña", Toast.LENGTH_SHORT).show();
					}

				}
				else {
					Toast.makeText(getApplicationContext(), "El dispositivo no tiene conexión a Internet", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Tarea asíncrona para realizar una operación HTTP de modo paralelo.
	 *
	 */
	private class UsuarioTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog is dismissed at the end of onPostExecute on every path: success, wrong
			// credentials or a parse error.
			ringProgressDialog = ProgressDialog.show(LoginActivity.this, "Espere por favor", "Iniciando sesión...", true);
		}

		@Override
		protected String doInBackground(String... params) {

			String response = "";

			for (String url : params) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("Nro_Documento", edtLoginUsuario.getText().toString()));
				// The password is sent as the result of MD5Crypt.encrypt on the typed text, not as
				// typed.
				nameValuePairs.add(new BasicNameValuePair("Password", MD5Crypt.encrypt(edtLoginContrasena.getText().toString())));
				response = RESTClient.connectAndReturnResponsePost(url, nameValuePairs);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			try {
				JSONObject jsonResult = new JSONObject(result);

				// Any Codigo other than "0000" is reported as wrong credentials. An empty or
				// malformed response, or any missing key read below, raises JSONException and
				// shows the generic error instead.
				if (jsonResult.getString("Codigo").equals("0000")) {

					Usuario usuario = new Usuario();
					usuario.setId_postulacion(jsonResult.getInt("Id_Postulacion"));
					usuario.setId_persona(jsonResult.getInt("Id_Persona"));
					usuario.setNro_documento(jsonResult.getString("Nro_Documento"));
					usuario.setApellido_paterno(jsonResult.getString("ApePaterno"));
					usuario.setApellido_materno(jsonResult.getString("ApeMaterno"));
					usuario.setNombres(jsonResult.getString("Nombres"));
					usuario.setFecha_nacimiento(jsonResult.getString("Fec_Nacimiento"));
					usuario.setCorreo(jsonResult.getString("Correo"));
					usuario.setCelular(jsonResult.getString("Celular"));
					usuario.setSituacion_beca(jsonResult.getString("Situacion_Beca"));
					usuario.setCentro_estudios(jsonResult.getString("Institucion"));
					usuario.setCarrera(jsonResult.getString("Carrera"));
					usuario.setInicio_beca(jsonResult.getString("Fecha_Inicio"));
					usuario.setFin_beca(jsonResult.getString("Fecha_Fin"));
					((Beca18Application)getApplication()).setUsuario(usuario);

					Toast.makeText(LoginActivity.this, "Bienvenido(a), " + usuario.getNombres(), Toast.LENGTH_SHORT).show();
					
					// The document number is always saved, while the password is stored or removed
					// to match the checkbox. commit writes synchronously, so the token is on disk
					// before TabActivity starts.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(getString(R.string.pref_dni), edtLoginUsuario.getText().toString());
					if (chkLoginRecordar.isChecked()) {
						editor.putString(getString(R.string.pref_contrasena), edtLoginContrasena.getText().toString());
					} else {
						editor.remove(getString(R.string.pref_contrasena));
					}
					editor.putString(getString(R.string.pref_token), jsonResult.getString("Token"));
					editor.putBoolean(getString(R.string.pref_recordar), chkLoginRecordar.isChecked());
					editor.commit();

					Intent newIntent = new Intent(getApplicationContext(), TabActivity.class);
					startActivity(newIntent);
				} else {
					Toast.makeText(getApplicationContext(), "Usuario y/o contraseña incorrectos. Vuelva a intentar.", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Ha ocurrido un error inesperado", Toast.LENGTH_SHORT).show();
			}

			ringProgressDialog.dismiss();
		}
	}
}
