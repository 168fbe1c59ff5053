/*
 * Lets a user compose a summon request for a service: a description, one photo and the current
 * location are sent together when publish is pressed. Tapping a grid tile opens a four-button
 * popup, and camera or album picks come back in doWhenTakePhotoFinish or doWhenSelectPhotoFinish,
 * where UploadPicture uploads them at once. The upload reply reaches callBackForSuccess, which
 * adds the decoded bitmap to albumBitmapList and the returned picture to albumPicList, so a tile
 * position indexes both lists. The description is edited on a separate screen and copied back in
 * onActivityResult.
 */
package com.alleto.huaqian.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

/**
 * 主页-服务方-发布服务-召唤-上
 */
public class SummonServiceActivity extends TitleActivity {

	/**
	 * With a limit of 1, a successful upload replaces the add placeholder and none is put back, so
	 * the grid then holds just the photo.
	 */
	private final static int PIC_COUNT = 1;// 最多传图片的个数
	private final static int INFO_EDIT = 3;//编辑说明

	private RelativeLayout instructionLayout;// 说明区域
	private TextView infoTx;
	private GridView trendImage;
	private GridViewImageAdapter albumImageAdapter;
	/**
	 * Uploaded pictures in the order added; publishing sends only element 0's paths.
	 */
	private List<HuaQianPicture> albumPicList = new ArrayList<HuaQianPicture>();// 返回的图片列表data
	/**
	 * Bitmaps shown in the grid, plus defaultAddBitmap as the add tile while fewer than PIC_COUNT
	 * photos exist.
	 */
	private List<Bitmap> albumBitmapList = new ArrayList<Bitmap>();// 添加图片图片列表
	private PopupMenuWindow optionWindow;

	/**
	 * Set by the grid item click and read by the popup buttons to act on the tapped tile.
	 */
	private int currentPicPosition;// 当前点击图片的位置
	private Bitmap currentBitmap = null;

	private Bitmap defaultAddBitmap;
	private String token;
	private String location = "";

	private String lat;
	private String lon;
	private String serviceId;
	private String serviceCity;

