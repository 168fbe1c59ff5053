/*
 * Collects a real name, an ID card number and one ID card photo, then submits them as an identity
 * authentication request. Name and number are each edited in EditTextActivity, started for a
 * result and routed back through onActivityResult by request code. The photo comes from the camera
 * or gallery through the inherited takePhoto/selectPhoto, is cropped and uploaded, and the
 * returned HuaQianPicture is kept in currentPicture and shown in idCardPic. Commit checks all
 * three values before sending the picture id, and a status of 1 closes the page.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

public class TrueNameAuthActivity extends TitleActivity implements
		View.OnClickListener {

	private ImageView idCardPic;

	private Button commit;

	private RelativeLayout trueNameLayout;

	private RelativeLayout idCardNoLayout;

	private TextView trueNameValue;

	private TextView idCardNoValue;

	/**
	 * Session token read from the application's person info in initParameter and sent with every
	 * request here.
	 */
	private String token = "";

	private PopupMenuWindow optionWindow;

	/**
	 * Request codes passed to EditTextActivity and matched again in onActivityResult; they must
	 * stay distinct.
	 */
	private static final int NAME_EDIT = 0;

	private static final int ID_CARD_NO_EDIT = 1;

	/**
	 * Stays true until an upload succeeds; openOptionWindow uses it to hide the third popup
	 * button, which views the large picture.
	 */
	private boolean isAddPic = true;

	/**
	 * Null until an upload succeeds, and commit is refused while it is null.
	 */
	private HuaQianPicture currentPicture = null;

	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, TrueNameAuthActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_auth_true_name);

		super.onCreate(savedInstanceState);

		textCenter.setText(R.string.true_name_auth);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so the TextViews are already bound. Missing keys fall
		// back to "".
		token = savedInstanceState.getString("token", "");
		trueNameValue.setText(savedInstanceState.getString("trueNameValue",
				""));
		idCardNoValue.setText(savedInstanceState.getString("idCardNoValue",
				""));

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the token and the two trimmed texts are saved. currentPicture and isAddPic are not,
		// so after recreation the photo has to be uploaded again before commit is accepted.
		outState.putString("token", token);
		outState.putString("trueNameValue", trueNameValue.getText().toString()
				.trim());
		outState.putString("idCardNoValue", idCardNoValue.getText().toString()
				.trim());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) getApplication()).getPersonInfo()
				.getToken();

	}

	@Override
	protected void findView() {
		
		idCardPic = (ImageView) findViewById(R.id.idCardPic);
		commit = (Button) findViewById(R.id.commit);
		trueNameLayout = (RelativeLayout) findViewById(R.id.trueNameLayout);
		idCardNoLayout = (RelativeLayout) findViewById(R.id.idCardNoLayout);
		trueNameValue = (TextView) findViewById(R.id.trueNameValue);
		idCardNoValue = (TextView) findViewById(R.id.idCardNoValue);
		
		super.findView();

	}

	@Override
	protected void setListener() {
		
		idCardPic.setOnClickListener(this);
		commit.setOnClickListener(this);
		// The left title view acts as a back button and finishes the page.
		textLeft.setOnClickListener(this);
		trueNameLayout.setOnClickListener(this);
		idCardNoLayout.setOnClickListener(this);

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Results are dispatched by task type, and any other type is ignored.
		switch (netTask.getType()) {
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPictureFinish(result);
			break;
		case NetTaskType.SUB_ID_CARD_AUTHENTICATION:
			doWhenSubIdCardAuthenticationFinish(result);
			break;
		}

	}

	private void doWhenSubIdCardAuthenticationFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Status 1 means success. Any other status leaves the page open with nothing shown.
		if (baseResult.getStatus() == 1) {
			finish();
		}
	}

	private void doWhenUploadPictureFinish(Object result) {
		// Cancels the progress dialog opened in doWhenCropPhotoFinish, before the status check, so
		// it closes on a failed status too.
		EFrameProcessDialog.cancel();
		MResult<HuaQianPicture> pictureResult = (MResult<HuaQianPicture>) result;
		if (pictureResult.getStatus() == 1) {
			// Only the first returned picture is used, and it replaces any earlier one.
			currentPicture = pictureResult.getObjects().get(0);
			URL url;
			try {
				// If the path is not a valid URL, the image view keeps its old content, but
				// currentPicture and isAddPic are still updated, so commit is allowed.
				url = new URL(currentPicture.getImagePath());
				imageWorker.loadImage(new XtomImageTask(idCardPic, url, this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			isAddPic = false;
		}
	}

	@Override
	public void onClick(View v) {
		// This activity also listens to the popup's buttons, so button1 to button3 are handled
		// here alongside the page's own views.
		switch (v.getId()) {

		case R.id.commit:
			dealWithCommitBtnClick();
			break;
		case R.id.trueNameLayout:
			dealWithTrueNameClick();
			break;
		case R.id.idCardNoLayout:
			dealWithIdCardNoClick();
			break;
		case R.id.idCardPic:
			openOptionWindow();
			break;
		case R.id.button1:
			dealWithTakePhotoClick();
			break;
		case R.id.button2:
			dealWithSelectPhotoClick();
			break;
		case R.id.button3:
			dealWithShowLargePhotoClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		}

	}

	private void dealWithCommitBtnClick() {
		String trueName = trueNameValue.getText().toString().trim();
		String idCardNo = idCardNoValue.getText().toString().trim();
		// Checks run in the order name, number, picture, and only the first missing value is
		// reported.
		if (TextUtils.isEmpty(trueName)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(idCardNo)) {
			Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
		} else if (currentPicture == null) {
			Toast.makeText(this, "照片不能为空", Toast.LENGTH_SHORT).show();
		} else {
			netRequestFactory.submitIdCardAuthentication(token, trueName,
					idCardNo, currentPicture.getId());
		}

	}

	private void dealWithIdCardNoClick() {
		// The result comes back in onActivityResult under ID_CARD_NO_EDIT.
		EditTextActivity.actionStartForResult(this, "身份证号", "", ID_CARD_NO_EDIT);
	}

	private void dealWithTrueNameClick() {
		EditTextActivity.actionStartForResult(this, "姓名", "", NAME_EDIT);
	}

	private void dealWithSelectPhotoClick() {
		selectPhoto();
		optionWindow.dismiss();
	}

	private void dealWithTakePhotoClick() {
		takePhoto();
		optionWindow.dismiss();
	}

	private void dealWithShowLargePhotoClick() {
		// Button3 is visible only once isAddPic is false, which happens only after a successful
		// upload, so currentPicture is not null here.
		ShowLargePicActivity.actionStart(this,
				currentPicture.getImageLargePath());
		optionWindow.dismiss();
	}

	/**
	 * The popup is built once and reused. Only the visibility of button3 is recomputed on each
	 * open.
	 */
	private void openOptionWindow() {
		if (optionWindow == null) {
			optionWindow = new PopupMenuWindow(this);
			optionWindow.setButton1Text("相机");
			optionWindow.setButton2Text("相册");
			optionWindow.setButton3Text("查看");
			optionWindow.setButton1Listener(this);
			optionWindow.setButton2Listener(this);
			optionWindow.setButton3Listener(this);
		}

		if (isAddPic) {
			optionWindow.setButton3Visable(View.GONE);
		} else {
			optionWindow.setButton3Visable(View.VISIBLE);
		}

		optionWindow.show();
	}

	@Override
	protected void doWhenCropPhotoFinish(int resultCode, Intent data) {
		// Uploads only when cropping returns RESULT_OK. The dialog shown here is cancelled in
		// doWhenUploadPictureFinish.
		super.doWhenCropPhotoFinish(resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			try {
				EFrameProcessDialog.show(this, null);
				uploadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void uploadPicture() {
		// Sends the cropped file, not the original.
		netRequestFactory.uploadPicture(token, "8", croppedImagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case NAME_EDIT:
			doWhenNameEditFinish(resultCode, data);
			break;
		case ID_CARD_NO_EDIT:
			doWhenIdCardNoEditFinish(resultCode, data);
			break;
		}
		// Always delegates to super, so request codes not matched above still reach the inherited
		// result handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doWhenIdCardNoEditFinish(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// On cancel the field keeps its previous value. The edited value arrives in the "text"
			// extra.
			idCardNoValue.setText(data.getStringExtra("text"));
		}
	}

	private void doWhenNameEditFinish(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			trueNameValue.setText(data.getStringExtra("text"));
		}
	}

}
