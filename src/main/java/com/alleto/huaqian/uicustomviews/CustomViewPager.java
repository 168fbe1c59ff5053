/*
 * A ViewPager whose swipe paging can be switched off; the flag is read on every touch event, so a
 * change takes effect from the next event.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * title:可禁止滑动的ViewPager
 * describe:setScanScroll(false)后手指滑动不再翻页，只能由代码setCurrentItem翻页
 */
public class CustomViewPager extends ViewPager {

	// 是否允许手指滑动翻页
	private boolean isCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置是否允许手指滑动翻页
	 */
	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, super is never called and false is returned, so touches pass on
		// to the child pages instead of turning the page.
		return isCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll && super.onTouchEvent(ev);
	}
}