	/**
	 * The extras "type", "id" and "city" are read back in onCreate and initParameter; the result
	 * goes to the given fragment under requestCode.
	 */
	public static void actionStartForResult(Fragment fragment, String type,
			String serviceId, String serviceCity, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				SummonServiceActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", serviceId);
		intent.putExtra("city", serviceCity);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void findView() {
		super.findView();
		instructionLayout = (RelativeLayout) findViewById(R.id.instruction);
		infoTx = (TextView) findViewById(R.id.information);
		trendImage = (GridView) findViewById(R.id.trendImage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_summon_service);
		super.onCreate(savedInstanceState);

		textLeft.setVisibility(View.GONE);
		textCenter.setText("召唤服务：" + inIntent.getStringExtra("type"));
		textRight.setText(R.string.cancel);

		// defaultAddBitmap is only assigned in initParameter, so that hook must have run before
		// this point or the grid would start with a null tile.
		albumBitmapList.add(defaultAddBitmap);
		albumImageAdapter = new GridViewImageAdapter(this, R.layout.item_image,
				albumBitmapList);
		trendImage.setAdapter(albumImageAdapter);

		needCrop = false;
	}

	@Override
	protected void initParameter() {
		defaultAddBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_pic);

		serviceCity = inIntent.getStringExtra("city");
		serviceId = inIntent.getStringExtra("id");

		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
		lat = huaQian.getPosition().getLat();
		lon = huaQian.getPosition().getLng();
		String province = huaQian.getPosition().getProvince();
		String city = huaQian.getPosition().getCity();
		// Strips one trailing 省 or 市 from the province and 市 from the city, then joins them with a
		// space: 广东省 and 深圳市 give "广东 深圳", and 北京市 and 北京市 give "北京 北京".
		if (province.endsWith("省") || province.endsWith("市")) {
			location += province.substring(0, province.length() - 1);
		} else {
			location += province;
		}
		location += " ";
		if (city.endsWith("市")) {
			location += city.substring(0, city.length() - 1);
		} else {
			location += city;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// button1 to button4 are the popup's camera, album, view and delete buttons, wired in
		// openOptionWindow.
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
			// Publishing needs a non-empty description and an uploaded picture; if either is
			// missing, a toast is shown and nothing is sent.
			if (TextUtils.isEmpty(infoTx.getText().toString())) {
				Toast.makeText(this, "说明内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (albumPicList.isEmpty()) {
				Toast.makeText(this, "请添加召唤图片", Toast.LENGTH_SHORT).show();
				break;
			}
			netRequestFactory.saveSummonContent(token, serviceId, serviceCity,
					infoTx.getText().toString(), lon, lat, location,
					albumPicList.get(0).getImagePath(), albumPicList.get(0)
							.getImageLargePath());
			break;
		case R.id.instruction:
			EditTextActivity.actionStartForResult(this, "说明", infoTx.getText().toString(), INFO_EDIT);
			break;
		case R.id.textRight:
			finish();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INFO_EDIT:
			doWhenNameEditFinish(resultCode, data);
			break;
		}
	};
	
	/**
	 * Only RESULT_OK replaces the description with the "text" extra; cancelling keeps the old
	 * text.
	 */
	private void doWhenNameEditFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			infoTx.setText(text);
		}
	}

	@Override
	protected void setListener() {
		instructionLayout.setOnClickListener(this);
		textRight.setOnClickListener(this);
		trendImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.UPLOAD_PICTURE:// 上传图片
			doWhenUploadPictureFinish(result);
			break;
		case NetTaskType.SAVE_SUMMON_CONTENT:// 保存召唤
			doWhenSaveSummonFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenSaveSummonFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Only status 1 closes the screen; any other status leaves it open with no message.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "召唤服务成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void doWhenUploadPictureFinish(Object result) {
		MResult<HuaQianPicture> pictureResult = (MResult<HuaQianPicture>) result;
		// The progress dialog opened in UploadPicture is cancelled here whether or not the upload
		// succeeded.
		EFrameProcessDialog.cancel();
		if (pictureResult.getStatus() == 1) {
			HuaQianPicture picture = pictureResult.getObjects().get(0);
			// With PIC_COUNT 1 the list starts as [placeholder]; on success the placeholder is
			// removed and the bitmap added, giving size 1, which is not below 1, so no placeholder
			// returns. Adding the same Bitmap instance again only shows a toast.
			if (albumBitmapList.size() <= PIC_COUNT) {
				if (albumBitmapList.contains(currentBitmap)) {
					Toast.makeText(this, "图片不能重复添加", Toast.LENGTH_SHORT).show();
				} else {
					albumBitmapList.remove(defaultAddBitmap);
					if (null != currentBitmap) {
						albumBitmapList.add(currentBitmap);
					}
					albumPicList.add(picture);
					if (albumBitmapList.size() < PIC_COUNT) {
						albumBitmapList.add(defaultAddBitmap);
					}
					albumImageAdapter.notifyDataSetChanged();
				}
			}
		} else {
			Toast.makeText(this, "上传图片失败，图片太大", Toast.LENGTH_SHORT).show();
		}
	}

	private void openOptionWindow() {
		// The popup is built once and reused; the activity listens to all four buttons, so their
		// clicks arrive in onClick.
		if (optionWindow == null) {
			optionWindow = new PopupMenuWindow(SummonServiceActivity.this);
			optionWindow.setButton1Text("相机");
			optionWindow.setButton2Text("相册");
			optionWindow.setButton3Text("查看");
			optionWindow.setButton4Text("删除");

			optionWindow.setButton1Listener(this);
			optionWindow.setButton2Listener(this);
			optionWindow.setButton3Listener(this);
			optionWindow.setButton4Listener(this);
		}
		// The placeholder tile offers camera and album, and a photo tile offers view and delete,
		// so view and delete only run for a position that has a picture.
		if (albumBitmapList.size() <= PIC_COUNT
				&& albumBitmapList.get(currentPicPosition).equals(
						defaultAddBitmap)) {
			optionWindow.setButton3Visable(View.GONE);
			optionWindow.setButton4Visable(View.GONE);

			optionWindow.setButton1Visable(View.VISIBLE);
			optionWindow.setButton2Visable(View.VISIBLE);
		} else {
			optionWindow.setButton1Visable(View.GONE);
			optionWindow.setButton2Visable(View.GONE);

			optionWindow.setButton3Visable(View.VISIBLE);
			optionWindow.setButton4Visable(View.VISIBLE);
		}
		optionWindow.show();
	}

	/**
	 * 处理点击删除图片
	 */
	private void dealWithDeletePhotoClick() {
		optionWindow.dismiss();
		// Removes the same index from both lists and appends the placeholder: [photo] becomes
		// [placeholder] and albumPicList becomes empty.
		albumBitmapList.remove(currentPicPosition);
		albumPicList.remove(currentPicPosition);
		albumBitmapList.add(defaultAddBitmap);
		albumImageAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理点击从相册里选择图片
	 */
	private void dealWithSelectPhotoClick() {
		optionWindow.dismiss();
		selectPhoto(this);
	}

	/**
	 * 处理点击查看大图
	 */
	private void dealWithShowLargePhotoClick() {
		// currentPicPosition indexes albumPicList here; it matches the grid because the
		// placeholder is appended after the photos.
		ShowLargePicActivity.actionStart(this,
				albumPicList.get(currentPicPosition).getImageLargePath());
		optionWindow.dismiss();
	}

	/**
	 * 处理点击拍照
	 */
	private void dealWithTakePhotoClick() {
		optionWindow.dismiss();
		takePhoto();
	}

	@Override
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		super.doWhenSelectPhotoFinish(resultCode, data);
		// Both the album and camera paths upload originalImagePath, an inherited field.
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
	 * 上传图片接口
	 * 
	 * @param picPath
	 */
	private void UploadPicture(String picPath) {
		// The decoded bitmap is held until the upload reply arrives. It is added to the grid only
		// if the upload succeeds. The dialog keeps another photo from being picked until then.
		currentBitmap = decodeSampledFile(picPath, 480, 800);
		EFrameProcessDialog.show(this, null);
		// The reply is routed by NetTaskType.UPLOAD_PICTURE to doWhenUploadPictureFinish.
		netRequestFactory.uploadPicture(token, "9", picPath);
	}

}
