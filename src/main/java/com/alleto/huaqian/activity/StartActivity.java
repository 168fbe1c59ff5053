/*
 * Runs the launch screen: it refreshes location, requests system init info, waits for both plus
 * the intro step, then logs in with stored credentials and opens the main screen. Three flags
 * record the location broadcast, the init response and the intro step. Whichever of the receiver,
 * doWhenInitFinish, ShowGuidePage or dealWithStartBtnClick finds all three done calls login, and
 * login sets hasLogin so the request goes out once. A first launch goes to FrontLoginActivity
 * instead, and a warm start with hasStart set skips straight to the main screen.
 */
package com.alleto.huaqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.android.pushservice.PushManager;
import com.alleto.eframe.EFrameActivity;
import com.alleto.eframe.util.EFrameLoggerUtil;
import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.LocallyRestoredUtil;
import com.alleto.huaqian.LocationUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.baidupush.Utils;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.SysInitInfo;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomDeviceUuidFactory;

public class StartActivity extends EFrameActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Set once the intro step is over, either by ShowGuidePage on a repeat launch or by the start
	 * button.
	 */
	private boolean animationFinish = false;
	/**
	 * Set when the init response has been handled without sending the login.
	 */
	private boolean getDataFinish = false;
	/**
	 * Set only by the location broadcast receiver.
	 */
	private boolean getLoationFinish = false;
	/**
	 * Read from the "needend" extra. When true, the warm-start shortcut is bypassed and a
	 * successful login just finishes this screen, so control returns to whoever launched it.
	 */
	private boolean needEnd = false;
	/**
	 * Lets only the first caller that finds all three flags set send a login, which also keeps
	 * location from being appended twice.
	 */
	private boolean hasLogin = false;
	private ViewPager viewPager;
	private ViewGroup viewGroup;
	private ImageView startImage;
	private ImageView[] tips;
	private int[] imgIdArray;
	private Button startBtn;
	private ImageView[] mImageViews;
	/**
	 * Screen density from initParameter, used to scale the pager indicator dots.
	 */
	private double density;
	/**
	 * location is built by login as "province city" and sent with the login request.
	 */
	private String lat, lon, location = "";
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		needEnd = getIntent().getBooleanExtra("needend", false);
		HuaQianApplication app = (HuaQianApplication) getApplication();
		// hasStart is set by login, so a later launch without needend goes straight to the main
		// screen with no receiver, location refresh or init request.
		if (app.hasStart && !needEnd) {
			/*
			 * app启动过，则不需再次启动
			 */
			StartMainApp();
		} else {
			initBroadcastReceiver();
			/**
			 * 刷新定位地点
			 */
			refreshLocation();
			getInitInfo();
		}
	}

	/**
	 * 启动百度push服务
	 */
	private void initBaiduPush() {
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	@Override
	protected void onDestroy() {
		// The push service is started as this screen is torn down, on the shortcut path as well.
		initBaiduPush();
		// The receiver is registered only on the full-start path, so it is null after the
		// shortcut.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.alleto.huaqian.location");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.alleto.huaqian.location")) {
					EFrameLoggerUtil.d("StartActivity",
							"=================init location finish==============");
					getLoationFinish = true;
					// In this case location is the last of the three to arrive, so this branch
					// sends the login.
					if (animationFinish && getDataFinish && !hasLogin) {
						try {
							login();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 刷新地点
	 */
	private void refreshLocation() {
		LocationUtil locationUtil = LocationUtil.getInstance(getApplication());
		if (!locationUtil.isLocating()) {
			// Enabled only when not already locating, so a running fix is not restarted.
			locationUtil.enable(10000);
		}
	}

	@Override
	protected void initParameter() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	protected void findView() {
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		startImage = (ImageView) findViewById(R.id.startImage);
		startBtn = (Button) findViewById(R.id.startBtn);
	}

	@Override
	protected void setListener() {
		startBtn.setOnClickListener(this);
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
		case NetTaskType.INIT:
			doWhenInitFinish(result);
			break;
		case NetTaskType.LOGIN:
		// Password, QQ and Sina Weibo logins share one response handler.
		case NetTaskType.LOGIN_QQ:
		case NetTaskType.LOGIN_SINA_WEIBO:
			doWhenLoginFinish(result);
		}
	}

	private void doWhenLoginFinish(Object result) {
		MResult<CurrentUser> personInfoResult = (MResult<CurrentUser>) result;
		// A status of 1 with a user stores that user in the application and on disk before
		// leaving. Any other status still opens the main screen, while status 1 with a null user
		// leaves this screen open.
		if (personInfoResult.getStatus() == 1) {
			CurrentUser personInfo = personInfoResult.getObjects().get(0);
			if (personInfo != null) {
				HuaQianApplication myApplication = (HuaQianApplication) getApplication();
				myApplication.setPersonInfo(personInfo);
				/**
				 * 登录环信服务器
				 */
				((HuaQianApplication) getApplication()).Logineasemob();
				LocallyRestoredUtil.saveCurrentUserLocally(this, personInfo);
				if (!needEnd) {
					StartMainApp();
				} else {
					finish();
				}
			}
		}else{
			StartMainApp();
		}
	}

	private void StartMainApp() {
		Intent i = new Intent(this, FrontPageActivity.class);
		// Extras passed to this screen are forwarded unchanged to the main screen.
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		if (getIntent().getExtras() != null) {
			i.putExtras(getIntent().getExtras());
		}
		startActivity(i);
		finish();
	}

	private void doWhenInitFinish(Object result) {
		MResult<SysInitInfo> sysInitInfoResult = (MResult<SysInitInfo>) result;
		if (sysInitInfoResult.getStatus() == 1) {
			SysInitInfo sysInitInfo = sysInitInfoResult.getObjects().get(0);
			if (sysInitInfo != null) {
				HuaQianApplication myApplication = (HuaQianApplication) getApplication();
				myApplication.setSysInitInfo(sysInitInfo);
				LocallyRestoredUtil.saveSysInitInfoLocally(this, sysInitInfo);
				EFrameLoggerUtil.d("StartActivity",
						"=================get sysinfo finish==============");
				// If the intro and location are already done and no login has gone out, the login
				// is sent now. Otherwise getDataFinish is set and ShowGuidePage runs, which on a
				// repeat launch marks the intro done and tries the login itself.
				if (!animationFinish || !getLoationFinish || hasLogin) {
					getDataFinish = true;
					/**
					 * 最后ShowGuidePage
					 */
					ShowGuidePage();
				} else {
					try {
						login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A failed init still lets startup continue, without storing any init info.
			getDataFinish = true;
			ShowGuidePage();
		}
	}

	private void showStartAnimation() {
		Animation startAnimation = AnimationUtils.loadAnimation(this,
				R.anim.start_page_show);
		// 监听动画播放期间的各种状态
		startAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				ShowGuidePage();
			}
		});
		startImage.startAnimation(startAnimation);
	}

	private void getInitInfo() {
		try {
			netRequestFactory
					.getInitInfo(
							"2",
							XtomDeviceUuidFactory.get(this),
							"3.1.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ShowGuidePage() {
		/*
		 * 用于控制引导页的显示
		 */

		String hasShown = EFrameSharedPreferencesUtil.getString(this,
				"hasShownGuidePage");
		// The stored flag picks the path. "yes" means the guide was already seen, so the intro
		// step counts as done. Anything else opens the login screen and records "yes", so the next
		// launch takes the first branch.
		if (hasShown.equals("yes")) {
			/*
			 * 第二次打开
			 */
			animationFinish = true;

			if (!getDataFinish || !getLoationFinish || hasLogin) {
				return;
			} else {
				try {
					login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			/*
			 * 键值对不存在说明第一次使用
			 */
			FrontLoginActivity.actionStart(this, true);
			EFrameSharedPreferencesUtil.save(this, "hasShownGuidePage", "yes");
			finish();
		}
	}

	@SuppressWarnings("unused")
	private void initWelcomePager() {
		// Dots are sized in pixels from density; with a density of 2.0 each dot is 20 px square
		// with 10 px side margins.
		int imageViewWH = (int) (density * 10);
		int leftMargin = (int) (density * 5);
		int rightMargin = (int) (density * 5);

		imgIdArray = new int[] { R.drawable.guide_01, R.drawable.guide_02,
				R.drawable.guide_03, R.drawable.guide_04 };

		tips = new ImageView[imgIdArray.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(imageViewWH,
					imageViewWH));
			tips[i] = imageView;
			// The first dot starts focused to match viewPager.setCurrentItem(0).
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = leftMargin;
			params.rightMargin = rightMargin;
			viewGroup.addView(imageView, params);
		}

		mImageViews = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setBackgroundResource(imgIdArray[i]);
		}

		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);

		viewPager.setCurrentItem(0);
	}

	private void login() {
		hasLogin = true;
		HuaQianApplication application = (HuaQianApplication) this
				.getApplication();
		application.hasStart = true;
		lat = application.getPosition().getLat();
		lon = application.getPosition().getLng();
		String province = application.getPosition().getProvince();
		String city = application.getPosition().getCity();
		// Location is appended only when both names are present. A trailing 省 or 市 is trimmed from
		// the province and a trailing 市 from the city, so "X省" and "Y市" give "X Y".
		if (province != null && city != null) {
			if (!(province.endsWith("省") || province.endsWith("市"))) {
				location += province;
			} else {
				location += province.substring(0, province.length() - 1);
			}
			location += " ";
			if (city.endsWith("市")) {
				location += city.substring(0, city.length() - 1);
			} else {
				location += city;
			}
		}

		String userName = EFrameSharedPreferencesUtil.getString(this,
				"userName");
		String password = EFrameSharedPreferencesUtil.getString(this, "password");
		String loginMethod = EFrameSharedPreferencesUtil.getString(this,
				"loginstyle"); 
		// Credentials count as stored only when both are non-empty; otherwise the main screen
		// opens without a login. The stored login style picks the request: empty for a password
		// login, or QQ.NAME or SinaWeibo.NAME. Any other value sends nothing and leaves this
		// screen open.
		if (!"".equals(userName) && !"".equals(password)) {
			String device_id = XtomDeviceUuidFactory.get(this);
			if (loginMethod.equals("")) {
				netRequestFactory
						.login(userName,
								password,
								"2",
								device_id, "3.1.0", 
								Build.MODEL,
								Utils.getuid(this), Utils.getcid(this), lon,
								lat, location);
			} else if (loginMethod.equals(QQ.NAME)) {
				netRequestFactory
						.loginQQ(userName,
								password,
								"2",
								XtomDeviceUuidFactory.get(this),
								"3.1.0", 
								Build.MODEL,
								Utils.getuid(this), Utils.getcid(this), lon,
								lat, location);
			} else if (loginMethod.equals(SinaWeibo.NAME)) {
				netRequestFactory
						.loginSinaWeibo(userName,
								password,
								"2",
								XtomDeviceUuidFactory.get(this),
								"3.1.0", 
								Build.MODEL,
								Utils.getuid(this), Utils.getcid(this), lon,
								lat, location);
			}
		} else {
			StartMainApp();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startBtn:
			dealWithStartBtnClick();
			break;
		default:
			break;
		}
		// super.onClick still runs after the start button is handled.
		super.onClick(v);
	}

	private void dealWithStartBtnClick() {
		// Pressing start on the last guide page records the guide as seen and counts as the intro
		// step. It then applies the same three-flag gate as the other entry points.
		EFrameSharedPreferencesUtil.save(this, "hasShownGuidePage", "yes");
		animationFinish = true;
		if (!getDataFinish || !getLoationFinish || hasLogin) {
			return;
		} else {
			try {
				login();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The modulo keeps the index inside the image array; with four images, page 3 is the last
		// one.
		setImageBackground(arg0 % mImageViews.length);
	}

	private void setImageBackground(int selectItems) {
		// On the last page the dots give way to the start button.
		if (selectItems == 3) {
			startBtn.setVisibility(View.VISIBLE);
			viewGroup.setVisibility(View.GONE);
			return;
		}
		startBtn.setVisibility(View.GONE);
		viewGroup.setVisibility(View.VISIBLE);
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Serves the prebuilt image views by position. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity and destroyItem removes that same instance.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mImageViews[position], 0);
			return mImageViews[position];
		}
	}
}
