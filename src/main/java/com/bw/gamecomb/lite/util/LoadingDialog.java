/*
 * Shows a modal, centred loading dialog with a four-frame image animation and a line of text,
 * sized from the screen. create builds the instance and keeps its views, frames and context in
 * static fields, so the most recently created dialog is the one any handler updates. show starts a
 * worker thread that posts to handler every 300 ms until dismiss clears running. handler runs on
 * the thread that built the dialog, swaps the frame and shows a growing prefix of the text passed
 * to setMessage.
 */
package com.bw.gamecomb.lite.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.gamecomb.lite.GameConfig;

/**
 * 加载对话框
 */
public class LoadingDialog extends Dialog {

	/**
	 * 加载动画
	 */
	private static ImageView loadingImage;
	/**
	 * 加载动画帧
	 */
	private static int[] beeFrames;
	/**
	 * 底层窗口上下文
	 */
	private static Context context;
	/**
	 * 显示加载文字
	 */
	private static TextView messageView;
	/**
	 * 加载文字
	 */
	private static String message;
	/**
	 * 实例
	 */
	private static LoadingDialog instance = null;

	/**
	 * 创建加载窗口
	 * @param context 底层窗口上下文
	 * @return 加载窗口实例
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog.context = context;
		// The constructor computes dialogWidth and dialogHeight, so it must run before the layout
		// params below read them.
		instance = new LoadingDialog(context, BwR.style.dialog);
		instance.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dialogWidth, dialogHeight);
		View view = inflater.inflate(BwR.layout.bw_loadinginfo, null);
		view.setLayoutParams(params);
		instance.setContentView(view);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		loadingImage = (ImageView) instance.findViewById(BwR.id.bw_loadingimage);
		beeFrames = new int[] { BwR.drawable.bw_loadingbee1,
				BwR.drawable.bw_loadingbee2, BwR.drawable.bw_loadingbee3,
				BwR.drawable.bw_loadingbee4 };
		loadingImage.setImageDrawable(LoadingDialog.context.getResources().getDrawable(
				beeFrames[0]));
		messageView = (TextView) instance.findViewById(BwR.id.bw_loadingmsg);
		// The initial text comes from GameConfig; the animated text comes from the static message
		// field, which only setMessage writes.
		messageView.setText(GameConfig.getInstance().getLoadingMessage());
		return instance;
	}

	/**
	 * 设置加载文字
	 * @param message 加载文字
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 构造函数
	 * @param context 底层窗口上下文
	 * @param theme 窗口主题
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int sw = metrics.widthPixels;
		int sh = metrics.heightPixels;
		if (sw < sh) {
			// Portrait scales from a 480x800 reference, so a 480x800 screen gives a 420x60 dialog.
			dialogWidth = sw * 420 / 480;
			dialogHeight = sh * 60 / 800;
		} else {
			// Landscape uses an 800x480 reference, so an 800x480 screen gives 480x60.
			dialogWidth = sw * 480 / 800;
			dialogHeight = sh * 60 / 480;
		}
	}

	/**
	 * 帧号
	 */
	int frameIndex = 1;
	/**
	 * 处理Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("后台" + frameIndex);
			loadingImage.setImageDrawable(context.getResources()
					.getDrawable(beeFrames[frameIndex % 4]));
			// Shows the first frameIndex % length characters, so a five-character message grows by
			// 1, 2, 3 and 4 characters, then blanks at 0 and repeats.
			messageView.setText(message.subSequence(0, frameIndex
					% message.length()));
			frameIndex++;
			super.handleMessage(msg);
		}

	};


	/**
	 * 对话框宽度
	 */
	static int dialogWidth;
	/**
	 * 对话框高度
	 */
	static int dialogHeight;

	@Override
	public void dismiss() {
		// Ends the loop started by show; running is volatile so the worker thread sees the change.
		this.running = false;
		super.dismiss();
	}

	/**
	 * 是否运行
	 */
	volatile boolean running = true;

	@Override
	public void show() {
		// The thread waits 200 ms before its first tick and checks running only between ticks, so
		// one tick may arrive after dismiss.
		new Thread(new Runnable() {

			public void run() {

				try {
					Thread.sleep(200);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				while (running) {
					handler.sendEmptyMessage(0);
					try {
						Thread.sleep(300);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}

				}
				// Restoring running after the loop lets a later show start a new animation thread.
				running = true;
			}
		}).start();
		super.show();
	}

}
