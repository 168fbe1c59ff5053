/*
 * Shows the signed-in user's own profile page: a title bar with a settings button and rows that
 * lead to orders, services, coupons, verification, feedback and the balances. On each resume it
 * checks login and either shows the login prompt or takes the token and user id from the
 * application and requests the page data. The success callback then fills the nickname,
 * verification badges, trend preview, unread markers, rating, cup count, signature and balances.
 * The sincerity row opens an edit screen for a result; the returned text is kept in cupNum and
 * sent to the server, and once the save succeeds the label is redrawn from cupNum. The view is
 * inflated before the superclass's onCreate runs, and view fields are looked up before
 * super.findView.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.AccountActivity;
import com.alleto.huaqian.activity.AssessmentListActivity;
import com.alleto.huaqian.activity.AuthenticationActivity;
import com.alleto.huaqian.activity.BalanceActivity;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.FeedActivity;
import com.alleto.huaqian.activity.IndentListBuyActivity;
import com.alleto.huaqian.activity.IndentListServedActivity;
import com.alleto.huaqian.activity.MineActivity;
import com.alleto.huaqian.activity.MyCouponsActivity;
import com.alleto.huaqian.activity.PersonBrowseServiceListActivity;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.activity.PureTrendListActivity;
import com.alleto.huaqian.activity.RedWineActivity;
import com.alleto.huaqian.activity.ServiceLovedByMeActivity;
import com.alleto.huaqian.activity.ServicePublishedByMeActivity;
import com.alleto.huaqian.activity.SettingActivity;
import com.alleto.huaqian.entity.MinePage;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

/**
 * "我"Fragment 主Fragment之一
 * 
 */
public class MineFragment extends TitleFragment implements View.OnClickListener {

	/**个人资料**/
	private RelativeLayout personalInfoLayout;
	/**头像*/
	private ImageView portrait;
	/**昵称*/
	private TextView nickname;
	/**年龄*/
	private TextView age;
	/**身份证认证*/
	private ImageView vipId;
	/**工作认证*/
	private ImageView vipWork;
	/**金额认证*/
	private ImageView vipMoney;
	/**身份证认证*/
	private ImageView authId;
	/**工作认证*/
	private ImageView authWork;
	/**金额认证*/
	private ImageView authMoney;
	/**服务评价星级*/
	private RatingBar ratingBar;
	/**红酒账户*/
	private LinearLayout redCupLayout;
	/**现金Layout*/
	private LinearLayout cashLayout;
	/**我的动态Layout*/
	private RelativeLayout myTrendLayout;
	/**我发布的服务Layout*/
	private RelativeLayout myServiceLayout;
	/**已服务的订单*/
	private RelativeLayout indentIServedLayout;
	/**已购买的订单*/
	private RelativeLayout indentBuyLayout;
	/**我的服务收藏*/
	private RelativeLayout myServiceLovedLayout;
	/*我的优惠券*/
	private RelativeLayout mycouponsLayout;
	/*认证*/
	private RelativeLayout authenticationLayout;
	/**用户反馈**/
	private RelativeLayout feedbackLayout;
	/**诚勿扰*/
	private LinearLayout sincerityLayout;
	/**动态图文*/
	private ImageView trendImage;
	/**动态内容*/
	private TextView trendContent;
	/**我的访客*/
	private RelativeLayout myVisitorLayout;
	/*我的活动*/
	private RelativeLayout myActivityLayout;
	/**评价Layout*/
	private RelativeLayout evaluationLayout;
	/**签名*/
	private TextView signatureTx;
	/**红酒余额*/
	private TextView redBalanceTx;
	/**现金余额*/
	private TextView cashBalanceTx;
	/**诚勿扰*/
	private TextView sincerity;
	/**分割线*/
	private View trendDivideLine;
	/**用户ID、Token*/
	private String userId,token;
	/** 已购买订单未读消息提醒图标 */
	private ImageView unreadMessageBuy;
	/** 已服务订单未读消息提醒图标 */
	private ImageView unreadMessageServed;
	/** 我的活动未读消息提醒图标 */
	private ImageView unreadMessageActivity;
	/**
	 * Request code used both when starting the sincerity edit screen in onClick and when matching
	 * its result in onActivityResult.
	 */
	private static final int SINCERITY = 0;
	/**默认我中的杯数为0杯*/
	private String cupNum = "0";
	
