/*
 * Binds a cursor of social posts to social_item rows, reading every field by column position.
 * Columns 0 and 1 feed iPosicion and idPublicacion, 4 to 8 hold the text fields and date, 9 holds
 * the author id used in the photo URL, and 10 and 11 hold the attachment owner and file name. The
 * adapter itself is the click listener for each row's comment button. It reads the post id stored
 * as the button's tag and opens ComentariosDialog through the FragmentActivity given to the
 * constructor, so the context must be one.
 */
package pe.gob.rennedor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.dialogs.ComentariosDialog;
import pe.gob.rennedor.lazylist.ImageLoader;
import pe.gob.rennedor.utils.Utils;

public class SocialAdapter extends CursorAdapter implements View.OnClickListener{
	/**
	 * These view fields are reassigned on each bindView and hold only the last bound row's views,
	 * so anything tied to one row, like the post id, has to travel on the view itself.
	 */
	private ImageLoader imageLoader;
	private ImageLoader imageLoader2;
	private ImageView imgSocialFoto;
	private TextView txtSocialNombres;
	private TextView txtSocialInstitucion;
	private TextView txtSocialFecha;
	private TextView txtSocialAsunto;
	private TextView txtSocialDescripcion;
	private Button btnSocialComentar;
	private ImageView imgSocialImagen;
		
	FragmentActivity activity = null;	
	private int idPublicacion = 0;
	
	private int iPosicion=-1;
	
	public SocialAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);		
		this.activity = (FragmentActivity)context;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Both values are overwritten for each bound row, so they reflect only the row bound last;
		// iPosicion is not read elsewhere in this class.
		iPosicion = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
		this.idPublicacion = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(1)));
		
		imgSocialFoto = (ImageView)view.findViewById(R.id.imgSocialFoto);
		txtSocialNombres = (TextView)view.findViewById(R.id.txtSocialNombres);
		txtSocialInstitucion = (TextView)view.findViewById(R.id.txtSocialInstitucion);
		txtSocialFecha = (TextView)view.findViewById(R.id.txtSocialFecha);
		txtSocialAsunto = (TextView)view.findViewById(R.id.txtSocialAsunto);
		txtSocialDescripcion = (TextView)view.findViewById(R.id.txtSocialDescripcion);
		btnSocialComentar = (Button)view.findViewById(R.id.btnSocialComentar);
		imgSocialImagen = (ImageView)view.findViewById(R.id.imgSocialImagen);

		imageLoader = new ImageLoader(context);
		// The author photo URL uses the integer in column 9; for example, 42 gives
		// ...MostrarImagen?id=42.
		imageLoader.DisplayImage("http://app-server.example/Image/MostrarImagen?id=" + cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(9))), imgSocialFoto);
		
		txtSocialNombres.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))));
		txtSocialInstitucion.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5))));
		txtSocialFecha.setText(Utils.getFechaFormateada(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8)))));
		txtSocialAsunto.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6))));
		txtSocialDescripcion.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7))));
		
		// If column 11 holds the text "null", the attachment view is hidden; any other value, with
		// spaces escaped as %20, builds the file URL together with the user id from column 10.
		if ("null".equals(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(11))))) {
			imgSocialImagen.setVisibility(View.GONE);
		} else {
			String nombre = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(11)));
			int id_usuario = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(10)));
			String pathToEdit = "http://app-server.example/Inbox/GetArchivoSocial?nombre="+ nombre + "&iduser=" + id_usuario;
			String pathToImage = pathToEdit.replace(" ","%20");
			imgSocialImagen.setVisibility(View.VISIBLE);
			imageLoader2 = new ImageLoader(context);
			imageLoader2.DisplayImage(pathToImage, imgSocialImagen);
		}
		
		// Keep the id with the row's button so each row opens its own post
		btnSocialComentar.setTag(this.idPublicacion);
		btnSocialComentar.setOnClickListener(this); 
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_item, parent, false);
        return view;
	}

	@Override
	public void onClick(View v) {
		// Only the comment button is handled; its tag must be the Integer set in bindView, or the
		// cast fails. The dialog receives it under "idPublicacion", the same key PostAdapter uses.
		switch (v.getId()) {	
			case R.id.btnSocialComentar:
				Bundle arguments = new Bundle();
				arguments.putInt("idPublicacion", (Integer) v.getTag());
				
				DialogFragment dialogComentarios = new ComentariosDialog();
				dialogComentarios.setArguments(arguments);
				dialogComentarios.show(activity.getSupportFragmentManager(), "comentarios");
				break;
			default:
		}	
	}
}
