/*
 * Test helper that logs in through the login screen the way a user does. servidor starts
 * StubServer and makes each AsyncTask run on the calling thread. ingresar builds a LoginActivity,
 * types the credentials and clicks the button, and esperar then runs on the main looper whatever
 * the task posted. principal and pantallaPrincipal chain a successful login into the TabActivity
 * it starts.
 */
package pe.gob.rennedor.beca18;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;

/**
 * Test helper: logs in through the login screen, as a user does, against the stand-in server.
 */
public class Sesion {

	/** Lets the main looper run what is posted to it. */
	public static void esperar() {
		// Runs everything already queued on the paused main looper, including the results an
		// AsyncTask posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the stand-in server and runs each AsyncTask in place. */
	public static void servidor() throws Exception {
		StubServer.iniciarUnaVez();
		// With Runnable::run, the background step runs during the click itself, so no other thread
		// has to be awaited.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The dialog that the DialogFragment shown under this tag holds. */
	public static Dialog dialogo(FragmentActivity activity, String tag) {
		// Throws NullPointerException when no fragment is shown under the tag; getDialog returns
		// null if the fragment has not built its dialog yet.
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	public static LoginActivity ingresar(String dni, String contrasena) throws Exception {
		// Called before the activity is built, so its first AsyncTask already uses the in-place
		// executor.
		servidor();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtLoginUsuario)).setText(dni);
		((EditText) login.findViewById(R.id.edtLoginContrasena)).setText(contrasena);
		login.findViewById(R.id.btnLoginIniciarSesion).performClick();
		esperar();
		return login;
	}

	/** Logs in as the first user of the data file and opens the main screen it starts. */
	public static TabActivity principal() throws Exception {
		TabActivity tab = pantallaPrincipal().get();
		esperar();
		return tab;
	}

	/** The same, with the main screen's controller, before what it posts has run. */
	public static ActivityController<TabActivity> pantallaPrincipal() throws Exception {
		Intent siguiente = shadowOf(ingresar("70123456", "beca2026")).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), siguiente.getComponent().getClassName());
		// setup runs create, start and resume; work those steps post, such as the first tab's
		// load, waits until esperar runs.
		return Robolectric.buildActivity(TabActivity.class, siguiente).setup();
	}
}
