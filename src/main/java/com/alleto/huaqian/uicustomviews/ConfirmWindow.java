/*
 * Builds a full-screen, focusable PopupWindow around the dialog_confirm layout and lets callers
 * adjust it before calling show. The hint, both button labels, both click handlers and button
 * visibility are set through the setters. Cancel dismisses by default, while confirm does nothing
 * until a listener is given. The type field is only stored for callers.
 */
package com.alleto.huaqian.uicustomviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alleto.huaqian.R;

/**
 * title:自定义确认提示窗管理类
 * describe:自定义确认提示窗管理
 */
public class ConfirmWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private ViewGroup mViewGroup;
	// 提示信息
	private TextView hint;
	// 取消按钮
	private Button dialogCancel;
	// 确定按钮
	private Button dialogConfirm;
	// 分割线
	private View buttonDevide;

	/**
	 * Free-form tag for callers, default 0; nothing in this class reads it.
	 */
	private int type = 0;
	
	/**
	 * All views are looked up once here, so the setters work any time after construction, before
	 * or after show.
	 */
	@SuppressLint("InflateParams")
	public ConfirmWindow(Context context) {
		super();
		this.mContext = context;
		mPopupWindow = new PopupWindow(this.mContext);
		// 设置宽度
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setFocusable(true);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.slowInAndOutAnimation);
		// 绑定视图
		mViewGroup = (ViewGroup) LayoutInflater.from(this.mContext).inflate(
				R.layout.dialog_confirm, null);

		// 对提示信息赋值
		hint = (TextView) mViewGroup.findViewById(R.id.hint);
		// 对取消按钮的初始化
		dialogCancel = (Button) mViewGroup.findViewById(R.id.dialogCancel);
		// Default cancel behaviour. setLeftBtnOnClickListener replaces this listener entirely, so
		// a custom one must call dismiss itself if the window should close.
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消方法
				dismiss();
			}
		});

		// 对确认按钮的初始化
		dialogConfirm = (Button) mViewGroup.findViewById(R.id.dialogConfirm);
		// 对分割线的初始化
		buttonDevide = mViewGroup.findViewById(R.id.buttonDevide);

		mPopupWindow.setContentView(mViewGroup);
	}

	/**
	 * 隐藏确定按钮
	 */
	public void hideRightBtn() {
		// The divider is hidden with either button, so a single remaining button has no stray
		// separator line.
		dialogConfirm.setVisibility(View.GONE);
		buttonDevide.setVisibility(View.GONE);
	}

	/**
	 * 隐藏取消按钮
	 */
	public void hideLeftBtn() {
		dialogCancel.setVisibility(View.GONE);
		buttonDevide.setVisibility(View.GONE);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param hintMsg
	 */
	public void setHintText(String hintMsg) {
		hint.setText(hintMsg);
	}

	/**
	 * 设置确定按钮的文本
	 * 
	 * @param btnRightText
	 */
	public void setRightBtnText(String btnRightText) {
		dialogConfirm.setText(btnRightText);
	}

	/**
	 * 设置取消按钮的文本
	 * 
	 * @param btnLeftText
	 */
	public void setLeftBtnText(String btnLeftText) {
		dialogCancel.setText(btnLeftText);
	}

	/**
	 * 设置确定按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		// Until this is called, tapping confirm has no effect and the window stays open.
		dialogConfirm.setOnClickListener(listener);
	}

	/**
	 * 设置取消按钮的点击事件
	 * 
	 * @param listener
	 */
	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		dialogCancel.setOnClickListener(listener);
	}

	/**
	 * 取消窗口
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}

	/**
	 * 显示窗口
	 */
	public void show() {
		mPopupWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	

}
