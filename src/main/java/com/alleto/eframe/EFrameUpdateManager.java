/*
 * Offers an app update and carries it out. showUpdateOrNot reads the version and download URL from
 * the application's init info and asks the user. On confirm, downloadApk streams the package into
 * a new file under the "download" directory on a background thread and posts percent progress to a
 * non-cancelable dialog. Back on the UI thread it either opens the system installer or shows a
 * failure toast. Network and file I/O run on the worker thread, and every dialog and toast update
 * is posted to the UI thread.
 */
package com.alleto.eframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.entity.SysInitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * title:版本更新
 * describe:询问是否更新到初始化信息中的新版本；确定后在后台线程下载安装包，下载完成后打开安装界面
 */
public class EFrameUpdateManager {

	private Activity mActivity;
	private ProgressDialog progressDialog;

	public EFrameUpdateManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 显示是否更新的提示框（调用者已确认服务器有新版本）
	 */
	public void showUpdateOrNot() {
		// getSysInitInfo must be non-null here, because both the message and the URL come from it.
		final SysInitInfo sysInitInfo = ((HuaQianApplication) mActivity
				.getApplication()).getSysInitInfo();
		// A null listener on the negative button only dismisses the dialog.
		new AlertDialog.Builder(mActivity)
				.setTitle("版本更新")
				.setMessage("发现新版本" + sysInitInfo.getAndroidVersion() + "，是否现在更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(sysInitInfo.getAndroidUpdateUrl());
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 后台下载安装包，显示下载进度
	 */
	private void downloadApk(final String url) {
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载新版本...");
		// Not cancelable, so the dialog stays until the download thread dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();

		// A new timestamped .apk file for each download.
		final File apkFile = new EFrameFile().getOutputFile(mActivity, "download",
				null, ".apk");
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				HttpURLConnection connection = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					// This is -1 when the server sends no length; the progress bar then stays at 0
					// while the download continues.
					int total = connection.getContentLength();
					in = connection.getInputStream();
					out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					int count = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						if (total > 0) {
							// The long multiply avoids int overflow: 30,000,000 * 100 exceeds
							// Integer.MAX_VALUE, while 30,000,000 * 100L / 50,000,000 gives 60.
							final int percent = (int) (count * 100L / total);
							// One Runnable is posted per 8 KB chunk, because setProgress must run
							// on the UI thread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressDialog.setProgress(percent);
								}
							});
						}
					}
					// Set only after the read loop reaches the end of the stream; any exception
					// leaves it false.
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Copied into a final local so the anonymous Runnable can read it.
				final boolean downloaded = success;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (downloaded) {
							installApk(apkFile);
						} else {
							Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 打开系统安装界面
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Starts the installer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivity(intent);
	}
}
