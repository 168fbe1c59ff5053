/*
 * Stand-in for the bangbang list widgets (org.bangbang.support.v4.widget): the vertical list,
 * which is the platform's ListView under this package's name.
 */
package org.bangbang.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
