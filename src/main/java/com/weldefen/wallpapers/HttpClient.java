package com.weldefen.wallpapers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Requests to the web service: GET BASE_URL/method/param, and POST BASE_URL/method with the params
 * form-encoded.
 */
public class HttpClient {
	public static final String TAG = HttpClient.class.getName();
	// The same address as the BASE_URL string resource
	public static final String BASE_URL = "http://localhost:8642";

	public static String doGetRequest(String param, String method) throws IOException {
		return readBody(new URL(BASE_URL + "/" + method + "/" + param).openConnection());
	}

	/**
	 * Returns the body, or null when the request failed.
	 */
	public static String doPostRequest(List<NameValuePair> params, String method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "/" + method).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			return readBody(connection);
		} catch (IOException e) {
			MyLog.loge(TAG, "POST " + method + " failed: " + e.toString());
			return null;
		}
	}

	private static String readBody(URLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
