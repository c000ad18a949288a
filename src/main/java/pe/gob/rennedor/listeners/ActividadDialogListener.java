/*
 * Holds a nested interface, TheListener, that declares no methods.
 */
package pe.gob.rennedor.listeners;

public class ActividadDialogListener {
	public interface TheListener  {
	}
}
