/*
 * Stand-in for the buihha audio recorder (com.buihha.audiorecorder): the microphone is a device
 * that is not here, so a recording holds no sound: startRecording opens an empty file in the
 * app's cache, stopRecording closes it and tells the handler (what 1, arg1 = length in seconds).
 */
package com.buihha.audiorecorder;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.os.Handler;

public class Mp3Recorder {

	private final Context context;
	private final Handler handler;
	private File file;
	private long startTime;

	public Mp3Recorder(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void startRecording() throws IOException {
		file = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".mp3");
		if (!file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		startTime = System.currentTimeMillis();
	}

	public void stopRecording() throws IOException {
		if (file == null) {
			throw new IOException("not recording");
		}
		int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
		handler.obtainMessage(1, seconds, 0).sendToTarget();
	}

	public String getFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}
}
