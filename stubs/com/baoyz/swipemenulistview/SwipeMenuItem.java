/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a
 * swipe menu, shown as a title and/or an icon on a background, of a given width in pixels.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {

	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;
	private int icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Title size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** The button's view: the icon above the title, centred. */
	TextView createView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackground(background);
		if (title != null) {
			view.setText(title);
			view.setTextColor(titleColor);
			if (titleSize > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
			}
		}
		if (icon != 0) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		}
		return view;
	}
}
