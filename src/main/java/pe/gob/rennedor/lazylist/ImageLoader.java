/*
 * DisplayImage first records which URL each view waits for. It then either shows a cached bitmap
 * at once or clears the view and queues a download on a pool of three threads that all instances
 * share. A finished download goes into the shared cache, keyed by URL, and is posted to the main
 * thread. There it reaches the view only if that view still waits for the same URL.
 */
package pe.gob.rennedor.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and shows them; loaded images stay in memory by URL.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoria = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The URL each view waits for: a recycled row shows only its latest image.
	private static final Map<ImageView, String> pendientes = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService descargas = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Sets the view's bitmap directly, so it has to be called on the main thread.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a cache hit also overrides an older download still
		// running for this view.
		pendientes.put(imageView, url);
		Bitmap bitmap = memoria.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Cleared so a recycled view doesn't show its previous image while the new one loads.
		imageView.setImageBitmap(null);
		descargas.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap descargado = descargar(url);
				// A failed or undecodable download leaves the view blank and caches nothing, so
				// the next request for that URL tries again.
				if (descargado == null) {
					return;
				}
				memoria.put(url, descargado);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a row asks for A, is recycled and asks for B. When A arrives,
						// pendientes holds B for that view, so A is cached but not shown.
						if (url.equals(pendientes.get(imageView))) {
							imageView.setImageBitmap(descargado);
						}
					}
				});
			}
		});
	}

	private static Bitmap descargar(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", url, e);
			return null;
		}
	}
}
