package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import pe.gob.rennedor.beca18.Beca18TestRunner;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;
import pe.gob.rennedor.entities.DiaSemanaItem;
import pe.gob.rennedor.rest.RESTClient;
import pe.gob.rennedor.utils.Url;
import pe.gob.rennedor.utils.Utils;

@RunWith(Beca18TestRunner.class)
public class HorariosFragmentTest {

	private TabActivity tab;

	@Before
	public void abrirHorarios() throws Exception {
		tab = Sesion.principal();
	}

	private void irAHorarios() {
		tab.getSupportActionBar().selectTab(tab.getSupportActionBar().getTabAt(1));
		Sesion.esperar();
	}

	/** The Sunday page of the week on screen. */
	private ListView domingo() {
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (f instanceof HorarioDiaFragment && f.isVisible() && f.getArguments().getInt("posicionDia") == 0) {
				return ((HorarioDiaFragment) f).getListView();
			}
		}
		throw new AssertionError("no Sunday page");
	}

	private DiaSemanaItem franja(int posicion) {
		return (DiaSemanaItem) domingo().getAdapter().getItem(posicion);
	}

	private static Calendar domingoDeEstaSemana() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	/** Stores an activity on this week's Sunday through the server's own endpoint. */
	private void registrar(String nombre, int tipo, String inicio, String fin) {
		String dia = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(domingoDeEstaSemana().getTime());
		List<NameValuePair> campos = new ArrayList<NameValuePair>();
		campos.add(new BasicNameValuePair("dni", "70123456"));
		campos.add(new BasicNameValuePair("id_postulante", "3001"));
		campos.add(new BasicNameValuePair("id_tipo_actividad", String.valueOf(tipo)));
		campos.add(new BasicNameValuePair("nombre_actividad", nombre));
		campos.add(new BasicNameValuePair("time_inicio", dia + " " + inicio));
		campos.add(new BasicNameValuePair("time_fin", dia + " " + fin));
		campos.add(new BasicNameValuePair("token", tab.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE).getString("token", null)));
		RESTClient.connectAndReturnResponsePost(Url.HORARIO_INSERT, campos);
	}

	private void pulsar(Dialog dialog, int boton) {
		((android.app.AlertDialog) dialog).getButton(boton).performClick();
		Sesion.esperar();
	}

	/** Taps a free Sunday slot and types the activity's name into the dialog that opens. */
	private Dialog nuevaActividad(int posicion, String nombre) {
		domingo().performItemClick(null, posicion, posicion);
		Sesion.esperar();
		Dialog dialog = Sesion.dialogo(tab, "actividad");
		((EditText) dialog.findViewById(R.id.edtActividadNombre)).setText(nombre);
		return dialog;
	}

	/** "d de Mes - d de Mes del yyyy", Sunday to Saturday. */
	private void assertTitulo(Calendar domingo) {
		Calendar sabado = (Calendar) domingo.clone();
		sabado.add(Calendar.DAY_OF_MONTH, 6);
		String titulo = ((TextView) tab.findViewById(R.id.txtHorario)).getText().toString();
		assertTrue(titulo, titulo.matches(domingo.get(Calendar.DAY_OF_MONTH) + " de \\p{Lu}\\p{L}+ - " + sabado.get(Calendar.DAY_OF_MONTH)
				+ " de \\p{Lu}\\p{L}+ del " + sabado.get(Calendar.YEAR)));
	}

	/** Picks the activity's end in the time picker that its end button opens. */
	private void elegirFin(Dialog dialog, int hora, int minuto) {
		dialog.findViewById(R.id.btnActividadFin).performClick();
		Sesion.esperar();
		TimePickerDialog picker = (TimePickerDialog) Sesion.dialogo(tab, "timepicker");
		picker.updateTime(hora, minuto);
		pulsar(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void weekShowsActivitiesInTheirSlotsAndColours() throws Exception {
		registrar("Concreto Armado", 10, "08:00", "09:00");
		registrar("Charla", 99, "18:00", "18:30");
		irAHorarios();
		Calendar domingo = domingoDeEstaSemana();
		assertTitulo(domingo);
		// 08:00 is slot 32; the activity covers 08:00 to 08:45 and 09:00 is free again.
		assertEquals("Concreto Armado", franja(32).getAsistencia().getActividad());
		assertEquals("Concreto Armado", franja(35).getAsistencia().getActividad());
		assertNull(franja(36).getAsistencia());
		ColorDrawable fondo = (ColorDrawable) domingo().getAdapter().getView(32, null, domingo()).findViewById(R.id.ll_DiaSemanaItem).getBackground();
		assertEquals(0xFF2E86C1, fondo.getColor());
		// A type that the local table lacks gets the default colour.
		fondo = (ColorDrawable) domingo().getAdapter().getView(72, null, domingo()).findViewById(R.id.ll_DiaSemanaItem).getBackground();
		assertEquals(0xFF6AA4C1, fondo.getColor());

		tab.findViewById(R.id.btnHorarioSiguiente).performClick();
		// A layout pass while the next week is still loading.
		int medida = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		tab.findViewById(R.id.pager).measure(medida, medida);
		Sesion.esperar();
		domingo.add(Calendar.DAY_OF_MONTH, 7);
		assertTitulo(domingo);
		assertNull(franja(32).getAsistencia());
	}

	@Test
	public void weeksGoOnAcrossTheYear() throws Exception {
		irAHorarios();
		Calendar domingo = domingoDeEstaSemana();
		FragmentStatePagerAdapter dias = (FragmentStatePagerAdapter) ((ViewPager) tab.findViewById(R.id.pager)).getAdapter();
		for (int semana = 1; semana <= 53; semana++) {
			tab.findViewById(R.id.btnHorarioSiguiente).performClick();
			Sesion.esperar();
			domingo.add(Calendar.DAY_OF_MONTH, 7);
			assertTitulo(domingo);
			Calendar sabado = (Calendar) domingo.clone();
			sabado.add(Calendar.DAY_OF_MONTH, 6);
			assertEquals(Utils.getFechaFormatoDDMMYYYY(sabado), dias.getItem(6).getArguments().getString("fecha"));
		}
	}

	@Test
	public void addsActivityThroughTheDialog() throws Exception {
		irAHorarios();
		pulsar(nuevaActividad(40, "Taller de tesis"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("La actividad ha sido registrada correctamente", ShadowToast.getTextOfLatestToast());
		assertEquals("Taller de tesis", franja(40).getAsistencia().getActividad());
		assertNull(franja(41).getAsistencia());

		// Overlap: from 09:45 to 10:30, picked in the time picker, crosses the 10:00 activity.
		Dialog dialog = nuevaActividad(39, "Lectura");
		elegirFin(dialog, 10, 30);
		assertEquals("10:30", ((TextView) dialog.findViewById(R.id.btnActividadFin)).getText().toString());
		pulsar(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error: La actividad ingresada se cruza con una actividad ya existente", ShadowToast.getTextOfLatestToast());
		assertNull(franja(39).getAsistencia());
	}

	@Test
	public void deletesActivity() throws Exception {
		registrar("Práctica de laboratorio", 20, "14:00", "15:00");
		irAHorarios();
		domingo().performItemClick(null, 56, 56);
		Sesion.esperar();
		pulsar(Sesion.dialogo(tab, "missiles"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("La actividad ha sido eliminada correctamente", ShadowToast.getTextOfLatestToast());
		assertNull(franja(56).getAsistencia());
	}

	@Test
	public void scheduleAndItsDialogsOutliveRecreation() throws Exception {
		registrar("Seminario", 20, "16:00", "17:00");
		ActivityController<TabActivity> pantalla = Sesion.pantallaPrincipal();
		Sesion.esperar();
		tab = pantalla.get();
		irAHorarios();
		domingo().performItemClick(null, 64, 64);
		Sesion.esperar();
		tab = pantalla.recreate().get();
		Sesion.esperar();
		pulsar(Sesion.dialogo(tab, "missiles"), DialogInterface.BUTTON_POSITIVE);
		irAHorarios();
		assertNull(franja(64).getAsistencia());

		Dialog dialog = nuevaActividad(88, "Tutoría");
		dialog.findViewById(R.id.btnActividadFin).performClick();
		Sesion.esperar();
		tab = pantalla.recreate().get();
		Sesion.esperar();
		assertTrue(Sesion.dialogo(tab, "actividad").isShowing());
		pulsar(Sesion.dialogo(tab, "timepicker"), DialogInterface.BUTTON_POSITIVE);
		pulsar(Sesion.dialogo(tab, "actividad"), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void leavingWhileAnActivityIsSavedIsQuiet() throws Exception {
		ActivityController<TabActivity> pantalla = Sesion.pantallaPrincipal();
		Sesion.esperar();
		tab = pantalla.get();
		irAHorarios();
		((android.app.AlertDialog) nuevaActividad(92, "Repaso")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs until the request has been sent, before its answer is handled.
		for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ShadowToast.reset();
		pantalla.pause().stop().destroy();
		Sesion.esperar();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void refusesEmptyNameAndEndBeforeStart() throws Exception {
		irAHorarios();
		Dialog dialog = nuevaActividad(80, "");
		elegirFin(dialog, 19, 45);
		assertEquals("Hora inválida: La hora ingresada debe ser posterior a la hora inicial de la actividad.", ShadowToast.getTextOfLatestToast());
		pulsar(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Debe ingresar el nombre de la nueva actividad", ShadowToast.getTextOfLatestToast());
		assertNull(franja(80).getAsistencia());
	}
}
