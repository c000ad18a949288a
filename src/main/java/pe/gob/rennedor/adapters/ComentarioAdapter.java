/*
 * Binds each Comentario in a list to a row inflated from comentario_item, reusing rows through a
 * ViewHolder kept in the view's tag. Every row shows the author's photo, loaded by ImageLoader
 * from a URL built from the person id, plus the name, date and description text.
 */
package pe.gob.rennedor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.Comentario;
import pe.gob.rennedor.lazylist.ImageLoader;

public class ComentarioAdapter extends ArrayAdapter<Comentario> {

	private ImageLoader imageLoader;
	private Comentario comentario;
	
	public ComentarioAdapter(Context context, List<Comentario> objects) {
		super(context, R.layout.comentario_item, objects);
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;     
		// getItem reads from the list given to the constructor; the item is kept in a field but
		// read only within this call.
		comentario = getItem(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.comentario_item, parent, false);
			
			holder.foto = (ImageView)convertView.findViewById(R.id.imgComentarioFoto);
			holder.nombre = (TextView)convertView.findViewById(R.id.txtComentarioNombres);
			holder.fecha = (TextView)convertView.findViewById(R.id.txtComentarioFecha);
			holder.descripcion = (TextView)convertView.findViewById(R.id.txtComentarioDescripcion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new ImageLoader is made on every call, and the photo is requested for recycled rows
		// too, so a reused image view gets the current person's URL; for example, person id 42
		// gives ...MostrarImagen?id=42.
		imageLoader = new ImageLoader(getContext());
		imageLoader.DisplayImage("http://app-server.example/Image/MostrarImagen?id=" + comentario.getIdPersona(), holder.foto);
		
		holder.nombre.setText(comentario.getNombre());
		holder.fecha.setText(comentario.getFecha());
		holder.descripcion.setText(comentario.getDescripcion());
		
		return convertView;
	}
	private static class ViewHolder {
		private ImageView foto;
		private TextView nombre; 
		private TextView fecha;
		private TextView descripcion;
	}
}
