/*
 * Shows a focusable, full-width rating popup of caller-given height, built from the
 * activity_person_appraise layout. The rating bar's listener keeps the latest rating as a string.
 * The commit button hands that string and the typed text to the registered SaveEvaluationListener,
 * then dismisses the popup. setSaveEvaluationListener therefore has to be called before the user
 * can commit.
 */
package com.alleto.huaqian.uicustomviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.intf.SaveEvaluationListener;

/**
 * title:评价窗口管理类
 * describe:评价窗口管理
 */
public class EvaluationWindow {

	private Context mContext;
	/**
	 * Sent as-is when the bar never reports a change, so an untouched rating arrives as "0".
	 */
	private String ratingBarValue = "0";
	private PopupWindow mPopupWindow;
	private SaveEvaluationListener saveEvaluationListener;
	private ViewGroup mViewGroup;

	// UI部件
	private RatingBar ratingBar;
	private Button commitButton;
	private TextView cancelButton;
	private TextView evlutionTitle;
	private TextView titleView;
	private EditText evaluation;

	/*
	 * 
	 * @param type 1:服务评价 2：购买评价
	 */
	@SuppressLint("InflateParams")
	public EvaluationWindow(Context context, int type, int height) {
		super();
		this.mContext = context;
		mPopupWindow = new PopupWindow(this.mContext);
		// 设置宽度
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		mPopupWindow.setHeight(height);
		mPopupWindow.setBackgroundDrawable(null);
		mPopupWindow.setFocusable(true);
		// 设置动画
		mPopupWindow.setAnimationStyle(R.style.slowInAndOutAnimation);
		// 绑定视图
		mViewGroup = (ViewGroup) LayoutInflater.from(this.mContext).inflate(
				R.layout.activity_person_appraise, null);

		// 对提示信息赋值
		evaluation = (EditText) mViewGroup.findViewById(R.id.evaluation);
		evlutionTitle = (TextView) mViewGroup
				.findViewById(R.id.evaluation_title);
		titleView = (TextView) mViewGroup.findViewById(R.id.textCenter);

		// Types 1 and 2 pick the title texts; any other value keeps whatever the layout defines.
		switch (type) {
		case 1:
			titleView.setText("评价服务");
			evlutionTitle.setText("给点建议");
			break;
		case 2:
			titleView.setText("评价购买者");
			evlutionTitle.setText("有什么要说的");
			break;
		default:
			break;
		}

		// 对取消按钮的初始化
		cancelButton = (TextView) mViewGroup.findViewById(R.id.textLeft);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		commitButton = (Button) mViewGroup.findViewById(R.id.commitButton);
		// Reads saveEvaluationListener and ratingBarValue at tap time, so the latest rating is
		// sent; the listener must already be set at that point.
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				saveEvaluationListener.saveEvaluation(ratingBarValue,
						evaluation.getText().toString());
				dismiss();

			}
		});

		ratingBar = (RatingBar) mViewGroup.findViewById(R.id.ratingBar);
		RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The listener is attached only to this bar, so the id check always matches here.
				switch (ratingBar.getId()) {
				case R.id.ratingBar:
					// String.valueOf on the float gives forms such as "3.5" or "4.0", and that
					// text is what the listener receives as the score.
					ratingBarValue = String.valueOf(rating);
					break;
				default:
					break;
				}
			}
		};
		ratingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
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
		// Centred in the window and offset vertically by y pixels.
		mPopupWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, y);
	}

	public void setSaveEvaluationListener(
			SaveEvaluationListener saveEvaluationListener) {
		this.saveEvaluationListener = saveEvaluationListener;
	}

}
