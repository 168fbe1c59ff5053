/*
 * Lazily creates one shared BitmapUtils on the first call and returns that same instance
 * afterwards, so the context passed on later calls is ignored.
 */
package com.alleto.huaqian.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * title:图片加载辅助类
 * describe:加载图片 预 加载图片
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	private BitmapHelp() {
	}

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
		}
		return bitmapUtils;
	}
}
