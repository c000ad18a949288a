/*
 * Checks TabActivity after a login. It covers the five action-bar tabs and their titles, the
 * Inspirate dialog shown on start with its two banners and close button, and back asking before
 * leaving. It also checks that destroying the screen while a tab's load is still pending shows no
 * toast. Each test logs in afresh through Sesion.
 */
package pe.gob.rennedor.beca18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(Beca18TestRunner.class)
public class TabActivityTest {

	private static View inspirate(TabActivity tab) {
		// The decor view of the dialog held by the DialogFragment under the tag "Inspirate"; this
		// throws once that fragment is gone.
		return Sesion.dialogo(tab, "Inspirate").getWindow().getDecorView();
	}

	@Test
	public void tabsTitlesAndInspirateDialog() throws Exception {
		TabActivity tab = Sesion.principal();
		ActionBar bar = tab.getSupportActionBar();
		assertEquals(5, bar.getTabCount());
		String[] titulos = { " Beca 18", " Horarios", " Pagos y Subvenciones", " Estado de Documentos", " Más" };
		// The first tab starts out selected, so walking backwards from the last tab makes every
		// selectTab call a real change, the first tab's included.
		for (int i = titulos.length - 1; i >= 0; i--) {
			bar.selectTab(bar.getTabAt(i));
			Sesion.esperar();
			assertEquals(titulos[i], bar.getTitle().toString());
		}

		// A banner click starts an ACTION_VIEW intent and closes the dialog. The fragment is gone
		// only after esperar has run the removal.
		inspirate(tab).findViewById(R.id.imageView_banner_himno).performClick();
		Intent web = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://portal.example/Home/Index", web.getDataString());
		Sesion.esperar();
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("Inspirate"));
	}

	@Test
	public void inspirateClosesAndSecondBannerOpensVideos() throws Exception {
		TabActivity tab = Sesion.principal();
		inspirate(tab).findViewById(R.id.imageView_banner_inspirate).performClick();
		assertEquals("http://movil.example/SibecVideos/", shadowOf(tab).getNextStartedActivity().getDataString());

		// A second login gives a new screen whose Inspirate dialog has not been touched.
		tab = Sesion.principal();
		inspirate(tab).findViewById(R.id.imageViewcerrar).performClick();
		Sesion.esperar();
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("Inspirate"));
		// The close button starts no activity.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void leavingWhileATabStillLoadsIsQuiet() throws Exception {
		for (int i = 0; i < 4; i++) {
			ActivityController<TabActivity> pantalla = Sesion.pantallaPrincipal();
			Sesion.esperar();
			TabActivity tab = pantalla.get();
			// The token is overwritten only after the first loads have finished, so only the
			// request started next uses it.
			tab.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).edit().putString("token", "caducado").commit();
			if (i == 0) {
				// When i is 0 the first tab's refresh button starts a load; when i is 1 to 3 the
				// matching tab is selected instead.
				tab.findViewById(R.id.btnSocialRefresh).performClick();
			} else {
				tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(i));
				// Adds the tab's fragment now, so its request has run and its result is still
				// queued on the main looper when the screen is destroyed.
				tab.getSupportFragmentManager().executePendingTransactions();
			}
			// Clears earlier toasts, so the check below sees only what runs after destroy.
			ShadowToast.reset();
			pantalla.pause().stop().destroy();
			Sesion.esperar();
			assertNull(ShadowToast.getLatestToast());
		}
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		TabActivity tab = Sesion.principal();
		tab.onBackPressed();
		Sesion.esperar();
		// Back shows the dialog under the tag "logout". "No" leaves the activity running and "Sí"
		// finishes it.
		AlertDialog dialog = (AlertDialog) Sesion.dialogo(tab, "logout");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Sesion.esperar();
		assertFalse(tab.isFinishing());

		tab.onBackPressed();
		Sesion.esperar();
		dialog = (AlertDialog) Sesion.dialogo(tab, "logout");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Sesion.esperar();
		assertTrue(tab.isFinishing());
	}
}
