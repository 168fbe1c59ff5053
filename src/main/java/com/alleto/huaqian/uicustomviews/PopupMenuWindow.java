/*
 * Builds a bottom menu on a full-screen PopupWindow whose content is the popup_menu_window layout,
 * and lets callers set the text, visibility and click listener of five option buttons, plus the
 * text color of the second, before or after calling show. Each setter writes straight to a button
 * view found once in the constructor, so setter order does not matter and changes on a visible
 * menu take effect at once. One shared listener closes the window from the content root and the
 * cancel button, while option buttons keep whatever listener the caller gave.
 */
package com.alleto.huaqian.uicustomviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alleto.huaqian.R;

/**
 * title:底部弹出菜单
 * describe:最多五个选项按钮（id为button1至button5）加一个取消按钮。按钮1至3默认显示，4和5默认隐藏。
 * 选项按钮的点击由调用者的监听处理，调用者自己关闭窗口；取消按钮和窗口外的点击关闭窗口。
 */
public class PopupMenuWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private ViewGroup mViewGroup;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;

	/**
	 * The layout is inflated with no parent because the PopupWindow supplies its own container;
	 * inflating so ignores the root's layout attributes, which is the lint warning silenced here.
	 */
	@SuppressLint("InflateParams")
	public PopupMenuWindow(Context context) {
		super();
		this.mContext = context;
		mPopupWindow = new PopupWindow(this.mContext);
		// Width and height MATCH_PARENT make the content cover the screen, so a tap anywhere off
		// the buttons lands on the content root and reaches the dismiss listener.
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(null);
		// Focusable lets the popup take focus from the activity window, so key input goes to the
		// popup while it shows.
		mPopupWindow.setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(this.mContext).inflate(
				R.layout.popup_menu_window, null);
		button1 = (Button) mViewGroup.findViewById(R.id.button1);
		button2 = (Button) mViewGroup.findViewById(R.id.button2);
		button3 = (Button) mViewGroup.findViewById(R.id.button3);
		button4 = (Button) mViewGroup.findViewById(R.id.button4);
		button5 = (Button) mViewGroup.findViewById(R.id.button5);
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// The dimmed area around the menu and the cancel button both close it.
		mViewGroup.setOnClickListener(dismissListener);
		mViewGroup.findViewById(R.id.popupMenuCancel).setOnClickListener(dismissListener);
		mPopupWindow.setContentView(mViewGroup);
	}

	public void setButton1Text(String text) {
		button1.setText(text);
	}

	public void setButton1Text(int resId) {
		button1.setText(resId);
	}

	public void setButton2Text(String text) {
		button2.setText(text);
	}

	public void setButton2Text(int resId) {
		button2.setText(resId);
	}

	public void setButton3Text(String text) {
		button3.setText(text);
	}

	public void setButton3Text(int resId) {
		button3.setText(resId);
	}

	public void setButton4Text(String text) {
		button4.setText(text);
	}

	public void setButton4Text(int resId) {
		button4.setText(resId);
	}

	public void setButton5Text(String text) {
		button5.setText(text);
	}

	public void setButton5Text(int resId) {
		button5.setText(resId);
	}

	public void setButton2TextColor(int color) {
		button2.setTextColor(color);
	}

	/**
	 * visibility is one of View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the button's
	 * space in the layout.
	 */
	public void setButton1Visable(int visibility) {
		button1.setVisibility(visibility);
	}

	public void setButton2Visable(int visibility) {
		button2.setVisibility(visibility);
	}

	public void setButton3Visable(int visibility) {
		button3.setVisibility(visibility);
	}

	public void setButton4Visable(int visibility) {
		button4.setVisibility(visibility);
	}

	public void setButton5Visable(int visibility) {
		button5.setVisibility(visibility);
	}

	public void setButton1Listener(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
	}

	public void setButton2Listener(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
	}

	public void setButton3Listener(View.OnClickListener listener) {
		button3.setOnClickListener(listener);
	}

	public void setButton4Listener(View.OnClickListener listener) {
		button4.setOnClickListener(listener);
	}

	public void setButton5Listener(View.OnClickListener listener) {
		button5.setOnClickListener(listener);
	}

	/**
	 * 显示窗口
	 */
	public void show() {
		// Anchored to the activity's window, whose token the popup needs.
		View anchor = mContext instanceof Activity ? ((Activity) mContext).getWindow()
				.getDecorView() : mViewGroup;
		// Zero offsets from Gravity.BOTTOM; since the window is MATCH_PARENT both ways it spans
		// the screen from that edge.
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 关闭窗口
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
