package com.bw.gamecomb.lite.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device facts. The methods without a Context use the application context handed to setContext.
 */
public class SDKHelper {

	static Context context;

	public static void setContext(Context ctx) {
		// Keeps the application context so that an Activity is not held past its life.
		context = ctx.getApplicationContext();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return the IMEI, or "0" when it can't be read
	 */
	public static String getUDID() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs phone-state permission. A SecurityException, or a missing
			// telephony service, ends in the catch.
			String imei = tm.getDeviceId();
			if (imei != null && imei.length() > 0) {
				return imei;
			}
		} catch (Exception e) {
			Logger.warn("IMEI unavailable: " + e);
		}
		// An empty IMEI and an unreadable one both give "0".
		return "0";
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @return an id that stays the same on this device
	 */
	public static String getUUID() {
		// A name-based (MD5, version 3) UUID, so the same three parts always give the same id.
		// When the IMEI is unreadable the text starts with "0_".
		String device = getUDID() + "_" + getAndroidId() + "_" + getModel();
		return UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as not connected.
		return info != null && info.isConnected();
	}
}
