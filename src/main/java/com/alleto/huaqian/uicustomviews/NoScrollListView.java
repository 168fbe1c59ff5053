package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * title:ListView inside a ScrollView
 * describe:a ScrollView measures its child with no height limit, and a ListView measured so is
 * one row tall; this one takes the height of all its rows instead
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
