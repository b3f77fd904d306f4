/*
 * Fetches a URL over HTTP and parses the whole response body as one JSON object. Any IOException
 * or JSONException is printed and turned into a null result, so every caller must handle null.
 */
package info.lanlanex.olympicmedals.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GETs a URL and parses the body as one JSON object.
 */
public class HttpCaller {

	/**
	 * @return the parsed body, or null when the request or the parsing fails
	 */
	public JSONObject request(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				// The \A delimiter matches only at the start of the input, so next() returns the
				// entire body as one token.
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				return new JSONObject(scanner.hasNext() ? scanner.next() : "");
			} finally {
				connection.disconnect();
			}
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
