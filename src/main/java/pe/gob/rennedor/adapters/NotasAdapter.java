/*
 * Binds rows of a grades cursor to nota_list_item views. newView only inflates the layout, and
 * bindView fills three text views from columns 2, 3 and 4 and shades the row by whether the
 * integer in column 0 is even or odd. Columns are chosen by position, so the query behind the
 * cursor must keep that column order.
 */
package pe.gob.rennedor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.gob.rennedor.beca18.R;

public class NotasAdapter extends CursorAdapter{
	/**
	 * These fields are reassigned on every bindView, so they hold only the views of the row bound
	 * last.
	 */
	private LinearLayout llNotaItem;
	private TextView txtNotaDescripcion, txtNotasCreditos, txtNotaPutanje;
	
	public NotasAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);		
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int iPosicion=1;
						
		llNotaItem = (LinearLayout)view.findViewById(R.id.llNotaItem);
		txtNotaDescripcion = (TextView)view.findViewById(R.id.txtNotaDescripcion);
		txtNotasCreditos = (TextView)view.findViewById(R.id.txtNotasCreditos);
		txtNotaPutanje = (TextView)view.findViewById(R.id.txtNotaPutanje);
		
		// getColumnIndex(getColumnName(n)) resolves back to position n when column names are
		// unique.
		txtNotaDescripcion.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2))));
		txtNotasCreditos.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3))));
		txtNotaPutanje.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4))));
		
		// For example, 4 in column 0 gives the first background color and 5 gives the second; the
		// starting value of 1 is always overwritten here.
		iPosicion = cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
		
		if (iPosicion%2==0){
			llNotaItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else{
			llNotaItem.setBackgroundColor(Color.parseColor("#E6E6E6"));	
		}		
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nota_list_item, parent, false);
        return view;
	}
}
