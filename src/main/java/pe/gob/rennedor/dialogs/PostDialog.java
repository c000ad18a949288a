/*
 * Composes a new publication (subject, body and an optional gallery image) and sends it as a
 * multipart POST. onCreate inflates the view and wires the three buttons; onActivityCreated then
 * loads the user and preferences that the background send reads. Picking an image goes through
 * startActivityForResult and onActivityResult, which keeps the bitmap and its path only for files
 * under 2 MB. On a success code the task sends an empty Message to the handler given at
 * construction and dismisses the dialog; on any other outcome the dialog stays open.
 */
package pe.gob.rennedor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pe.gob.rennedor.beca18.Beca18Application;
import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.Usuario;
import pe.gob.rennedor.utils.NetworkUtil;
import pe.gob.rennedor.utils.Url;

@SuppressLint("ValidFragment")
public class PostDialog extends DialogFragment implements OnClickListener {
	ImageButton btnPostCamara, btnPostEnviar;
	Button btnPostEliminarImagen;
	ImageView imgPostImagen;
	RelativeLayout rlPostImagen;
	EditText edtPostAsunto, edtPostContenido;
	AlertDialog.Builder builder;
	private LayoutInflater inflater;
	private View view;
	private SharedPreferences prefs = null;
	private Usuario objUsuario;
	/**
	 * Non-null only while an image is attached; the send includes an image part exactly when this
	 * is set.
	 */
	Bitmap galeryImage = null;
	/**
	 * Path of the chosen file; only its ending is read, to choose PNG or JPEG when re-encoding.
	 */
	String galeryUrl = "";
	private Handler handlerPublicaciones;

	/**
	 * @param handler
	 *            Receives a message once the publication request has finished.
	 * */
	public PostDialog(Handler handler) {
		handlerPublicaciones = handler;
	}

	/**
	 * Used when the framework recreates the dialog. It then has no handler, so the feed is not
	 * told of the publication.
	 */
	public PostDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getActivity().getLayoutInflater();
		// Inflated once in onCreate and reused by onCreateDialog, so the fields found below are
		// the ones shown.
		view = inflater.inflate(R.layout.dialog_post, null);
		edtPostAsunto = (EditText) view.findViewById(R.id.edtPostAsunto);
		edtPostContenido = (EditText) view.findViewById(R.id.edtPostContenido);
		btnPostCamara = (ImageButton) view.findViewById(R.id.btnPostCamara);
		imgPostImagen = (ImageView) view.findViewById(R.id.imgPostImagen);
		btnPostEliminarImagen = (Button) view
				.findViewById(R.id.btnPostEliminarImagen);
		rlPostImagen = (RelativeLayout) view.findViewById(R.id.rlPostImagen);
		btnPostEnviar = (ImageButton) view.findViewById(R.id.btnPostEnviar);
		// All three buttons share onClick, which dispatches on the view id.
		btnPostCamara.setOnClickListener(this);
		btnPostEliminarImagen.setOnClickListener(this);
		btnPostEnviar.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		objUsuario = ((Beca18Application) getActivity().getApplication())
				.getUsuario();
		// The file name comes from R.string.pref_name; PublicacionSetTask reads the token from it
		// under the literal key "token".
		prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		builder = new AlertDialog.Builder(getActivity());
		// The empty listener still closes the dialog, because AlertDialog dismisses on any of its
		// buttons.
		builder.setView(view).setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		return builder.create();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPostCamara:
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0 is what onActivityResult checks to recognise this pick.
			startActivityForResult(i, 0);
			break;

