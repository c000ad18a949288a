/*
 * Starts the app the way a launcher does, inside Robolectric, and prints the visible text of its
 * first screen. print walks the window's view tree depth-first from the decor view and writes one
 * line for each visible TextView.
 */
package pe.gob.rennedor.beca18;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The app's start in its host, Robolectric: starts the stand-in server, creates the launcher activity that the manifest names
 * and prints what its screen shows. Run by the README's start command, not by the test suite.
 */
@RunWith(Beca18TestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.iniciarUnaVez();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the class the manifest launches is not an
		// Activity.
		Class<? extends Activity> clase = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(clase, launcher).setup().get();
		System.out.println("== " + clase.getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree, so text inside a
		// hidden layout is not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews, so they print too. Each line holds the class name,
		// the resource entry name (empty when the view has no id), the text in quotes and any
		// hint.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println(view.getClass().getSimpleName() + " " + name + ": \"" + text.getText() + "\""
					+ (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
