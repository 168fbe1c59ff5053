/*
 * Lists one user's trend posts page by page and lets the owner start a new post. Pages come from
 * getPureTrendList, and a page of five means more may follow. Page 0 is requested on every onStart
 * and after each successful like, reply or publish; later pages come only from the footer's
 * load-more button. The owner's camera button leads through camera, crop and PublishTrendActivity,
 * or through an album pick with crop and then PublishTrendActivity. The steps are chained by
 * onActivityResult request codes and the shared outputImage file. The reloading and reloadAgain
 * flags fold reload requests together, and processWhenFailed clears the paging flags so a failed
 * request does not block later ones.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.eframe.EFrameFile;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PureTrendAdapter;
import com.alleto.huaqian.entity.PureTrendEntity;
import com.alleto.huaqian.intf.IFEvaluationListener;
import com.alleto.huaqian.intf.IFLikeListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

public class PureTrendListActivity extends TitleActivity implements
		View.OnClickListener, IFEvaluationListener, IFLikeListener {
	/**
	 * Request codes for onActivityResult: TAKE_PHOTO leads to cropping and CROP_PHOTO to
	 * PublishTrendActivity. On RESULT_OK, PUBLISH_TREND reloads the list and EVALUATE saves a
	 * reply.
	 */
	private static final int TAKE_PHOTO = 0;
	private static final int CROP_PHOTO = 1;
	private static final int PUBLISH_TREND = 2;
	private static final int EVALUATE = 3;
	private Uri imageUri;
	/**
	 * File the camera and crop write into. Its path is saved in onSaveInstanceState and restored
	 * in onCreate, since the activity may be recreated while another app is in front.
	 */
	private File outputImage;
	private PopupMenuWindow mMyPopupMenu;
	private String userId;
	/**
	 * Post being replied to, stored by evaluate and read by saveEvaluation once the reply text
	 * comes back.
	 */
	private String serviceOrTrendId;
	/* list */
	private PureTrendAdapter pureTrendAdapter;
	private ArrayList<PureTrendEntity> pureTrendEntityList = new ArrayList<PureTrendEntity>();
	private View listFootView;
	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	/**
	 * Page to request next: 0 for a reload, incremented after each full page.
	 */
	private int currentPage = 0;
	private ListView listView;
	/**
	 * Set while a load-more request is pending, so repeated taps send nothing more.
	 */
	private boolean isLoading = false;
	/**
	 * True while a page-0 reload is in flight; reloadAgain asks for one more reload once it
	 * arrives, so that only one page-0 request is outstanding at a time.
	 */
	private boolean reloading = false;
	private boolean reloadAgain = false;
	/**
	 * Starts true because onCreate adds the footer; it keeps the footer from being added twice.
	 */
	private boolean hasFoot = true;
	/* parameter */
	private String token = "";
	private String currentUserId = "";
	private String lat;
	private String lon;

	public static void actionStart(Fragment fragment, String userId) {
		Intent intent = new Intent(fragment.getActivity(),
				PureTrendListActivity.class);
		intent.putExtra("userId", userId);
		fragment.startActivity(intent);
	}

	public static void actionStart(Activity activity, String userId) {
		Intent intent = new Intent(activity, PureTrendListActivity.class);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pure_trend_list);
		// Brings back the camera/crop output file after recreation; a fresh start leaves
		// outputImage null.
		if (savedInstanceState != null
				&& savedInstanceState.getString("outputImage") != null) {
			outputImage = new File(savedInstanceState.getString("outputImage"));
			imageUri = Uri.fromFile(outputImage);
		}
		super.onCreate(savedInstanceState);
		commonTitleImageButton1.setImageResource(R.drawable.camera);
		// Viewing someone else's list hides the camera button, so only the owner can post from
		// here.
		if (!currentUserId.equals(userId)) {
			textCenter.setText("TA的动态");
			commonTitleImageButton1.setVisibility(View.GONE);
		} else {
			textCenter.setText("我的动态");
			commonTitleImageButton1.setVisibility(View.VISIBLE);
		}
		// Added here to match hasFoot's starting value of true.
		listView.addFooterView(listFootView);// 设置listview的底部
		pureTrendAdapter = new PureTrendAdapter(this, R.layout.item_trend,
				pureTrendEntityList);
		pureTrendAdapter.setEvaluationListener(this);
		pureTrendAdapter.setLikeListener(this);
		pureTrendAdapter.setItemActionListener(new ItemActionListener(this));
		listView.setAdapter(pureTrendAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outputImage != null) {
			outState.putString("outputImage", outputImage.getAbsolutePath());
		}
	}

	@Override
	protected void onStart() {
		// Every return to this screen, including from PublishTrendActivity or EditTextActivity,
		// reloads from page 0. reloading is set directly, so a reload asked for meanwhile waits
		// for this reply.
		currentPage = 0;
		reloading = true;
		reloadAgain = false;
		getPureTrendListFromServer();
		super.onStart();
	}

	/**
	 * 获取景片动态列表
	 * 
	 */
	private void getPureTrendListFromServer() {
		// The dialog is cancelled in doWhenGetPureTrendListFinish.
		EFrameProcessDialog.show(this, null);
		netRequestFactory.getPureTrendList(userId, lon, lat,
				String.valueOf(currentPage));
	}

	@Override
	protected void initParameter() {
		userId = inIntent.getStringExtra("userId");
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		lat = huaQian.getPosition().getLat();
		lon = huaQian.getPosition().getLng();
		// Without a logged-in user, token and currentUserId keep their empty defaults.
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
			currentUserId=huaQian.getPersonInfo().getuId();
		}
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listView);
		listFootView = LayoutInflater.from(this).inflate(
				R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView
				.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		super.findView();

	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			// The footer shows a loading state until the reply resets it.
			if (!isLoading) {
				isLoading = true;
				footText.setText("正在加载");
				progressBar.setVisibility(View.VISIBLE);
				getPureTrendListFromServer();
			}
			break;
		case R.id.textLeft:
			finish();
			break;
		case R.id.commonTitleImageButton1:
			showPicPopupMenu();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				// The camera photo is cropped in place: cropPhoto reads and writes imageUri.
				cropPhoto();
			}
			break;
		case CROP_PHOTO:
			if (resultCode == RESULT_OK) {
				// Both the crop and the album pick report under CROP_PHOTO, with the result in
				// outputImage.
				publishTrend();
			}
			break;
		case PUBLISH_TREND:
			if (resultCode == RESULT_OK) {
				// RESULT_OK comes from PublishTrendActivity after a successful publish.
				reloadTrendList();
			}
			break;
		case EVALUATE:
			if (resultCode == RESULT_OK) {
				// Reply text from EditTextActivity under the "text" extra, for the post that
				// evaluate stored in serviceOrTrendId.
				saveEvaluation(data.getStringExtra("text"));
			}
			break;
		}
	}

	private void saveEvaluation(String content) {
		netRequestFactory.saveAssessment(token, "2", content, userId, "",
				"0", serviceOrTrendId, "", "0", "1");
	}

	private void publishTrend() {
		String imagePath = outputImage.getAbsolutePath();

		PublishTrendActivity.actionStart(this, imagePath, PUBLISH_TREND);
	}

	private void showPicPopupMenu() {
		if (mMyPopupMenu == null) {
			mMyPopupMenu = new PopupMenuWindow(this);
			mMyPopupMenu.setButton1Text(R.string.camera);
			mMyPopupMenu.setButton2Text(R.string.album);
			mMyPopupMenu.setButton3Visable(View.GONE);
			mMyPopupMenu.setButton1Listener(cameraListener);
			mMyPopupMenu.setButton2Listener(albumListener);
		}
		mMyPopupMenu.show();
	}

	private android.view.View.OnClickListener cameraListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMyPopupMenu.dismiss();
			takePhoto();
		}
	};
	private android.view.View.OnClickListener albumListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMyPopupMenu.dismiss();
			selectPhoto();
		}
	};

	@Override
	protected void takePhoto() {
		// Each capture gets a new output file, passed as the camera's "output" extra so the full
		// image is written there rather than returned in the Intent.
		outputImage = new EFrameFile().getOutputFile(this, "photo", null,
				".jpg");
		imageUri = Uri.fromFile(outputImage);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra("output", imageUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * 裁剪图片
	 */
	private void cropPhoto() {
		// 裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Input and output share imageUri, so the square crop (aspectX and aspectY both 1)
		// replaces the camera photo.
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", imageUri); // 将裁剪的结果输出到指定目录
		startActivityForResult(intent, CROP_PHOTO);
	}

	@Override
	protected void selectPhoto() {
		// The album pick asks for a square crop written straight to a new outputImage, skipping
		// cropPhoto; its result arrives as CROP_PHOTO.
		outputImage = new EFrameFile()
				.getOutputFile(this, "photo", null, ".jpg");
		imageUri = Uri.fromFile(outputImage);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("output", imageUri); // 将裁剪的结果输出到指定目录
		startActivityForResult(intent, CROP_PHOTO);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType) {
		super.processWhenFailed(netWorker, task, failedType);
		// Only list requests touch the paging flags; clearing all three lets the next load-more or
		// reload go out.
		if (task.getType() == NetTaskType.GET_PURE_TREND_LIST) {
			isLoading = false;
			reloading = false;
			reloadAgain = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_PURE_TREND_LIST:
			doWhenGetPureTrendListFinish(result);
			break;
		case NetTaskType.SAVE_ASSESSMENT:
			doWhenSaveAssessmentFinish(result);
			break;
		case NetTaskType.CHANGE_LIKE_STATE:
			doWhenChangeLikeStateFinish(result);
			break;
		}
	}

	private void doWhenChangeLikeStateFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// A successful like change reloads page 0 so the list shows the new state.
		if (baseResult.getStatus() == 1) {
			reloadTrendList();
		}
	}

	private void doWhenSaveAssessmentFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			reloadTrendList();
		}
	}

	private void reloadTrendList() {
		// While a page-0 request is pending, this only records that another is needed;
		// doWhenGetPureTrendListFinish sends it.
		if (reloading) {
			reloadAgain = true;
			return;
		}
		reloading = true;
		currentPage = 0;
		getPureTrendListFromServer();
	}

	private void doWhenGetPureTrendListFinish(Object result) {
		EFrameProcessDialog.cancel();
		isLoading = false;
		// The reply is dropped when another reload was asked for during it: the flags are cleared
		// and reloadTrendList sends a fresh page-0 request. For example, two likes during one
		// reload cause one extra request, not two.
		if (reloadAgain) {
			reloadAgain = false;
			reloading = false;
			reloadTrendList();
			return;
		}
		reloading = false;
		@SuppressWarnings("unchecked")
		MResult<PureTrendEntity> pureTrendEntityResult = (MResult<PureTrendEntity>) result;
		if (pureTrendEntityResult.getStatus() == 1) {
			// Page 0 replaces the list. It is emptied only now, together with the notify below,
			// so the rows shown stay in step with the adapter while a reload is on its way.
			if (currentPage == 0) {
				pureTrendEntityList.clear();
			}
			if (pureTrendEntityResult.getObjects().size() == 5) {// 假如服务器返回5条为整页，则要显示查看更多，反之则不显示
				// Example: page 0 returns 5 rows, so currentPage becomes 1 and the footer stays.
				// Load more then returns 3 rows, so the footer is removed and the list holds 8.
				if (!hasFoot) {
					listView.addFooterView(listFootView);
					hasFoot = true;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				listView.removeFooterView(listFootView);
				hasFoot = false;
			}
			// Appended after earlier pages.
			pureTrendEntityList.addAll(pureTrendEntityResult.getObjects());
			pureTrendAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void evaluate(String userId, String serviceOrTrendId,
			String evaluationId) {
		this.serviceOrTrendId = serviceOrTrendId;
		// EditTextActivity collects the reply text; saveEvaluation sends it once EVALUATE returns.
		EditTextActivity.actionStartForResult(this, "回复", "", EVALUATE);
	}

	@Override
	public void doLike(String id) {
		// The reply is handled in doWhenChangeLikeStateFinish.
		netRequestFactory.changeLikeState(token, "2", "", id);

	}
}
