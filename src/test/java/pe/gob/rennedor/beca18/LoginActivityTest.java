/*
 * Drives the login screen against StubServer, either through Sesion.ingresar or by hand. It checks
 * the toast text, whether TabActivity is started, what is stored in the beca18_prefs preferences
 * and what the next LoginActivity shows. Preferences written by one activity persist for the rest
 * of the same test, which is how remembered fields reach a later screen.
 */
package pe.gob.rennedor.beca18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(Beca18TestRunner.class)
public class LoginActivityTest {

	/**
	 * Reads the current text of the EditText with this id as a String.
	 */
	private static String texto(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void logsInAndKeepsTheUser() throws Exception {
		// This pair is expected to match the first user in StubServer's data.
		LoginActivity login = Sesion.ingresar("70123456", "beca2026");
		assertEquals("Bienvenido(a), Rosa Elena", ShadowToast.getTextOfLatestToast());
		assertEquals(TabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// 501 is the id_persona that a successful login stores in the application's Usuario.
		assertEquals(501, ((Beca18Application) login.getApplication()).getUsuario().getId_persona());
		assertTrue(login.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).getString("token", "").length() > 0);
		// A token is saved after login but the password is not, because the remember box was left
		// unchecked.
		assertNull(login.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).getString("contrasena", null));

		// Not asked to remember: the next start shows empty fields.
		assertEquals("", texto(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.edtLoginUsuario));
	}

	@Test
	public void remembersCredentialsWhenAsked() throws Exception {
		// Started before the activity is built, so the click's AsyncTask runs in place against
		// StubServer.
		Sesion.servidor();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginUsuario)).setText("70654321");
		((EditText) login.findViewById(R.id.edtLoginContrasena)).setText("clave456");
		((CheckBox) login.findViewById(R.id.chkLoginRecordar)).setChecked(true);
		login.findViewById(R.id.btnLoginIniciarSesion).performClick();
		// Runs the login results posted to the main looper, which store the credentials before the
		// next screen reads them.
		Sesion.esperar();

		// A fresh LoginActivity reads the saved preferences while it is created, so its fields and
		// checkbox show the stored values.
		LoginActivity siguiente = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("70654321", texto(siguiente, R.id.edtLoginUsuario));
		assertEquals("clave456", texto(siguiente, R.id.edtLoginContrasena));
		assertTrue(((CheckBox) siguiente.findViewById(R.id.chkLoginRecordar)).isChecked());
	}

	@Test
	public void refusesWrongPasswordEmptyFieldAndNoNetwork() throws Exception {
		LoginActivity login = Sesion.ingresar("70123456", "otra");
		assertEquals("Usuario y/o contraseña incorrectos. Vuelva a intentar.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = Sesion.ingresar("70123456", "");
		assertEquals("Ingrese el usuario y la contraseña", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// The no-network case comes last because the null active network stays for the rest of the
		// test, and any later login would also report offline.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		login = Sesion.ingresar("70123456", "beca2026");
		assertEquals("El dispositivo no tiene conexión a Internet", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
