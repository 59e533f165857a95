package com.bw.gamecomb.lite.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener whether the network is connected on each connectivity broadcast.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public interface Listener {
		void onFinish(boolean connected);
	}

	private final Listener listener;

	public ConnectionChangeReceiver(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// This reports the current state rather than the change, so two broadcasts in a row can
		// report the same value.
		listener.onFinish(SDKHelper.isNetworkAvailable(context));
	}
}
