/*
 * Shows a social feed of Post items in social_item rows, with a ViewHolder in each row's tag. A
 * post whose id is 0 shows the "no item" panel instead of content. Otherwise the row gets the
 * author photo and an optional attached image, both loaded by ImageLoader from server URLs, along
 * with the formatted date, the text fields and a summary of votes and comments. Tapping the
 * comment button or that summary opens ComentariosDialog for the row's post, shown through the
 * FragmentActivity the adapter was built with.
 */
package pe.gob.rennedor.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.dialogs.ComentariosDialog;
import pe.gob.rennedor.entities.Post;
import pe.gob.rennedor.lazylist.ImageLoader;
import pe.gob.rennedor.utils.Utils;

public class PostAdapter extends ArrayAdapter<Post>{

	private ImageLoader imageLoader;
	private ImageLoader imageLoader2;
	private Post post;
	private FragmentActivity activity;
	private List<Post> list;
	
	/**
	 * The context must be a FragmentActivity or the cast throws ClassCastException; it is kept to
	 * reach its support fragment manager when a dialog opens. The list is kept so the click
	 * listeners can look up the post by position.
	 */
	public PostAdapter(Context context, List<Post> objects) {
		super(context, R.layout.social_item, objects);
			Log.d("Codigo context", "" + context);
			Log.d("codigo objects", ""+objects );
			list=objects;
		activity = (FragmentActivity)context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The current post is kept in a field but read only during this call.
		post = getItem(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.social_item, parent, false);
			
			holder.item = (LinearLayout) convertView.findViewById(R.id.llSocialItem);
			holder.noitem = (LinearLayout) convertView.findViewById(R.id.llSocialNoItem);
			holder.foto = (ImageView) convertView.findViewById(R.id.imgSocialFoto);
			holder.nombre = (TextView) convertView.findViewById(R.id.txtSocialNombres);
			holder.institucion = (TextView) convertView.findViewById(R.id.txtSocialInstitucion);
			holder.fecha = (TextView) convertView.findViewById(R.id.txtSocialFecha);
			holder.asunto = (TextView) convertView.findViewById(R.id.txtSocialAsunto);
			holder.descripcion = (TextView) convertView.findViewById(R.id.txtSocialDescripcion);
			holder.comentar = (Button) convertView.findViewById(R.id.btnSocialComentar);
			holder.imagen = (ImageView) convertView.findViewById(R.id.imgSocialImagen);
			holder.detalle = (TextView) convertView.findViewById(R.id.txtSocialDetalle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// An id of 0 marks a placeholder entry; only the noitem panel is made visible, and the
		// content views keep whatever a recycled row last held, hidden under the GONE item panel.
		if (post.getIdPost() != 0) {
			imageLoader = new ImageLoader(getContext());
			imageLoader.DisplayImage("http://app-server.example/Image/MostrarImagen?id=" + post.getIdPersona(), holder.foto);
			
			holder.nombre.setText(post.getNombres());
			holder.institucion.setText(post.getNombreInstitucion());
			holder.fecha.setText(Utils.getFechaFormateada(post.getFecha()));
			holder.asunto.setText(post.getAsunto());
			holder.descripcion.setText(post.getDescripcion());
			
			// Only the literal text "null" hides the attachment; a real null from getNombreArchivo
			// goes to the else branch.
			if ("null".equals(post.getNombreArchivo())) {
				holder.imagen.setVisibility(View.GONE);
			} else {
				String nombre = post.getNombreArchivo();
				int id_usuario = post.getIdUsuario();
				String pathToEdit = "http://app-server.example/Inbox/GetArchivoSocial?nombre="+ nombre + "&iduser=" + id_usuario;
				// Only spaces are escaped, as %20; for example, name "mi foto.jpg" with user 7
				// gives ...GetArchivoSocial?nombre=mi%20foto.jpg&iduser=7. Other characters pass
				// through unchanged.
				String pathToImage = pathToEdit.replace(" ","%20");
				holder.imagen.setVisibility(View.VISIBLE);
				imageLoader2 = new ImageLoader(getContext());
				imageLoader2.DisplayImage(pathToImage, holder.imagen);
			}
			
			// With 3 votes and 2 comments the text is "3 Me Gusta  2 Comentarios"; with votes only
			// it is "3 Me Gusta  "; with comments only it is "2 Comentarios"; with both at zero
			// the line is hidden.
			if (post.getnComentarios() ==  0 && post.getnVotos() == 0) {
				holder.detalle.setVisibility(View.GONE);
			} else {
				String mensaje = "";
				if (post.getnVotos() > 0) {
					mensaje = post.getnVotos() + " Me Gusta  ";
				}
				
				if (post.getnComentarios() > 0) {
					mensaje = mensaje + post.getnComentarios() + " Comentarios" ;
				}				
				holder.detalle.setText(mensaje);
				holder.detalle.setVisibility(View.VISIBLE);
			}
			
			holder.item.setVisibility(View.VISIBLE);
			holder.noitem.setVisibility(View.GONE);
		} else{
			holder.noitem.setVisibility(View.VISIBLE);
			holder.item.setVisibility(View.GONE);
		}

		// Listeners are set on every call, replacing the one a recycled row had; position is
		// final, so a click reads the post at the position this row shows now, and the dialog gets
		// its id under the key "idPublicacion".
		holder.comentar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Bundle arguments = new Bundle();
				arguments.putInt("idPublicacion", list.get(position).getIdPost());
				
				DialogFragment dialogComentarios = new ComentariosDialog();
				dialogComentarios.setArguments(arguments);
				dialogComentarios.show(activity.getSupportFragmentManager(), "comentarios");
			
			}});

		// Opens the same dialog with the same argument as the comment button, so tapping the
		// summary line also shows the comments.
		holder.detalle.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Bundle arguments = new Bundle();
				arguments.putInt("idPublicacion", list.get(position).getIdPost());
				
				DialogFragment dialogComentarios = new ComentariosDialog();
				dialogComentarios.setArguments(arguments);
				dialogComentarios.show(activity.getSupportFragmentManager(), "comentarios");
			
			}});		
		
		return convertView;
	}
	private static class ViewHolder {
		private LinearLayout item;
		private LinearLayout noitem;
		private ImageView foto;
		private TextView nombre;
		private TextView institucion;
		private TextView fecha;
		private TextView asunto;
		private TextView descripcion;
		private Button comentar;
		private ImageView imagen;
		private TextView detalle;
	}
}
