package com.alleto.huaqian.tools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从视频文件截取一帧作为封面图片
 */
public class ScreenShot {

	/**
	 * Takes the frame at second timeSec of the video, scales it to width x height and writes it
	 * as a JPEG to outPath. Nothing is written when the video yields no frame.
	 */
	public static void shootFromVideoFile(String videoPath, int width, int height, int timeSec,
			String outPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			retriever.setDataSource(videoPath);
			frame = retriever.getFrameAtTime(timeSec * 1000000L,
					MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (frame == null) {
			return;
		}
		Bitmap cover = Bitmap.createScaledBitmap(frame, width, height, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outPath);
			cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
