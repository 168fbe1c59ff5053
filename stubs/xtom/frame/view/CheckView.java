/*
 * Stand-in for the outside library's xtom.frame.view.CheckView: a working replacement written from
 * its callers. A row of a check box (cb) and a text (tv); the caller toggles it on click, so the
 * box itself takes no clicks.
 */
package xtom.frame.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckView extends LinearLayout {
	public CheckBox cb;
	public TextView tv;

	public CheckView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		cb = new CheckBox(context);
		cb.setClickable(false);
		cb.setFocusable(false);
		tv = new TextView(context);
		tv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		addView(cb, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public boolean isChecked() {
		return cb.isChecked();
	}

	public void setChecked(boolean checked) {
		cb.setChecked(checked);
	}
}
