/*
 * Sends one form-encoded HTTP POST per call, asking for JSON, and returns the response body as
 * text.
 */
package pe.gob.rennedor.rest;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class RESTClient {

	/**
	 * Envía los parámetros como formulario (UTF-8) y devuelve el cuerpo de la respuesta. Ante un
	 * error devuelve "", que el JSON de quien llama rechaza.
	 */
	public static String connectAndReturnResponsePost(String url, List<NameValuePair> nameValuePairs) {
		// Each call builds its own client, so calls share no connection or cookie state.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Accept", "application/json");
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			// Blocks until the answer arrives, so it must run off the main thread. The body is
			// returned whatever the HTTP status is.
			HttpResponse response = client.execute(httpPost);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			Log.e("RESTClient", url, e);
			return "";
		}
	}
}
