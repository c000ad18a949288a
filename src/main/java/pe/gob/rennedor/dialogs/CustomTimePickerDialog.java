/*
 * Rounds every minute down to a multiple of 15: the initial minute, each change the wheel makes,
 * and the minute handed to the caller's listener.
 */
package pe.gob.rennedor.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog whose minutes go in 15-minute steps, the slots of a day's schedule.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

	private static final int INTERVALO = 15;

	public CustomTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context, new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Example: 37 becomes 37 - 7 = 30; 45 stays 45.
				listener.onTimeSet(view, hour, minute - minute % INTERVALO);
			}
		}, hourOfDay, minute - minute % INTERVALO, is24HourView);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// A minute already on the grid is left alone, so the rounded value set here is not set a
		// second time.
		if (minute % INTERVALO != 0) {
			view.setMinute(minute - minute % INTERVALO);
		}
	}
}
