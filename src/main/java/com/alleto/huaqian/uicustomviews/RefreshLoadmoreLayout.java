/*
 * Exposes XtomRefreshLoadmoreLayout in the app's package with only the XML constructor, so layouts
 * can declare it; all behavior is inherited.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.util.AttributeSet;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * title:下拉刷新、上拉加载布局
 * describe:应用布局里使用的刷新布局，刷新和加载的行为都来自XtomRefreshLoadmoreLayout
 */
public class RefreshLoadmoreLayout extends XtomRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
