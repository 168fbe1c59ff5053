/*
 * Screen for writing a trend post with up to eight photos. It first uploads the photo passed in as
 * imagePath. Each later photo comes from the camera or the album and is uploaded too. On success,
 * its thumbnail goes into albumBitmapList and the server's picture record into albumPicList, so
 * the photo cells of both lists share indexes. While there is room, a placeholder bitmap ends the
 * grid and opens a camera/album menu; tapping a photo opens view/delete instead. Publishing sends
 * the text, the joined picture ids and the location built in initParameter, and returns RESULT_OK
 * when the server reports status 1.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class PublishTrendActivity extends TitleActivity implements View.OnClickListener {
	/**
	 * Picture records from the server, one per uploaded photo, in the same order and at the same
	 * indexes as the photo cells of albumBitmapList.
	 */
	private List<HuaQianPicture> albumPicList = new ArrayList<HuaQianPicture>();
	/**
	 * Grid contents: uploaded thumbnails, then defaultAddBitmap while fewer than eight cells are
	 * photos. Cells are matched against the placeholder by object identity, so it must always be
	 * that same instance.
	 */
	private List<Bitmap> albumBitmapList = new ArrayList<Bitmap>();

	private GridViewImageAdapter albumImageAdapter;
	private PopupMenuWindow optionWindow;
	/**
	 * Null until the first UploadPicture call with a non-null path.
	 */
	private Bitmap currentBitmap = null;
	/**
	 * Grid index of the last tapped cell; the view and delete actions use this index in both
	 * lists.
	 */
	private int currentPicPosition;
	private Button publish;
	private GridView trendImage;
	private Bitmap defaultAddBitmap;
	private EditText trendText;

	private String token;
	private String imagePath;

	private String lat;
	private String lon;
	private String location = "";

	/**
	 * All three starters pass the photo path under the "imagePath" extra that initParameter reads;
	 * only the for-result ones let the caller see a successful publish through RESULT_OK.
	 */
	public static void actionStart(Fragment fragment, String imagePath) {
		Intent intent = new Intent(fragment.getActivity(),
				PublishTrendActivity.class);
		intent.putExtra("imagePath", imagePath);
		fragment.startActivity(intent);
	}

	public static void actionStartForResult(Fragment fragment,
			String imagePath, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				PublishTrendActivity.class);
		intent.putExtra("imagePath", imagePath);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void actionStart(Activity activity, String imagePath,
			int requestCode) {
		Intent intent = new Intent(activity, PublishTrendActivity.class);
		intent.putExtra("imagePath", imagePath);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_trend);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.publishTrend);
		textLeft.setText(R.string.cancel);
		textRight.setText(R.string.button_send);
		// Send starts gray; the text watcher turns it red once text is typed.
		textRight.setTextColor(getResources().getColor(R.color.color_gray_2));
		textLeft.setBackgroundResource(R.color.color_trans);
		initImageList();
	}

	/**
	 * 初始化图像list
	 */
	public void initImageList() {
		// Needs findView and initParameter to have set trendImage, defaultAddBitmap and imagePath.
		// The placeholder goes in first, so an upload reply can swap it for the photo and append
		// it again at the end.
		albumBitmapList.add(defaultAddBitmap);
		// The upload is asynchronous; the adapter below is built on the list that the reply
		// changes later.
		UploadPicture(imagePath);
		albumImageAdapter = new GridViewImageAdapter(this, R.layout.item_image,
				albumBitmapList);
		trendImage.setAdapter(albumImageAdapter);
		needCrop = false;
	}

	@Override
	protected void initParameter() {
		imagePath = inIntent.getStringExtra("imagePath");
		defaultAddBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_pic);
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
		lat = huaQian.getPosition().getLat();
		lon = huaQian.getPosition().getLng();
		String province = huaQian.getPosition().getProvince();
		String city = huaQian.getPosition().getCity();
		// Builds "province city" with a trailing 省 or 市 cut from each part, e.g. 广东省 and 广州市 give
		// "广东 广州". Both values must be non-null here, or endsWith throws.
		if (province.endsWith("省") || province.endsWith("市"))
			location += province.substring(0, province.length() - 1);
		else
			location += province;
		location += " ";
		if (city.endsWith("市"))
			location += city.substring(0, city.length() - 1);
		else
			location += city;
	}

	@Override
	protected void findView() {
		trendImage = (GridView) findViewById(R.id.trendImage);
		publish = (Button) findViewById(R.id.publish);
		trendText = (EditText) findViewById(R.id.trendText);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		publish.setOnClickListener(this);
		textRight.setOnClickListener(this);
		trendText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a colour cue: dealWithPublishClick still refuses blank text.
				textRight.setTextColor(getResources().getColor(
						s.length() > 0 ? R.color.color_red
								: R.color.color_gray_2));

			}
		});

		trendImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept for the popup's button handlers, which run after this listener returns.
				currentPicPosition = position;
				openOptionWindow();
			}

		});
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Replies are routed by task type; other types are ignored.
		switch (netTask.getType()) {
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPictureFinish(result);
			break;
		case NetTaskType.PUBLISH_TREND:
			doWhenPublishTrendFinish(result);
			break;
		}
	}

	private void doWhenPublishTrendFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		// Status 1 means success; RESULT_OK lets a caller started for result, such as
		// PureTrendListActivity, reload its list.
		if (baseResult.getStatus() == 1) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void doWhenUploadPictureFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<HuaQianPicture> pictureResult = (MResult<HuaQianPicture>) result;
		EFrameProcessDialog.cancel();
		// A failed status or an empty object list ends here; the thumbnail stays in currentBitmap
		// but never reaches the grid.
		if (pictureResult.getStatus() != 1 || pictureResult.getObjects().isEmpty()) {
			Toast.makeText(this, "上传图片失败，图片太大", Toast.LENGTH_SHORT).show();
			return;
		}
		HuaQianPicture picture = pictureResult.getObjects().get(0);
		if (albumBitmapList.size() > 8)
			return;
		// Identity check against the Bitmap objects the grid already holds, so the same decoded
		// thumbnail is not placed twice.
		if (albumBitmapList.contains(currentBitmap)) {
			Toast.makeText(this, "图片不能重复添加", Toast.LENGTH_SHORT).show();
			return;
		}
		// Worked case: seven photos plus placeholder (8 cells) drops to seven, then becomes eight
		// photos; the size is not below 8, so no placeholder is appended and the grid is full.
		albumBitmapList.remove(defaultAddBitmap);
		if (currentBitmap != null)
			albumBitmapList.add(currentBitmap);
		albumPicList.add(picture);
		if (albumBitmapList.size() < 8)
			albumBitmapList.add(defaultAddBitmap);
		albumImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// button1 to button4 are the popup's camera, album, view and delete buttons, all wired to
		// this listener in openOptionWindow.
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
		case R.id.publish:
			dealWithPublishClick();
			break;
		case R.id.textRight:
			dealWithPublishClick();
			break;
		case R.id.textLeft:
			finish();
		}

	}

	private void dealWithPublishClick() {

		// Text that is only whitespace counts as empty, but the text is sent untrimmed.
		if (trendText.getText().toString().trim().equals("")) {
			Toast.makeText(this, "动态文字不能为空", Toast.LENGTH_SHORT).show();
		} else {
			EFrameProcessDialog.show(this, "发布中");
			publishTrend();
		}
	}

	private void publishTrend() {
		// Joins the ids with commas and drops the last one: ids 12 and 15 give "12,15"; no
		// pictures give an empty string.
		String ids = "";
		for (HuaQianPicture picture : albumPicList) {
			ids += picture.getId() + ",";
		}
		String idstring = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
		netRequestFactory.publishTrend(token, trendText.getText().toString(),
				idstring, lon, lat, location);
	}

	private void openOptionWindow() {
		// The popup is built once and reused; only button visibility changes per tap.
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
		// A photo cell shows view/delete and the placeholder shows camera/album.
		if (albumBitmapList.size() > 8
				|| !albumBitmapList.get(currentPicPosition).equals(
						defaultAddBitmap)) {
			optionWindow.setButton3Visable(View.VISIBLE);
			optionWindow.setButton4Visable(View.VISIBLE);
			optionWindow.setButton1Visable(View.GONE);
			optionWindow.setButton2Visable(View.GONE);
		} else {
			optionWindow.setButton1Visable(View.VISIBLE);
			optionWindow.setButton2Visable(View.VISIBLE);
			optionWindow.setButton3Visable(View.GONE);
			optionWindow.setButton4Visable(View.GONE);
		}
		optionWindow.show();
	}

	private void dealWithDeletePhotoClick() {
		optionWindow.dismiss();
		// The same position removes from both lists, because photo cells and albumPicList share
		// indexes while the placeholder stays last. Example: eight photos and no placeholder,
		// delete index 3. Seven photos remain, the last cell is a photo, so the placeholder is
		// appended.
		albumBitmapList.remove(currentPicPosition);
		albumPicList.remove(currentPicPosition);
		if (!albumBitmapList.get(albumBitmapList.size() - 1).equals(
				defaultAddBitmap))
			albumBitmapList.add(defaultAddBitmap);
		albumImageAdapter.notifyDataSetChanged();
	}

	private void dealWithSelectPhotoClick() {
		optionWindow.dismiss();
		selectPhoto();
	}

	private void dealWithShowLargePhotoClick() {
		// The position indexes albumPicList directly; this holds because the view option is only
		// shown on photo cells.
		ShowLargePicActivity.actionStart(this, albumPicList
				.get(currentPicPosition).getImageLargePath());
		optionWindow.dismiss();
	}

	private void dealWithTakePhotoClick() {
		optionWindow.dismiss();
		takePhoto();
	}

	@Override
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		super.doWhenSelectPhotoFinish(resultCode, data);
		if (resultCode == RESULT_OK) {
			UploadPicture(originalImagePath);
		}
	}

	@Override
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
		super.doWhenTakePhotoFinish(resultCode, data);
		if (resultCode == RESULT_OK) {
			UploadPicture(originalImagePath);

		}
	}

	/**
	 * 上传图片
	 */
	private void UploadPicture(String picPath) {
		// A null path, such as a missing imagePath extra, skips both decoding and upload.
		if (picPath != null) {
			// Decoded sampled down for 480x800, and kept so the upload success handler can place
			// this thumbnail in the grid. The dialog keeps another photo from being picked until
			// the reply has used it.
			currentBitmap = decodeSampledFile(picPath, 480, 800);
			EFrameProcessDialog.show(this, null);
			netRequestFactory.uploadPicture(token, "7", picPath);
		}
	}
}
