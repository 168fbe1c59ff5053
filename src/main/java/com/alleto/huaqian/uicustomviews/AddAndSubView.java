/*
 * A horizontal "-", count, "+" control built in code. Each click changes num by one, redraws the
 * count and reports the new value to the listener. showNum disables the minus button whenever num
 * is at MIN_NUM, and that is what keeps num at 1 or more.
 */
package com.alleto.huaqian.uicustomviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * title:数量增减控件
 * describe:"-"、数量、"+"横排；数量最小为1，每次点击加减1并通知OnNumChangeListener
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

	private static final int MIN_NUM = 1;

	private int num;
	private Button subButton;
	private TextView numText;
	private Button addButton;
	private OnNumChangeListener onNumChangeListener;

	/**
	 * @param num 初始数量，小于1时按1
	 */
	public AddAndSubView(Context context, int num) {
		super(context);
		this.num = Math.max(num, MIN_NUM);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to pixels; for example, 32dp at density 2.0 gives
		// square buttons of 64px.
		int buttonSize = (int) (32 * density);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		subButton = createButton(context, "-");
		addView(subButton, new LayoutParams(buttonSize, buttonSize));

		numText = new TextView(context);
		numText.setGravity(Gravity.CENTER);
		numText.setMinWidth((int) (40 * density));
		numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		numText.setTextColor(0xFF333333);
		addView(numText, new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize));

		addButton = createButton(context, "+");
		addView(addButton, new LayoutParams(buttonSize, buttonSize));

		showNum();
	}

	private Button createButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(0xFF333333);
		button.setBackgroundColor(0xFFEEEEEE);
		// Padding and minimum sizes are zeroed so the button's default style does not stretch it
		// beyond the square size it is added with.
		button.setPadding(0, 0, 0, 0);
		button.setMinWidth(0);
		button.setMinHeight(0);
		button.setMinimumWidth(0);
		button.setMinimumHeight(0);
		button.setOnClickListener(this);
		return button;
	}

	public int getNum() {
		return num;
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) {
			num++;
		} else if (v == subButton) {
			// 已是最小数量时减号不可点
			num--;
		}
		// The count is shown before the listener runs, so the listener sees the display already
		// updated; for example, at 2 a "-" click sets 1, disables "-" and reports 1.
		showNum();
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(this, num);
		}
	}

	private void showNum() {
		numText.setText(String.valueOf(num));
		subButton.setEnabled(num > MIN_NUM);
	}

	/**
	 * 数量变化的监听
	 */
	public interface OnNumChangeListener {
		public void onNumChange(View view, int num);
	}
}
