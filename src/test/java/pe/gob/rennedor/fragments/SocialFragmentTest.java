package pe.gob.rennedor.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pe.gob.rennedor.beca18.Beca18TestRunner;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.beca18.Sesion;
import pe.gob.rennedor.beca18.TabActivity;
import pe.gob.rennedor.entities.Post;

@RunWith(Beca18TestRunner.class)
public class SocialFragmentTest {

	private TabActivity tab;
	private ListView feed;

	@Before
	public void abrirFeed() throws Exception {
		tab = Sesion.principal();
		feed = ((SocialFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getListView();
	}

	private Post post(int posicion) {
		return (Post) feed.getAdapter().getItem(posicion);
	}

	private int posicion(String asunto) {
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			if (asunto.equals(post(i).getAsunto())) {
				return i;
			}
		}
		throw new AssertionError(asunto);
	}

	private View fila(int posicion) {
		return feed.getAdapter().getView(posicion, null, feed);
	}

	private View dialogo(String tag) {
		return Sesion.dialogo(tab, tag).getWindow().getDecorView();
	}

	@Test
	public void feedPagesNewestFirst() {
		assertEquals(11, feed.getAdapter().getCount());
		for (int i = 1; i < 10; i++) {
			assertTrue(post(i - 1).getIdPost() > post(i).getIdPost());
		}
		assertEquals(View.VISIBLE, fila(posicion("Día del becario")).findViewById(R.id.imgSocialImagen).getVisibility());
		assertEquals(View.GONE, fila(posicion("Visita de campo")).findViewById(R.id.imgSocialImagen).getVisibility());
		assertEquals(0, post(10).getIdPost());
		assertEquals(View.GONE, fila(10).findViewById(R.id.llSocialItem).getVisibility());

		feed.performItemClick(fila(10), 10, 0);
		Sesion.esperar();
		int filas = feed.getAdapter().getCount();
		assertTrue(filas > 11);
		assertEquals(1, post(filas - 2).getIdPost());
		assertEquals(0, post(filas - 1).getIdPost());

		tab.findViewById(R.id.btnSocialRefresh).performClick();
		Sesion.esperar();
		assertEquals(11, feed.getAdapter().getCount());
	}

	/** ImageLoader shows the image once its download, off the main thread, is done. */
	private static void esperarImagen(ImageView imagen) throws InterruptedException {
		for (int i = 0; i < 100 && imagen.getDrawable() == null; i++) {
			Thread.sleep(50);
			Sesion.esperar();
		}
		assertNotNull(imagen.getDrawable());
	}

	/** The gallery: answers the picked image's path, as MediaStore does. */
	public static class Galeria extends ContentProvider {
		static String ruta;

		@Override
		public Cursor query(Uri uri, String[] columnas, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { ruta });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void newPostWithImageComesBackInTheFeed() throws Exception {
		File imagen = File.createTempFile("foto", ".png");
		Files.copy(Paths.get("stubs/fotos/campus.png"), imagen.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Galeria.ruta = imagen.getPath();
		Robolectric.setupContentProvider(Galeria.class, "galeria");

		tab.findViewById(R.id.btnSocialNuevo).performClick();
		Sesion.esperar();
		View dialog = dialogo("post");
		((EditText) dialog.findViewById(R.id.edtPostAsunto)).setText("Mi primera publicación");
		((EditText) dialog.findViewById(R.id.edtPostContenido)).setText("Hola a todos");
		dialog.findViewById(R.id.btnPostCamara).performClick();
		Intent pedido = shadowOf(tab).getNextStartedActivityForResult().intent;
		shadowOf(tab).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://galeria/1")));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.rlPostImagen).getVisibility());

		dialog.findViewById(R.id.btnPostEnviar).performClick();
		Sesion.esperar();
		assertEquals("Mi primera publicación", post(0).getAsunto());
		assertNotEquals("null", post(0).getNombreArchivo());
		View fila = fila(0);
		assertEquals(View.VISIBLE, fila.findViewById(R.id.imgSocialImagen).getVisibility());
		esperarImagen((ImageView) fila.findViewById(R.id.imgSocialImagen));
		esperarImagen((ImageView) fila.findViewById(R.id.imgSocialFoto));
	}

	@Test
	public void postDialogOutlivesRecreation() throws Exception {
		ActivityController<TabActivity> pantalla = Sesion.pantallaPrincipal();
		Sesion.esperar();
		tab = pantalla.get();
		tab.findViewById(R.id.btnSocialNuevo).performClick();
		Sesion.esperar();
		((EditText) dialogo("post").findViewById(R.id.edtPostAsunto)).setText("Tras girar");
		((EditText) dialogo("post").findViewById(R.id.edtPostContenido)).setText("Sigue aquí");

		tab = pantalla.recreate().get();
		Sesion.esperar();
		View dialog = dialogo("post");
		assertEquals("Tras girar", ((EditText) dialog.findViewById(R.id.edtPostAsunto)).getText().toString());
		dialog.findViewById(R.id.btnPostEnviar).performClick();
		Sesion.esperar();
		assertNull(tab.getSupportFragmentManager().findFragmentByTag("post"));
	}

	@Test
	public void refusedPostStaysOpenAndCancelledOneStillLands() throws Exception {
		tab.findViewById(R.id.btnSocialNuevo).performClick();
		Sesion.esperar();
		View dialog = dialogo("post");
		((EditText) dialog.findViewById(R.id.edtPostAsunto)).setText("Aviso");
		((EditText) dialog.findViewById(R.id.edtPostContenido)).setText("Reunión el lunes");
		SharedPreferences prefs = tab.getSharedPreferences("beca18_prefs", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		prefs.edit().putString("token", "caducado").commit();
		dialog.findViewById(R.id.btnPostEnviar).performClick();
		Sesion.esperar();
		assertEquals("No se pudo publicar. Vuelva a intentar.", ShadowToast.getTextOfLatestToast());
		assertTrue(Sesion.dialogo(tab, "post").isShowing());
		assertEquals("Aviso", ((EditText) dialog.findViewById(R.id.edtPostAsunto)).getText().toString());

		// Sent again, then cancelled before the server answers.
		prefs.edit().putString("token", token).commit();
		Runnable[] envio = new Runnable[1];
		ShadowPausedAsyncTask.overrideExecutor(tarea -> envio[0] = tarea);
		dialog.findViewById(R.id.btnPostEnviar).performClick();
		((AlertDialog) Sesion.dialogo(tab, "post")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Sesion.esperar();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		envio[0].run();
		Sesion.esperar();
		assertEquals("Aviso", post(0).getAsunto());
	}

	@Test
	public void commentIsAddedAndKept() {
		fila(posicion("Visita de campo")).findViewById(R.id.btnSocialComentar).performClick();
		Sesion.esperar();
		View dialog = dialogo("comentarios");
		ListView comentarios = (ListView) dialog.findViewById(android.R.id.list);
		assertEquals(0, comentarios.getAdapter().getCount());
		assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.empty).getVisibility());

		EditText texto = (EditText) dialog.findViewById(R.id.edtComentarioDescripcion);
		texto.setText("¡Me apunto!");
		dialog.findViewById(R.id.btnComentarioEnviar).performClick();
		Sesion.esperar();
		assertEquals(1, comentarios.getAdapter().getCount());
		assertEquals("", texto.getText().toString());

		((DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("comentarios")).dismiss();
		Sesion.esperar();
		fila(posicion("Visita de campo")).findViewById(R.id.txtSocialDetalle).performClick();
		Sesion.esperar();
		ListView reabierto = (ListView) dialogo("comentarios").findViewById(android.R.id.list);
		assertEquals(1, reabierto.getAdapter().getCount());
		assertEquals("Quispe Mamani, Rosa Elena", ((pe.gob.rennedor.entities.Comentario) reabierto.getAdapter().getItem(0)).getNombre());
	}

	@Test
	public void emptyFieldsAndAnImageWithoutPathAreRefused() {
		tab.findViewById(R.id.btnSocialNuevo).performClick();
		Sesion.esperar();
		View post = dialogo("post");
		((EditText) post.findViewById(R.id.edtPostAsunto)).setText("Solo asunto");
		post.findViewById(R.id.btnPostEnviar).performClick();
		assertEquals("Debe ingresar todos los campos.", ShadowToast.getTextOfLatestToast());

		Galeria.ruta = null;
		Robolectric.setupContentProvider(Galeria.class, "galeria");
		post.findViewById(R.id.btnPostCamara).performClick();
		Intent pedido = shadowOf(tab).getNextStartedActivityForResult().intent;
		shadowOf(tab).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://galeria/1")));
		assertEquals("No se pudo cargar la imagen seleccionada.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, post.findViewById(R.id.rlPostImagen).getVisibility());

		fila(0).findViewById(R.id.btnSocialComentar).performClick();
		Sesion.esperar();
		dialogo("comentarios").findViewById(R.id.btnComentarioEnviar).performClick();
		assertEquals("Debe ingresar un comentario.", ShadowToast.getTextOfLatestToast());
	}
}
