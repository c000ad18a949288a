/*
 * Lists three labels; a tap starts the activity held at the same position of a second array.
 */
package pe.gob.rennedor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import pe.gob.rennedor.beca18.CiclosActivity;
import pe.gob.rennedor.beca18.ConsultasActivity;
import pe.gob.rennedor.beca18.PerfilActivity;

/**
 * The "Más" tab: one entry for each screen that no other tab opens.
 */
public class ExtrasFragment extends ListFragment {

	private static final String[] OPCIONES = { "Mi perfil", "Mis notas", "Consultas" };
	/**
	 * Parallel to OPCIONES, because the tapped position indexes both arrays. The two must keep the
	 * same length and order, or a tap opens the wrong screen or throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Class<?>[] PANTALLAS = { PerfilActivity.class, CiclosActivity.class, ConsultasActivity.class };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set in onActivityCreated, once the activity exists, because the adapter takes it as its
		// Context.
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, OPCIONES));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		startActivity(new Intent(getActivity(), PANTALLAS[position]));
	}
}
