/*
 * Shows one trend fetched by its id. onCreate sends the detail and response-list requests, and
 * callBackForSuccess routes each finished network task by type to a handler that updates the
 * shared lists, flags and views. The detail handler fills the header, the picture pager with its
 * dot indicator, the liker portraits and the author id. The list handler appends each page of
 * responses. Clicks for like, reply, load more, delete and report send further requests whose
 * handlers refresh the page or close it, and a progress dialog stays up until both the detail and
 * list callbacks have set their finish flags.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.eframe.util.EFrameDistanceUtil;
import com.alleto.eframe.util.EFrameTimeUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PortraitAdapter;
import com.alleto.huaqian.adapter.TrendRespondAdapter;
import com.alleto.huaqian.entity.Fans;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.entity.TrendDetail;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.bangbang.support.v4.widget.HListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

public class TrendDetailActivity extends TitleActivity {

	private ImageView portrait;
	private TextView nickname;
	private ImageView vipId;
	private ImageView vipWork;
	private ImageView vipMoney;
	private TextView location;
	private TextView time;
	private TextView contentText;
	private RelativeLayout likeLayout;
	/** 赞的图片 */
	private ImageView likeImage;
	private TextView likeNum;
	private RelativeLayout messageLayout;
	private TextView messageNum;
	private HListView imageListView;
	private ListView messageListView;
	private ViewGroup viewGroup;
	private ViewPager viewPager;
	private EditText messageInput;
	/** 查看赞过的人 */
	private Button showLikePersonListBtn;
	private Button send;
	/** 加载更多留言 */
	private RelativeLayout messageLoadMoreLayout;

	/**
	 * Pictures of the displayed trend; refreshView replaces this reference rather than filling it,
	 * so the pager click handler passes whichever list is current at click time.
	 */
	private ArrayList<HuaQianPicture> albumPictureList = new ArrayList<HuaQianPicture>();
	/**
	 * Backs portraitAdapter; refreshView clears and refills it in place, so the adapter keeps
	 * working on the same list object.
	 */
	private ArrayList<Fans> fansList = new ArrayList<Fans>();
	/**
	 * Backs trendRespondAdapter and grows by one page per list callback; it is cleared only after
	 * a message is saved.
	 */
	private ArrayList<Respond> respondList = new ArrayList<Respond>();
	/**
	 * One dot per picture, rebuilt by refreshAlbumPictureList; the pager listener reads it on each
	 * page change to mark the selected dot.
	 */
	private ImageView[] tips;
	/**
	 * Pager pages built in step with tips, so index i in both arrays belongs to the same picture.
	 */
	private ImageView[] mImageViews;
	private PortraitAdapter portraitAdapter;
	private TrendRespondAdapter trendRespondAdapter;
	private InputMethodManager imm = null;
	/** 标识当前留言列表是否正在加载 */
	private boolean isMessageLoading = false;
	/** 当前页数 */
	private int currentPage = 0;
	/** 标识请求动态详情接口是否完成 */
	private boolean getTrendDetailFromServerFinish = false;
	/** 标识请求留言列表接口是否完成 */
	private boolean getRespondListFromServerFinish = false;
	/** 动态作者id */
	private String userId = "";
	/** 留言对象id */
	private String msgToUserId = "";
	/**
	 * Login token from the application's person info, left unchanged when there is no person info;
	 * it is passed to every like, message, report and delete request.
	 */
	private String token = "";
	/** 当前登录用户id */
	private String currentUserId = "";
	/**
	 * Current position from the application, sent as strings with the detail request.
	 */
	private String lng = "";
	private String lat = "";
	/** 动态id */
	private String trendId = "";

	/** 举报的菜单 */
	private PopupMenuWindow reportMenu;
	/** 举报的原因的菜单 */
	private PopupMenuWindow reportOptionMenu;
	/** 删除动态的菜单 */
	private PopupMenuWindow deleteMenu;

	/**
	 * Reason codes passed as the third argument of reportTrend, one for each button of the report
	 * option menu.
	 */
	private final static String HARASS_MESSAGE = "1";
	private final static String ABOUT_SEX = "2";
	private final static String FAKE_MESSAGE = "3";
	private final static String SWINDLE = "4";
	private final static String SPAM = "5";

	/**
	 * Starts this screen with the trend id in the "trendId" extra, which initParameter reads back.
	 */
	public static void actionStart(Activity activity, String trendId) {
		Intent intent = new Intent(activity, TrendDetailActivity.class);
		intent.putExtra("trendId", trendId);
		activity.startActivity(intent);
	}

	/**
	 * The layout is set before super.onCreate, and the views used below are assigned only in
	 * findView. Both requests go out together under a single progress dialog, which the two
	 * success handlers close between them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trend_detail);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.detail);
		commonTitleImageButton1.setImageResource(R.drawable.menu_red);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		portraitAdapter = new PortraitAdapter(this, R.layout.item_portrait, fansList);
		portraitAdapter.setItemActionListener(new ItemActionListener(this));
		imageListView.setAdapter(portraitAdapter);
		trendRespondAdapter = new TrendRespondAdapter(this, R.layout.item_trend_message, respondList);
		trendRespondAdapter.setItemActionListener(new ItemActionListener(this));
		messageListView.setAdapter(trendRespondAdapter);
		EFrameProcessDialog.show(this, null);
		getTrendDetailFromServer();
		getMessageListFromServer();
	}

	/**
	 * Re-reads login state on every resume, so coming back from LoginActivity updates token and
	 * currentUserId.
	 */
	@Override
	protected void onResume() {
		initParameter();
		super.onResume();
	}

	@Override
	protected void initParameter() {
		// Token and user id are read only when person info exists; position, trend id and the
		// input manager are read every time.
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
			currentUserId = huaQian.getPersonInfo().getuId();
		}
		lat = huaQian.getPosition().getLat();
		lng = huaQian.getPosition().getLng();
		trendId = inIntent.getStringExtra("trendId");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * Binds every widget field; setListener and the handlers below use them without null checks.
	 */
	@Override
	protected void findView() {
		portrait = (ImageView) findViewById(R.id.portrait);
		nickname = (TextView) findViewById(R.id.nickname);
		vipId = (ImageView) findViewById(R.id.vipId);
		vipWork = (ImageView) findViewById(R.id.vipWork);
		vipMoney = (ImageView) findViewById(R.id.vipMoney);
		location = (TextView) findViewById(R.id.location);
		time = (TextView) findViewById(R.id.time);
		contentText = (TextView) findViewById(R.id.contentText);
		likeLayout = (RelativeLayout) findViewById(R.id.likeLayout);
		likeImage = (ImageView) findViewById(R.id.likeImage);
		likeNum = (TextView) findViewById(R.id.likeNum);
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		messageNum = (TextView) findViewById(R.id.messageNum);
		imageListView = (HListView) findViewById(R.id.imageListView);
		messageListView = (ListView) findViewById(R.id.messageListView);
		viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		messageInput = (EditText) findViewById(R.id.messageInput);
		showLikePersonListBtn = (Button) findViewById(R.id.showLikePersonListBtn);
		send = (Button) findViewById(R.id.send);
		messageLoadMoreLayout = (RelativeLayout) findViewById(R.id.messageLoadMoreLayout);
		super.findView();
	}

	@Override
	protected void setListener() {
		commonTitleImageButton1.setOnClickListener(this);
		send.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		portrait.setOnClickListener(this);
		messageLoadMoreLayout.setOnClickListener(this);
		// Tapping a response row makes the next sent message a reply to that response's author
		// instead of to the trend author.
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				msgToUserId = respondList.get(position).getUid();
				imm.showSoftInput(messageInput, 0);
			}
		});

		// Keeps the dot indicator in step with the visible picture.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			// Focuses the dot at selectItems and unfocuses the rest; tips must have one entry per
			// pager page.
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
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	/**
	 * Routes each finished request by its type, and any type without a case is ignored. The
	 * progress dialog is closed inside the handlers, not here.
	 */
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.CHANGE_LIKE_STATE:
			doWhenChangeLikeStateFinish(result);
			break;
		case NetTaskType.SAVE_ASSESSMENT:
			doWhenSaveAssessmentFinish(result);
			break;
		case NetTaskType.GET_TREND_DETAIL:
			doWhenGetTrendDetailFinish(result);
			break;
		case NetTaskType.GET_ASSESSMENT_LIST:
			doWhenGetAssessmentListFinish(result);
			break;
		case NetTaskType.REPORT_PEOPLE:
			doWhenReportPeopleFinish(result);
			break;
		case NetTaskType.DELETE_TREND:
			doWhenDeleteTrendFinish(result);
			break;
		case NetTaskType.REPORT_TREND:
			doWhenReportTrendFinish(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a status of 1 closes the screen; any other status leaves it open with no message.
	 */
	private void doWhenReportPeopleFinish(Object result) {
		BaseResult mBaseResult = (BaseResult) result;
		if (mBaseResult.getStatus() == 1) {
			finish();
		}
	}

	private void doWhenReportTrendFinish(Object result) {
		BaseResult mBaseResult = (BaseResult) result;
		if (mBaseResult.getStatus() == 1) {
			finish();
		}
	}

	/**
	 * On success the detail is fetched again, so the like icon and counts come from the server.
	 * The dialog shown by dealWithLikeClick then stays up until that detail callback, which
	 * cancels it once the list flag is set.
	 */
	private void doWhenChangeLikeStateFinish(Object result) {
		BaseResult mBaseResult = (BaseResult) result;
		if (mBaseResult.getStatus() == 1) {
			getTrendDetailFromServer();
		} else {
			EFrameProcessDialog.cancel();
		}
	}

	/**
	 * 当保存留言成功的时候的回调
	 * 
	 * @param result
	 */
	private void doWhenSaveAssessmentFinish(Object result) {
		// Clearing both flags, the page and the list before re-requesting reloads everything from
		// page 0. The new message then appears in order, and the dialog waits for both replies.
		BaseResult mBaseResult = (BaseResult) result;
		if (mBaseResult.getStatus() == 1) {
			getRespondListFromServerFinish = false;
			getTrendDetailFromServerFinish = false;
			currentPage = 0;
			respondList.clear();
			trendRespondAdapter.notifyDataSetChanged();
			getTrendDetailFromServer();
			getMessageListFromServer();
		} else {
			EFrameProcessDialog.cancel();
		}
	}

	/**
	 * The flag is set and the dialog checked before the status is read, so a failed list still
	 * counts toward closing the dialog and frees the load-more guard. A full page of 10 means more
	 * may exist. For 23 responses, pages 0 and 1 return 10 each, which moves currentPage to 2 and
	 * shows load more; page 2 returns 3 and hides it. With exactly 20, one more click returns 0
	 * and hides it.
	 */
	private void doWhenGetAssessmentListFinish(Object result) {
		getRespondListFromServerFinish = true;
		if (getTrendDetailFromServerFinish) {
			EFrameProcessDialog.cancel();
		}
		isMessageLoading = false;
		MResult<Respond> mResult = (MResult<Respond>) result;
		if (mResult.getStatus() == 1) {
			if (mResult.getObjects().size() == 10) {
				currentPage++;
				messageLoadMoreLayout.setVisibility(View.VISIBLE);
			} else {
				messageLoadMoreLayout.setVisibility(View.GONE);
			}
			respondList.addAll(mResult.getObjects());
			trendRespondAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uses the same pairing as the list handler, closing the dialog once both flags are set. Only
	 * the first object is used, and an empty author id is taken to mean the publisher deleted the
	 * trend.
	 */
	private void doWhenGetTrendDetailFinish(Object result) {
		getTrendDetailFromServerFinish = true;
		if (getRespondListFromServerFinish) {
			EFrameProcessDialog.cancel();
		}
		MResult<TrendDetail> mResult = (MResult<TrendDetail>) result;
		if (mResult.getStatus() == 1) {
			if (mResult.getObjects().size() > 0) {
				if (mResult.getObjects().get(0).getUserId().equals("")) {
					Toast.makeText(this, "当前动态已经被发布者删除,请下拉刷新", Toast.LENGTH_LONG).show();
					EFrameProcessDialog.cancel();
					finish();
				}
				refreshView(mResult.getObjects().get(0));
			}
		}
	}

	/**
	 * Closes the dialog shown by the delete menu first, then finishes on success or shows a short
	 * failure toast.
	 */
	private void doWhenDeleteTrendFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult mBaseResult = (BaseResult) result;
		if (mBaseResult.getStatus() == 1) {
			finish();
		} else {
			Toast.makeText(this, "删除动态失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	/**
	 * Any view id without a case is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonTitleImageButton1:
			// 顶部菜单按钮
			dealWithMenuClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		case R.id.likeLayout:
			dealWithLikeClick();
			break;
		case R.id.messageLayout:
			dealWithLeaveMessageClick();
			break;
		case R.id.send:// 发送留言按钮
			dealWithLeaveMessage();
			break;
		case R.id.messageLoadMoreLayout:
			dealWithLoadMoreMessageClick();
			break;
		case R.id.portrait:
			dealWithShowPersonInfoClick();
			break;
		}
	}

	/**
	 * 处理菜单点击,因为有可能删除动态,举报这些动态
	 */
	private void dealWithMenuClick() {
		// Chooses delete or report by comparing the logged-in id with the author id from the last
		// detail response; until that response arrives, userId is still empty.
		if (!EFrameCommonUtil.hasLogin(this)) {
			LoginActivity.actionStart(this);
		} else {
			if (currentUserId.equals(userId)) {
				showDeleteMenu();// 自己发的动态时进行删除
			} else {
				showReportMenu();
			}
		}
	}

	/**
	 * Opens the author's profile using the userId set by refreshView.
	 */
	private void dealWithShowPersonInfoClick() {
		Intent mIntent = new Intent(this, PersonInfoBrowseActivity.class);
		mIntent.putExtra("userId", userId);
		startActivity(mIntent);
	}

	/**
	 * 处理加载留言点击
	 */
	private void dealWithLoadMoreMessageClick() {
		// Ignores clicks while a page is in flight, so the same page is not requested and appended
		// twice; doWhenGetAssessmentListFinish clears the flag.
		if (!isMessageLoading) {
			isMessageLoading = true;
			getMessageListFromServer();
		}
	}

	/**
	 * 处理留言
	 */
	private void dealWithLeaveMessage() {
		if (!EFrameCommonUtil.hasLogin(this)) {
			LoginActivity.actionStart(this);
		} else if (TextUtils.isEmpty(messageInput.getText().toString().toString())) {
			Toast.makeText(this, "留言内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			EFrameProcessDialog.show(this, null);
			// Both branches send the same text and trend id. Without a reply target the trend
			// author is the receiver and the last argument is "1"; a reply sends the chosen user
			// id and "0".
			if (TextUtils.isEmpty(msgToUserId)) {
				netRequestFactory.saveAssessment(token, "2", messageInput.getText().toString().toString(), userId, "", "0", trendId, "", "0", "1");
			} else {
				netRequestFactory.saveAssessment(token, "2", messageInput.getText().toString().toString(), msgToUserId, "", "0", trendId, "", "0", "0");
			}
			// Keyboard and input are cleared right after sending, before the server replies;
			// msgToUserId is kept for later sends.
			imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			messageInput.setText("");
		}
	}

	/**
	 * 处理留言点击
	 */
	private void dealWithLeaveMessageClick() {
		if (!EFrameCommonUtil.hasLogin(this)) {
			LoginActivity.actionStart(this);
		} else {
			// Clearing the reply target makes the next message go to the trend author.
			msgToUserId = "";
			imm.showSoftInput(messageInput, 0);
		}
	}

	/**
	 * 处理喜欢的点击
	 */
	private void dealWithLikeClick() {
		if (!EFrameCommonUtil.hasLogin(this)) {
			LoginActivity.actionStart(this);
		} else {
			// The dialog stays up until the detail callback after a successful toggle, and is
			// cancelled at once on a failed status.
			EFrameProcessDialog.show(this, null);
			netRequestFactory.changeLikeState(token, "2", "", trendId);
		}
	}

	/**
	 * 显示举报菜单
	 */
	private void showReportMenu() {
		// Menus are built once on first use and then reused. This one shows two buttons: one opens
		// the reason menu, the other sends reportPeople for the author.
		if (reportMenu == null) {
			reportMenu = new PopupMenuWindow(this);
			reportMenu.setButton1Visable(View.VISIBLE);
			reportMenu.setButton2Visable(View.VISIBLE);
			reportMenu.setButton3Visable(View.GONE);
			reportMenu.setButton4Visable(View.GONE);
			reportMenu.setButton5Visable(View.GONE);
			reportMenu.setButton1Text("举报");
			reportMenu.setButton2Text("屏蔽该用户");
			reportMenu.setButton1Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showReportOptionMenu();
					reportMenu.dismiss();
				}
			});
			reportMenu.setButton2Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					netRequestFactory.reportPeople(token, userId, "0");
					reportMenu.dismiss();
				}
			});
		}
		reportMenu.show();
	}

	/**
	 * 显示举报原因的选择菜单
	 */
	private void showReportOptionMenu() {
		// Each of the five buttons sends reportTrend with one reason code and dismisses the menu;
		// a successful report closes the screen in doWhenReportTrendFinish.
		if (reportOptionMenu == null) {
			reportOptionMenu = new PopupMenuWindow(this);
			reportOptionMenu.setButton1Text(R.string.harassMessage);
			reportOptionMenu.setButton2Text(R.string.aboutSex);
			reportOptionMenu.setButton3Text(R.string.fakeMessage);
			reportOptionMenu.setButton4Text(R.string.swindle);
			reportOptionMenu.setButton5Text(R.string.spam);
			reportOptionMenu.setButton1Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netRequestFactory.reportTrend(token, trendId, HARASS_MESSAGE);
					reportOptionMenu.dismiss();
				}
			});
			reportOptionMenu.setButton2Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netRequestFactory.reportTrend(token, trendId, ABOUT_SEX);
					reportOptionMenu.dismiss();
				}
			});
			reportOptionMenu.setButton3Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netRequestFactory.reportTrend(token, trendId, FAKE_MESSAGE);
					reportOptionMenu.dismiss();
				}
			});
			reportOptionMenu.setButton4Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netRequestFactory.reportTrend(token, trendId, SWINDLE);
					reportOptionMenu.dismiss();
				}
			});
			reportOptionMenu.setButton5Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netRequestFactory.reportTrend(token, trendId, SPAM);
					reportOptionMenu.dismiss();
				}
			});
			reportOptionMenu.setButton1Visable(View.VISIBLE);
			reportOptionMenu.setButton2Visable(View.VISIBLE);
			reportOptionMenu.setButton3Visable(View.VISIBLE);
			reportOptionMenu.setButton4Visable(View.VISIBLE);
			reportOptionMenu.setButton5Visable(View.VISIBLE);
		}
		reportOptionMenu.show();
	}

	/**
	 * 显示删除菜单
	 */
	private void showDeleteMenu() {
		// Only button 1 is visible. It shows the dialog before calling deleteTrend, and
		// doWhenDeleteTrendFinish cancels it.
		if (deleteMenu == null) {
			deleteMenu = new PopupMenuWindow(this);
			deleteMenu.setButton1Text("删除动态");
			deleteMenu.setButton1Visable(View.VISIBLE);
			deleteMenu.setButton2Visable(View.GONE);
			deleteMenu.setButton3Visable(View.GONE);
			deleteMenu.setButton4Visable(View.GONE);
			deleteMenu.setButton5Visable(View.GONE);
			deleteMenu.setButton1Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EFrameProcessDialog.show(mActivity, null);
					netRequestFactory.deleteTrend(token, trendId);
					deleteMenu.dismiss();
				}
			});
		}
		deleteMenu.show();
	}

	/**
	 * 请求服务器获取动态详情
	 */
	private void getTrendDetailFromServer() {
		// Sends the current position along with the trend id; the distance in the reply feeds the
		// location text in refreshView.
		netRequestFactory.getTrendDetail(trendId, lat, lng);
	}

	/**
	 * 请求服务器获取留言列表
	 */
	private void getMessageListFromServer() {
		// Requests the page held in currentPage; only the list and save callbacks change that
		// field.
		netRequestFactory.getAssessmentList("2", "", trendId, "", String.valueOf(currentPage));
	}

	/**
	 * 刷新上半个部分布局数据
	 * 
	 * @param trendDetail
	 */
	private void refreshView(TrendDetail trendDetail) {
		// A malformed portrait URL is only logged, leaving the portrait unchanged while the other
		// fields are still filled.
		try {
			imageWorker.loadImage(new XtomImageTask(portrait, new URL(trendDetail.getPortraitPath()), this));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		nickname.setText(trendDetail.getNickname());

		// Each badge shows only when its field is exactly "1"; null or any other value hides it.
		if (!"1".equals(trendDetail.getVipId())) {
			vipId.setVisibility(View.GONE);
		} else {
			vipId.setVisibility(View.VISIBLE);
		}

		if (!"1".equals(trendDetail.getVipWork())) {
			vipWork.setVisibility(View.GONE);
		} else {
			vipWork.setVisibility(View.VISIBLE);
		}

		if (!"1".equals(trendDetail.getVipMoney())) {
			vipMoney.setVisibility(View.GONE);
		} else {
			vipMoney.setVisibility(View.VISIBLE);
		}

		// The list reference is swapped before refreshAlbumPictureList runs, because that method
		// reads it to rebuild the dots and pages.
		albumPictureList = trendDetail.getPicList();
		refreshAlbumPictureList();
		contentText.setText(trendDetail.getContent());

		// A distance without "km" is always shown. In km, the whole number before the first dot
		// decides: "12.5km" gives 12, which is under 20, so the distance is shown, while "35.0km"
		// gives 35 and the location name is shown instead.
		String dis = EFrameDistanceUtil.dealWithDistance(trendDetail.getDistance());
		if (!dis.contains("km")) {
			location.setText(dis);
		} else {
			if (Integer.parseInt(dis.substring(0, dis.indexOf("."))) < 20) {
				location.setText(dis);
			} else {
				location.setText(trendDetail.getLocation());
			}
		}

		time.setText(EFrameTimeUtil.dealWithTime(trendDetail.getTime()));
		// Counts are set as strings from the detail; the support count fills both the like count
		// and the liker-list button.
		messageNum.setText(trendDetail.getMessageCount());
		likeNum.setText(trendDetail.getSupportCount());
		showLikePersonListBtn.setText(trendDetail.getSupportCount());
		if ("1".equals(trendDetail.getIsLike())) {
			likeImage.setImageResource(R.drawable.liked);
		} else {
			likeImage.setImageResource(R.drawable.like);
		}

		// Cleared and refilled in place so that portraitAdapter, built on this list in onCreate,
		// sees the change.
		fansList.clear();
		fansList.addAll(trendDetail.getFansList());
		portraitAdapter.notifyDataSetChanged();

		// userId is set last; dealWithMenuClick, the portrait click and message sends read it.
		// This is the only place textRight is made visible, and it is never hidden.
		userId = trendDetail.getUserId();
		if (currentUserId.equals(userId)) {
			textRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the indicator and the pager from scratch on each detail refresh; with no pictures,
	 * both arrays are empty and the pager gets zero pages.
	 */
	private void refreshAlbumPictureList() {
		int length = albumPictureList.size();
		tips = new ImageView[length];
		viewGroup.removeAllViews();
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// These 10x10 params are replaced by the wrap-content params passed to addView below.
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

		// Images load asynchronously into the pager views. A malformed large-image URL leaves that
		// page blank but keeps its slot, so indexes still match albumPictureList.
		mImageViews = new ImageView[length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			try {
				imageWorker.loadImage(new XtomImageTask(imageView, new URL(albumPictureList.get(i).getImageLargePath()), this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		// A new adapter is set on every refresh, then the pager returns to the first page, which
		// matches the focused first dot.
		viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
		viewPager.setCurrentItem(0);
	}

	/**
	 * ViewPager的adapter
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages are the prebuilt ImageViews themselves, so instantiateItem returns the view as the
		 * page object and isViewFromObject compares by identity.
		 */
		private ImageView[] viewArray;

		public MyViewPagerAdapter(ImageView[] viewArray) {
			this.viewArray = viewArray;
		}

		@Override
		public int getCount() {
			return viewArray.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the page's view so it can be added again when the pager returns to that
		 * position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewArray[position]);
		}

		/**
		 * Adds the prebuilt view at index 0 and attaches a click listener that opens the full
		 * picture list at the pager's current item, which is the tapped page while it is
		 * displayed.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager viewPage = ((ViewPager) container);
			viewPage.addView(viewArray[position], 0);
			ImageView picture = viewArray[position];
			picture.setClickable(true);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BigPictureDisplay.actionStart(TrendDetailActivity.this, albumPictureList, viewPager.getCurrentItem());
				}
			});
			return viewArray[position];
		}
	}
}
