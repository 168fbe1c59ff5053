/*
 * Stand-in for the buihha audio recorder (com.buihha.audiorecorder): plays a sound file with the
 * platform's MediaPlayer and says when it has finished.
 */
package com.buihha.audiorecorder;

import java.io.IOException;

import android.media.MediaPlayer;

public class Media {

	public interface OnCompleteListener {
		void onComplete(MediaPlayer mp);
	}

	private final String path;
	private final OnCompleteListener listener;
	private MediaPlayer player;

	public Media(String path, OnCompleteListener listener) {
		this.path = path;
		this.listener = listener;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void start() throws IOException {
		player = new MediaPlayer();
		player.setDataSource(path);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onComplete(mp);
				mp.release();
				player = null;
			}
		});
		player.prepare();
		player.start();
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
