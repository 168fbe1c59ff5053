/*
 * A self-drawn switch. isOn decides both the track colour and the knob side in onDraw, and onClick
 * flips it and then reports the new state.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * title:开关
 * describe:点击在开和关之间切换，并通知OnStateChangedListener；开时底色为红色、圆钮在右，
 * 关时底色为灰色、圆钮在左。setState只改变显示，不通知监听。
 */
public class MySwitchView extends View implements View.OnClickListener {

	private static final int COLOR_ON = 0xFFE8455B;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int COLOR_KNOB = 0xFFFFFFFF;
	// 没有指定大小时的默认宽高(dp)
	private static final int DEFAULT_WIDTH_DP = 52;
	private static final int DEFAULT_HEIGHT_DP = 28;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOn = false;
	private OnStateChangedListener onStateChangedListener;

	public MySwitchView(Context context) {
		this(context, null);
	}

	public MySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * 设置开关状态，不通知监听
	 */
	public void setState(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}

	public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
		this.onStateChangedListener = onStateChangedListener;
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener is chosen, so going from off to on calls toggleToOn
		// with this view.
		setState(!isOn);
		if (onStateChangedListener != null) {
			if (isOn) {
				onStateChangedListener.toggleToOn(this);
			} else {
				onStateChangedListener.toggleToOff(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the default of 52 x 28 dp unless the parent sets an exact size or a
		// smaller limit.
		int width = resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec);
		int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		// A corner radius of half the height gives a pill-shaped track.
		float radius = height / 2;
		// 底色
		paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 圆钮
		float knobRadius = radius - height / 14;
		// The knob centre sits one radius in from the left or right end, and the knob is inset by
		// a fourteenth of the height; for example, a switch 56px high has radius 28 and knob
		// radius 24, which leaves a 4px ring.
		float knobX = isOn ? width - radius : radius;
		paint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, radius, knobRadius, paint);
	}

	/**
	 * 开关状态变化的监听
	 */
	public interface OnStateChangedListener {
		/**
		 * 切换到开
		 */
		public void toggleToOn(View v);

		/**
		 * 切换到关
		 */
		public void toggleToOff(View v);
	}
}
