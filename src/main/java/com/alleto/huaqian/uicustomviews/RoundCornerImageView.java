/*
 * Draws an ImageView's content clipped to a rounded rectangle the size of the whole view, with 6
 * dp corners.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * title:圆角图片
 * describe:把图片裁成圆角矩形显示的ImageView
 */
public class RoundCornerImageView extends ImageView {

	private static final float RADIUS_DP = 6;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundCornerImageView(Context context) {
		this(context, null);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// dp to px once at construction: at density 2.0 the radius is 12 px.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so the path follows the view's current size.
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore limit the clip to super.onDraw, so drawing done after onDraw is not
		// clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
