/*
 * Saves, loads and deletes UTF-8 texts as private app files through SDKHelper's application
 * context, so SDKHelper.setContext must run first. I/O errors are printed, not thrown.
 */
package com.bw.gamecomb.lite.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small texts kept in the app's files dir under a name.
 */
public class FileStore {

	public static void save(String data, String name) {
		try (OutputStream out = SDKHelper.context.openFileOutput(name, Context.MODE_PRIVATE)) {
			// MODE_PRIVATE replaces any earlier file of the same name.
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the saved text, or null when nothing is saved under name
	 */
	public static String load(String name) {
		try (InputStream in = SDKHelper.context.openFileInput(name)) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			copy(in, buf);
			return buf.toString("UTF-8");
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			// A read error also gives null, so callers can't tell it apart from a missing file.
			return null;
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] chunk = new byte[4096];
		// Reads up to 4096 bytes at a time and writes only the n bytes actually read;
		// NetworkHelper reuses this for response bodies.
		for (int n; (n = in.read(chunk)) != -1; ) {
			out.write(chunk, 0, n);
		}
	}

	public static void delete(String name) {
		SDKHelper.context.deleteFile(name);
	}
}
