package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;

@RunWith(RobolectricTestRunner.class)
public class PagosFragmentTest {

	@Test
	public void listsPaymentsAndTotal() throws Exception {
		TabActivity tab = Sesion.principal();
		tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(2));
		Sesion.esperar();
		PagosFragment pagos = (PagosFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		ListView list = pagos.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("S/. 2885.50", ((TextView) pagos.getView().findViewById(R.id.txtPagoTotal)).getText().toString());
	}
}
