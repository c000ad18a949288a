/*
 * Opens the documents tab, index 3, after a login. It checks the rows the fragment adds to three
 * LinearLayouts from StubServer's data for the first user. There is one row per month, with a mark
 * shown or hidden for attendance and for payment, and one row per semester sheet for enrolment and
 * for grades.
 */
package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import pe.gob.rennedor.beca18.Beca18TestRunner;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;

@RunWith(Beca18TestRunner.class)
public class EstadoDocumentosFragmentTest {

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	@Test
	public void monthsWithMarksAndSheetsBySemester() throws Exception {
		TabActivity tab = Sesion.principal();
		// Selecting the tab adds the fragment, and esperar runs the results of its load so the
		// rows exist before they are read.
		tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(3));
		Sesion.esperar();

		LinearLayout meses = (LinearLayout) tab.findViewById(R.id.llEstadoDocumentos);
		assertEquals(3, meses.getChildCount());
		View octubre = meses.getChildAt(1);
		assertEquals("Octubre", texto(octubre, R.id.txtDocumentoMesItem));
		assertEquals(View.VISIBLE, octubre.findViewById(R.id.imgDocumentoAsistenciaItem).getVisibility());
		// A hidden mark is GONE, not INVISIBLE, so it takes no space in the row.
		assertEquals(View.GONE, octubre.findViewById(R.id.imgDocumentoPagoItem).getVisibility());

		LinearLayout matricula = (LinearLayout) tab.findViewById(R.id.llEstadoFichaMatricula);
		LinearLayout notas = (LinearLayout) tab.findViewById(R.id.llEstadoFichaNotas);
		assertEquals(2, matricula.getChildCount());
		assertEquals("2026-II", texto(matricula.getChildAt(1), R.id.txtFichaNombreItem));
		assertEquals(1, notas.getChildCount());
		assertEquals("2025-II", texto(notas.getChildAt(0), R.id.txtFichaNombreItem));
	}
}
