/*
 * Renders one day's schedule as rows of DiaSemanaItem, one per hour slot, using the layout id the
 * caller passes in. A slot with an attendance record gets bold white hour text and the record's
 * own color as background, or a fixed color when that color string is empty. A slot without a
 * record shows no description on a plain background. The inflater comes from the context cast to
 * Activity, so the adapter needs an Activity context or the cast throws ClassCastException.
 */
package pe.gob.rennedor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pe.gob.rennedor.beca18.R;
import pe.gob.rennedor.entities.DiaSemanaItem;

public class HorarioSemanaDiaAdapter extends ArrayAdapter<DiaSemanaItem> {

	/**
	 * The context is kept only to reach the Activity's inflater; the list is the same object
	 * handed to the superclass, so reading it by position matches what the adapter reports as its
	 * items.
	 */
	Context context;
    int layoutResID;
	List<DiaSemanaItem> horarioItemList;

	public HorarioSemanaDiaAdapter (Context context, int layoutResourceID, List<DiaSemanaItem> listItems) {
        super(context, layoutResourceID, listItems);

        this.context = context;
        horarioItemList = listItems;
        layoutResID = layoutResourceID;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		View view = convertView;

		if (view == null) {
            // This is a new view, inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new ItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            holder.horaItem = (TextView)view.findViewById(R.id.txtHoraDiaSemanaItem);
            holder.descripcionItem = (TextView)view.findViewById(R.id.txtDescripcionDiaSemanaItem);
            holder.linearItem = (LinearLayout) view.findViewById(R.id.ll_DiaSemanaItem);

            view.setTag(holder);
        } else {
            holder = (ItemHolder)view.getTag();
        }
	     
	    // Reads straight from the kept list rather than through getItem; both refer to the same
	    // list object.
	    DiaSemanaItem horarioItem = horarioItemList.get(position);
	    
	    holder.horaItem.setText(horarioItem.getHora());

		// Both branches set the text, text color, typeface and background, so a recycled row
		// never keeps the look of a previous slot.
		if (horarioItem.getAsistencia() != null) {
			holder.descripcionItem.setText(horarioItem.getAsistencia().getActividad());

			holder.horaItem.setTextColor(Color.WHITE);
			holder.horaItem.setTypeface(null, Typeface.BOLD);

			// getColor must not return null here, or isEmpty throws; a non-empty value goes to
			// Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
			if (!horarioItem.getAsistencia().getColor().isEmpty()) {
				holder.linearItem.setBackgroundColor(Color.parseColor(horarioItem.getAsistencia().getColor()));
			} else {
				holder.linearItem.setBackgroundColor(Color.parseColor("#6AA4C1"));
			}
		} else {
			holder.descripcionItem.setText("");

			holder.horaItem.setTextColor(Color.BLACK);
			holder.horaItem.setTypeface(null, Typeface.NORMAL);

			holder.linearItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		return view;
	}
	
	/**
	 * Caches the three looked-up views of a row so a recycled view skips findViewById.
	 */
	private static class ItemHolder {
        TextView horaItem;
    	TextView descripcionItem;
    	LinearLayout linearItem;
    }
}
