package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import pe.gob.rennedor.beca18.CiclosActivity;
import pe.gob.rennedor.beca18.ConsultasActivity;
import pe.gob.rennedor.beca18.NotasActivity;
import pe.gob.rennedor.beca18.PerfilActivity;
import pe.gob.rennedor.beca18.Beca18TestRunner;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;

@RunWith(Beca18TestRunner.class)
public class ExtrasFragmentTest {

	private TabActivity tab;

	/** Taps the "Más" entry and opens the screen it starts. */
	private <T extends Activity> T abrir(int entrada, Class<T> pantalla) throws Exception {
		tab = Sesion.principal();
		tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(4));
		Sesion.esperar();
		ListView list = ((ExtrasFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
		list.performItemClick(list.getAdapter().getView(entrada, null, list), entrada, entrada);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
		Sesion.esperar();
		return activity;
	}

	private static String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void profileShowsTheUser() throws Exception {
		PerfilActivity perfil = abrir(0, PerfilActivity.class);
		assertEquals("Rosa Elena Quispe Mamani", texto(perfil, R.id.txtPerfilNombre));
		assertEquals("70123456", texto(perfil, R.id.txtPerfilDNI));
		assertEquals("03/15/2004", texto(perfil, R.id.txtPerfilFecNac));
		assertEquals("02/28/2027", texto(perfil, R.id.txtPerfilFinBeca));
		assertEquals("Ingeniería Civil", texto(perfil, R.id.txtPerfilCarrera));
		assertNotNull(((ImageView) perfil.findViewById(R.id.imgPerfilUsuario)).getDrawable());
	}

	@Test
	public void periodsWithTheirMeanThenCourses() throws Exception {
		CiclosActivity ciclos = abrir(1, CiclosActivity.class);
		assertEquals("Promedio general: 15.80", texto(ciclos, R.id.txtResumenPromedio));
		ListView periodos = ciclos.getListView();
		assertEquals(2, periodos.getAdapter().getCount());

		shadowOf(periodos).performItemClick(1);
		Intent intent = shadowOf(ciclos).getNextStartedActivity();
		NotasActivity notas = Robolectric.buildActivity(NotasActivity.class, intent).setup().get();
		Sesion.esperar();
		ListView cursos = notas.getListView();
		assertEquals(2, cursos.getAdapter().getCount());
		TextView curso = (TextView) cursos.getAdapter().getView(0, null, cursos).findViewById(R.id.txtNotaDescripcion);
		assertEquals("Concreto Armado", curso.getText().toString());
	}

	@Test
	public void queriesLoadTheAlertPageWithDniAndToken() throws Exception {
		ConsultasActivity consultas = abrir(2, ConsultasActivity.class);
		String token = tab.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).getString("token", null);
		assertEquals("https://portal.example/malertabecario/index.php?dni=70123456&token=" + token,
				shadowOf((WebView) consultas.findViewById(R.id.wvAlertaBecario)).getLastLoadedUrl());
	}
}
