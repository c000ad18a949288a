/*
 * Fills each payment row of a list from a cursor. newView inflates a row from R.layout.pago_item,
 * and bindView, which the list calls for every row it shows including recycled ones, copies the
 * month, state, currency and amount columns into that row's four text views. As with any
 * CursorAdapter, the cursor must also carry an "_id" column.
 */
package pe.gob.rennedor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pe.gob.rennedor.beca18.R;

/**
 * Binds payment rows from a cursor into R.layout.pago_item.
 */
public class PagoAdapter extends CursorAdapter {

	public PagoAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.txtPagoMes)).setText(cursor.getString(cursor.getColumnIndex("mes_solicitado")));
		((TextView) view.findViewById(R.id.txtPagoEstado)).setText(cursor.getString(cursor.getColumnIndex("estado_pago")));
		((TextView) view.findViewById(R.id.txtPagoMoneda)).setText(cursor.getString(cursor.getColumnIndex("moneda")));
		((TextView) view.findViewById(R.id.txtPagoMonto)).setText(String.format("%.2f", cursor.getDouble(cursor.getColumnIndex("monto"))));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because the list view attaches the row itself.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.pago_item, parent, false);
	}
}
