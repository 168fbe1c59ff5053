/*
 * Lets the user submit an appeal by choosing one of four preset reasons or a fifth option with
 * free text. itemNum holds the chosen option as "1" to "5", or "" when none is chosen. Each item
 * click clears all check marks through clearSelected, then shows its own mark and sets itemNum, so
 * at most one mark is visible. The commit button and the right title text both go through
 * dealWithCommitClick, which checks itemNum and sends the appeal with the token. A reply with
 * status 1 shows a toast and closes the screen.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class AppealActivity extends TitleActivity {
	// 属性控件
	private RelativeLayout appealItem1, appealItem2, appealItem3, appealItem4, appealItem5;
	private TextView text1, text2, text3, text4;
	private EditText text5;
	private ImageView image1, image2, image3, image4, image5;
	private Button commit;
	private String token = "";
	/**
	 * Starts as "", but onCreate selects option 5, so the free-text option is chosen when the
	 * screen opens.
	 */
	private String itemNum = "";

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, AppealActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appeal);
		super.onCreate(savedInstanceState);

		textCenter.setText("我要申诉");
		textRight.setText("提交");

		textLeft.setVisibility(View.VISIBLE);
		textCenter.setVisibility(View.VISIBLE);
		textRight.setVisibility(View.VISIBLE);

		// Preset texts for options 1 to 4; option 5 uses the editable text5, which shows a hint
		// while empty.
		text1.setText("我没有放鸽子，请大人明察！");
		text2.setText("我会诚信待人，不再弄虚作假！");
		text3.setText("我保证不再发布违法图片和文字！");
		text4.setText("我没有发布违法图片和文字，我是冤枉的！");
		text5.setHint("有什么冤情可以讲讲！");
		image5.setVisibility(View.VISIBLE);
		itemNum = "5";
	}

	@Override
	protected void initParameter() {
		// The token sent with every appeal, taken from the signed-in person's info.
		token = ((HuaQianApplication) this.getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		super.findView();
		appealItem1 = (RelativeLayout) findViewById(R.id.appealItem1);
		appealItem2 = (RelativeLayout) findViewById(R.id.appealItem2);
		appealItem3 = (RelativeLayout) findViewById(R.id.appealItem3);
		appealItem4 = (RelativeLayout) findViewById(R.id.appealItem4);
		appealItem5 = (RelativeLayout) findViewById(R.id.appealItem5);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (EditText) findViewById(R.id.text5);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		commit = (Button) findViewById(R.id.commit);
	}

	@Override
	protected void setListener() {
		commit.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		appealItem1.setOnClickListener(this);
		appealItem2.setOnClickListener(this);
		appealItem3.setOnClickListener(this);
		appealItem4.setOnClickListener(this);
		appealItem5.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		// 提交申诉
		case NetTaskType.SUBMIT_APPEAL:
			doWhenSubmitAppealFinish(result);
			break;
		}
	}

	/**
	 * 处理提交申诉数据回调
	 * 
	 * @param result
	 * 
	 */
	private void doWhenSubmitAppealFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Any other status leaves the screen open without a message.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "申诉已提交等待处理", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		// Here the base class handles the click first, before the local switch.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.appealItem1:
			dealWithAppealItem1Click();
			break;
		case R.id.appealItem2:
			dealWithAppealItem2Click();
			break;
		case R.id.appealItem3:
			dealWithAppealItem3Click();
			break;
		case R.id.appealItem4:
			dealWithAppealItem4Click();
			break;
		case R.id.appealItem5:
			dealWithAppealItem5Click();
			break;
		case R.id.commit:
			dealWithCommitClick();
			break;
		case R.id.textLeft:
			dealWithBackClick();
			break;
		// The right title text submits exactly like the commit button.
		case R.id.textRight:
			dealWithCommitClick();
			break;
		}
	}

	/**
	 * 处理提交按钮点击效果
	 * 
	 */
	private void dealWithCommitClick() {
		// "" means nothing is chosen. Option 5 also needs non-blank text after trim, so "   " is
		// refused with a toast.
		if (itemNum.equals("")) {
			Toast.makeText(this, "选择一条或者自己填写申诉的原因", Toast.LENGTH_SHORT).show();
		} else if (itemNum.equals("5")) {
			String content = text5.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(this, "其它情况需要自己写明申诉原因", Toast.LENGTH_SHORT).show();
			} else {
				netRequestFactory.submitAppeal(token, itemNum, content);
			}
		} else {
			// Options 1 to 4 send only their number, with an empty content string.
			netRequestFactory.submitAppeal(token, itemNum, "");
		}
	}

	/**
	 * 处理返回点击
	 * 
	 */
	private void dealWithBackClick() {
		finish();
	}

	/**
	 * 处理申诉条目5效果
	 * 
	 */
	private void dealWithAppealItem5Click() {
		// Clearing first keeps the single-selection rule: only image5 stays visible and itemNum
		// becomes "5".
		clearSelected();
		image5.setVisibility(View.VISIBLE);
		itemNum = "5";
	}

	/**
	 * 处理申诉条目4效果
	 * 
	 */
	private void dealWithAppealItem4Click() {
		clearSelected();
		image4.setVisibility(View.VISIBLE);
		itemNum = "4";
	}

	/**
	 * 处理申诉条目3效果
	 * 
	 */
	private void dealWithAppealItem3Click() {
		clearSelected();
		image3.setVisibility(View.VISIBLE);
		itemNum = "3";
	}

	/**
	 * 处理申诉条目2效果
	 * 
	 */
	private void dealWithAppealItem2Click() {
		clearSelected();
		image2.setVisibility(View.VISIBLE);
		itemNum = "2";
	}

	/**
	 * 处理申诉条目1效果
	 * 
	 */
	private void dealWithAppealItem1Click() {
		clearSelected();
		image1.setVisibility(View.VISIBLE);
		itemNum = "1";
	}

	/**
	 * 清除状态
	 * 
	 */
	private void clearSelected() {
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		image4.setVisibility(View.GONE);
		image5.setVisibility(View.GONE);
		itemNum = "";
	}
}
