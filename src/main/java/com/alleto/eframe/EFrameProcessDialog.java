/*
 * Holds at most one progress dialog in static fields, along with the context it was created for,
 * so any screen or network callback can close it.
 */
package com.alleto.eframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * title:全局进度框
 * describe:同一时间只有一个进度框；show显示（msg为null时显示默认文字），cancel关闭
 */
public class EFrameProcessDialog {

	private static ProgressDialog dialog;
	private static Context owner;

	/**
	 * 显示进度框，已有进度框时先关闭
	 * 
	 * @param context
	 * @param msg
	 *            提示文字，为null时显示"请稍候..."
	 */
	public static void show(Context context, String msg) {
		// Closing the old dialog first keeps only one alive; without this the old dialog would
		// stay on screen with no reference left to dismiss it.
		cancel();
		owner = context;
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg == null ? "请稍候..." : msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 关闭进度框，没有显示时什么也不做
	 */
	public static void cancel() {
		if (dialog != null) {
			// 所属页面已销毁时窗口已随页面移除，不能再dismiss
			boolean ownerGone = owner instanceof Activity
					&& ((Activity) owner).isDestroyed();
			if (!ownerGone && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even when dismiss was skipped, so the next show or cancel starts fresh and
			// the old context is released.
			dialog = null;
			owner = null;
		}
	}

	/**
	 * 进度框是否正在显示
	 */
	public static boolean isshow() {
		// This is false after cancel, and also while a dialog exists but is no longer showing.
		return dialog != null && dialog.isShowing();
	}
}
