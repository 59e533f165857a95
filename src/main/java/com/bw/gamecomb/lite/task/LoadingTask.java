/*
 * Background task base that runs a subclass's doWork off the UI thread while a loading dialog is
 * shown. The constructor creates either the LoadingDialog, when a dialog is requested or the
 * context is not a live Activity, or a non-cancelable spinner ProgressDialog; later callbacks pick
 * which one to touch by similar checks. Every dialog call is wrapped so UI errors are only logged
 * and never stop the task.
 */
package com.bw.gamecomb.lite.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bw.gamecomb.lite.GameConfig;
import com.bw.gamecomb.lite.util.LoadingDialog;
import com.bw.gamecomb.lite.util.Logger;

public abstract class LoadingTask extends
		AsyncTask<String, String, String> {

	protected ProgressDialog progressDialog;
	protected Context context;
	private LoadingDialog loadingDialog = null;
	protected boolean showDialog;

	public LoadingTask(Context context, boolean showDialog) {
		super();
		this.context = context;
		this.showDialog=showDialog;
		try {
			if(this.showDialog||!isActivityAlive()){
				if(loadingDialog==null){
					loadingDialog = LoadingDialog.create(context);
				}
			}else {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
			}
			
		} catch (Exception e) {
			Logger.debug("new ProgressDialog error");
		}
	}

	/**
	 * Returns false when the context is not an Activity, since the cast throws and is caught.
	 */
	protected boolean isActivityAlive() {
		try {
			return !((Activity) context).isFinishing();
		} catch (Exception e) {
			Logger.warn("mContext is not a Activity");
		}
		return false;
	}

	protected abstract String doWork(String... args);

	/**
	 * Any exception from doWork is printed and turned into the string result -1.
	 */
	protected String runTask(String... args) {
		try {
			return doWork(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(-1);
	}

	/**
	 * Dismisses the dialog before handing the result to onResult; the LoadingDialog is nulled
	 * afterwards so it is dismissed only once. Exceptions in onResult are printed, not rethrown.
	 */
	protected void finishTask(String result) {
		super.onPostExecute(result);
		try {
			if(showDialog||progressDialog == null){
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog=null;
				}
			}else {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			Logger.debug("onPostExecute defaultProgressDialog.dismiss() error");
		}
		try {
			onResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void updateProgress(String... values) {
		super.onProgressUpdate(values);
		try {
			if (showDialog||values == null || values.length <= 0|| !isActivityAlive()) {
				loadingDialog.setMessage(values[0]);
			} 
			else {
				progressDialog.setMessage(values[0]);
				}
		} catch (Exception e) {
			Logger.debug("defaultProgressDialog.setMessage(values[0]) error");
		}
	}

	protected void onResult(String result) {
	}

	@Override
	protected String doInBackground(String... params) {
		return runTask(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			// Uses progressDialog being null to tell which dialog the constructor made, as
			// finishTask does.
			if (showDialog||progressDialog == null) {
				loadingDialog.dismiss();
			}else {
			progressDialog.dismiss();
			}
		} catch (Exception e) {
			Logger.debug("onCancelled defaultProgressDialog.dismiss() error");
		}
	}

	@Override
	protected void onPostExecute(String result) {
		finishTask(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		try {
			// Re-checks whether the Activity is alive here instead of reusing the constructor's
			// choice; any exception from the dialog is logged.
			if (showDialog||!isActivityAlive()) {
				loadingDialog.setMessage(GameConfig.getInstance().getLoadingText());
				loadingDialog.show();
			}else {
			progressDialog.setMessage(GameConfig.getInstance().getLoadingText());
			progressDialog.show();
			}
		} catch (Exception e) {
			Logger.debug("defaultProgressDialog.setMessage error");
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);

	}

}