	/**
	 * Sets fragmentView first, so it is already assigned when the superclass's onCreate runs. The
	 * title bar then shows the centre text, hides and clears both text buttons, and shows only the
	 * image button that opens settings.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null, false);
		super.onCreate(savedInstanceState);
		
		//设置顶部布局
		textCenter.setText(R.string.mine);
		
		textLeft.setText(R.string.setting);
		textLeft.setVisibility(View.GONE);
		textLeft.setBackgroundColor(Color.TRANSPARENT);
		
		textRight.setText("");
		textRight.setVisibility(View.GONE);
		
		commonTitleImageButton1.setImageResource(R.drawable.bg_setting_mine);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		
		textRight.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only logs and hands view creation to the superclass.
		System.out.println("onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Signed out: shows the login prompt with this page's picture and tips, and hides the
		// settings button and the activity marker. No data is requested in this case.
		if(!EFrameCommonUtil.hasLogin(getActivity())) {
			noLoginLayout.setVisibility(View.VISIBLE);
			loginPicture.setImageResource(R.drawable.login_mine);
			loginTipsView.setText(R.string.login_mine_tips);
			loginTipsHint.setText(R.string.login_publish_tips_hint);
			commonTitleImageButton1.setVisibility(View.GONE);
			unreadMessageActivity.setVisibility(View.GONE);
		} else {
			noLoginLayout.setVisibility(View.GONE);
			commonTitleImageButton1.setVisibility(View.VISIBLE);
			//第一次进入我界面应该显示加载圈
			if(TextUtils.isEmpty(nickname.getText().toString())) {
				EFrameProcessDialog.show(getActivity(), null);
			}
			refreshableView.finishRefreshing();
			// Must run before the request on the next line, which reads the token field that
			// initParameter sets.
			initParameter();
			netRequestFactory.getMinePage(token);
			// Hidden on every signed-in resume, so its click case is reachable only while it is
			// visible.
			myActivityLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getActivity()
				.getApplication();

		// With no person info, token and userId keep whatever values they held before (null at
		// first).
		if (huaQian.getPersonInfo() != null) {

			token = huaQian.getPersonInfo().getToken();
			userId = huaQian.getPersonInfo().getuId();
		}
	}

	
	@Override
	protected void findView() {
		portrait = (ImageView) fragmentView.findViewById(R.id.portrait);
		nickname = (TextView) fragmentView.findViewById(R.id.nickname);
		vipId = (ImageView) fragmentView.findViewById(R.id.vipId);
		vipWork = (ImageView) fragmentView.findViewById(R.id.vipWork);
		vipMoney = (ImageView) fragmentView.findViewById(R.id.vipMoney);
		authMoney = (ImageView) fragmentView.findViewById(R.id.authMoney);
		authId  = (ImageView) fragmentView.findViewById(R.id.authId);
		authWork  = (ImageView) fragmentView.findViewById(R.id.authWork);
		redBalanceTx = (TextView) fragmentView.findViewById(R.id.redCupAccount);
		cashBalanceTx = (TextView) fragmentView.findViewById(R.id.cashBalance);
		signatureTx = (TextView) fragmentView.findViewById(R.id.mine_sign);
		age = (TextView) fragmentView.findViewById(R.id.age);
		trendImage = (ImageView) fragmentView.findViewById(R.id.trendImage);
		trendContent = (TextView)fragmentView.findViewById(R.id.trendContent);
		unreadMessageServed = (ImageView) fragmentView
				.findViewById(R.id.unreadMessageServed);
		unreadMessageBuy = (ImageView) fragmentView
				.findViewById(R.id.unreadMessageBuy);
		unreadMessageActivity = (ImageView) fragmentView.findViewById(R.id.unreadMessageActivity);
		myVisitorLayout = (RelativeLayout) fragmentView.findViewById(R.id.myVisitorLayout);
		myActivityLayout = (RelativeLayout) fragmentView.findViewById(R.id.myActivityLayout);
		authenticationLayout = (RelativeLayout) fragmentView.findViewById(R.id.authenticationLayout);
		personalInfoLayout = (RelativeLayout) fragmentView.findViewById(R.id.personalInfoLayout);
		indentIServedLayout = (RelativeLayout) fragmentView.findViewById(R.id.indentIServedLayout);
		myServiceLayout = (RelativeLayout) fragmentView.findViewById(R.id.myServiceLayout);
		myServiceLovedLayout = (RelativeLayout) fragmentView.findViewById(R.id.myServiceLovedLayout); 
		indentBuyLayout = (RelativeLayout) fragmentView.findViewById(R.id.indentBuyLayout);
		mycouponsLayout = (RelativeLayout) fragmentView.findViewById(R.id.mycouponsLayout); 
		evaluationLayout = (RelativeLayout) fragmentView.findViewById(R.id.evaluationLayout);
		ratingBar = (RatingBar) fragmentView.findViewById(R.id.ratingBar);
		myTrendLayout = (RelativeLayout) fragmentView.findViewById(R.id.myTrendLayout);
		feedbackLayout = (RelativeLayout) fragmentView.findViewById(R.id.feedLayout);
		sincerityLayout = (LinearLayout) fragmentView.findViewById(R.id.sincerityLayout);
		cashLayout = (LinearLayout) fragmentView.findViewById(R.id.cashLayout);
		redCupLayout = (LinearLayout) fragmentView.findViewById(R.id.redCupLayout);
		sincerity = (TextView) fragmentView.findViewById(R.id.sincerity);
		trendDivideLine = fragmentView.findViewById(R.id.trendDivideLine);
		
		// Fills this class's view fields first, then lets the superclass find its own views.
		super.findView();
	}

	@Override
	protected void setListener() {
		// The superclass registers its own listeners first; every view added here routes its
		// clicks to onClick.
		super.setListener();
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		authenticationLayout.setOnClickListener(this);
		personalInfoLayout.setOnClickListener(this);
		indentIServedLayout.setOnClickListener(this);
		myServiceLayout.setOnClickListener(this);
		myServiceLovedLayout.setOnClickListener(this);
		indentBuyLayout.setOnClickListener(this);
		mycouponsLayout.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
		myTrendLayout.setOnClickListener(this); 
		sincerityLayout.setOnClickListener(this); 
		cashLayout.setOnClickListener(this); 
		redCupLayout.setOnClickListener(this); 
		myActivityLayout.setOnClickListener(this); 
		myVisitorLayout.setOnClickListener(this); 
		commonTitleImageButton1.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Only the mine-page load and the sincerity save are handled; results of any other task
		// type are ignored.
		switch (netTask.getType()) {
		//获取"我"主界面的信息
		case NetTaskType.GET_MINE_PAGE:
			doWhenGetMinePageFinish(result);
			break;
		//保存诚勿扰
		case NetTaskType.SAVE_SINCERITY:
			doWhenSaveSincerityFinish(result);
			break;
		default : 
			break;
		}
	}
	
	private void doWhenSaveSincerityFinish(Object result){
		BaseResult baseResult = (BaseResult) result;
		// Only a status of 1 counts as success; on success the label uses cupNum, which
		// doWhenSincerityEditFinish set before sending, so an edited value of "3" shows as "3杯".
		if (baseResult.getStatus() == 1) {
			//保存诚勿扰成功
			sincerity.setText(cupNum + "杯");
		}
	}
	private void doWhenGetMinePageFinish(Object result){
		// Cancelled before the status check, so the spinner closes even when the result is
		// rejected.
		EFrameProcessDialog.cancel();
		MResult<MinePage> minePageResult = (MResult<MinePage>) result;
		// Needs status 1 and a non-empty list; only the first MinePage is used and all later
		// fields are left as they were when either check fails.
		if (minePageResult.getStatus() == 1
				&& !minePageResult.getObjects().isEmpty()) {
			MinePage minePage = minePageResult.getObjects().get(0);
			// 头像路径
			try {
				// A malformed portrait path only prints the stack trace; the old image stays and
				// the rest of the page is still filled.
				URL url = new URL(minePage.getPortraitPath());
				imageWorker.loadImage(new XtomImageTask(portrait, url,getActivity()));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// 昵称
			nickname.setText(minePage.getNickname());
			// 身份证认证
			if (minePage.getVipIdCard().equals("1")) {
				// A value of exactly "1" shows the coloured verification icon and the small badge
				// next to the name; any other value shows the "_un" icon and hides the badge. The
				// money and work checks below follow the same rule.
				authId.setImageResource(R.drawable.vip_i);
				vipId.setVisibility(View.VISIBLE);
			} else {
				authId.setImageResource(R.drawable.vip_i_un);
				vipId.setVisibility(View.GONE);
			}
			// 金额认证
			if (minePage.getVipMoney().equals("1")) {
				authMoney.setImageResource(R.drawable.vip_m);
				vipMoney.setVisibility(View.VISIBLE);
			} else {
				authMoney.setImageResource(R.drawable.vip_m_un);
				vipMoney.setVisibility(View.GONE);
			}
			// 工作认证
			if (minePage.getVipWork().equals("1")) {
				authWork.setImageResource(R.drawable.vip_w);
				vipWork.setVisibility(View.VISIBLE);
			} else {
				authWork.setImageResource(R.drawable.vip_w_un);
				vipWork.setVisibility(View.GONE);
			}

			// 性别
			setSexInformation(minePage.getSex());
			// 年龄
			age.setText(minePage.getAge());

			// An empty trend image path hides the whole trend row; otherwise the row is shown, the
			// image is loaded and the trend text is set.
			if (!minePage.getTrendImagePath().equals("")) {

				myTrendLayout.setVisibility(View.VISIBLE);

				try {
					URL url = new URL(minePage.getTrendImagePath());
					imageWorker.loadImage(new XtomImageTask(trendImage, url,
							getActivity()));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				trendContent.setText(minePage.getTrendContent());
				

			} else {

				myTrendLayout.setVisibility(View.GONE);

			}

			// A value of "0" shows the unread marker; any other value hides it. The next check
			// works the same way.
			if (minePage.getIndentStateServed().equals("0")) {
				unreadMessageBuy.setVisibility(View.VISIBLE);
			} else {
				unreadMessageBuy.setVisibility(View.GONE);
			}
			if (minePage.getIndentStateBuy().equals("0")) {
				unreadMessageServed.setVisibility(View.VISIBLE);
			} else {
				unreadMessageServed.setVisibility(View.GONE);
			}

			// 服务评价星级
			ratingBar.setRating(Float.parseFloat(minePage.getEvaluationStarNum()));
			// The rating is parsed from the star string on the line above; disabling the bar keeps
			// it display-only so the user cannot change it.
			ratingBar.setEnabled(false);

			// 诚勿扰杯数
			sincerity.setText(minePage.getCupNum() + "杯");
			//记录当前中的杯数
			cupNum = minePage.getCupNum() ;
			// 个性签名
			signatureTx.setText(minePage.getSignatureString());
			// 红酒账户 红酒
			redBalanceTx.setText(minePage.getSum_redcup() + "杯");
			// 现金余额 钱
			try {
				// 测试不确定的串是否能转化为float类型
				float balanceMoney = Float.parseFloat(minePage
						.getBalanceString());
				// A parsable balance is shown with two decimals, for example "12.5" becomes
				// "12.50元"; a string that cannot be parsed falls to the catch below and shows
				// "0元".
				cashBalanceTx.setText(String
						.format("%.2f元", balanceMoney));
			} catch (NumberFormatException e) {
				cashBalanceTx.setText("0元");
			}
		}
	}
	
	
	/**
	 * 根据性别("男"或其他)设置年龄标签的背景和图标
	 * 
	 * @param sex
	 */
	private void setSexInformation(String sex) {
		// Only the exact string "男" selects the boy background and icon; any other value,
		// including an empty one, gets the girl style.
		if (sex.equals("男")) {
			age.setBackgroundResource(R.drawable.bg_male_boy);
			setViewDrawableLeft(age, R.drawable.ico_boy);
		} else {
			age.setBackgroundResource(R.drawable.bg_male_girl);
			setViewDrawableLeft(age, R.drawable.ico_girl);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes clicks by view id. Some screens are started with the fragment and others with the
		// host activity; the sincerity edit is the only one whose result comes back to this
		// fragment.
		switch (v.getId()) {
		case R.id.personalInfoLayout:
			//个人资料
			PersonInfoBrowseActivity.actionStart(getActivity(), userId);
			break;
		case R.id.evaluationLayout:
			//评价
			AssessmentListActivity.actionStart(this, userId);
			break;
		case R.id.sincerityLayout:
			//诚勿扰
			EditTextActivity.actionStartForResult(this, "非诚勿扰", "", SINCERITY);
			break;
		case R.id.feedLayout:
			//反馈
			startActivity(new Intent(getActivity(),FeedActivity.class));
			break;
		// textRight is hidden in onCreate, so this case runs only if that view is shown again.
		case R.id.textRight:
			AccountActivity.actionStart(getActivity());
			break;
		case R.id.commonTitleImageButton1:
			SettingActivity.actionStart(getActivity());
			break;
		case R.id.redCupLayout:
			//红酒
			RedWineActivity.actionStart(getActivity());
			break;
		case R.id.cashLayout:
			//现金---余额
			BalanceActivity.actionStart(getActivity());
			break;
		case R.id.myTrendLayout:
			//我的动态
			PureTrendListActivity.actionStart(this,userId);
			break;
		case R.id.myServiceLayout:
			//我发布的服务
			ServicePublishedByMeActivity.actionStart(getActivity());
			break;
		case R.id.indentIServedLayout:
			//已服务的订单
			IndentListServedActivity.actionStart(this);
			break;
		case R.id.myServiceLovedLayout:
			//我喜欢的服务
			ServiceLovedByMeActivity.actionStart(this);
			break;
		case R.id.indentBuyLayout:
			//已购买的订单
			IndentListBuyActivity.actionStart(this);
			break;
		case R.id.mycouponsLayout:
			//我的优惠券
			MyCouponsActivity.actionStart(this);

			break;
		case R.id.authenticationLayout:
			// 认证
			AuthenticationActivity.actionStart(this);	
			break;
		case R.id.myVisitorLayout :
			
			//我的访客
			dealWithMyVisitorClick();
			
			break ;
		case R.id.myActivityLayout :
			
			// 我的活动
			dealWithMyActivityClick();
			
		// The my-activity case has no break and falls into default, which only breaks.
		default:
			break;
		}
		
	}
	
	private void dealWithMyVisitorClick() {
		
		PersonBrowseServiceListActivity.actionStart(getActivity(),userId);

	}
	
	/**
	 * Writes a marker value under the "hasReadActicity" key before opening the activity screen.
	 */
	private void dealWithMyActivityClick() {

		// 记录我的活动已读
		EFrameSharedPreferencesUtil.save(getActivity(),
				"hasReadActicity",
				"001");
		MineActivity.actionStart(getActivity());

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any request code other than SINCERITY is ignored.
		switch (requestCode) {
		case SINCERITY:
			//非诚勿扰编辑完成
			doWhenSincerityEditFinish(resultCode, data);
			break;

		default:
			break;
		}
	}
	
	private void doWhenSincerityEditFinish(int resultCode,Intent data){
		// A cancelled edit leaves cupNum and the label unchanged. On RESULT_OK cupNum takes the
		// new text before the save request goes out, and the label changes only when the server
		// reports status 1.
		if (resultCode == Activity.RESULT_OK) {
			//设置的文本内容
			//保存诚勿扰
			cupNum = data.getStringExtra("text") ;
			netRequestFactory.saveSincerity(token, data.getStringExtra("text"));
		}
	}

}
