/*
 * Handles the first sign-up step by phone number: getting an SMS code, checking it, and handing
 * off to the profile step. Tapping send validates the number and asks the server whether it is
 * already registered; only if it is not does it request a code and start a 60-second countdown.
 * The countdown runs on a background thread and posts label updates through mHandler. Tapping next
 * requires the agreement tick, a valid number and a valid password, then verifies the code. On
 * success PersonalInfoSimActivity starts for result with request REGIST, and a RESULT_OK from it
 * is passed back to this screen's caller.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameTakePhotoActivity;
import com.alleto.eframe.util.EFrameCheckerUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.VerifyResult;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class RegistActivity extends EFrameTakePhotoActivity implements View.OnClickListener {

	/**
	 * Starts true, so the agreement counts as accepted until the user taps the box.
	 */
	private boolean agreeTreaty = true;
	private Button nextStepBtn;
	private ImageView treatyCheckBox;
	private TextView treatyHint;
	private EditText password;
	private EditText phoneNo;
	/**
	 * The number, trimmed when send is tapped. It is used for the registration check, the code
	 * request and the masked toast.
	 */
	private String phoneNoInput;

	private TextView checkNoSendHint;
	private Button sendCheckNo;
	private EditText checkNo;
	private String securityCode;
	/**
	 * The number as read, untrimmed, when next is tapped. It is passed on with inputPswd and
	 * inviteCode to PersonalInfoSimActivity.
	 */
	private String inputPhoneNo;
	private static final int REGIST = 0;
	private String inputPswd;
	private EditText invitorCode;
	
	

	public static void actionStartForResult(Activity activity, int requestCode) {
		Intent intent=new Intent(activity, RegistActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist);
		super.onCreate(savedInstanceState);
		SpannableString sp=new SpannableString("已阅读并同意(使用条款和用户协议)");
		// Colours characters 6 to 16, the bracketed terms text, with an opaque ARGB colour. The
		// span ends at 17, the string's length.
		sp.setSpan(new ForegroundColorSpan(0xffC53554), 6, 17, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		treatyHint.setText(sp);
		
		// The code field accepts at most 6 characters.
		checkNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
	}

	@Override
	protected void findView() {
		checkNoSendHint = (TextView) findViewById(R.id.checkNoSendHint);
		sendCheckNo = (Button) findViewById(R.id.sendCheckNo);
		nextStepBtn = (Button) findViewById(R.id.registerNextStep);
		phoneNo = (EditText) findViewById(R.id.phoneNo);
		password = (EditText) findViewById(R.id.registerPassword);
		treatyCheckBox = (ImageView) findViewById(R.id.treatyCheckBox);
		treatyHint = (TextView) findViewById(R.id.treatyHint);
		checkNo=(EditText)findViewById(R.id.findPswdStep1CheckNo);
		invitorCode=(EditText)findViewById(R.id.inviteCode);
	}

	@Override
	protected void initParameter() {
	}

	@Override
	protected void setListener() {
		nextStepBtn.setOnClickListener(this);
		treatyCheckBox.setOnClickListener(this);
		treatyHint.setOnClickListener(this);
		sendCheckNo.setOnClickListener(this);
		phoneNo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button is enabled as soon as the field is non-empty, unless the
				// countdown is running. The number's format is checked only on click.
				sendCheckEnable(!counting && s.toString().length()>0);
			}
		});
	}

	/**
	 * Created on the main thread, so posts from DownCounter run there and may touch views.
	 */
	private Handler mHandler=new Handler();

	/**
	 * True while the countdown runs. It is written only on the main thread, in countDownStart and
	 * in the final posted runnable, so typing in the phone field cannot re-enable the button
	 * mid-count.
	 */
	private boolean counting;
	

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.CHECK_USER_NAME:
			doWhenCheckUserNameFinish(result);
			break;
		case NetTaskType.GET_CHECK_CODE:
			doWhenGetCheckCodeFinish(result);
			break;
		case NetTaskType.VERIFY_CHECK_CODE:
			doWhenVerifyCheckCodeFinish(result);
			break;
		}
	}

	private void doWhenVerifyCheckCodeFinish(Object result) {
		EFrameProcessDialog.cancel();
		@SuppressWarnings("unchecked")
		MResult<VerifyResult> mResult=(MResult<VerifyResult>) result;
		if (mResult.getStatus()==1) {
			// REGIST is the request code that onActivityResult matches in order to pass the
			// outcome back.
			PersonalInfoSimActivity.actionStartForResult(this, inputPhoneNo, inputPswd,REGIST,inviteCode);
		}else {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		}
	}

	private void doWhenGetCheckCodeFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult baseResult=(BaseResult)result;
		if (baseResult.getStatus()==1) {
			// Masks the middle of the number: for an 11-digit input it shows the first 3 and the
			// last 4 digits around ****. phoneNoInput passed isMobileNO before this request was
			// sent.
			Toast.makeText(this, "验证码已发送至手机" + phoneNoInput.substring(0, 3) + "****"
					+ phoneNoInput.substring(7) + "请查收!", Toast.LENGTH_SHORT).show();
			countDownStart();
		}else {
			Toast.makeText(this, "获取验证码失败请重新获取", Toast.LENGTH_SHORT).show();
		}
	}

	private void countDownStart() {
		sendCheckNo.setText(R.string.get_security_code);
		counting = true;
		sendCheckEnable(false);
		new Thread(new DownCounter()).start();
	}

	/**
	 * Counts down from 60 with one-second sleeps, and each pass posts a label update to the main
	 * thread. A final post then restores the label, clears counting and re-enables the button.
	 */
	class DownCounter implements Runnable {

		private int i = 60;

		@Override
		public void run() {
			while (i > 0) {
				--i;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Reads the field i when the post runs on the main thread, so the label
						// goes 59, 58 and so on down to 0.
						sendCheckNo.setText(getResources().getString(R.string.get_security_code) + "(" + i + "秒)");
					}
				});

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					sendCheckNo.setText(R.string.get_security_code);
					counting = false;
					sendCheckEnable(true);
				}
			});
		}
	}

	private void doWhenCheckUserNameFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Status 1 from the user-name check means the number is taken, so the chain stops here.
		// Otherwise the progress dialog stays up while the code request runs, and
		// doWhenGetCheckCodeFinish cancels it.
		if (baseResult.getStatus() == 1) {
			EFrameProcessDialog.cancel();
			Toast.makeText(this,"该电话号码已经注册",Toast.LENGTH_SHORT).show();
		} else {
			netRequestFactory.getCheckNo(phoneNoInput);
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeButton:
			finish();
			break;
		case R.id.loginQQ:
			startLoginActivity(QQ.NAME);
			break;
		case R.id.login_now:
			startLoginActivity("");
			break;
		case R.id.loginSina:
			startLoginActivity(SinaWeibo.NAME);
			break;
		case R.id.treatyCheckBox:
			dealWithTreatyCheckBoxClick();
			break;
		case R.id.treatyHint:
			dealWithTreatyHitClick();
			break;
		case R.id.registerNextStep:
			dealWithRegisterNextStepClick();
			break;
		case R.id.sendCheckNo:
			dealWithGetCheckNoClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		}
	}

	private void startLoginActivity(String type) {
		LoginActivity.actionStart(this, type);
		finish();
	}

	private void dealWithGetCheckNoClick() {
		phoneNoInput = phoneNo.getText().toString().trim();
		// Greys the button's look at once; isMobileNO then decides whether the registration check
		// goes out.
		sendCheckNo.setBackgroundResource(R.drawable.check_register_auth_bg_gray);
		sendCheckNo.setTextColor(getResources().getColor(R.color.color_gray_1));
		
		if (!EFrameCheckerUtil.isMobileNO(phoneNoInput)) {
			Toast.makeText(this, "电话号码不合法", Toast.LENGTH_SHORT).show();
		}else {
			checkUserName();
		}
		
	}

	/**
	 * 判断用户是否注册过
	 */
	private void checkUserName() {
		EFrameProcessDialog.show(this, null);
		netRequestFactory.checkUserName(phoneNoInput);
	}

	private void dealWithTreatyHitClick() {
		TreatyActivity.actionStart(this);
	}

	private void dealWithTreatyCheckBoxClick() {
		if (agreeTreaty) {
			treatyCheckBox.setImageResource(R.drawable.check_box_un);
			agreeTreaty = false;
		} else {
			treatyCheckBox.setImageResource(R.drawable.check_box);
			agreeTreaty = true;
		}
	}
	
	private String inviteCode;

	private void dealWithRegisterNextStepClick() {
		// The checks run in order: agreement, number, password. The first that fails shows its
		// toast and nothing is sent.
		if (!agreeTreaty) {
			Toast.makeText(this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
		}else {
			inputPhoneNo = phoneNo.getText().toString();
			if (!EFrameCheckerUtil.isMobileNO(inputPhoneNo)) {
				Toast.makeText(this, R.string.phone_illegal_hint, Toast.LENGTH_SHORT)
						.show();
			}else {
				inputPswd = password.getText().toString();
				if (!EFrameCheckerUtil.isPswdLegal(inputPswd)) {
					Toast.makeText(this, R.string.pswd_prompt, Toast.LENGTH_SHORT).show();
				}else {
					inviteCode=invitorCode.getText().toString();
					EFrameProcessDialog.show(this, null);
					securityCode=checkNo.getText().toString();
					// the code must be verified for the number that is being registered
					netRequestFactory.verifyCheckCode(inputPhoneNo, securityCode);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REGIST:
			doWhenRegistFinish(resultCode,data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only RESULT_OK from the profile step finishes this screen with RESULT_OK; any other result
	 * leaves the user here to try again.
	 */
	private void doWhenRegistFinish(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Sets clickability and the matching red or grey look together, so the button never looks
	 * active while unclickable.
	 */
	public void sendCheckEnable(boolean enable) {
		sendCheckNo.setClickable(enable);
		if (enable) {
			sendCheckNo.setBackgroundResource(R.drawable.check_register_auth_bg);
			sendCheckNo.setTextColor(this.getResources().getColor(R.color.color_red));
		} else {
			sendCheckNo.setBackgroundResource(R.drawable.check_register_auth_bg_gray);
			sendCheckNo.setTextColor(this.getResources().getColor(R.color.color_gray_1));
		}
	}

}
