package com.alleto.huaqian.easymob.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 聊天消息文字转为可显示的Spannable。
 * The app ships no emoticon images and no screen inserts emoticon codes, so the text is shown as
 * it is.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
