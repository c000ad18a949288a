/*
 * Shows a 24-hour time picker that starts at an end time read from the arguments, and sends the
 * chosen time to a Handler only if it is later than a start time. onCreateDialog parses the
 * "timeInicio" and "timeFin" strings into the four hour and minute fields. onTimeSet later reads
 * the start fields back to check the user's pick through timeIsValid. A valid pick goes out as a
 * Message with "set_hour" and "set_minute"; an invalid one only shows a Toast.
 */
package pe.gob.rennedor.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment
implements TimePickerDialog.OnTimeSetListener {
	Handler mHandler;
	
	int horaInicio;
	int horaFin;
	int minutoInicio;
	int minutoFin;
	String fechaActividad;
	
	public TimePickerDialogFragment(Handler h) {
		this.mHandler = h;
	}

	/** Used when the framework recreates the dialog. It then has no handler to send the time to. */
	public TimePickerDialogFragment() {
	}
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without arguments all four fields stay 0, so the picker opens at 00:00 and any pick
		// after 00:00 passes the check.
		Bundle extras = getArguments();
		if (extras != null) {
			// Both keys must be present in "H:mm" form; for example "08:30" splits into hour 8 and
			// minute 30.
			String timeInicio[] = extras.getString("timeInicio").split(":");
			String timeFin[] = extras.getString("timeFin").split(":");
			horaInicio = Integer.parseInt(timeInicio[0]);
			minutoInicio = Integer.parseInt(timeInicio[1]);
			horaFin = Integer.parseInt(timeFin[0]);
			minutoFin = Integer.parseInt(timeFin[1]); 
		}
		return new CustomTimePickerDialog(getActivity(), this, horaFin, minutoFin, true);
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
		//Send the selected time to the Handler
		if (timeIsValid(horaInicio, hourOfDay, minutoInicio, minute)) {
			// The time goes in the Message's data Bundle, so the receiving Handler must read the
			// same two keys.
			Bundle b = new Bundle();
			b.putInt("set_hour", hourOfDay);
			b.putInt("set_minute", minute);
	        Message m = new Message();
	        m.setData(b);
	        if (mHandler != null) {
	        	mHandler.sendMessage(m);
	        }
		} else {
			Toast.makeText(getActivity(), "Hora inválida: La hora ingresada debe ser posterior a la hora inicial de la actividad.", Toast.LENGTH_SHORT).show();
		}
	} 
	
	/**
	 * The parameters are both hours first, then both minutes. onTimeSet passes the chosen time as
	 * the "Fin" pair.
	 */
	private boolean timeIsValid(int horaInicio, int horaFin, int minutoInicio, int minutoFin) {
		Calendar timeInicio = Calendar.getInstance();
		timeInicio.set(Calendar.HOUR_OF_DAY, horaInicio);
		timeInicio.set(Calendar.MINUTE, minutoInicio);
		long inicioInMillis = timeInicio.getTimeInMillis();

		// A copy, so that both have the same date, seconds and milliseconds.
		Calendar timeFin = (Calendar) timeInicio.clone();
		timeFin.set(Calendar.HOUR_OF_DAY, horaFin);
		timeFin.set(Calendar.MINUTE, minutoFin);
		long finInMillis = timeFin.getTimeInMillis();

		// The two times share one date, so the check never wraps past midnight. With a start of
		// 08:30, a pick of 08:30 fails, 08:31 passes, and 01:00 fails even after a 23:00 start.
		return (finInMillis > inicioInMillis);
	}
}
