/*
 * Runs one init request and hands its result to a listener. doWork passes the first argument to
 * request.init and returns the code as text. onResult parses the code back and reads the message,
 * priority, limits and extra from the same request object that doWork filled.
 */
package com.bw.gamecomb.lite.task;

import android.content.Context;

import com.bw.gamecomb.lite.request.InitRequest;

/**
 * Asks the server for the extra data and the pay info (priority, limits, user limit data).
 */
public class BwInitTask extends LoadingTask {

	public interface InitTaskListener {
		void onFinished(int code, String desc, String priority, String limit, String userLimit, String extra);
	}

	private final InitTaskListener listener;
	private final InitRequest request = new InitRequest();

	public BwInitTask(Context context, InitTaskListener listener) {
		super(context, false);
		this.listener = listener;
	}

	@Override
	protected String doWork(String... args) {
		try {
			// An empty args array fails inside this try, so it is rethrown wrapped like any
			// request error.
			return String.valueOf(request.init(args[0]));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResult(String result) {
		listener.onFinished(Integer.parseInt(result), request.getMsg(), request.getPriority(),
				request.getLimit(), request.getUserLimit(), request.getExtra());
	}
}
