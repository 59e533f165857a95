/*
 * Uploads one pay confirmation JSON, fixed at construction, and reports the result code and
 * message to a listener. doWork returns the upload's code as text, and onResult parses it back and
 * reads the message from the same request object. Any exception from upload is rethrown wrapped in
 * a RuntimeException.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.request.UploadPayResultRequest;

/**
 * Uploads a pay confirmation.
 */
public class BwSendResultTask extends LoadingTask {

	public interface SendResultTaskListener {
		void onFinished(int code, String msg);
	}

	private final String json;
	private final SendResultTaskListener listener;
	private final UploadPayResultRequest request = new UploadPayResultRequest();

	public BwSendResultTask(Context context, String json, SendResultTaskListener listener) {
		super(context, false);
		this.json = json;
		this.listener = listener;
	}

	@Override
	protected String doWork(String... args) {
		try {
			return String.valueOf(request.upload(json));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResult(String result) {
		listener.onFinished(Integer.parseInt(result), request.getMsg());
	}
}
