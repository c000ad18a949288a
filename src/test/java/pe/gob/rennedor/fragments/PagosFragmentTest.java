package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import pe.gob.rennedor.beca18.Beca18TestRunner;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;

@RunWith(Beca18TestRunner.class)
public class PagosFragmentTest {

	private static PagosFragment abrirPagos(TabActivity tab) {
		tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(2));
		Sesion.esperar();
		return (PagosFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void listsPaymentsAndTotal() throws Exception {
		PagosFragment pagos = abrirPagos(Sesion.principal());
		ListView list = pagos.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View fila = list.getAdapter().getView(2, null, list);
		assertEquals("Noviembre", ((TextView) fila.findViewById(R.id.txtPagoMes)).getText().toString());
		assertEquals("PENDIENTE", ((TextView) fila.findViewById(R.id.txtPagoEstado)).getText().toString());
		assertEquals("1025.50", ((TextView) fila.findViewById(R.id.txtPagoMonto)).getText().toString());
		assertEquals("S/. 2885.50", ((TextView) pagos.getView().findViewById(R.id.txtPagoTotal)).getText().toString());
	}

	@Test
	public void expiredSessionClosesTheScreen() throws Exception {
		TabActivity tab = Sesion.principal();
		tab.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).edit().putString("token", "caducado").commit();
		abrirPagos(tab);
		assertEquals("Su sesión ha expirado. Inicie sesión nuevamente.", ShadowToast.getTextOfLatestToast());
		assertTrue(tab.isFinishing());
	}

	@Test
	public void noNetworkShowsToast() throws Exception {
		TabActivity tab = Sesion.principal();
		shadowOf((ConnectivityManager) tab.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PagosFragment pagos = abrirPagos(tab);
		assertEquals("El dispositivo no tiene conexión a Internet", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pagos.getListView().getAdapter().getCount());
	}
}
