/*
 * Posts request bodies over HttpURLConnection and tracks connectivity through a
 * ConnectionChangeReceiver kept in a static field until it is unregistered.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetworkHelper {

	private static final int TIMEOUT_MS = 15000;

	private static ConnectionChangeReceiver receiver = null;

	/**
	 * Posts body to url and copies the answer into out.
	 * @return the HTTP status
	 */
	public static int httpPost(String url, Map<String, String> headers, byte[] body, OutputStream out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each time out after 15 s.
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			// The body is written and closed before getResponseCode, which completes the request
			// and waits for the answer.
			os.close();
			int status = conn.getResponseCode();
			// Statuses of 400 and up are read from the error stream, so error bodies also reach
			// out; the status is returned either way.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			// getErrorStream can be null when the server sent no body.
			if (in != null) {
				FileStore.copy(in, out);
				in.close();
			}
			return status;
		} finally {
			// Disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}

	/**
	 * Listens for connectivity changes until unRegisterDateTransReceiver.
	 */
	public static void registerDateTransReceiver(Context context, ConnectionChangeReceiver.Listener listener) {
		receiver = new ConnectionChangeReceiver(listener);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unRegisterDateTransReceiver(Context context) {
		// The null check turns a second unregister into a no-op.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
