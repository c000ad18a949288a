package pe.gob.rennedor.beca18;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	@Test
	public void showsTabs() throws Exception {
		TabActivity tab = Sesion.principal();
		assertEquals(5, tab.getSupportActionBar().getTabCount());
		assertEquals(" Beca 18", tab.getSupportActionBar().getTitle().toString());
	}
}
