/*
 * Uploads the user limit data saved under a file name and reports the code and message to a
 * listener. The file is read in doWork, not at construction, so the upload carries whatever was
 * saved last. The code travels as text from doWork to onResult, which reads the message from the
 * shared request.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.request.UploadUserLimitRequest;
import com.bw.gamecomb.lite.util.FileStore;

/**
 * Uploads the user limit data that FileStore holds under the given name.
 */
public class BwSendUserLimitDataTask extends LoadingTask {

	public interface SendUserLimitDataTaskListener {
		void onFinished(int code, String msg);
	}

	private final String fileName;
	private final SendUserLimitDataTaskListener listener;
	private final UploadUserLimitRequest request = new UploadUserLimitRequest();

	public BwSendUserLimitDataTask(Context context, String fileName, SendUserLimitDataTaskListener listener) {
		super(context, false);
		this.fileName = fileName;
		this.listener = listener;
	}

	@Override
	protected String doWork(String... args) {
		try {
			// FileStore.load gives null when no file has that name, and that null is passed to
			// upload unchanged.
			return String.valueOf(request.upload(FileStore.load(fileName)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResult(String result) {
		listener.onFinished(Integer.parseInt(result), request.getMsg());
	}
}
