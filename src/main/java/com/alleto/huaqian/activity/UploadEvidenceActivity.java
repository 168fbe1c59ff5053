/*
 * Lets the user write a description and attach up to four evidence photos to the order named by
 * the indentId extra, then submits them. bitmapList backs the grid and, while fewer than four
 * photos exist, ends with defaultBitmap as an add cell; picList holds the uploaded HuaQianPicture
 * objects at the same indexes. Tapping a cell stores currentPicPosition and opens a popup. A
 * camera or gallery result is decoded into currentBitmap and uploaded uncropped, and on success
 * both lists change at that index. Commit needs text and at least one picture, and a status of 1
 * returns RESULT_OK to the caller.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.GridViewImageAdapter;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

public class UploadEvidenceActivity extends TitleActivity implements
		View.OnClickListener {

	private EditText text;

	private GridView imageGridView;

	private Button commit;

	/**
	 * Grid data. Index i shows picList entry i, followed by a trailing placeholder while fewer
	 * than four pictures exist.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	private GridViewImageAdapter imageAdapter;

	/**
	 * The add placeholder, also used as the decode target size for picked photos.
	 */
	private Bitmap defaultBitmap;

	private String token = "";

	private PopupMenuWindow optionWindow;

	/**
	 * Index of the tapped cell. The popup and photo results arrive later, so upload, view and
	 * delete all read it from here.
	 */
	private int currentPicPosition;

	/**
	 * Decoded preview kept until its upload succeeds, then placed into bitmapList.
	 */
	private Bitmap currentBitmap;
	// 订单的id
	private String indentId;

	private List<HuaQianPicture> picList = new ArrayList<HuaQianPicture>();

	public static void actionStartForResult(Activity activity, String indentId,
			int requestCode) {
		Intent intent = new Intent(activity, UploadEvidenceActivity.class);
		intent.putExtra("indentId", indentId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_upload_evidence);
		super.onCreate(savedInstanceState);
		textCenter.setText("上传证据");
		text.setHint("说点什么吧");
		textRight.setText("提交");

		// The grid starts with only the placeholder, so the first tap is at position 0, which is
		// also the last cell.
		bitmapList.add(defaultBitmap);
		imageAdapter = new GridViewImageAdapter(this, R.layout.item_image,
				bitmapList);
		imageGridView.setAdapter(imageAdapter);

		// Cropping is off, so photo results arrive through
		// doWhenSelectPhotoFinish/doWhenTakePhotoFinish and upload originalImagePath.
		needCrop = false;
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) getApplication()).getPersonInfo()
				.getToken();

		indentId = inIntent.getStringExtra("indentId");
		
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_pic);
		
	}

	@Override
	protected void findView() {
		text = (EditText) findViewById(R.id.text);
		imageGridView = (GridView) findViewById(R.id.imageGridView);
		commit = (Button) findViewById(R.id.commit);
		super.findView();
	}

	@Override
	protected void setListener() {
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPicPosition = position;
				openOptionWindow();

			}

		});
		
		commit.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);

	}

	private void openOptionWindow() {
		if (optionWindow == null) {
			optionWindow = new PopupMenuWindow(this);
			optionWindow.setButton1Text("相机");
			optionWindow.setButton2Text("相册");
			optionWindow.setButton3Text("查看");
			optionWindow.setButton4Text("删除");
			optionWindow.setButton1Listener(this);
			optionWindow.setButton2Listener(this);
			optionWindow.setButton3Listener(this);
			optionWindow.setButton4Listener(this);
		}

		// View and delete are shown for picture cells only. The last cell counts as a picture once
		// four exist. Example: with 2 pictures, bitmapList has 3 cells, and tapping position 2
		// hides both buttons; with 4 pictures, tapping position 3 shows them.
		if (currentPicPosition != bitmapList.size() - 1
				|| picList.size() >= 4) {
			optionWindow.setButton3Visable(View.VISIBLE);
			optionWindow.setButton4Visable(View.VISIBLE);
		} else {
			optionWindow.setButton3Visable(View.GONE);
			optionWindow.setButton4Visable(View.GONE);
		}

		optionWindow.show();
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
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPictureFinish(result);
			break;
		case NetTaskType.SUBMIT_EVIDENCE:
			doWhenSubmitEvidenceFinish(result);
			break;
		}

	}

	/**
	 * RESULT_OK tells the caller that started this page via actionStartForResult that the evidence
	 * was accepted. On any other status the page stays open.
	 */
	private void doWhenSubmitEvidenceFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		
	}

	private void doWhenUploadPictureFinish(Object result) {
		// Cancelled before the status check, so the dialog also closes when the upload fails.
		EFrameProcessDialog.cancel();
		MResult<HuaQianPicture> pictureResult = (MResult<HuaQianPicture>) result;
		if (pictureResult.getStatus() == 1) {
			HuaQianPicture picture = ((MResult<HuaQianPicture>) result)
					.getObjects().get(0);

			// Puts the new preview into the tapped cell. If that cell was the placeholder, it
			// becomes a picture.
			bitmapList.set(currentPicPosition, currentBitmap);
			// A position equal to picList.size() means the placeholder was tapped, so the picture
			// is appended; otherwise it replaces one. Example: with 2 pictures, position 2 gives 3
			// > 2, so add.
			if (currentPicPosition + 1 > picList
					.size()) {
				picList.add(picture);
			} else {
				picList.set(currentPicPosition,
						picture);
			}
			// A new placeholder is added only when the last cell was just filled and there are
			// fewer than four cells. Example: the third picture at position 2 makes 3 cells, so a
			// placeholder is added; the fourth at position 3 leaves 4 cells and no placeholder.
			if (bitmapList.size() < 4
					&& currentPicPosition + 1 == bitmapList.size()) {
				bitmapList.add(defaultBitmap);
			}
			imageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.commit:
			dealWithCommitClick();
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
		case R.id.button4:
			dealWithDeletePhotoClick();
			break;
		// The right title text and the commit button both submit.
		case R.id.textRight:
			dealWithCommitClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		}

	}

	private void dealWithDeletePhotoClick() {
		// Removes the same index from both lists. A placeholder is re-added only when going from
		// four pictures to three, since only then was none present. With 2 pictures, the existing
		// placeholder simply shifts down.
		bitmapList.remove(currentPicPosition);
		picList.remove(currentPicPosition);
		if (picList.size() == 3) {
			bitmapList.add(defaultBitmap);
		}

		imageAdapter.notifyDataSetChanged();
		optionWindow.dismiss();
	}

	private void dealWithShowLargePhotoClick() {
		// Reachable only for picture cells, because openOptionWindow hides this button on the
		// placeholder.
		ShowLargePicActivity.actionStart(this, picList
				.get(currentPicPosition).getImageLargePath());
		optionWindow.dismiss();
	}

	private void dealWithSelectPhotoClick() {
		selectPhoto();
		optionWindow.dismiss();
	}

	private void dealWithTakePhotoClick() {
		takePhoto();
		optionWindow.dismiss();
	}

	private void dealWithCommitClick() {
		// Emptiness is checked on the trimmed text, but the untrimmed text is what gets submitted.
		if (!text.getText().toString().trim().equals("")) {
			StringBuilder picIdBuilder = new StringBuilder();
			for (HuaQianPicture p : picList) {
				picIdBuilder.append(p.getId());
				picIdBuilder.append(",");
			}

			if (picIdBuilder.length() == 0) {
				Toast.makeText(this, "上传证据照片不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Drops the trailing comma. Example: ids 12 and 15 build "12,15," and are sent as
			// "12,15".
			String picIds = picIdBuilder.substring(0,
					picIdBuilder.length() - 1);
			netRequestFactory.submitEvidence(token, "1", text.getText()
					.toString(), indentId, picIds);
		} else {
			Toast.makeText(this, "为了更快捷的进行人工处理还是说点什么吧", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		super.doWhenSelectPhotoFinish(resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Decodes with the placeholder's width and height as targets, then shows the
				// progress dialog that doWhenUploadPictureFinish cancels.
				currentBitmap = decodeSampledFile(originalImagePath, defaultBitmap.getWidth(),
						defaultBitmap.getHeight());
				EFrameProcessDialog.show(this, null);
				uploadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
		super.doWhenTakePhotoFinish(resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			try {
				// Same flow as a gallery pick, for a camera result.
				currentBitmap = decodeSampledFile(originalImagePath, defaultBitmap.getWidth(),
						defaultBitmap.getHeight());
				EFrameProcessDialog.show(this, null);
				uploadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void uploadPicture() {
		// Sends the original file, since needCrop is false.
		netRequestFactory
				.uploadPicture(token, "4",
						originalImagePath);
	}
}
