package com.bw.gamecomb.lite.util;

/**
 * The SDK's log, on standard output; debug lines only when debugEnabled.
 */
public class Logger {

	public static boolean debugEnabled = false;

	public static void log(String msg) {
		System.out.println("[GCSDK] " + msg);
	}

	/**
	 * The caller still builds the message string when debug is off.
	 */
	public static void debug(String msg) {
		if (debugEnabled) {
			log("DEBUG " + msg);
		}
	}

	public static void info(String msg) {
		log("INFO " + msg);
	}

	public static void warn(String msg) {
		log("WARN " + msg);
	}
}
