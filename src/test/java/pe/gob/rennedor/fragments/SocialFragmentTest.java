package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;
import pe.gob.rennedor.entities.Post;

@RunWith(RobolectricTestRunner.class)
public class SocialFragmentTest {

	@Test
	public void feedPages() throws Exception {
		TabActivity tab = Sesion.principal();
		SocialFragment social = (SocialFragment) tab.getSupportFragmentManager().findFragmentById(pe.gob.rennedor.beca18.R.id.fragment_container);
		ListView list = social.getListView();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Día del becario", ((Post) list.getAdapter().getItem(0)).getAsunto());
	}
}
