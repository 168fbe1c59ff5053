/*
 * Drives a form for publishing a new service or editing an existing one, collecting a name, type,
 * description, price, service places and two grids of pictures. initParameter reads the service
 * id, token and current position, and when the id is not "0" onCreate asks the server for the
 * service detail. Server replies arrive in callBackForSuccess and are dispatched by task type to
 * fill the form, add pictures or add places. Tapping a picture slot records which grid and which
 * slot, then a popup offers camera, album, view and delete. Photos are rotated by their EXIF tag,
 * uploaded, and the returned picture is placed in the recorded slot. Publishing validates the
 * fields and sends comma-joined picture and place ids; the form state survives recreation through
 * the saved Bundle.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.GridViewImageAdapter2;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.intf.DeletePlaceActionListener;
import com.alleto.huaqian.uicustomviews.FlowRadioGroup;
import com.alleto.huaqian.uicustomviews.KeyboardUtil;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import xtom.frame.net.XtomNetTask;

public class PublishServiceActivity extends TitleActivity implements
		View.OnClickListener, DeletePlaceActionListener {
	/**
	 * ALBUM and SKILL are values of currentImageType, telling the popup buttons and the upload
	 * handler which grid and list the pending picture action targets.
	 */
	private static final int ALBUM = 0;
	private static final int SKILL = 1;
	/**
	 * Request codes for screens started for a result; onActivityResult dispatches on them.
	 * CONFIRM_EXIT is instead the confirm window type that dealWithDialogConfirmClick checks.
	 */
	private static final int SERVICE_NAME = 0;
	private static final int SERVICE_STATEMENT = 1;
	private static final int SERVICE_TYPE = 3;
	private static final int SERVICE_PLACE = 4;
	private static final int SERVICE_PRICE = 5;
	private static final int CONFIRM_EXIT = 6;
	/**
	 * Picture limits passed to each grid adapter; openOptionWindow also uses them to tell the
	 * empty add slot from an existing picture.
	 */
	private static final int ALBUM_MAX_NO = 8;
	private static final int SKILL_MAX_NO = 4;
	/**
	 * Sent as the picture type with every upload; set by the grid tap handlers before the popup
	 * opens.
	 */
	private static final String ALBUM_PIC = "2";
	private static final String SKILL_PIC = "3";

	/**
	 * Places attached to the service; their ids are joined for publishing, and
	 * doWhenUploadPlaceFinish keeps the list at five at most.
	 */
	private ArrayList<Place> placeList = new ArrayList<Place>();
	private ArrayList<HuaQianPicture> albumPicList = new ArrayList<HuaQianPicture>();
	private ArrayList<HuaQianPicture> skillPicList = new ArrayList<HuaQianPicture>();
	private GridViewImageAdapter2 albumImageAdapter;
	private GridViewImageAdapter2 skillImageAdapter;
	private GridView skillImageGridView;
	private GridView albumImageGridView;
	private RelativeLayout serviceNameLayout;
	private RelativeLayout serviceStatementLayout;
	private RelativeLayout serviceTypeLayout;
	private RelativeLayout servicePriceLayout;
	private TextView serviceName;
	private TextView serviceStatement;
	private TextView serviceType;
	private TextView servicePrice;
	private TextView currentLocation;
	private EditText nameInPutEt;
	private EditText statementInputEt;
	private EditText priceInputEt;
	private Button publish;
	private FlowRadioGroup locationGroup;
	private RadioButton addRadioButton;
	private ViewSwitcher contentSwitcher;
	private ImageView addPlace;
	private PopupMenuWindow optionWindow;
	private TextView serviceTips;
	private TextView picTips;
	private Button nextBtn;
	private ListView placeListView;
	private ImageView serviceLevelImage;
	private TextView serviceLevelTx;
	private String token = "";
	private String lat = "";
	private String lon = "";
	private String location = "";
	/**
	 * "0" means a new service; any other value puts the screen in edit mode and is sent back to
	 * the server on publish.
	 */
	private String serviceId = "0";
	
	/**
	 * Sent unchanged as the level argument of publishService; nothing in this class changes it.
	 */
	private String level = "1";
	/**
	 * Slot index of the last tapped grid item; read by the popup actions and by
	 * doWhenUploadPictureFinish to append or replace.
	 */
	private int currentPicPosition;
	private int currentImageType;
	private String pictureType = "";
	/**
	 * Bare level name sent on publish; serviceLevelTx shows it with a " · " prefix, which is why
	 * the restore path strips that prefix.
	 */
	private String leveName="";
	
	private CheckBox allowPayBack;
	/**
	 * "1" or "0", mirrored from the allowPayBack checkbox.
	 */
	private String agree = "0";
	private TextView priceUnit;
	/**
	 * Derived from priceUnit's text at publish time by removing "元/", so "元/天" becomes "天".
	 */
	private String serviceUnit="";

	private Context ctx;
	private Activity act;
	private CheckBox mOnlineChoose;
	/**
	 * "1" marks an online service: the place section is hidden and place validation is skipped
	 * when publishing.
	 */
	private String online = "0";
	public LinearLayout ll_online_service;
	/**
	 * Paths of rotated copies written by correctPicture; the files are deleted after a picture
	 * upload succeeds.
	 */
	private ArrayList<String> newfilepathlist = new ArrayList<String>();
	
	/**
	 * Each starter passes the service id in the "serviceId" extra; pass "0" to publish a new
	 * service.
	 */
	public static void actionStart(Activity act,String serviceId){
		Intent publishService = new Intent(act, PublishServiceActivity.class);
		publishService.putExtra("serviceId", serviceId);
		act.startActivity(publishService);
	}
	/**
	 * Use this variant to learn of a successful publish, since doWhenPublishServiceFinish sets
	 * RESULT_OK before finishing.
	 */
	public static void actionStartResult(Activity act,String serviceId,int requestCode){
		Intent publishService = new Intent(act, PublishServiceActivity.class);
		publishService.putExtra("serviceId", serviceId);
		act.startActivityForResult(publishService,requestCode);
	}
	public static void actionStart(Fragment fagment,String serviceId){
		Intent publishService = new Intent(fagment.getActivity(), PublishServiceActivity.class);
		publishService.putExtra("serviceId", serviceId);
		fagment.startActivity(publishService);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// albumImageGridView is used below without this method calling findView, so view lookup
		// happens inside super.onCreate; the layout must therefore be set first.
		setContentView(R.layout.layout_publish_service);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.servicePublish);
		textCenter.setTextColor(getResources().getColor(R.color.gray_light_font));
		// Only on a fresh start: after recreation, onRestoreInstanceState builds the adapters
		// around the restored lists and must not have the server detail overwrite them.
		if (savedInstanceState == null) {
			// serviceId was filled by initParameter during super.onCreate, so a non-"0" id here
			// switches to edit mode and fetches the detail.
			if (!serviceId.equals("0")) {
				textCenter.setText("编辑服务");
				getServiceInfoFromServer();
			}
			albumImageAdapter = new GridViewImageAdapter2(this,
					R.layout.item_image, albumPicList, ALBUM_MAX_NO);
			albumImageGridView.setAdapter(albumImageAdapter);
			skillImageAdapter = new GridViewImageAdapter2(this,
					R.layout.item_image, skillPicList, SKILL_MAX_NO);
			skillImageGridView.setAdapter(skillImageAdapter);
		}
		textLeft.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cancel_x));
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textLeft.getLayoutParams();
		lp.setMargins(20,0,0,0);
		textLeft.setLayoutParams(lp);
		
		textRight.setText("帮助");
		textRight.setVisibility(View.VISIBLE);
		textRight.setTextColor(getResources().getColor(R.color.gray_light_font));
		currentLocation.setText(location);
		needCrop = false;
		ctx = this;
		act = this;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the fields written by onSaveInstanceState; token, position and serviceId come
		// back without rereading the intent or application.
		token = savedInstanceState.getString("token");
		serviceId=savedInstanceState.getString("serviceId");
		lat = savedInstanceState.getString("lat");
		lon = savedInstanceState.getString("lon");
		location = savedInstanceState.getString("location");
		// The saved value is the displayed text, for example " · X", so removing " · " leaves the
		// bare name "X" that publishing expects.
		leveName=savedInstanceState.getString("levelName","").replace(" · ", "");
		nameInPutEt.setText(savedInstanceState.getString(
				"serviceName", ""));
		serviceType.setText(savedInstanceState.getString("serviceType",
				""));
		serviceLevelTx.setText(savedInstanceState.getString("levelName",
				""));

		statementInputEt.setText(savedInstanceState.getString(
				"serviceStatement", ""));
		priceInputEt.setText(savedInstanceState.getString("servicePrice",
				""));
		pictureType = savedInstanceState.getString("pictureType");
		// The lists are replaced by new instances from the Bundle, so new adapters are created
		// around them; an adapter holding an old list would show stale data.
		albumPicList = savedInstanceState
				.getParcelableArrayList("albumPicList");
		skillPicList = savedInstanceState.getParcelableArrayList("skillPicList");
		placeList = savedInstanceState.getParcelableArrayList("placeList");
		albumImageAdapter = new GridViewImageAdapter2(this,
				R.layout.item_image, albumPicList, ALBUM_MAX_NO);
		albumImageGridView.setAdapter(albumImageAdapter);
		skillImageAdapter = new GridViewImageAdapter2(this,
				R.layout.item_image, skillPicList, SKILL_MAX_NO);
		skillImageGridView.setAdapter(skillImageAdapter);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("token", token);
		outState.putString("serviceId", serviceId);
		// Saved with its " · " display prefix; onRestoreInstanceState strips it when rebuilding
		// leveName.
		outState.putString("levelName", serviceLevelTx.getText().toString());
		outState.putString("lat", lat);
		outState.putString("lon", lon);
		outState.putString("location", location);
		outState.putString("serviceName", nameInPutEt.getText().toString().trim());
		outState.putString("serviceType", serviceType.getText().toString()
				.trim());
		outState.putString("serviceStatement", statementInputEt.getText().toString().trim());
		outState.putString("servicePrice", priceInputEt.getText().toString().trim());
		outState.putParcelableArrayList("albumPicList", albumPicList);
		outState.putParcelableArrayList("skillPicList", skillPicList);
		outState.putParcelableArrayList("placeList", placeList);
		outState.putString("pictureType", pictureType);
		super.onSaveInstanceState(outState);
	}

	private void getServiceInfoFromServer() {
		netRequestFactory.getServiceDetail(token, serviceId);
	}

	@Override
	protected void initParameter() {
		// The extra set by the actionStart helpers decides whether the screen is in edit mode.
		serviceId = inIntent.getStringExtra("serviceId");
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		// Without person info the token stays empty and is still sent with every request.
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		lat = huaQian.getPosition().getLat();
		lon = huaQian.getPosition().getLng();
		String province = huaQian.getPosition().getProvince();
		String city = huaQian.getPosition().getCity();
		// Builds "province city" without a trailing 省 or 市 on the province or 市 on the city: "广东省"
		// and "深圳市" give "广东 深圳", and "北京市" twice gives "北京 北京". A null part leaves only its side
		// of the single space.
		location = "";
		if (province != null
				&& (province.endsWith("省") || province.endsWith("市"))) {
			location += province.substring(0, province.length() - 1);
		} else if (province != null) {
			location += province;
		}
		location += " ";
		if (city != null && city.endsWith("市")) {
			location += city.substring(0, city.length() - 1);
		} else if (city != null) {
			location += city;
		}
	}

	@Override
	protected void findView() {
		serviceNameLayout = (RelativeLayout) findViewById(R.id.serviceNameLayout);
		serviceStatementLayout = (RelativeLayout) findViewById(R.id.serviceStatementLayout);
		serviceStatement = (TextView) findViewById(R.id.serviceStatement);
		serviceTypeLayout = (RelativeLayout) findViewById(R.id.serviceTypeLayout);
		serviceLevelImage = (ImageView) findViewById(R.id.serviceLevelImage);
		serviceLevelTx = (TextView) findViewById(R.id.serviceLevel);
		serviceType = (TextView) findViewById(R.id.serviceType);
		addPlace = (ImageView) findViewById(R.id.addPlace);
		priceUnit=(TextView)findViewById(R.id.priceUnit);
		servicePriceLayout = (RelativeLayout) findViewById(R.id.servicePriceLayout);
		ai_keyboard_layout = (LinearLayout) findViewById(R.id.ai_keyboard_layout);
		servicePrice = (TextView) findViewById(R.id.servicePrice);
		skillImageGridView = (GridView) findViewById(R.id.skillImageGridView);
		albumImageGridView = (GridView) findViewById(R.id.albumImageGridView);
		publish = (Button) findViewById(R.id.publish);
		contentSwitcher = (ViewSwitcher) findViewById(R.id.serviceSwitch);
		// The switcher starts on its first page; the previous button animates back to an earlier
		// page.
		contentSwitcher.setDisplayedChild(0);
		currentLocation = (TextView) findViewById(R.id.localCity);
		nameInPutEt = (EditText) findViewById(R.id.serviceName);
		statementInputEt = (EditText) findViewById(R.id.service_infor);
		priceInputEt = (EditText) findViewById(R.id.servicePriceInput);
		locationGroup = (FlowRadioGroup) findViewById(R.id.localtionsLayout);
		// This radio button inside the place group serves as an add button rather than as a real
		// choice.
		addRadioButton = (RadioButton) locationGroup
				.findViewById(R.id.addPlaceRd);
		serviceTips = (TextView) findViewById(R.id.serviceTips);
		picTips = (TextView) findViewById(R.id.picTips);
		nextBtn = (Button) findViewById(R.id.next);
		allowPayBack = (CheckBox) findViewById(R.id.allowBack);
		mOnlineChoose = (CheckBox) findViewById(R.id.online_service);
		ll_online_service = (LinearLayout) findViewById(R.id.ll_online_service);
		super.findView();

	}

	@Override
	protected void setListener() {

		picTips.setOnClickListener(this);
		serviceTips.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		serviceTypeLayout.setOnClickListener(this);
		addPlace.setOnClickListener(this);
		publish.setOnClickListener(this);
		// Both grids record the target list, upload type and tapped slot before opening the popup,
		// because the popup's buttons act on these fields.
		albumImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pictureType = ALBUM_PIC;
				currentPicPosition = position;
				currentImageType = ALBUM;
				openOptionWindow();
			}
		});
		skillImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pictureType = SKILL_PIC;
				currentPicPosition = position;
				currentImageType = SKILL;
				openOptionWindow();
			}
		});

		locationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton addCity = (RadioButton) group
						.findViewById(checkedId);
				// Checking the add item opens the place picker and then unchecks it, so the next
				// tap changes the check state again and reaches this listener.
				if (addCity != null && checkedId == R.id.addPlaceRd) {
					dealWithAddPlaceClick();
					addRadioButton.setChecked(false);
				}

			}
		});
		priceInputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String price = priceInputEt.getText().toString();
				if (!TextUtils.isEmpty(price) && !hasFocus && price.contains("元")) {
					price = price.substring(0,price.indexOf("元"));	
				}				
			}
		});
		allowPayBack
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						agree = isChecked ? "1" : "0";
					}
				});
		mOnlineChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Hides the place section for online services; publishing reads online to decide
				// whether places are required.
				online = isChecked ? "1" : "0";
				findViewById(R.id.placeLayout).setVisibility(isChecked ? View.GONE : View.VISIBLE);
			}
		});
		
		priceInputEt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is cleared while KeyboardUtil shows its own keyboard and then
				// restored; returning true consumes the touch, so the EditText's own touch
				// handling does not run.
				int inputback = priceInputEt.getInputType();
				priceInputEt.setInputType(InputType.TYPE_NULL);
				KeyboardUtil keyboardUtil = new KeyboardUtil(act, ctx, priceInputEt, priceUnit);
				keyboardUtil.showKeyboard();
				priceInputEt.setInputType(inputback);
				return true;
			}
		});
	}

	private void openOptionWindow() {
		// Created once and reused; all four buttons route to this activity's onClick as button1 to
		// button4.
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
		// A tap on position equal to the list size while below the limit is the add slot, so view
		// and delete are hidden. With three album pictures, tapping position 3 shows only camera
		// and album; tapping position 1 shows all four.
		if (currentImageType == ALBUM) {
			if (currentPicPosition == albumPicList.size()
					&& albumPicList.size() < ALBUM_MAX_NO) {
				optionWindow.setButton3Visable(View.GONE);
				optionWindow.setButton4Visable(View.GONE);
			} else {
				optionWindow.setButton3Visable(View.VISIBLE);
				optionWindow.setButton4Visable(View.VISIBLE);
			}
		}
		if (currentImageType == SKILL) {
			if (currentPicPosition == skillPicList.size()
					&& skillPicList.size() < SKILL_MAX_NO) {
				optionWindow.setButton3Visable(View.GONE);
				optionWindow.setButton4Visable(View.GONE);
			} else {
				optionWindow.setButton3Visable(View.VISIBLE);
				optionWindow.setButton4Visable(View.VISIBLE);
			}
		}
		optionWindow.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes not listed here, such as the photo requests, are left to super.onActivityResult.
		switch (requestCode) {
		case SERVICE_NAME:
			doWhenEditServiceNameFinish(resultCode, data);
			break;
		case SERVICE_STATEMENT:
			doWhenEditServiceStatementFinish(resultCode, data);
			break;
		case SERVICE_TYPE:
			doWhenEditServiceTypeFinish(resultCode, data);
			break;
		case SERVICE_PLACE:
			doWhenSelectServicePlaceFinish(resultCode, data);
			break;
		case SERVICE_PRICE:
			doWhenEditServicePriceFinish(resultCode, data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * From the type picker: true hides the online option and unchecks it, which through its
	 * listener resets online to "0" and shows the place section again.
	 */
	private boolean keytype ;
	private void doWhenEditServiceTypeFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Picking a type also fills the description from the picker's result and reveals the
			// name and description rows.
			leveName = data.getStringExtra("levelname");
			serviceLevelTx.setText(" · "+ leveName);
			serviceLevelImage.setVisibility(View.GONE);
			statementInputEt.setText(data.getStringExtra("description"));
			serviceType.setText(data.getStringExtra("name"));
			serviceStatementLayout.setVisibility(View.VISIBLE);
			serviceNameLayout.setVisibility(View.VISIBLE);
			keytype = data.getBooleanExtra("keytype", true);
			if (keytype) {
				if (mOnlineChoose.isChecked()) {
					mOnlineChoose.setChecked(false);
				} 
				ll_online_service.setVisibility(View.GONE);
			} else {
				ll_online_service.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private void doWhenEditServiceStatementFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			serviceStatement.setText(text);
		}
	}

	private void doWhenEditServiceNameFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			serviceName.setText(text);
		}
	}

	private void doWhenEditServicePriceFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			String text = data.getStringExtra("text");
			// An empty result counts as "100", and anything below 100 is shown as 100: "50" gives
			// "100", "250" stays "250".
			if(text.equals("")){
				text="100";
			}
			if(Integer.parseInt(text)<100){
				servicePrice.setText("100");
			}else{
				servicePrice.setText(text);
			}
		}
	}

	private void doWhenSelectServicePlaceFinish(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The progress dialog shown here is closed in doWhenUploadPlaceFinish when the server
			// replies.
			EFrameProcessDialog.show(this, null);
			netRequestFactory.uploadPlace(token, data.getStringExtra("name"),
					data.getStringExtra("lng"), data.getStringExtra("lat"),
					data.getStringExtra("cityName"),
					data.getStringExtra("keyid"));
		}
	}

	/**
	 * Asks the server to delete a place that was uploaded but not kept, such as a duplicate or one
	 * beyond the limit of five.
	 */
	private void removeUselesPlace(Place unPlace) {
		if (unPlace != null) {
			netRequestFactory
					.removePlace(token, unPlace.getId());
		}

	}
	@Override
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
		super.doWhenTakePhotoFinish(resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				EFrameProcessDialog.show(this, null);
				// originalImagePath is filled by the base class for the captured photo;
				// pictureType was set by the grid tap that opened the popup.
				String filepath = originalImagePath; // 获取到相片路径
				String newfilepath = correctPicture(filepath);
				netRequestFactory.uploadPicture(token, pictureType, newfilepath);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while rotating or starting the upload closes the dialog, since no
				// server reply will arrive to close it.
				EFrameProcessDialog.cancel();
			}
		}
	}
	/**
	 * 根据 EXIF 方向信息旋转图片，返回校正后的图片路径
	 */
	private String correctPicture(String filepath) {
		// If EXIF cannot be read, degree stays 0 and the original path is returned unchanged.
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int degree = 0;
		if (exif != null) {
			// 读取图片中相机方向信息
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three rotation tags change degree; normal, undefined and mirrored
			// orientations leave the image as it is.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		if (degree != 0) {
			// 旋转图片
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// The rotated copy is saved under the current time in milliseconds and its path
			// recorded for later deletion; if saving fails, the original path is returned.
			Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			try {
				Date now = new Date();
				String newFilePath = saveMyBitmap(now.getTime() + "",bitmapNew);
				newfilepathlist.add(newFilePath);
				filepath = newFilePath;			
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filepath;
	}
	public String saveMyBitmap(String bitname, Bitmap mBitmap)
			throws IOException {
		// Writes to the app's internal files directory as "<bitname>.png"; PNG is lossless, so the
		// quality value 100 has no effect on the output.
		File f = new File(this.getFilesDir() + "/" + bitname + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The absolute path is what correctPicture returns and what gets uploaded.
		return f.getAbsolutePath();
	}
	@Override
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		super.doWhenSelectPhotoFinish(resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				EFrameProcessDialog.show(this, null);
				String filepath = originalImagePath; // 获取到相片路径
				// Same flow as a taken photo: rotate if needed, then upload under the type
				// recorded at the grid tap.
				String newfilepath = correctPicture(filepath);
				netRequestFactory.uploadPicture(token, pictureType, newfilepath);
			} catch (Exception e) {
				e.printStackTrace();
				EFrameProcessDialog.cancel();
			}
		}
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Task types not listed here are ignored.
		switch (netTask.getType()) {
		case NetTaskType.UPLOAD_PICTURE:
			doWhenUploadPictureFinish(result);
			break;
		case NetTaskType.PUBLISH_SERVICE:
			doWhenPublishServiceFinish(result);
			break;
		case NetTaskType.UPLOAD_PLACE:
			doWhenUploadPlaceFinish(result);
			break;
		case NetTaskType.GET_SERVICE_DETAIL:
			doWhenGetServiceDetailFinish(result);
			break;
		}
	}

	private void doWhenGetServiceDetailFinish(Object result) {
		MResult<ServiceDetail> serviceDetailResult = ((MResult<ServiceDetail>) result);
		// Only status 1 fills the form, and only the first returned object is used.
		if (serviceDetailResult.getStatus() == 1) {
			ServiceDetail serviceDetail = serviceDetailResult.getObjects()
					.get(0);
			nameInPutEt.setText(serviceDetail.getServiceName());
			serviceType.setText(serviceDetail.getServiceType());
			leveName=serviceDetail.getServiceLevelName();
			serviceLevelTx.setText(" · "
					+ serviceDetail.getServiceLevelName());
			serviceStatementLayout.setVisibility(View.VISIBLE);
			serviceNameLayout.setVisibility(View.VISIBLE);
			// The price is shown with its unit appended, for example price "200" with unit "次"
			// gives "200元/次"; with no unit "元/天" is used. Publishing later cuts the text at "元".
			String priceU = "元/天";
			if(!TextUtils.isEmpty(serviceDetail.getPriceUnit())){
				priceU = "元/"+serviceDetail.getPriceUnit();
			}
			priceUnit.setText(priceU);
			priceInputEt.setText(serviceDetail.getPrice()+priceU);
			statementInputEt.setText(serviceDetail.getServiceSummary());
			online = serviceDetail.getLine();
			findViewById(R.id.placeLayout).setVisibility(online.equals("1") ? View.GONE : View.VISIBLE);
			mOnlineChoose.setChecked(online.equals("1") ? true : false);
			// Places are loaded only for offline services; each also gets a radio button in the
			// place group.
			if (online.equals("0")) {
				placeList.addAll(serviceDetail.getPlaceList());
				for (Place mPlace : placeList) {
					addPlaceLocation(mPlace);
				}
			}
			// Clearing first keeps the lists, which the adapters display, from holding both old
			// and loaded pictures.
			albumPicList.clear();
			albumPicList.addAll(serviceDetail.getAlbumPictureList());
			albumImageAdapter.notifyDataSetChanged();
			skillPicList.clear();
			skillPicList.addAll(serviceDetail.getSkillPictureList());
			skillImageAdapter.notifyDataSetChanged();
		}
	}

	private void doWhenUploadPlaceFinish(Object result) {
		EFrameProcessDialog.cancel();
		MResult<Place> placeResult = (MResult<Place>) result;
		if (placeResult.getStatus() == 1) {
			// Keeps at most five places. A place equal to one already listed, or any place
			// arriving when five exist, was still created on the server, so it is deleted there
			// again.
			if (placeList.size() < 5) {
				Place place = placeResult.getObjects().get(0);
				for (Place mPlace : placeList) {
					if (mPlace.equals(place)) {
						removeUselesPlace(place);
						return;
					}
				}
				placeList.add(place);
				addPlaceLocation(place);
			} else {
				removeUselesPlace(placeResult.getObjects().get(0));
				Toast.makeText(this, "最多只能添加5个地点", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "上传地点失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void addPlaceLocation(Place place) {
		// The location label shows the city of the most recently added place.
		currentLocation.setText(place.getCityName());
		RadioButton newPlace = new RadioButton(this);
		newPlace.setButtonDrawable(android.R.color.transparent);
		newPlace.setText(place.getPlaceName());
		newPlace.setBackgroundResource(R.drawable.bg_view_white);
		newPlace.setTextColor(Color.argb(255, 166, 166, 166));
		// The place id is parsed into the view id so the button can be found again and checked
		// right after being added.
		newPlace.setId(Integer.parseInt(place.getId()));
		newPlace.setClickable(false);
		newPlace.setGravity(Gravity.CENTER);
		locationGroup.addView(newPlace);
		((RadioButton) locationGroup.findViewById(Integer.parseInt(place
				.getId()))).setChecked(true);
	}

	private void doWhenPublishServiceFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		// On success the caller receives RESULT_OK with the original intent and the screen closes;
		// on other statuses only the dialog closes and the form stays open.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "服务已提交审核请耐心等待", Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	private void doWhenUploadPictureFinish(Object result) {
		EFrameProcessDialog.cancel();
		MResult<HuaQianPicture> huaQianPictureResult = (MResult<HuaQianPicture>) result;
		if (huaQianPictureResult.getStatus() == 1) {
			if (!huaQianPictureResult.getObjects().isEmpty()) {
				HuaQianPicture picture = huaQianPictureResult.getObjects()
						.get(0);
				if (currentImageType == ALBUM) {
					// A slot equal to the list size is the add slot, so the picture is appended;
					// any other slot is replaced in place.
					if (currentPicPosition == albumPicList.size()) {
						albumPicList.add(picture);
					} else {
						albumPicList.set(currentPicPosition, picture);
					}
					albumImageAdapter.notifyDataSetChanged();
				}
				if (currentImageType == SKILL) {
					if (currentPicPosition == skillPicList.size()) {
						skillPicList.add(picture);
					} else {
						skillPicList.set(currentPicPosition, picture);
					}
					skillImageAdapter.notifyDataSetChanged();
				}
				// The rotated copies have been uploaded, so the local files are removed.
				deleteAllNewFile();
			}else{
				Toast.makeText(this, "上传图片失败，图片太大", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "上传图片失败，图片太大", Toast.LENGTH_SHORT).show();
		}
	}

	private void deleteAllNewFile() {
		for (int i = 0; i < newfilepathlist.size(); i++) {
			String filepath = newfilepathlist.get(i);
			File f = new File(filepath);
			if (f.isFile() && f.exists()) {
				f.delete();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the popup's button ids are handled below
		// alongside the page's own views.
		super.onClick(v);
		switch (v.getId()) {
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
			dealWithPublishServiceClick(true);
			break;
		case R.id.textRight:
		case R.id.serviceTips:
			// Both the help text in the title bar and the tips link open the same full-screen tips
			// popup, centred on the title and closed by its cancel button.
			final PopupWindow tipsWindow = new PopupWindow(this);
			tipsWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			tipsWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			tipsWindow.setBackgroundDrawable(null);
			tipsWindow.setFocusable(true);
			ViewGroup contentView = (ViewGroup) LayoutInflater.from(this)
					.inflate(R.layout.publish_service_tips_layout, null);

			contentView.findViewById(R.id.cancelBtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipsWindow.dismiss();
						}
					});
			tipsWindow.setContentView(contentView);
			tipsWindow.showAtLocation(textCenter, Gravity.CENTER, 0, 0);
			break;
		case R.id.textLeft:
			confirmExit();
			break;
		case R.id.serviceTypeLayout:
			dealWithEditServiceTypeClick();
			break;
		case R.id.serviceNameLayout:
			dealWithEditServiceNameClick();
			break;
		case R.id.serviceStatementLayout:
			dealWithEditServiceStatementClick();
			break;
		case R.id.servicePriceLayout:
			dealWithEditServicePriceClick();
			break;
		case R.id.addPlace:
			dealWithAddPlaceClick();
			break;
		case R.id.next:
			// The next button publishes just as the publish button does.
			dealWithPublishServiceClick(true);
			break;
		case R.id.previous:
			contentSwitcher.setInAnimation(ctx, R.anim.left_in);
			contentSwitcher.setOutAnimation(ctx, R.anim.right_out);
			contentSwitcher.showPrevious();
			break;
		}

	}

	private void dealWithDeletePhotoClick() {
		if (currentImageType == ALBUM) {
			// Removes the picture at the recorded slot from whichever list the last grid tap
			// targeted.
			albumPicList.remove(currentPicPosition);
			albumImageAdapter.notifyDataSetChanged();
		}
		if (currentImageType == SKILL) {
			skillPicList.remove(currentPicPosition);
			skillImageAdapter.notifyDataSetChanged();
		}
		optionWindow.dismiss();
	}

	private void dealWithShowLargePhotoClick() {
		if (currentImageType == ALBUM) {
			// Shows the large version of the picture at the recorded slot; openOptionWindow hides
			// this button on the add slot, where no picture exists.
			ShowLargePicActivity.actionStart(
					this,
					albumPicList.get(currentPicPosition).getImageLargePath());
		}
		if (currentImageType == SKILL) {
			ShowLargePicActivity.actionStart(this, skillPicList.get(
					currentPicPosition).getImageLargePath());
		}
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

	/**
	 * Checks fields in order: name, type, price, places for offline services, then album pictures,
	 * showing a toast and returning false at the first missing one. With ispublish false only
	 * these checks run; both callers here pass true.
	 */
	private boolean dealWithPublishServiceClick(boolean ispublish) {
		String serviceTypeText = serviceType.getText().toString().trim();
		String serviceNameText = nameInPutEt.getText().toString().trim();
		String serviceContentText = statementInputEt.getText().toString().trim();
		String servicePriceText = priceInputEt.getText().toString().trim();
		StringBuilder albumBuilder = new StringBuilder();
		StringBuilder skillBuilder = new StringBuilder();
		StringBuilder placeBuilder = new StringBuilder();
		String albumPicIds = "";
		String skillPicIds = "";
		String placeIds = "";
		if (serviceNameText.equals("")) {
			Toast.makeText(PublishServiceActivity.this, "服务名称不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (serviceTypeText.equals("")) {
			Toast.makeText(PublishServiceActivity.this, "服务类型不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (servicePriceText.equals("")) {
			Toast.makeText(PublishServiceActivity.this, "服务价格不能为空",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// The price field carries its unit, so "200元/天" becomes "200" before sending.
		servicePriceText = servicePriceText.substring(0, servicePriceText.indexOf("元"));
		serviceUnit = priceUnit.getText().toString().replace("元/", "");
		if (online.equals("0")) {
			for (Place place : placeList) {
				// Ids are joined with a trailing comma that is then cut off: places 12 and 15 give
				// "12,15".
				placeBuilder.append(place.getId()).append(",");
			}
			if (placeBuilder.length() == 0) {
				Toast.makeText(PublishServiceActivity.this, "服务地点不能为空",
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				placeIds = placeBuilder.substring(0, placeBuilder.length() - 1);
			}
		}		
		if (ispublish) {
			for (HuaQianPicture p : albumPicList) {
				albumBuilder.append(p.getId()).append(",");
			}
			if (albumBuilder.length() == 0) {
				Toast.makeText(PublishServiceActivity.this, "相册图片不能为空",
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				albumPicIds = albumBuilder.substring(0,
						albumBuilder.length() - 1);
			}
			for (HuaQianPicture p : skillPicList) {
				skillBuilder.append(p.getId()).append(",");
			}
			// Skill pictures are optional; with none, an empty id string is sent.
			if (skillBuilder.length() != 0) {
				skillPicIds = skillBuilder.substring(0,
						skillBuilder.length() - 1);
			} 
			// Returns true once the request is sent; the outcome arrives later in
			// doWhenPublishServiceFinish.
			EFrameProcessDialog.show(this, null);
			netRequestFactory.publishService(token, serviceId, serviceNameText,
					serviceTypeText, level, serviceContentText, servicePriceText,
					lon, lat, location, albumPicIds, skillPicIds, placeIds, leveName,serviceUnit,agree,online);
		} 
		return true;
	}

	private void dealWithAddPlaceClick() {
		Intent intent = new Intent(this, PublishServiceAddPlacesActivity.class);
		intent.setFlags(android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The chosen place comes back in onActivityResult under SERVICE_PLACE and is then
		// uploaded.
		startActivityForResult(intent, SERVICE_PLACE);
	}

	private void dealWithEditServiceTypeClick() {
		Intent intent = new Intent(this, ServiceChoosePublishActivity.class);
		startActivityForResult(intent, SERVICE_TYPE);
	}

	private void dealWithEditServicePriceClick() {
		EditTextActivity.actionStartForResult(this,
				getString(R.string.servicePrice), servicePrice.getText()
						.toString(), SERVICE_PRICE);
	}

	private void dealWithEditServiceStatementClick() {
		EditTextActivity
				.actionStartForResult(this,
						getString(R.string.serviceStatement), serviceStatement
								.getText().toString(), SERVICE_STATEMENT);
	}

	private void dealWithEditServiceNameClick() {
		EditTextActivity.actionStartForResult(this,
				getString(R.string.serviceName), serviceName.getText()
						.toString(), SERVICE_NAME);
	}

	@Override
	public void deletePlace(Place place) {
		// The iterator lets matching entries be removed during the loop; every place with the same
		// id is dropped, but its radio button stays in the group.
		Iterator<Place> iterator = placeList.iterator();
		while (iterator.hasNext()) {
			Place model = iterator.next();
			if (model.getId().equals(place.getId())) {
				iterator.remove();
			}
		}
	}

	public LinearLayout ai_keyboard_layout;
	@Override
	public void onBackPressed() {
	
		// Back first closes the custom price keyboard if it is showing; only when it is hidden
		// does it ask to leave.
		if (ai_keyboard_layout.getVisibility() == View.GONE) {				
			confirmExit();			
		}else {		
			ai_keyboard_layout.setVisibility(View.GONE);
		}
	}
	private void confirmExit() {
		// The type lets dealWithDialogConfirmClick tell this confirmation apart when the user
		// confirms.
		confirmWindow.setType(CONFIRM_EXIT);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("未提交，确定要返回吗？");
		confirmWindow.show();
	}
	@Override
	protected void dealWithDialogConfirmClick() {
		// Only the exit confirmation is handled; confirming it closes the window and the screen
		// without saving anything.
		switch (confirmWindow.getType()) {
		case CONFIRM_EXIT:
			confirmWindow.dismiss();
			finish();
			break;
		}
	}

}
