/*
 * Builds a read-only popup showing the rating and text of an existing evaluation. All content is
 * set once in the constructor, and show and dismiss only display or close the same PopupWindow.
 * The caller fixes the height and the vertical offset, and the close text in the title bar
 * dismisses the popup.
 */
package com.alleto.huaqian.uicustomviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alleto.huaqian.R;

/**
 * title:查看评价窗口管理类
 * describe:只读显示一个订单已有的评价：星级和评价内容，与EvaluationWindow同样的弹出方式
 */
public class LookEvaluationWindow {

	private Context mContext;
	private PopupWindow mPopupWindow;
	private ViewGroup mViewGroup;

	// UI部件
	private RatingBar ratingBar;
	private TextView closeButton;
	private TextView evlutionTitle;
	private TextView titleView;
	private TextView evaluationView;

	/**
	 * @param type 1:服务评价 2：购买评价
	 * @param evaluation 星级，例如"3.5"
	 * @param content 评价内容
	 */
	@SuppressLint("InflateParams")
	public LookEvaluationWindow(Context context, int type, int height,
			String evaluation, String content) {
		super();
		this.mContext = context;
		mPopupWindow = new PopupWindow(this.mContext);
		// 设置宽度
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		mPopupWindow.setHeight(height);
		mPopupWindow.setBackgroundDrawable(null);
		// The popup is focusable, so it takes focus from the window beneath it while shown.
		mPopupWindow.setFocusable(true);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.slowInAndOutAnimation);
		// 绑定视图
		mViewGroup = (ViewGroup) LayoutInflater.from(this.mContext).inflate(
				R.layout.dialog_look_evaluation, null);

		evlutionTitle = (TextView) mViewGroup.findViewById(R.id.evaluation_title);
		titleView = (TextView) mViewGroup.findViewById(R.id.textCenter);
		switch (type) {
		case 1:
			titleView.setText("服务评价");
			evlutionTitle.setText("给的建议");
			break;
		case 2:
			titleView.setText("购买者评价");
			evlutionTitle.setText("说了什么");
			break;
		// Any other type leaves the titles the layout already has.
		default:
			break;
		}

		closeButton = (TextView) mViewGroup.findViewById(R.id.textLeft);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 星级为空时显示0星
		ratingBar = (RatingBar) mViewGroup.findViewById(R.id.ratingBar);
		if (!TextUtils.isEmpty(evaluation)) {
			// The rating text is parsed as a float; for example, "3.5" shows three and a half
			// stars.
			ratingBar.setRating(Float.parseFloat(evaluation));
		}
		evaluationView = (TextView) mViewGroup.findViewById(R.id.evaluation);
		evaluationView.setText(content);

		mPopupWindow.setContentView(mViewGroup);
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
	public void show(int y) {
		// The context given to the constructor must be an Activity, since its decor view anchors
		// the popup; y shifts the popup from the screen centre.
		mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.CENTER, 0, y);
	}
}
