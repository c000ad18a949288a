/*
 * Shows a yes/no dialog asking whether to leave the app and reports the answer to the hosting
 * activity through LogoutDialogListener. The dialog itself neither closes the session nor finishes
 * the activity.
 */
package pe.gob.rennedor.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks whether to leave; the answer goes to the hosting activity.
 */
public class LogOutDialog extends DialogFragment {

	public interface LogoutDialogListener {
		void onDialogPositiveClick(DialogFragment dialog);
		void onDialogNegativeClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast throws ClassCastException when the host activity doesn't implement
		// LogoutDialogListener. The listener is read only once, when the dialog is built.
		final LogoutDialogListener listener = (LogoutDialogListener) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Cerrar sesión")
				.setMessage("¿Desea salir de la aplicación?")
				.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// AlertDialog's own button handling dismisses the dialog after this
						// listener call.
						listener.onDialogPositiveClick(LogOutDialog.this);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						listener.onDialogNegativeClick(LogOutDialog.this);
					}
				});
		return builder.create();
	}
}
