/*
 * Animation that rewrites the target view's layout height on every frame, moving linearly between
 * two pixel values.
 */
package com.alleto.eframe;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * title:高度变化动画
 * describe:把view的布局高度从fromHeight渐变到toHeight，结束后保持toHeight
 */
public class EFrameResizeAnimation extends Animation {

	private View view;
	private int fromHeight;
	private int toHeight;

	public EFrameResizeAnimation(View view) {
		this.view = view;
	}

	/**
	 * @param fromHeight
	 *            起始高度（px）；为WRAP_CONTENT、MATCH_PARENT等负值时取view当前高度
	 * @param toHeight
	 *            结束高度（px）
	 */
	public void setParams(int fromHeight, int toHeight) {
		// view.getHeight() is 0 before the first layout pass, so a negative fromHeight only gives
		// a useful start after the view has been measured.
		this.fromHeight = fromHeight < 0 ? view.getHeight() : fromHeight;
		this.toHeight = toHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example: from 100 to 300 at interpolatedTime 0.5 gives 100 + 200 * 0.5 = 200.
		view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight)
				* interpolatedTime);
		// Writing to LayoutParams alone does not re-measure the view; requestLayout makes the new
		// height take effect.
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the framework that the view's bounds change while the animation runs.
		return true;
	}
}
