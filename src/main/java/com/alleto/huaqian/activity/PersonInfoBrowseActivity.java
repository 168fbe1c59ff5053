/*
 * Shows one user's profile page. On every resume it asks the server for the profile and the star
 * rating. The answers come back through callBackForSuccess, which dispatches on task type. A
 * profile answer fills the text rows, the picture pager with its page dots, and the video and
 * voice-clip controls, and stores picList, isFriend, cupNum and name for the click handlers that
 * read them later. Friend, report and block actions go through two lazily built popup menus and
 * one shared confirm dialog whose type is set just before it is shown. Voice clips are downloaded
 * into the app files directory and played through a single MediaPlayer, which is released on
 * completion, on error or in onDestroy.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.EvaluationStar;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.PersonInfo;
import com.alleto.huaqian.fragment.PersonInfoPicFragment;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.RoundCornerImageView;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.HListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 个人主页
 * 
 */
public class PersonInfoBrowseActivity extends TitleActivity implements OnClickListener {
	/**
	 * Report reason codes passed as the type argument of reportPeople. onClick maps each one to
	 * one button of the reason menu. The block action in dealWithDialogConfirmClick sends "0"
	 * instead.
	 */
	private static final String HARASS_MESSAGE = "1";
	private static final String ABOUT_SEX = "2";
	private static final String FAKE_MESSAGE = "3";
	private static final String SWINDLE = "4";
	private static final String SPAM = "5";
	/**
	 * Values stored with confirmWindow.setType, so dealWithDialogConfirmClick knows which action
	 * the shared dialog is confirming.
	 */
	private static final int CONFIRM_ADD_FRIEND = 0;
	private static final int CONFRIM_RECHARGE = 1;
	private static final int CONFIRM_BLACK = 2;
	/**
	 * The eight thumbnail views. onClick maps image n to picList index n-1.
	 */
	private RoundCornerImageView image1, image2, image3, image4, image5,
			image6, image7, image8;
	/**
	 * The same eight views held by index, filled in findView, so picture i can be paired with view
	 * i.
	 */
	private List<RoundCornerImageView> imageViewList = new ArrayList<RoundCornerImageView>();
	/**
	 * Pictures of the shown user, cleared and refilled on each profile refresh. They are read by
	 * the pager, the page dots, thumbnail taps and the chat avatar extra.
	 */
	private ArrayList<HuaQianPicture> picList = new ArrayList<HuaQianPicture>();
	private RatingBar ratingBar;
	private TextView trendTitleTx, serviceTypeTx, nickname, sex, age,
			trendContent, idiograph, personalDiscription, hobby, marriage,
			location, profession, school, educationBackground,sexage;
	/**
	 * token and currentUserId keep their empty defaults when the application holds no person info.
	 * isFriend is "1" for a friend and "0" otherwise. name and cupNum come from the last profile
	 * refresh.
	 */
	private String token = "", isFriend = "0", userId, currentUserId = "",
			name, cupNum = "";
	/**
	 * Both menus are built on first use and then reused, so their listeners are bound only once.
	 */
	private PopupMenuWindow blacklistOptionsWindow, addFriendWindow;
	private ImageView trendPic;
	private View albumDevide, trendDevide, infoDevide;
	private RelativeLayout hisServiceLayout, evaluationLayout, trendLayout,
			idiographLayout, personalDiscriptionLayout, hobbyLayout,
			marriageLayout, locationLayout, professionLayout, schoolLayout,
			educationBackgroundLayout,sexageLayout;
	private HListView trendListView;
	private Activity mActivity;
	/**
	 * True when the viewed user id equals the logged-in user id. It switches the title buttons,
	 * the request type, the section titles and the service screen.
	 */
	private Boolean isMyInfo;
	private ViewPager viewPager;
	private ArrayList<PersonInfoPicFragment> fragmentList;
	private MyAdapter picPagerAdpter;
	private ViewGroup viewGroup;
	private ArrayList<View> viewList;
	/**
	 * Null whenever no clip is loaded. currentSoundFile holds the path of the last clip downloaded
	 * successfully.
	 */
	private MediaPlayer mPlayer;
	private String currentSoundFile;

