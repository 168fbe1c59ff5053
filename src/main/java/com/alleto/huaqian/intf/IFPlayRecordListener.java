/*
 * Single callback handing over the tapped View and the path of the recording to play.
 */
package com.alleto.huaqian.intf;

import android.view.View;

/**
 * title:播放
 * describe:播放
 */
public interface IFPlayRecordListener {

	public void play(View param, String filePath);
}
