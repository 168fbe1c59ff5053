/*
 * Picks a file path that is not yet used under an app-specific subdirectory; it creates the
 * directory but leaves the file for the caller to write.
 */
package com.alleto.eframe;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * title:文件工具
 * describe:在应用的文件目录下生成输出文件（拍照、裁剪、下载等）
 */
public class EFrameFile {

	/**
	 * 取得一个输出文件，所在目录已存在；文件本身不创建
	 * 
	 * @param context
	 * @param dirName
	 *            子目录名，如"photo"
	 * @param fileName
	 *            文件名（不含后缀），为null时按当前时间生成
	 * @param suffix
	 *            后缀，如".jpg"
	 * @return
	 */
	public File getOutputFile(Context context, String dirName, String fileName,
			String suffix) {
		// 优先使用外部存储上的应用目录，相机等其他应用可以写入
		File dir = context.getExternalFilesDir(dirName);
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// files directory is used instead.
		if (dir == null) {
			dir = new File(context.getFilesDir(), dirName);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (fileName == null) {
			// Locale.US keeps the digits ASCII whatever the device language is.
			fileName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
					.format(new Date());
		}
		File file = new File(dir, fileName + suffix);
		// 同一毫秒内多次调用时避免重名
		int i = 1;
		// Example: with fileName "a" and suffix ".jpg", if a.jpg and a_1.jpg both exist, the loop
		// returns a_2.jpg.
		while (file.exists()) {
			file = new File(dir, fileName + "_" + i + suffix);
			i++;
		}
		return file;
	}
}