	/**
	 * The id is read back in initParameter under the same "userId" key.
	 */
	public static void actionStart(Context mContext, String userId) {
		Intent intent = new Intent(mContext, PersonInfoBrowseActivity.class);
		intent.putExtra("userId", userId);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_info_browse);
		super.onCreate(savedInstanceState);
		commonTitleImageButton1.setImageResource(R.drawable.menu_red);
		commonTitleImageButton2.setImageResource(R.drawable.menu_edit);
		// userId is assigned only in initParameter, so this comparison relies on that hook having
		// run. With a null userId, equals returns false and the page is treated as another user's.
		isMyInfo = currentUserId.equals(userId);
		// Your own page shows only the edit button. Another user's page shows only the menu
		// button.
		if (isMyInfo) {
			commonTitleImageButton1.setVisibility(View.GONE);
			commonTitleImageButton2.setVisibility(View.VISIBLE);
		} else {
			commonTitleImageButton1.setVisibility(View.VISIBLE);
			commonTitleImageButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * The second argument is sent empty. The reply arrives in callBackForSuccess as
	 * GET_EVALUATION_STAR_NUM.
	 */
	private void getEvaluationStarNumFromServer() {
		netRequestFactory.getEvaluationStarNum(userId, "");
	}

	/**
	 * Your own profile is fetched by token alone, another user's by token plus userId. Both
	 * replies reach doWhenGetOtherPersonInfoFinish.
	 */
	private void getPersonInfoFromServer() {
		if (isMyInfo)
			netRequestFactory.getMinePersonInfo(token);
		else
			netRequestFactory.getOtherPersonInfo(token, userId);
	}

	@Override
	protected void initParameter() {
		mActivity = this;
		userId = inIntent.getStringExtra("userId");
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		// Without a cached login, token and currentUserId stay empty. In that case isMyInfo is
		// true only if userId is also empty.
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
			currentUserId = huaQian.getPersonInfo().getuId();
		}
	}