		case R.id.btnPostEnviar:
			// Both fields must be non-empty as typed; equalsIgnoreCase against "" works as an
			// isEmpty test, and trimming happens only when the text is sent.
			if (!edtPostAsunto.getText().toString().equalsIgnoreCase("")
					&& !edtPostContenido.getText().toString()
							.equalsIgnoreCase("")) {
				if (NetworkUtil.isOnline(getActivity())) {
					PublicacionSetTask publicacionTask = new PublicacionSetTask();
					publicacionTask
							.execute(new String[] { Url.NUEVA_PUBLICACION });
				} else {
					Toast.makeText(getActivity(),
							"El dispositivo no tiene conexión a Internet",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "Debe ingresar todos los campos.",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btnPostEliminarImagen:
			// Clearing galeryImage means the next send carries no image part.
			imgPostImagen.setImageBitmap(null);
			rlPostImagen.setVisibility(View.GONE);
			galeryImage = null;
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 0 and data is handled; a cancelled pick leaves
		// any current image in place.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK
				&& null != data) {
			imgPostImagen.setImageBitmap(null);
			// Get the Image from data
			Uri selectedImage = data.getData();
			// The DATA column gives a filesystem path; when the provider exposes none, the string
			// read below is null.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Get the cursor
			Cursor cursor = getActivity().getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// Without a path the image can be neither sized nor decoded, so the pick is dropped.
			if (picturePath == null) {
				Toast.makeText(getActivity(), "No se pudo cargar la imagen seleccionada.", Toast.LENGTH_SHORT).show();
				return;
			}

			float imageSizeInMB = calculateFileSize(picturePath);

			// The limit is strict: 1,572,864 bytes is 1536 KB, which is 1.5 MB and gets attached,
			// while 2,097,152 bytes is exactly 2.0 and is rejected.
			if (imageSizeInMB < 2) {
				// decodeFile loads the full-resolution bitmap, which is kept in memory until the
				// send.
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				galeryImage = bitmap;
				galeryUrl = picturePath;
				imgPostImagen.setImageBitmap(bitmap);
				rlPostImagen.setVisibility(View.VISIBLE);
			} else {
				// A rejected pick also detaches any earlier image, whose preview bitmap was
				// already cleared above.
				galeryImage = null;
				Toast.makeText(
						getActivity(),
						""
								+ getString(R.string.mensaje_imagen),
						Toast.LENGTH_SHORT).show();

			}

		}

	}

	/**
	 * Converts the length to megabytes by dividing twice by 1024: 3,145,728 bytes gives 3072 KB,
	 * then 3.0. File.length() is 0 for a missing file, so that case gives 0.
	 */
	public float calculateFileSize(String filepath) {

		File file = new File(filepath);
		float fileSizeInBytes = file.length();
		float fileSizeInKB = fileSizeInBytes / 1024;
		float fileSizeInMB = fileSizeInKB / 1024;

		return fileSizeInMB;
	}

	/**
	 * Builds and sends the multipart request, then either signals the handler and closes the
	 * dialog or keeps it open for a retry.
	 */
	private class PublicacionSetTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// A fresh client per send, shut down after the response is read so its connections are
			// released.
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost aHttpPost = new HttpPost(Url.NUEVA_PUBLICACION);
			aHttpPost.addHeader("Accept", "application/json");
			String response = "";
			MultipartEntityBuilder entityBuilder = null;
			
			// Null when no value is stored under "token".
			String token = prefs.getString("token", null);
			
			entityBuilder = MultipartEntityBuilder.create();
			entityBuilder.setCharset(MIME.UTF8_CHARSET);
			// Add text data
			entityBuilder.addTextBody("id",
					String.valueOf(objUsuario.getId_persona()),
					ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entityBuilder.addTextBody("titulo", edtPostAsunto
					.getText().toString().trim(), ContentType.create(
					"text/plain", MIME.UTF8_CHARSET));
			entityBuilder.addTextBody("descripcion", edtPostContenido
					.getText().toString().trim(), ContentType.create(
					"text/plain", MIME.UTF8_CHARSET));
			entityBuilder.addTextBody("token", token,
					ContentType.create("text/plain", MIME.UTF8_CHARSET));
			
			//Añadir Imagen
			if (galeryImage != null) {
				// The bitmap is re-encoded from memory rather than read from the file, in a part
				// named "image" with file name "image".
				entityBuilder.addBinaryBody("image", convertBitmapToFile(
						galeryImage, galeryUrl),ContentType.MULTIPART_FORM_DATA,"image");
			} 
			
			// Execute HTTP Post Request
			aHttpPost.setEntity(entityBuilder.build());

			// On a network or protocol error the exception message becomes the response; it is not
			// JSON, so onPostExecute treats it as a failure.
			try {
				HttpResponse tResponse = client.execute(aHttpPost);
				response = EntityUtils.toString(tResponse.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
				response = e.getMessage();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				response = e.getMessage();
			} catch (IOException e) {
				Log.e("IOException", e.getMessage(), e.getCause());
				response = e.getMessage();
			}
			client.getConnectionManager().shutdown();

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only codes "0200" and "0100" set this; any other code, or a body that fails to
			// parse, leaves the dialog open.
			boolean publicado = false;
			try {
				JSONObject jsonResultado = new JSONObject(result);
				if (jsonResultado.getString("Codigo").equals("0200")) {
					Log.i("NEW_POST", "" + jsonResultado.getString("Mensaje"));
					publicado = true;
				} else if (jsonResultado.getString("Codigo").equals("0210")) {
					Log.e("NEW_POST", "" + jsonResultado.getString("Mensaje"));
				} else if (jsonResultado.getString("Codigo").equals("0100")) {
					Log.i("NEW_POST", "" + jsonResultado.getString("Mensaje"));
					publicado = true;
				} else if (jsonResultado.getString("Codigo").equals("0110")) {
					Log.e("NEW_POST", "" + jsonResultado.getString("Mensaje"));
				} else {
					Log.e("NEW_POST", "" + jsonResultado.getString("Mensaje"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!publicado) {
				// The dialog stays open with what was written, so that it can be sent again.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "No se pudo publicar. Vuelva a intentar.", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// The empty Message is only a signal; the receiver learns that a publication was made,
			// not its content.
			Message m = new Message();
			m.setData(null);
			if (handlerPublicaciones != null) {
				handlerPublicaciones.sendMessage(m);
			}
			// Null when the dialog was cancelled while the publication was being sent.
			if (getDialog() != null) {
				getDialog().dismiss();
			}
		}

		/**
		 * PNG when the path ends in ".png" (case-sensitive, so "a.PNG" goes as JPEG), otherwise
		 * JPEG at quality 100; any exception returns null.
		 */
		private byte[] convertBitmapToFile(Bitmap newBitmap, String localURL) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (localURL.endsWith(".png")) {
					newBitmap.compress(Bitmap.CompressFormat.PNG, 0 /* ignored for PNG */,
							bos);
				} else {
					newBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							bos);
				}
				return bos.toByteArray();
			} catch (Exception e) {
				e.getMessage();
				return null;
			}
		}
	}
}
