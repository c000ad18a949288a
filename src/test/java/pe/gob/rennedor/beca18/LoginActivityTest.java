package pe.gob.rennedor.beca18;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void servidor() throws Exception {
		StubServer.iniciarUnaVez();
	}

	@Test
	public void logsIn() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edtLoginUsuario)).setText("70123456");
		((EditText) activity.findViewById(R.id.edtLoginContrasena)).setText("beca2026");
		activity.findViewById(R.id.btnLoginIniciarSesion).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bienvenido(a), Rosa Elena", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
	}
}
