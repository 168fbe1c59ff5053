/*
 * Stand-in for the outside library's xtom.frame.view.MyImageView: a working replacement written
 * from its callers, who use it as a plain ImageView.
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