	@Override
	protected void findView() {
		serviceTypeTx = (TextView) findViewById(R.id.serviceStyle);
		viewGroup = (ViewGroup) this.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		trendListView = (HListView) findViewById(R.id.imageListView);
		nickname = (TextView) findViewById(R.id.nickname);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		trendLayout = (RelativeLayout) findViewById(R.id.trendLayout);
		trendPic = (ImageView) findViewById(R.id.trendPic);
		trendContent = (TextView) findViewById(R.id.trendContent);
		trendTitleTx = (TextView) findViewById(R.id.trend_title);
		trendDevide = findViewById(R.id.trendDevide);
		infoDevide = findViewById(R.id.infoDevide);
		idiograph = (TextView) findViewById(R.id.idiograph);
		idiographLayout = (RelativeLayout) findViewById(R.id.idiographLayout);
		personalDiscription = (TextView) findViewById(R.id.personalDiscription);
		personalDiscriptionLayout = (RelativeLayout) findViewById(R.id.personalDiscriptionLayout);
		hobby = (TextView) findViewById(R.id.hobby);
		hobbyLayout = (RelativeLayout) findViewById(R.id.hobbyLayout);
		marriage = (TextView) findViewById(R.id.marriage);
		marriageLayout = (RelativeLayout) findViewById(R.id.marriageLayout);
		location = (TextView) findViewById(R.id.location);
		locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		profession = (TextView) findViewById(R.id.profession);
		professionLayout = (RelativeLayout) findViewById(R.id.professionLayout);
		school = (TextView) findViewById(R.id.school);
		schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
		educationBackground = (TextView) findViewById(R.id.educationBackground);
		educationBackgroundLayout = (RelativeLayout) findViewById(R.id.educationBackgroundLayout);
		image1 = (RoundCornerImageView) findViewById(R.id.image1);
		image2 = (RoundCornerImageView) findViewById(R.id.image2);
		image3 = (RoundCornerImageView) findViewById(R.id.image3);
		image4 = (RoundCornerImageView) findViewById(R.id.image4);
		image5 = (RoundCornerImageView) findViewById(R.id.image5);
		image6 = (RoundCornerImageView) findViewById(R.id.image6);
		image7 = (RoundCornerImageView) findViewById(R.id.image7);
		image8 = (RoundCornerImageView) findViewById(R.id.image8);
		// The insertion order fixes each view's index, which must match the picture index that
		// onClick and refreshPicList use.
		imageViewList.add(image1);
		imageViewList.add(image2);
		imageViewList.add(image3);
		imageViewList.add(image4);
		imageViewList.add(image5);
		imageViewList.add(image6);
		imageViewList.add(image7);
		imageViewList.add(image8);
		albumDevide = findViewById(R.id.albumDevide);
		hisServiceLayout = (RelativeLayout) findViewById(R.id.hisServiceLayout);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		evaluationLayout = (RelativeLayout) findViewById(R.id.evaluationLayout);
		sexageLayout=(RelativeLayout) findViewById(R.id.sex_age);
		sexage=(TextView) findViewById(R.id.sexageShow);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		commonTitleImageButton2.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		image5.setOnClickListener(this);
		image6.setOnClickListener(this);
		image7.setOnClickListener(this);
		image8.setOnClickListener(this);
		hisServiceLayout.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
		trendLayout.setOnClickListener(this);
		// Keeps the indicator dots in viewGroup in step with the visible page.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectItem) {
				// Walks one dot per picture, as laid out by setViewGroupTips in showPicList.
				// Example: with 3 pictures and page 1 selected, dot 1 gets the focused drawable
				// and dots 0 and 2 the unfocused one.
				for (int i = 0; i < picList.size(); i++) {
					viewGroup.getChildAt(i).setBackgroundResource(
							(i == selectItem) ? R.drawable.page_indicator_focused
									: R.drawable.page_indicator_unfocused);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so coming back from the edit or chat screens shows
		// fresh data.
		getPersonInfoFromServer();
		getEvaluationStarNumFromServer();
	}

	@Override
	protected void onDestroy() {
		// Stops only while playing, then releases, so the native player is freed before the
		// activity goes away.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// One handler serves the title buttons, the thumbnails, the info rows, the reason-menu
		// buttons and the dialog confirm button, told apart by view id.
		switch (v.getId()) {
		case R.id.image1:
			dealWithShowLargePicClick(0);
			break;
		case R.id.image2:
			dealWithShowLargePicClick(1);
			break;
		case R.id.image3:
			dealWithShowLargePicClick(2);
			break;
		case R.id.image4:
			dealWithShowLargePicClick(3);
			break;
		case R.id.image5:
			dealWithShowLargePicClick(4);
			break;
		case R.id.image6:
			dealWithShowLargePicClick(5);
			break;
		case R.id.image7:
			dealWithShowLargePicClick(6);
			break;
		case R.id.image8:
			dealWithShowLargePicClick(7);
			break;
		case R.id.trendLayout:
			dealWithShowHisTrendClick();
			break;
		case R.id.hisServiceLayout:
			dealWithShowHisServiceClick();
			break;
		case R.id.evaluationLayout:
			dealWithShowEvaluationClick();
			break;
		// button1 to button5 reach this switch from blacklistOptionsWindow, which routes its
		// listeners to this activity. The add-friend menu uses its own anonymous listeners
		// instead.
		case R.id.button1:
			dealWithReportOptionClick(HARASS_MESSAGE);
			break;
		case R.id.button2:
			dealWithReportOptionClick(ABOUT_SEX);
			break;
		case R.id.button3:
			dealWithReportOptionClick(FAKE_MESSAGE);
			break;
		case R.id.button4:
			dealWithReportOptionClick(SWINDLE);
			break;
		case R.id.button5:
			dealWithReportOptionClick(SPAM);
			break;
		case R.id.textLeft:
			finish();
			break;
		case R.id.commonTitleImageButton1:
			dealWithCommonTitleImageButtonClick();
			break;
		case R.id.commonTitleImageButton2:
			dealWithEditPersonalInfoClick();
			break;
		case R.id.dialogConfirm:
			dealWithDialogConfirmClick();
			break;

		default:
			break;
		}

	}

	@Override
	protected void dealWithDialogConfirmClick() {
		switch (confirmWindow.getType()) {
		// The type was set by confirmAddFriend, confirmRecharge or confirmBlack just before the
		// window was shown.
		case CONFIRM_ADD_FRIEND:
			netRequestFactory.addFriend(token, userId);
			confirmWindow.dismiss();
			break;
		case CONFRIM_RECHARGE:
			RedWineActivity.actionStart(mActivity);
			confirmWindow.dismiss();
			break;
		case CONFIRM_BLACK:
			netRequestFactory.reportPeople(token, userId, "0");
			confirmWindow.dismiss();
			break;
		default:
			break;
		}
		// The base handler still runs after every branch, including the default one.
		super.dealWithDialogConfirmClick();
	}

	private void dealWithEditPersonalInfoClick() {
		MinePersonalInfoActivity.actionStart(this,name);
	}

	private void dealWithCommonTitleImageButtonClick() {
		// Without a login the menu is not built and the login screen opens instead.
		if (EFrameCommonUtil.hasLogin(this)) {
			if (addFriendWindow == null) {
				addFriendWindow = new PopupMenuWindow(this);
				// Button1 (report) opens the reason menu and button2 (block) asks for
				// confirmation. The texts of button3 and button4 depend on friendship and are set
				// on every show below.
				addFriendWindow.setButton1Text("举报");
				addFriendWindow.setButton2Text("拉黑");

				addFriendWindow.setButton1Listener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dealWithBlackClick();
						addFriendWindow.dismiss();

					}
				});
				addFriendWindow.setButton2Listener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						confirmBlack();
						addFriendWindow.dismiss();
					}
				});
				addFriendWindow.setButton3Listener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// isFriend is read at tap time, so it reflects the latest profile refresh
						// or add, delete or report result.
						if (isFriend.equals("1")) {

							Intent intent = new Intent(mActivity,
									ChatActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("username", name);// 聊天好友的姓名
							// The avatar extra is sent only when at least one picture exists, and
							// the first picture serves as the avatar.
							if (picList.size()>0) {
								intent.putExtra("toChatavatar", picList.get(0).getImagePath());// 聊天好友的头像图片地址
							}

							startActivity(intent);
						} else {
							// A non-friend goes through the cup-cost check in confirmAddFriend.
							confirmAddFriend(cupNum);
						}
						addFriendWindow.dismiss();
					}
				});
				// Deletes the friend. This button is visible only while isFriend is "1".
				addFriendWindow.setButton4Listener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						netRequestFactory.deleteFriend(token, userId);
						addFriendWindow.dismiss();
					}
				});
				// Starting visibility. Button5 is never shown in this menu.
				addFriendWindow.setButton1Visable(View.VISIBLE);
				addFriendWindow.setButton2Visable(View.VISIBLE);
				addFriendWindow.setButton3Visable(View.VISIBLE);
				addFriendWindow.setButton4Visable(View.GONE);
				addFriendWindow.setButton5Visable(View.GONE);
			}
			// Runs on every show, because friendship can change between opens. Friends get chat
			// plus delete, others get add.
			if (isFriend.equals("1")) {
				addFriendWindow.setButton4Visable(View.VISIBLE);
				addFriendWindow.setButton3Text("开始聊天");
				addFriendWindow.setButton4Text("删除好友");
			} else {
				addFriendWindow.setButton4Visable(View.GONE);
				addFriendWindow.setButton3Text("加为好友");
			}
			addFriendWindow.show();
		} else {
			LoginActivity.actionStart(this);
		}

	}

	private void dealWithShowEvaluationClick() {
		Intent intent = new Intent(this, AssessmentListActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	private void dealWithShowLargePicClick(int i) {
		// Ignores taps on thumbnails with no picture behind them. Example: image6 with 4 pictures
		// gives index 5, which is not below size 4, so nothing happens.
		if (picList.size() > i) {
			ShowLargePicActivity.actionStart(this, picList.get(i)
					.getImageLargePath());
		}
	}

	private void dealWithBlackClick() {
		// Built once. All five buttons report back to this activity's onClick by their ids.
		if (blacklistOptionsWindow == null) {
			blacklistOptionsWindow = new PopupMenuWindow(this);
			blacklistOptionsWindow.setButton1Text(R.string.harassMessage);
			blacklistOptionsWindow.setButton2Text(R.string.aboutSex);
			blacklistOptionsWindow.setButton3Text(R.string.fakeMessage);
			blacklistOptionsWindow.setButton4Text(R.string.swindle);
			blacklistOptionsWindow.setButton5Text(R.string.spam);
			blacklistOptionsWindow.setButton1Listener(this);
			blacklistOptionsWindow.setButton2Listener(this);
			blacklistOptionsWindow.setButton3Listener(this);
			blacklistOptionsWindow.setButton4Listener(this);
			blacklistOptionsWindow.setButton5Listener(this);
			blacklistOptionsWindow.setButton1Visable(View.VISIBLE);
			blacklistOptionsWindow.setButton2Visable(View.VISIBLE);
			blacklistOptionsWindow.setButton3Visable(View.VISIBLE);
			blacklistOptionsWindow.setButton4Visable(View.VISIBLE);
			blacklistOptionsWindow.setButton5Visable(View.VISIBLE);
		}
		blacklistOptionsWindow.show();
	}

	/**
	 * Sends the chosen reason code for the viewed user and closes the reason menu. A success reply
	 * later sets isFriend to "0".
	 */
	private void dealWithReportOptionClick(String type) {
		netRequestFactory.reportPeople(token, userId, type);
		blacklistOptionsWindow.dismiss();
	}

	private void dealWithShowHisTrendClick() {
		PureTrendListActivity.actionStart(this, userId);
	}

	private void dealWithShowHisServiceClick() {
		// Your own services open a separate screen that takes no user id.
		if (isMyInfo)
			ServicePublishedByMeActivity.actionStart(this);
		else {
			Intent hisServiceIntent = new Intent(this,
					ServicePublishedByUserActivity.class);
			hisServiceIntent.putExtra("userId", userId);
			startActivity(hisServiceIntent);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Both person-info task types share one handler. Before-execute and finish callbacks do
		// nothing here.
		switch (netTask.getType()) {
		case NetTaskType.GET_EVALUATION_STAR_NUM:
			doWhenGetEvaluationStarNumFinish(result);
			break;
		case NetTaskType.GET_MINE_PERSON_INFO:
		case NetTaskType.GET_OTHER_PERSON_INFO:
			doWhenGetOtherPersonInfoFinish(result);
			break;
		case NetTaskType.REPORT_PEOPLE:
			doWhenReportPeopleFinish(result);
			break;
		case NetTaskType.ADD_FRIEND:
			doWhenAddFriendFinish(result);
			break;
		case NetTaskType.DELETE_FRIEND:
			doWhenDeleteFriendFinish(result);
			break;
		default:
			break;
		}

	}

	private void doWhenDeleteFriendFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Status 1 means success. Any other status changes nothing and shows no message.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "删除好友成功", Toast.LENGTH_SHORT).show();
			isFriend = "0";
		}
	}

	private void doWhenReportPeopleFinish(Object result) {

		BaseResult baseResult = (BaseResult) result;
		// A successful report or block marks the user as not a friend, so the menu next offers add
		// instead of chat.
		if (baseResult.getStatus() == 1) {
			isFriend = "0";
		}

	}

	private void doWhenAddFriendFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			Toast.makeText(this, "添加好友成功可以开始聊天", Toast.LENGTH_SHORT).show();
			isFriend = "1";

		} else if (baseResult.getError_code() == 170) {// 红酒杯数量不足
			// Instead of an error toast the recharge dialog opens, and confirming it goes to
			// RedWineActivity.
			confirmRecharge();
		}

	}

	@SuppressWarnings("unchecked")
	private void doWhenGetEvaluationStarNumFinish(Object result) {
		MResult<EvaluationStar> evaluationStarResult = (MResult<EvaluationStar>) result;
		// Only the first object is used. A status other than 1 or an empty list leaves the rating
		// bar as it was.
		if (evaluationStarResult.getStatus() == 1
				&& !evaluationStarResult.getObjects().isEmpty()) {
			EvaluationStar evaluationStar = evaluationStarResult.getObjects()
					.get(0);
			// The star number arrives as a string, and a non-numeric value makes parseFloat throw
			// NumberFormatException. Disabling the bar afterwards makes it display-only.
			ratingBar.setRating(Float.parseFloat(evaluationStar
					.getEvaluationStarNum()));
			ratingBar.setEnabled(false);
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetOtherPersonInfoFinish(Object result) {
		MResult<PersonInfo> personInfoResult = (MResult<PersonInfo>) result;
		// Only the first object is used. A status other than 1 or an empty list leaves the whole
		// page untouched.
		if (personInfoResult.getStatus() == 1
				&& !personInfoResult.getObjects().isEmpty()) {
			PersonInfo personInfo = personInfoResult.getObjects().get(0);
			refreshShowView(personInfo);
		}
	}

	private void refreshShowView(PersonInfo personInfo) {
		// cupNum and name are kept for the add-friend dialog, the chat intent and the edit screen.
		cupNum = personInfo.getCupNum();
		name = personInfo.getNickName();
		textCenter.setText(personInfo.getNickName());
		nickname.setText(personInfo.getNickName());
		sex.setText(personInfo.getSex());
		age.setText(personInfo.getAge());
		sexage.setText(personInfo.getSex()+"  "+personInfo.getAge()+"岁");
		trendTitleTx
				.setText(getResources().getString(
						isMyInfo ? R.string.myTrend : R.string.hisTrend));
		serviceTypeTx.setText(getResources().getString(
				isMyInfo ? R.string.myService : R.string.hisService));
		// An empty trend list hides the trend row and its divider. Otherwise a malformed image URL
		// only skips the picture, and the row and its text still show.
		if (personInfo.getTrendList().size() < 1) {
			trendLayout.setVisibility(View.GONE);
			trendDevide.setVisibility(View.GONE);
		} else {
			trendLayout.setVisibility(View.VISIBLE);
			trendDevide.setVisibility(View.VISIBLE);
			try {
				URL url = new URL(personInfo.getTrendImagePath());
				imageWorker.loadImage(new XtomImageTask(trendPic, url, this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			trendContent.setText(personInfo.getTrendCount());
		}
		int count = 0;
		// The signature row is hidden on one's own page even when it is filled. count tracks how
		// many optional rows got text: count == 0 hides infoDevide, any other count shows it.
		if (!"".equals(personInfo.getPersonalSignature())&&!isMyInfo) {
			idiographLayout.setVisibility(View.VISIBLE);
			count++;
			idiograph.setText(personInfo.getPersonalSignature());
		} else {
			idiographLayout.setVisibility(View.GONE);
		}
		if ("".equals(personInfo.getPersonalExplanation())) {
			personalDiscriptionLayout.setVisibility(View.GONE);
		} else {	
			personalDiscriptionLayout.setVisibility(View.VISIBLE);
			count++;
			personalDiscription.setText(personInfo.getPersonalExplanation());
		}
		if ("".equals(personInfo.getHobby())) {
			hobbyLayout.setVisibility(View.GONE);
		} else {
			hobbyLayout.setVisibility(View.VISIBLE);
			count++;
			hobby.setText(personInfo.getHobby());
		}
		if ("".equals(personInfo.getMarriage())) {
			marriageLayout.setVisibility(View.GONE);
		} else {
			marriageLayout.setVisibility(View.VISIBLE);
			count++;
			marriage.setText(personInfo.getMarriage());
		}
		if ("".equals(personInfo.getAddress())) {
			locationLayout.setVisibility(View.GONE);
		} else {
			locationLayout.setVisibility(View.VISIBLE);
			count++;
			location.setText(personInfo.getAddress());
		}
		if ("".equals(personInfo.getProfession())) {
			professionLayout.setVisibility(View.GONE);
		} else {
			professionLayout.setVisibility(View.VISIBLE);
			count++;
			profession.setText(personInfo.getProfession());
		}
		if ("".equals(personInfo.getSchool())) {
			schoolLayout.setVisibility(View.GONE);
		} else {
			schoolLayout.setVisibility(View.VISIBLE);
			count++;
			school.setText(personInfo.getSchool());
		}
		if ("".equals(personInfo.getEducation())) {
			educationBackgroundLayout.setVisibility(View.GONE);
		} else {
			educationBackgroundLayout.setVisibility(View.VISIBLE);
			count++;
			educationBackground.setText(personInfo.getEducation());
		}
		if (count == 0)
			infoDevide.setVisibility(View.GONE);
		else
			infoDevide.setVisibility(View.VISIBLE);

		// Taken straight from the profile, so it overwrites any value set earlier by add, delete
		// or report.
		isFriend = personInfo.getIsFriend();
		// Cleared before refilling, so repeated resumes don't pile up duplicate pictures.
		picList.clear();
		picList.addAll(personInfo.getPicList());
		// showPicList reads picList, so it must run after the refill.
		showPicList(personInfo);
		// The horizontal list gets a fresh adapter on each refresh.
		trendListView.setAdapter(new PictureAdapter(this,
				R.layout.item_picture, personInfo.getTrendList()));

	}

	private void showPicList(PersonInfo personInfo) {
		// Adds one indicator dot per picture, which the page listener later indexes.
		setViewGroupTips(viewGroup, picList.size());
		// Page views are rebuilt from scratch on each refresh. changeSoundsView later walks this
		// same list.
		viewList = new ArrayList<View>();
		for (int i = 0; i < picList.size(); i++) {
			View view = View.inflate(this, R.layout.fragment_personinfo_pic,
					null);
			Button iv_playvido = (Button) view.findViewById(R.id.iv_playvido);
			Button bt_soundsplay = (Button) view
					.findViewById(R.id.bt_soundsplay);
			TextView tv_timecount = (TextView) view
					.findViewById(R.id.tv_timecount);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			RelativeLayout rl_soundsplay = (RelativeLayout) view
					.findViewById(R.id.rl_soundsplay);
			final String videoaddress = picList.get(i).getVideoAddress();
			final String videoid = picList.get(i).getVideoId();
			final String soundsaddress;
			final String duration;
			// The clip comes from the profile, not from the picture, so every page shows the same
			// clip strip when one exists.
			soundsaddress = personInfo.getSoundsAddress();
			duration = personInfo.getSoundsDuration();
			// Only the first page can carry a play-video button, and only when its picture has a
			// non-empty video address.
			if (i == 0 && !videoaddress.equals("")) {
				iv_playvido.setVisibility(View.VISIBLE);
				iv_playvido.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toVideoPlayer(videoaddress, videoid);

					}
				});
			} else {
				iv_playvido.setVisibility(View.GONE);
			}
			if (!soundsaddress.equals("")) {
				rl_soundsplay.setVisibility(View.VISIBLE);
				tv_timecount.setText(duration + "”");
			} else {
				rl_soundsplay.setVisibility(View.GONE);
			}
			// The listener is set even when the strip is hidden. A hidden strip receives no taps.
			rl_soundsplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					play(soundsaddress);
				}
			});
			// The URL is built only to reject malformed paths before its string form is handed to
			// BitmapUtils. A malformed path leaves the page without an image, but the page is
			// still added.
			try {
				URL url = new URL(picList.get(i).getImageLargePath());
				BitmapUtils bitmaputils = new BitmapUtils(this);
				bitmaputils.display(iv_pic, url.toString());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			viewList.add(view);
		}
		// A new adapter is made per refresh, and the pager is moved back to page 0.
		picPagerAdpter = new MyAdapter(viewList);
		viewPager.setAdapter(picPagerAdpter);
		viewPager.setCurrentItem(0);
	}
	protected void play(String address) {
		HttpUtils httpUtils = new HttpUtils();
		// The file name is the current time in milliseconds plus ".mp3", so each tap downloads a
		// new file instead of reusing an earlier one.
		String time = System.currentTimeMillis() + "";
		final String target = this.getFilesDir() + "/" + time + ".mp3";
		httpUtils.download(address, target,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The path is recorded and playback started only once the download has
						// finished. On failure a toast is shown and currentSoundFile keeps the
						// previous clip.
						currentSoundFile = target;
						soundsPlay();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						XtomToastUtil.showShortToast(getApplicationContext(),
								"获取失败");
					}
				});

	}

	public void soundsPlay() {
		// A clip that is already playing is stopped and its player released, so the new clip
		// starts on a fresh player.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if (currentSoundFile == null) {
			XtomToastUtil.showLongToast(this, "路径错误");
		} else {
			File file = new File(currentSoundFile);
			if (!file.exists()) {
				XtomToastUtil.showLongToast(this, "音频文件不存在");
				return;
			} else {
				try {
					// A player that exists but is not playing is reused as is. Otherwise a new one
					// is made with its completion listener attached once.
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
						// On completion the player is freed and every clip strip returns to its
						// idle style.
						mPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mPlayer.release();
								mPlayer = null;
								changeSoundsView(0);
							}
						});
					}
					// setDataSource, prepare and start must run in this order. prepare is
					// synchronous. The playing style is applied only after start returns.
					mPlayer.setDataSource(currentSoundFile);
					mPlayer.prepare();
					mPlayer.start();
					changeSoundsView(1);
				} catch (Exception e) {
					// Any failure in setDataSource, prepare or start ends here with a toast. The
					// strips then stay in their idle style, and the player is dropped so the next
					// tap creates a fresh one.
					if (mPlayer != null) {
						mPlayer.release();
						mPlayer = null;
					}
					XtomToastUtil.showShortToast(this, "文件损坏,播放失败.");
				}
			}
		}
	}

	/**
	 * An argument of 1 paints every page's clip strip in the playing style (red text, red stroke,
	 * luyin icon). Any other value restores the idle style.
	 */
	protected void changeSoundsView(int i) {
		for (int j = 0; j < viewList.size(); j++) {
			View view = viewList.get(j);

			TextView tv = (TextView) view.findViewById(R.id.tv_timecount);
			RelativeLayout rl_sound = (RelativeLayout) view
					.findViewById(R.id.rl_sound);
			Button bt_soundsplay = (Button) view
					.findViewById(R.id.bt_soundsplay);

			if (i == 1) {
				tv.setTextColor(0xffff0000);
				rl_sound.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_view_red_stroke));
				bt_soundsplay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.luyin));
			} else {
				tv.setTextColor(0xff000000);
				rl_sound.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_view_white1));
				bt_soundsplay.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.luyin2));
			}
		}
		// Asks the pager to refresh after the page views were restyled.
		picPagerAdpter.notifyDataSetChanged();
	}

	protected void toVideoPlayer(String address, String videoid) {
		Intent intent = new Intent();
		intent.setClass(this, VideoPlayerActivity.class);
		// The video screen gets the address and id plus the fixed flags has=true and own=false.
		intent.putExtra("has", true);
		intent.putExtra("videoaddress", address);
		intent.putExtra("videoId", videoid);
		intent.putExtra("own", false);
		startActivity(intent);
	}

	/**
	 * Shows and loads one thumbnail per picture, by index. The album divider is made visible only
	 * above four pictures: five shows it, four leaves it as it was.
	 */
	private void refreshPicList() {
		for (int i = 0; i < picList.size(); i++) {
			imageViewList.get(i).setVisibility(View.VISIBLE);
			try {
				URL url = new URL(picList.get(i).getImagePath());
				imageWorker.loadImage(new XtomImageTask(imageViewList.get(i),
						url, this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		if (picList.size() > 4)
			albumDevide.setVisibility(View.VISIBLE);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}
	private void confirmRecharge() {
		// The type is set first so the confirm tap branches to recharge.
		confirmWindow.setType(CONFRIM_RECHARGE);
		confirmWindow.setRightBtnText("去充值");
		confirmWindow.setHintText("红酒杯数不足是否前去充值？");
		confirmWindow.show();
	}

	private void confirmBlack() {
		confirmWindow.setType(CONFIRM_BLACK);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("您确定将其拉黑？");
		confirmWindow.show();
	}

	private void confirmAddFriend(String cupNum) {
		// A cost of "0" adds the friend right away with no dialog, and any other cost asks first,
		// naming cupNum and name. Before any profile loads, cupNum is empty, so the dialog is
		// shown.
		if (cupNum.equals("0"))
			netRequestFactory.addFriend(token, userId);
		else {
			confirmWindow.setType(CONFIRM_ADD_FRIEND);
			confirmWindow.setRightBtnText("确定");
			confirmWindow.setHintText("您将花费" + cupNum + "杯红酒添加" + name
					+ "为好友");
			confirmWindow.show();
		}
	}

	/**
	 * Serves the page views prebuilt by showPicList. Pages are added to and removed from the
	 * container but never recreated.
	 */
	public class MyAdapter extends PagerAdapter {
		public ArrayList<View> viewlist;
		public Button iv_playvido;
		public RelativeLayout rl_soundsplay;
		public ImageView iv_pic;
		public Button bt_soundsplay;
		public TextView tv_timecount;

		public MyAdapter(ArrayList<View> list) {
			viewlist = list;
		}

		@Override
		public int getCount() {
			return viewlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its view itself, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in viewlist, so instantiateItem can
			// add it back later.
			container.removeView(viewlist.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Returns the view as the page key, which matches isViewFromObject.
			container.addView(viewlist.get(position));
			return viewlist.get(position);
		}
	}
}
