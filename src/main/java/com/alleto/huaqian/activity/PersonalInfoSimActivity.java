/*
 * Collects the profile of a user being registered (portrait, nickname, sex and a cup count) and
 * submits it as the registration. Credentials and an invite code arrive by intent. Nickname, sex
 * and cup count are edited in child activities started for result, and the portrait comes from the
 * camera or album through a popup menu and the inherited crop step. On finish, a portrait not yet
 * uploaded is uploaded first, and registration is sent from the upload callback. A successful
 * registration stores the user and opens the hobby screen, whose result closes this activity with
 * RESULT_OK; hasSetPortrait and uploadPortrait carry this state across the steps and across
 * recreation.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomDeviceUuidFactory;

/**
 * 个人信息
 */
public class PersonalInfoSimActivity extends TitleActivity implements
		View.OnClickListener {
	/**
	 * Request codes for the child activities (3, 4, 5 and 6 with the ones below); onActivityResult
	 * routes on them, so they must stay distinct.
	 */
	private final int NAME_EDIT = 3;
	private ImageView portraitPic;
	private RelativeLayout nicknameLayout;
	private TextView nicknameInput;
	private RelativeLayout sexLayout;
	private TextView sexInput;
	private RelativeLayout sincerityLayout;
	private Button finish;
	/**
	 * Choices shown by the sex picker, filled in the constructor in display order.
	 */
	private ArrayList<String> options = new ArrayList<String>();
	private final int SEX_EDIT = 4;
	private final int SINCERITY_EDIT = 5;
	private String portraitPath = null;
	private String portraitPathLong = null;
	
	/**
	 * hasSetPortrait becomes true once a crop succeeds and gates finishing; uploadPortrait is true
	 * only after the current cropped image has been uploaded, so a new crop resets it and forces a
	 * fresh upload.
	 */
	private boolean hasSetPortrait = false;
	private boolean uploadPortrait = false;

	private String userName;
	private String password;

	private PopupMenuWindow mMyPopupMenu;
	private static final String PORTRAIT = "1";
	private TextView sincerity;
	private final int SET_HOBBY = 6;
	
	/**
	 * Sent with the registration; initParameter falls back to "3.1.0" when the stored value is
	 * empty.
	 */
	private String currentVersion = "";

	public PersonalInfoSimActivity() {
		options.add("男");
		options.add("女");
	}

	/**
	 * The extra keys written here are the ones initParameter reads back, so both places must use
	 * the same names.
	 */
	public static void actionStartForResult(Activity activity, String userName,
			String password, int requestCode,String code) {
		Intent intent = new Intent(activity, PersonalInfoSimActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("password", password);
		intent.putExtra("invitecode", code);
		
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_info_sim);
		super.onCreate(savedInstanceState);

		textCenter.setText(R.string.personal_title);
		// The cup count starts at 0 with a one-character unit suffix, which is stripped again
		// wherever the number is read.
		sincerity.setText("0杯");
	}
	private String inviteCode;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the credentials, the edited fields and the portrait state so a recreated activity
		// can resume mid-registration without uploading a portrait that already went up.
		outState.putString("userName", userName);
		outState.putString("password", password);
		outState.putString("invitecode", inviteCode);
		
		outState.putString("nickname", nicknameInput.getText().toString()
				.trim());
		outState.putString("sex", sexInput.getText().toString().trim());
		// Drops the last character, the unit suffix: "5杯" gives "5", and onRestoreInstanceState
		// appends it back.
		outState.putString("cupNum", sincerity.getText().toString()
				.substring(0, sincerity.getText().toString().length() - 1));
		// Path keys are written only when set; on restore getString returns null for an absent
		// key, matching the field defaults.
		if (portraitPath != null) {
			outState.putString("portraitPath", portraitPath);
		}
		if (portraitPathLong != null) {
			outState.putString("portraitPathLong", portraitPathLong);
		}
		if (croppedImagePath != null) {
			outState.putString("croppedImagePath", croppedImagePath);
		}

		outState.putBoolean("hasSetPortrait", hasSetPortrait);
		outState.putBoolean("uploadPortrait", uploadPortrait);


		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		userName = savedInstanceState.getString("userName");
		password = savedInstanceState.getString("password");

		nicknameInput.setText(savedInstanceState.getString("nickname"));
		sexInput.setText(savedInstanceState.getString("sex"));
		sincerity.setText(savedInstanceState.getString("cupNum") + "杯");
		portraitPath = savedInstanceState.getString("portraitPath");
		portraitPathLong = savedInstanceState.getString("portraitPathLong");
		croppedImagePath = savedInstanceState.getString("croppedImagePath");
		inviteCode = savedInstanceState.getString("invitecode");


		// Redisplays the cropped portrait, because the ImageView contents are not among the saved
		// values.
		if (croppedImagePath != null) {
			imageWorker.loadImage(new XtomImageTask(portraitPic,
					croppedImagePath, this));
		}

		hasSetPortrait = savedInstanceState.getBoolean("hasSetPortrait");
		uploadPortrait = savedInstanceState.getBoolean("uploadPortrait");

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void initParameter() {
		// Reads the extras written by actionStartForResult.
		userName = inIntent.getStringExtra("userName");
		password = inIntent.getStringExtra("password");
		inviteCode = inIntent.getStringExtra("invitecode");
		currentVersion = EFrameSharedPreferencesUtil.getString(
				PersonalInfoSimActivity.this, "currentVersion");
		if (currentVersion.equals("")) {
			currentVersion = "3.1.0";
		}
	}

	@Override
	protected void findView() {
		portraitPic = (ImageView) findViewById(R.id.portraitPic);
		nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
		nicknameInput = (TextView) findViewById(R.id.nicknameInput);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		sexInput = (TextView) findViewById(R.id.sexInput);
		sincerityLayout = (RelativeLayout) findViewById(R.id.sincerityLayout);
		sincerity = (TextView) findViewById(R.id.sincerity);
		finish = (Button) findViewById(R.id.finish);

		super.findView();
	}

	@Override
	protected void setListener() {
		// The popup's camera and album buttons are registered separately, when the menu is first
		// built in dealWithPortraitPicClick.
		textLeft.setOnClickListener(this);

		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		sincerityLayout.setOnClickListener(this);

		portraitPic.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	/**
	 * The upload result comes back through callBackForSuccess as UPLOAD_PICTURE, which continues
	 * with regist().
	 */
	private void uploadPortrait() {
		netRequestFactory.uploadPicture("", PORTRAIT, croppedImagePath);
	}
	

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Only registration and picture upload results are handled; any other task type is
		// ignored.
		switch (netTask.getType()) {
		case NetTaskType.REGIST:
			doWhenRegistFinish(result);
			break;
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPictureFinish(result);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenUploadPictureFinish(Object result) {
		MResult<HuaQianPicture> info = (MResult<HuaQianPicture>) result;
		// Takes the first picture of a status-1 result; on any other outcome nothing happens, and
		// pressing finish again retries the upload because uploadPortrait stays false.
		if (info.getStatus() == 1
				&& !info.getObjects().isEmpty()) {
			HuaQianPicture huaQianPicture = info.getObjects().get(0);
			if (huaQianPicture != null) {
				// Marking the upload done before registering means a failed registration is
				// retried with these paths instead of uploading again.
				uploadPortrait = true;
				portraitPath = huaQianPicture.getImagePath();
				portraitPathLong = huaQianPicture.getImageLargePath();
				regist();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenRegistFinish(Object result) {
		MResult<CurrentUser> personInfoResult = (MResult<CurrentUser>) result;
		
		if (personInfoResult.getStatus() == 1
				&& !personInfoResult.getObjects().isEmpty()) {
			CurrentUser pInfo = personInfoResult.getObjects().get(0);
			if (pInfo != null) {
				// Publishes the registered user application-wide, keeps the credentials in
				// preferences, then opens the hobby screen, whose result is handled under
				// SET_HOBBY.
				HuaQianApplication huaQian = (HuaQianApplication)getApplication();
				huaQian.setPersonInfo(pInfo);
				saveDataLocally();
				Intent intent = new Intent(PersonalInfoSimActivity.this,MyHobbyActivity2.class);
				intent.putExtra("registe",true);
				startActivityForResult(intent, SET_HOBBY);
			}
		}
	}
	private void saveDataLocally() {
		EFrameSharedPreferencesUtil.save(this, "userName", userName);
		EFrameSharedPreferencesUtil.save(this, "password", password);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nicknameLayout:
			dealWithNickNameLayoutClick();
			break;
		case R.id.sexLayout:
			dealWithSexLayoutClick();
			break;
		case R.id.finish:
			dealWithFinishClick();
			break;
		case R.id.portraitPic:
			dealWithPortraitPicClick();
			break;
		case R.id.sincerityLayout:
			dealWithSincerityLayoutClick();
			break;
		// button1 and button2 are the popup menu's camera and album buttons, which share this
		// listener.
		case R.id.button1:
			dealWithTakePhotoClick();
			break;

		case R.id.button2:
			dealWithSelectPhotoClick();
			break;
		case R.id.textLeft:
			dealWithBackBtnClick();
		
		}
	}

	

	private void dealWithBackBtnClick() {
		finish();
	}

	private void dealWithSexLayoutClick() {
		ChooseOptionActivity.actionStartForResult(PersonalInfoSimActivity.this,
				getString(R.string.sex), options, SEX_EDIT);
	}

	private void dealWithNickNameLayoutClick() {
		EditTextActivity.actionStartForResult(PersonalInfoSimActivity.this,
				getString(R.string.nickname), nicknameInput.getText()
						.toString(), NAME_EDIT);
	}

	private void dealWithSincerityLayoutClick() {
		EditTextActivity.actionStartForResult(PersonalInfoSimActivity.this, "非诚勿扰", "",
				SINCERITY_EDIT);
	}

	

	private void dealWithSelectPhotoClick() {
		mMyPopupMenu.dismiss();
		selectPhoto();
	}

	private void dealWithTakePhotoClick() {
		mMyPopupMenu.dismiss();
		takePhoto();
	}

	private void dealWithPortraitPicClick() {

		// The popup is built on the first click and reused afterwards; its third button is hidden,
		// leaving camera and album only.
		if (null == mMyPopupMenu) {
			mMyPopupMenu = new PopupMenuWindow(PersonalInfoSimActivity.this);
			mMyPopupMenu.setButton1Text(R.string.camera);
			mMyPopupMenu.setButton2Text(R.string.album);
			mMyPopupMenu.setButton3Visable(View.GONE);
			mMyPopupMenu.setButton1Listener(this);
			mMyPopupMenu.setButton2Listener(this);
		}
		mMyPopupMenu.show();
	}

	private void dealWithFinishClick() {
		// Checks run in the order portrait, nickname, sex, and only the first failing one is
		// reported.
		if (!hasSetPortrait) {
			Toast.makeText(PersonalInfoSimActivity.this, "第一印象很重要，请上传头像",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(nicknameInput.getText().toString().trim())) {
			Toast.makeText(PersonalInfoSimActivity.this, "昵称不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(sexInput.getText().toString().trim())) {
			Toast.makeText(PersonalInfoSimActivity.this, "性别不能为空",
					Toast.LENGTH_SHORT).show();

		} else {
			// A portrait already uploaded for the current crop goes straight to registration;
			// otherwise registration waits for the upload callback.
			if (!uploadPortrait) {
				uploadPortrait();
			} else {
				regist();
			}

		}
	}

	private void regist() {
		// Strips the unit suffix again: the default "0杯" sends "0".
		String cupNum = sincerity.getText().toString()
				.substring(0, sincerity.getText().toString().length() - 1);
		netRequestFactory.regist(userName, password, nicknameInput.getText()
				.toString().trim(), sexInput.getText().toString().trim(),
				cupNum, portraitPath, portraitPathLong, currentVersion,
				"2", XtomDeviceUuidFactory.get(this),
				Build.MODEL, inviteCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NAME_EDIT:
			doWhenNameEditFinish(resultCode, data);
			break;
		case SEX_EDIT:
			doWhenSexEditFinish(resultCode, data);
			break;
		case SINCERITY_EDIT:
			doWhenSincerityEditFinish(resultCode, data);
			break;
		case SET_HOBBY:
			doWhenSetHobbyFinish(resultCode, data);
			break;
		default:
			break;
		}
		// Codes not listed in the switch are left to super.onActivityResult.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void doWhenSetHobbyFinish(int resultCode, Intent data) {
		// The hobby screen's result code is not checked: registration is already complete, so the
		// caller always gets RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
	@Override
	protected void doWhenCropPhotoFinish(int resultCode, Intent data) {
		super.doWhenCropPhotoFinish(resultCode, data);
		// A successful crop marks the portrait as set and invalidates any earlier upload, so the
		// next finish uploads this image.
		if (resultCode == RESULT_OK) {
			hasSetPortrait = true;
			uploadPortrait = false;
			imageWorker.loadImage(new XtomImageTask(portraitPic,
					croppedImagePath, this));
		}
	}

	private void doWhenSexEditFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The warning is shown each time a sex is picked, before the choice is applied.
			Toast.makeText(PersonalInfoSimActivity.this, "性别注册完成后将不可更改请慎重选择！", Toast.LENGTH_SHORT).show();
			String sex = data.getStringExtra("option");
			sexInput.setText(sex);
		}
	}

	private void doWhenNameEditFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			nicknameInput.setText(text);
		}
	}

	private void doWhenSincerityEditFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			// Stores the entered number with the unit suffix that the save and registration code
			// later strips: "3" displays as "3杯".
			sincerity.setText(text + "杯");
		}
	}

}
