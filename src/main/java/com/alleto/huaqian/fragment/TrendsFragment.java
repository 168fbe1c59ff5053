/*
 * Shows a paged feed of mixed trend items in a pull-to-refresh list, with a rotating top-ad
 * carousel in the list header, a new-message button, and a camera button that leads to publishing
 * a trend. onCreate builds the list and asks netRequestFactory for the first page and the ads,
 * onResume asks for the message count, and all replies return through callBackForSuccess, which
 * dispatches them by task type. The list handler keeps shared paging state (currentPage,
 * mixedTrendList, isLoading, showFoot, firstSize, needShowCustom), which both load-more paths and
 * refresh read and reset. Photo results from the base class are shrunk when needed and handed to
 * PublishTrendActivity, whose OK result triggers refresh.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.InviteFriendActivity;
import com.alleto.huaqian.activity.LoginActivity;
import com.alleto.huaqian.activity.MessageActivity;
import com.alleto.huaqian.activity.PublishTrendActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.adapter.MixedTrendAdapter;
import com.alleto.huaqian.entity.MixedTrendEntity;
import com.alleto.huaqian.entity.TrendAdDetail;
import com.alleto.huaqian.entity.TrendMessageCount;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.common.NetTaskType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

public class TrendsFragment extends TitleFragment implements XtomListView.XtomScrollListener {

	/**
	 * Activity request code for PublishTrendActivity; onActivityResult routes it to
	 * doWhenPublishTrendFinish.
	 */
	private static final int PUBLISH_TREND = 0;
	/**
	 * Type tag for confirmWindow, read back in dealWithDialogConfirmClick; it shares the value 0
	 * with PUBLISH_TREND but travels through the dialog rather than activity results.
	 */
	private static final int CONFIRM_LOGIN = 0;
	/**
	 * Request code for the login started from a keytype "4" ad; an OK result then opens the
	 * invite-friends screen.
	 */
	private static final int LOG_IN = 200;

	// 动态列表分页页数，从0开始，默认为0
	private int currentPage = 0;
	/**
	 * An empty token means guest: the message-count request is skipped and the camera button asks
	 * the user to log in instead.
	 */
	private String token = "";
	// 定位信息
	private String lat;
	private String lon;
	private View listFootView;
	private View listHeadView;
	private RelativeLayout rl_titletrend;
	private Button newMessage;
	private ViewGroup viewGroup;
	private ViewPager viewPager;
	private PopupMenuWindow mMyPopupMenu;

	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	private XtomListView trendListView;

	private ArrayList<MixedTrendEntity> mixedTrendList =new ArrayList<MixedTrendEntity>();
	private MixedTrendAdapter mixedTrendAdapter;
	private ArrayList<TrendAdDetail> topAdList = new ArrayList<TrendAdDetail>();

	/**
	 * Guards load-more so the footer button and the scroll trigger cannot issue the same page
	 * twice; the list handler and callBackForFinish clear it.
	 */
	private boolean isLoading = false;
	/**
	 * Tracks whether listFootView is attached, so the footer is added or removed only when its
	 * state actually changes.
	 */
	private boolean showFoot = false;
	private boolean showCustom = false;
	private int firstSize = 0;//记录下第一页的加载内容数量，作为自定义字段的参考
	private boolean needShowCustom =false;//是否需要展示自定义信息
	/**
	 * Index of the next carousel page that changeItem will show.
	 */
	private int currentAdItem = 0;
	/**
	 * Receives what=1 from the pull-to-refresh listener and runs refresh on the handler's thread;
	 * changeItem is also posted here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					refresh();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Resetting currentPage and firstSize makes the next list reply clear the list and record a
	 * new first-page size.
	 */
	public void refresh() {
		currentPage = 0;
		firstSize = 0;
		getMixedTrendListFromServer();
		getTrendMessageCountFromServer();
		getTrendTopAD();
	}

	/**
	 * fragmentView must exist before super.onCreate, and the list, header and footer views used
	 * below are assigned in findView, so this code relies on super.onCreate having run it.
	 */
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trend, null, false);
		super.onCreate(savedInstanceState);
		textLeft.setVisibility(View.VISIBLE);
		textCenter.setText(R.string.trend);
		commonTitleImageButton1.setImageResource(R.drawable.camera_red);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		// Header and footer are added before setAdapter, which older ListView versions require.
		trendListView.addFooterView(listFootView);
		trendListView.addHeaderView(listHeadView);
		showFoot = true;
		mixedTrendAdapter=new MixedTrendAdapter(getActivity(),R.layout.item_mixed_trend, mixedTrendList,trendListView);
		mixedTrendAdapter.setItemActionListener(new ItemActionListener(getActivity()));
		trendListView.setAdapter(mixedTrendAdapter);
		trendListView.setXtomScrollListener(this);
		trendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header sits at position 0, so item i of mixedTrendList is at position i+1;
				// the footer at size+1 fails the bounds check.
				if (position >= 1 && position - 1 <mixedTrendList.size()) {
					MixedTrendEntity mixedTrendEntity = mixedTrendAdapter.getItem(position - 1);
					// Types 3, 4 and 6 open a service detail keyed by field4, type 5 opens a trend
					// detail keyed by field5, and other types do nothing.
					if (mixedTrendEntity.getType().equals("3")||mixedTrendEntity.getType().equals("4")||mixedTrendEntity.getType().equals("6")) {
						if (mixedTrendAdapter.getItemActionListener() != null) {
							mixedTrendAdapter.getItemActionListener().showServiceDetail(mixedTrendEntity.getField4());
						}
					}else if(mixedTrendEntity.getType().equals("5")){
						if (mixedTrendAdapter.getItemActionListener() != null) {
							mixedTrendAdapter.getItemActionListener().showTrendDetail(mixedTrendEntity.getField5());
						}

					}


				}
			}
		});
		// Only page 0 and the ads are requested here; the message count comes from onResume.
		getMixedTrendListFromServer();
		getTrendTopAD();
	}

	/**
	 * Re-requests the count on each resume so the badge updates after returning from another
	 * screen.
	 */
	@Override
	public void onResume() {
		getTrendMessageCountFromServer();
		super.onResume();
	}

	private void getTrendMessageCountFromServer() {
		if (!token.equals("")) {
			netRequestFactory.getTrendMessageCount(token);
		}
	}

	private void getTrendTopAD() {
		netRequestFactory.getTrendTopAD();
	}

	/**
	 * Sends the current page as a string, with longitude before latitude, plus a fixed API version
	 * tag.
	 */
	private void getMixedTrendListFromServer() {
		//3.1.0版本的请求API
		netRequestFactory.getMixedTrendList(token, lon, lat, String.valueOf(currentPage),"3.1.0");
	}
	/**
	 * Reloads token and position from the application; when no person info exists, the token keeps
	 * its previous value.
	 */
	protected void initParameter() {
		HuaQianApplication HuaQian = (HuaQianApplication) getActivity().getApplication();
		if (HuaQian.getPersonInfo() != null) {
			token = HuaQian.getPersonInfo().getToken();
		}
		lat = HuaQian.getPosition().getLat();
		lon = HuaQian.getPosition().getLng();
	}

	protected void findView() {
		rl_titletrend=(RelativeLayout)fragmentView.findViewById(R.id.rl_titletrend);
		newMessage = (Button) fragmentView.findViewById(R.id.newMessage);
		trendListView = (XtomListView) fragmentView.findViewById(R.id.listView);
		/*
		 * 下拉刷新列表的脚布局
		 */
		listFootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);

		/*
		 * 下拉刷新列表的头布局
		 */
		listHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_trend, null, false);
		RelativeLayout rl_headertrend = (RelativeLayout) listHeadView.findViewById(R.id.rl_headertrend);
		// Only the carousel and its indicator row are used; the other header sections stay hidden.
		rl_headertrend.setVisibility(View.GONE);
		RelativeLayout rl_recommend1 = (RelativeLayout) listHeadView.findViewById(R.id.rl_recommend1);
		rl_recommend1.setVisibility(View.GONE);
		RelativeLayout rl_recommend2 = (RelativeLayout) listHeadView.findViewById(R.id.rl_recommend2);
		rl_recommend2.setVisibility(View.GONE);
		RelativeLayout rl_classify = (RelativeLayout) listHeadView.findViewById(R.id.rl_classify);
		rl_classify.setVisibility(View.GONE);
		viewGroup = (ViewGroup) listHeadView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) listHeadView.findViewById(R.id.viewPager);
		// Posted so the width is known after layout; the height becomes 40 percent of it, e.g.
		// 1080 px wide gives 432 px high.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewPager.getWidth(), viewPager.getWidth() *  4 / 10);
				viewPager.setLayoutParams(lp);
			}
		});
		super.findView();
	};

	protected void setListener() {
		commonTitleImageButton1.setOnClickListener(this);
		newMessage.setOnClickListener(this);
		loadMore.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh goes through the handler rather than being called directly from the
				// listener.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}, 0);
	};

	public void onClick(View v) {
		switch (v.getId()) {
			// Same steps as the scroll trigger in onStop: mark loading, show the spinner, request
			// currentPage.
			case R.id.loadMore :
				if (!isLoading) {
					isLoading = true;
					footText.setText("正在加载");
					progressBar.setVisibility(View.VISIBLE);
					if(!showCustom){
						showCustom =true;
					}

					getMixedTrendListFromServer();
				}
				break;
			case R.id.textLeft :
				getActivity().finish();
				break;
			case R.id.commonTitleImageButton1 :
				dealWithCommonTitleImageButton1Click();
				break;
			case R.id.newMessage :
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
				break;

			default :
				break;
		}
		super.onClick(v);
	};

	private void dealWithCommonTitleImageButton1Click() {
		// Re-reads the token so a login made after this fragment was created counts.
		initParameter();
		if (token.equals("")) {
			confirmLogin();
		} else {
			showPicPopupMenu();
		}
	}

	private void confirmLogin() {
		confirmWindow.setType(CONFIRM_LOGIN);
		confirmWindow.setRightBtnText("去登录");
		confirmWindow.setHintText("您目前是游客状态，发布新动态需要首先登录，去登录？");
		confirmWindow.show();
	}

	private void showPicPopupMenu() {
		if (mMyPopupMenu == null) {
			mMyPopupMenu = new PopupMenuWindow(getActivity());
			mMyPopupMenu.setButton1Text(R.string.camera);
			mMyPopupMenu.setButton2Text(R.string.album);
			mMyPopupMenu.setButton3Visable(View.GONE);
			mMyPopupMenu.setButton1Listener(cameraListener);
			mMyPopupMenu.setButton2Listener(albumListener);
		}
		mMyPopupMenu.show();
	}

	/**
	 * Dismisses the menu before the base class photo flow, whose result arrives in
	 * doWhenTakePhotoFinish.
	 */
	private View.OnClickListener cameraListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMyPopupMenu.dismiss();
			takePhoto();

		}
	};

	private View.OnClickListener albumListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mMyPopupMenu.dismiss();
			selectPhoto();
		}
	};
	
	/**
	 * Photo results reach this method too; super handles them and they fall through this switch.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case PUBLISH_TREND :
				doWhenPublishTrendFinish(resultCode, data);
				break;
			case LOG_IN :
				if (resultCode == getActivity().RESULT_OK) {
					InviteFriendActivity.actionStart(getActivity(), "邀请好友");
				}
				break;
		}

	}

	private void doWhenPublishTrendFinish(int resultCode, Intent data) {
		if (resultCode == getActivity().RESULT_OK) {
			refresh();
		}
	}

	/**
	 * Album photos are shrunk and rewritten into outputImage before publishing; camera photos are
	 * published as taken.
	 */
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		super.doWhenSelectPhotoFinish(resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			getSmallBitmap(outputImage.getAbsolutePath());
			publishTrend();
		}
	}
    /**
     * Reports a bitmap's byte size by API level: allocation size from 19, getByteCount from 12,
     * else row bytes times height.
     */
    @SuppressLint("NewApi")
    public int getBitmapSize(Bitmap bitmap){  
        if (Build.VERSION.SDK_INT >= 19) {  
            return bitmap.getAllocationByteCount();  
        }
        if (Build.VERSION.SDK_INT >= 12) {  
            return bitmap.getByteCount();  
        }
        return bitmap.getRowBytes() * bitmap.getHeight(); //earlier version
    }

	/**
	 * Decodes in two passes, first bounds only, then subsampled, and overwrites the same file as
	 * JPEG. Quality is 30 when the decoded bitmap exceeds 100 KB, e.g. 480x800 at 4 bytes per
	 * pixel is 1500 KB, so 30; otherwise 100. If decoding returns null, the file is left
	 * unchanged.
	 */
	private void getSmallBitmap(String mImagePath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImagePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(mImagePath, options);

		if (bm != null) {
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(mImagePath);
				bm.compress(Bitmap.CompressFormat.JPEG, getBitmapSize(bm) / 1024 > 100 ? 30 : 100, fileOutputStream);
				fileOutputStream.flush();
				bm.recycle();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Picks the larger rounded ratio of actual to requested size. Example: 3000 wide by 4000 high
	 * gives height ratio round(5.0)=5 and width ratio round(6.25)=6, so 6; 500x700 gives ratio 1
	 * because height is in bounds and 500/480 rounds to 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = widthRatio;
			} else {
				inSampleSize = heightRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * Publishes the camera image without passing it through getSmallBitmap.
	 */
	@Override
	protected void doWhenTakePhotoFinish(int resultCode, Intent data) {
		super.doWhenTakePhotoFinish(resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			publishTrend();
		}
	}

	private void publishTrend() {
		String imagePath = outputImage.getAbsolutePath();
		PublishTrendActivity.actionStartForResult(this, imagePath, PUBLISH_TREND);
	}

	protected void callBackForBeforeExecute(XtomNetTask netTask) {}

	/**
	 * Routes each finished request by task type; other types are ignored.
	 */
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
			case NetTaskType.GET_MIXED_TREND_LIST :
				doWhenGetMixedTrendListFinish(result);
				break;
			case NetTaskType.GET_TREND_MESSAGE_COUNT :
				doWhenGetTrendMessageCountFinish(result);
				break;
			case NetTaskType.GET_TREND_AD :
				doWhenGetTrendTopAdvertisementFinish(result);
				break;
			default :
				break;
		}
	}

	/**
	 * Clears isLoading for list tasks here as well, independent of the success path.
	 */
	protected void callBackForFinish(XtomNetTask netTask) {
		if (netTask.getType() == NetTaskType.GET_MIXED_TREND_LIST) {
			isLoading = false;
		}
	}

	/**
	 * Each of the three handlers ends the pull-to-refresh animation, since a refresh issues three
	 * requests and whichever reply comes first stops it.
	 */
	private void doWhenGetTrendTopAdvertisementFinish(Object result) {
		refreshableView.finishRefreshing();
		MResult<TrendAdDetail> topAdResult = (MResult<TrendAdDetail>) result;
		if (topAdResult.getStatus() == 1) {
			topAdList.clear();
			// On status 1 the ad list is replaced wholesale and the carousel is rebuilt from it.
			topAdList.addAll(topAdResult.getObjects());
			refreshAlbumPictureList();
		}
	}

	/**
	 * Reads only the first returned object; its count is compared as the string "0" to hide the
	 * button.
	 */
	private void doWhenGetTrendMessageCountFinish(Object result) {
		refreshableView.finishRefreshing();
		MResult<TrendMessageCount> trendMessageCountResult = (MResult<TrendMessageCount>) result;
		if (trendMessageCountResult.getStatus() == 1) {
			TrendMessageCount trendMessageCount = trendMessageCountResult.getObjects().get(0);
			if (!trendMessageCount.getCount().equals("0")) {
				newMessage.setVisibility(View.VISIBLE);
				newMessage.setText("您有" + trendMessageCount.getCount() + "条新消息");
			} else {
				newMessage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Page 0 replaces the list, later pages append. A non-empty page advances currentPage and
	 * keeps the footer; an empty page removes it, which ends loading because onStop only fires at
	 * position size+1. firstSize is recorded from the first successful reply and needShowCustom
	 * armed, so a later page can flag one custom item.
	 */
	private void doWhenGetMixedTrendListFinish(Object result){
		refreshableView.finishRefreshing();
		isLoading = false;
		MResult<MixedTrendEntity> mixedTrendEntityResult = (MResult<MixedTrendEntity>) result;
		if (mixedTrendEntityResult.getStatus() == 1) {
			if (currentPage == 0) {
				mixedTrendList.clear();
			}

			ArrayList<MixedTrendEntity> trendsData = mixedTrendEntityResult.getObjects();

			mixedTrendList.addAll(trendsData);

			if (mixedTrendEntityResult.getObjects().size()> 0) {
				if (!showFoot) {
					trendListView.addFooterView(listFootView);
					showFoot = true;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				trendListView.removeFooterView(listFootView);
				showFoot = false;

				if(firstSize==0 && !mixedTrendList.isEmpty()) {//如果是第一次请求完成后，需要根据返回数据定义是否显示自定义信息
					mixedTrendList.get(mixedTrendList.size() - 1).setIsShowCustom(true);
					needShowCustom = false;
					Log.d("trendtag","第一次加载完成后显示定制信息");
				}
			}

			// Example: first page 10 items gives firstSize 10; after the second page of 10 the
			// list has 20 and 12 < 20, so item 12 is flagged once.
			if(needShowCustom&&firstSize!=0&&(firstSize+2)<mixedTrendList.size()){//加载第二页，记录索引，
				mixedTrendList.get(firstSize+2).setIsShowCustom(true);
				needShowCustom=false;
				Log.d("trendtag","加载第二页后显示定制信息");
			}
			if(firstSize==0){//记录第一页加载数量
				firstSize = trendsData.size();
				//然后设定后面有一定数量后才需要展示默认信息
				needShowCustom =true;
			}
			mixedTrendAdapter.notifyDataSetChanged();
		} else {
			// A failed reply also removes the footer; a later non-empty page re-adds it through
			// the showFoot check.
			trendListView.removeFooterView(listFootView);
			showFoot = false;
		}
	}

	/**
	 * Only the login prompt type is handled; it dismisses the dialog and opens login.
	 */
	protected void dealWithDialogConfirmClick() {
		switch (confirmWindow.getType()) {
			case CONFIRM_LOGIN :
				confirmWindow.dismiss();
				LoginActivity.actionStart(getActivity());
				break;
		}
	}

	/**
	 * Builds one indicator dot and one ImageView per ad and installs a fresh pager adapter. Dots
	 * are hidden (INVISIBLE, keeping space) with one ad or none. The first dot starts focused and
	 * the page listener moves the focus.
	 */
	private void refreshAlbumPictureList() {
		int length = topAdList.size();
		ImageView[] tips;
		tips = new ImageView[length];
		viewGroup.removeAllViews();
		viewGroup.setVisibility(length > 1 ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}

		final ImageView[] mImageViews = new ImageView[length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageViews[i] = imageView;
			mImageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// A malformed ad URL leaves that page blank but still in the pager.
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(topAdList.get(i).getImgurl()), this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}

			private void setImageBackground(int selectItems) {
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
		});
		viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
		// Removing before posting keeps a single rotation chain running when ads reload
		// repeatedly.
		handler.removeCallbacks(changeItem);
		handler.post(changeItem);
	}

	// 顶部广告每5秒自动切换
	private Runnable changeItem = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first ad after the last, e.g. with 3 ads it shows 0, 1, 2, 0 every 5000
			// ms; manual swipes do not update currentAdItem.
			if (currentAdItem >= topAdList.size()) {
				currentAdItem = 0;
			}
			viewPager.setCurrentItem(currentAdItem++);
			handler.postDelayed(changeItem, 5000);
		}
	};

	@Override
	public void onDestroy() {
		// Stops the rotation chain, which would otherwise keep rescheduling itself after
		// destruction.
		handler.removeCallbacks(changeItem);
		super.onDestroy();
	}

	@Override
	public void onStart(XtomListView view, int last) {}

	/**
	 * size+1 is the footer's position, because the header occupies position 0.
	 */
	@Override
	public void onStop(XtomListView view, int last) {
		if (last == mixedTrendList.size() + 1) {
			if (!isLoading) {
				isLoading = true;
				footText.setText("正在加载");
				progressBar.setVisibility(View.VISIBLE);
				if(!showCustom){
					showCustom =true;
				}
				getMixedTrendListFromServer();
			}
		}
	}

	/**
	 * Serves a fixed array of ImageViews, one per ad, through the View-container overloads.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private ImageView[] viewArray;

		public MyViewPagerAdapter(ImageView[] viewArray) {
			this.viewArray = viewArray;
		}

		public int getCount() {
			return viewArray.length;
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewArray[position]);
		}

		/**
		 * The position is copied into a local so the click listener reads the ad for this page.
		 */
		public Object instantiateItem(View container, int position) {
			ViewPager viewPage = (ViewPager) container;
			viewPage.addView(viewArray[position], 0);
			int positionId = position;
			ImageView picture = viewArray[position];
			picture.setClickable(true);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads topAdList at click time, so it depends on the list matching the views
					// array. Keytype 1 opens a network URL in a viewer, 2 opens service detail, 4
					// opens invite friends or asks for login first.
					TrendAdDetail adDetail = topAdList.get(positionId);
					if (adDetail.getKeytype().equals("1") && URLUtil.isNetworkUrl(adDetail.getUrl())) {
						Uri uri = Uri.parse(adDetail.getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
					if (adDetail.getKeytype().equals("2")) {
						ServiceDetailActivity.actionStart(getActivity(), adDetail.getUrl());
					}
					if (adDetail.getKeytype().equals("4")) {
						boolean loadState = EFrameCommonUtil.hasLogin(getActivity());
						if (loadState == false) {
							LoginActivity.actionStartForResult(TrendsFragment.this, LOG_IN);
						} else {
							InviteFriendActivity.actionStart(getActivity(), "邀请好友");
						}
					}
				}
			});
			return viewArray[position];
		}
	}

}
