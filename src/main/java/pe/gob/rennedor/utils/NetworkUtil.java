/*
 * Reports whether the device currently has a connected network, using ConnectivityManager.
 */
package pe.gob.rennedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/**
	 * Whether the active network is connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline; a network that is
		// still connecting also gives false.
		return netInfo != null && netInfo.isConnected();
	}
}
