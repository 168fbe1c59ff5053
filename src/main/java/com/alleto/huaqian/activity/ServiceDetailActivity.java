/*
 * Shows one service fetched by id: a photo carousel, the owner's profile and badges, the price,
 * counts and places, and paged lists of evaluations and messages. It also offers actions to
 * favourite, message, share, buy or edit, chat, add a friend, report, and stop, start or delete
 * the service. Requests go through netRequestFactory, and each reply comes back to
 * callBackForSuccess, which routes it by task type to a doWhen...Finish handler that updates
 * fields and views. The detail reply fills the owner id, mark and name fields that later clicks
 * read, and it restarts both lists from page 0, so those actions depend on it having arrived.
 * Login, message and edit screens return through onActivityResult, and all yes/no prompts share
 * confirmWindow, told apart by its type value.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.adapter.ServiceEvaluationAdapter;
import com.alleto.huaqian.adapter.ServiceMessageAdapter;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.BreakAppointment;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.MineAuthenticate;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.entity.Respond;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.entity.ServiceMessage;
import com.alleto.huaqian.entity.ServiceType;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.bangbang.support.v4.widget.HListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

/**
 * 服务详情界面
 */

public class ServiceDetailActivity extends TitleActivity {

    /**
     * Carousel of album images. Its pages come from mImageViews and its dot indicators from tips;
     * refreshAlbumPictureList rebuilds both.
     */
    private ViewPager viewPager;
    private ImageView portrait;
    private TextView nickname;
    private ImageView vipId;
    private ImageView vipWork;
    private ImageView vipMoney;
    private ImageView locationImage;
    private TextView location;
    private TextView personSign;
    private Button addFriendBtn;
    private Button chatBtn;
    private TextView contentText;
    private TextView price;
    private TextView serviceType;
    private TextView browserNum;
    private TextView indentNum;
    private HListView imageListView;
    private LinearLayout skillPicLayout;
    /**
     * Row that holds the dot indicators, one per album picture, filled in refreshAlbumPictureList.
     */
    private ViewGroup viewGroup;
    private RatingBar ratingBar;
    private TextView evaluationCount;
    private LinearLayout evaluationLayout;
    private ListView evaluationListView;
    private LinearLayout messageLayout;
    private ListView messageListView;
    private RelativeLayout evaluationLoadMoreLayout;
    private RelativeLayout messageLoadMoreLayout;
    /**
     * The adapters wrap the lists below directly, so handlers change these lists and then call
     * notifyDataSetChanged instead of creating new adapters.
     */
    private PictureAdapter skillPicAdapter = null;
    private ServiceEvaluationAdapter serviceEvaluationAdapter = null;
    private ServiceMessageAdapter serviceMessageAdapter = null;
    private ArrayList<Respond> respondList = new ArrayList<Respond>();
    private ArrayList<ServiceMessage> serviceMessageList = new ArrayList<ServiceMessage>();
    /**
     * Replaced by the list from the detail reply. The carousel, the big-picture viewer and the
     * share actions all read it, and the share actions use element 0.
     */
    private ArrayList<HuaQianPicture> albumPictureList = new ArrayList<HuaQianPicture>();
    private ArrayList<HuaQianPicture> skillPictureList = new ArrayList<HuaQianPicture>();
    private ImageButton store;
    private ImageButton message;
    private ImageButton share;
    private Button optionBtn;
    /**
     * Tracks whether the current user has favourited this service. It is set from the detail reply
     * and flipped after each accepted like-state change.
     */
    private boolean hasStoredService = false;
    /**
     * Next page number to request for each list. It advances only when a non-empty page arrives
     * and goes back to 0 whenever the list is reloaded.
     */
    private int currentEvaluationPage = 0;
    private int currentMessagePage = 0;
    private ImageView[] mImageViews;// 用于显示图片
    private ImageView[] tips;// 设置小圆点
    /**
     * Set from the launching intent. onClick ignores every click, the base class's handling
     * included, while this is empty.
     */
    private String serviceId = "";
    private String serviceName = "";
    private ServiceDetail serviceDetail;
    private String token = "";
    /**
     * Empty until someone logs in. It is compared with serviceOwnerId to choose between owner and
     * visitor controls and share texts.
     */
    private String currentUserId = "";
    private String serviceOwnerId = "";
    /**
     * Cost shown in the add-friend prompt. The value "0" skips the prompt and sends the request at
     * once.
     */
    private String cupNum = "";
    private String serviceOwnerName = "";
    /**
     * Stop load-more taps from sending overlapping requests. Each flag is set when a page request
     * is sent from a click and cleared when that request ends.
     */
    private boolean isEvaluationLoading = false;
    private boolean isServiceMessageLoading = false;
    /**
     * Values of the vipCard field in the authentication reply, handled in
     * doWhenGetAuthStateFinish: "1" moves on, "0" prompts for authentication, "2" shows a review
     * toast.
     */
    private static final String AUTH_YES = "1";
    private static final String AUTH_NO = "0";
    private static final String AUTH_ING = "2";
    /**
     * Request codes for onActivityResult. They share the numbers 0 and 1 with the dialog types
     * below, but request codes are only switched on in onActivityResult and dialog types only in
     * dealWithDialogConfirmClick.
     */
    private static final int LOG_IN = 0;
    private static final int LEAVE_A_MESSAGE = 1;
    /**
     * Recipient for the next saved message. Tapping a list row sets it to that row's sender, and
     * it is reset to empty after every save reply, successful or not.
     */
    private String messageToUserId = "";
    /**
     * Values for confirmWindow's type, read back in dealWithDialogConfirmClick to decide what the
     * confirm button does. CONFIRM_BLACK_FRIEND is the type of the delete-service prompt.
     */
    private static final int ADD_FRIEND = 0;
    private static final int DO_APPEAL = 1;
    private static final int DO_AUTH = 2;
    private static final int CONFIRM_BLACK_FRIEND = 3;
    /**
     * Request code for the edit screen. A RESULT_OK return reloads the detail.
     */
    private static final int EDIT_SERVICE = 2;
    private PopupMenuWindow reportMenu;
    /**
     * Reason codes sent with reportService, one for each button in reportOptionMenu.
     */
    private static final String HARASS_MESSAGE = "1";
    private static final String ABOUT_SEX = "2";
    private static final String FAKE_MESSAGE = "3";
    private static final String SWINDLE = "4";
    private static final String SPAM = "5";
    private PopupMenuWindow reportOptionMenu;
    private PopupMenuWindow stopStartMenu;
    /**
     * Service state from the detail reply. "0" is treated as in use and "1" as stopped by the
     * stop/start menu; "2" and "3" make share, message and favourite show a review toast instead
     * of acting.
     */
    private String serviceMark = "0";
    /**
     * Holds one radio button per place, built by adaptPlaceList. Checking a button opens
     * directions to that place.
     */
    private RadioGroup locationsLayout;

    /**
     * Web root used to build share links. It is read from the application's init info at startup
     * when someone is logged in, or after a login started from this screen.
     */
    private String webUrl;

    /**
     * Starts this screen for one service. The id travels as the serviceId extra that initParameter
     * reads.
     */
    public static void actionStart(Activity mActivity, String serviceId) {
        Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
        intent.putExtra("serviceId", serviceId);
        mActivity.startActivity(intent);
    }

    private LinearLayout cardLayout;
    private LinearLayout takebackLayout;
    private TextView onlineTextView;
    private ImageView iv_idcard;
    private ImageView iv_agree;
    private ImageView iv_agreeno;
    private ImageView iv_idcardno;
    private TextView tv_price;
    private TextView tv_location;
    /**
     * Places from the last offline detail reply, turned into radio buttons by adaptPlaceList.
     */
    private ArrayList<Place> placeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_detail);
        // Fields such as imageListView and evaluationListView are assigned only in findView, so
        // the code after this call relies on them having been set by the time it returns.
        super.onCreate(savedInstanceState);
        textCenter.setText("服务");
        commonTitleImageButton1.setImageResource(R.drawable.menu_red);
        commonTitleImageButton1.setVisibility(View.VISIBLE);
        // Each adapter is bound once to a field list. Later replies fill those same lists rather
        // than replacing the adapters.
        skillPicAdapter = new PictureAdapter(ServiceDetailActivity.this, R.layout.item_picture,
                skillPictureList);
        imageListView.setAdapter(skillPicAdapter);
        serviceEvaluationAdapter = new ServiceEvaluationAdapter(this, R.layout.item_service_evaluation, respondList);
        serviceEvaluationAdapter.setItemActionListener(new ItemActionListener(this));
        evaluationListView.setAdapter(serviceEvaluationAdapter);
        serviceMessageAdapter = new ServiceMessageAdapter(ServiceDetailActivity.this, R.layout.item_service_message, serviceMessageList);
        serviceMessageAdapter.setItemActionListener(new ItemActionListener(this));
        messageListView.setAdapter(serviceMessageAdapter);
        // The token is empty when nobody is logged in. The reply is handled in
        // doWhenGetServiceDetailFinish, which fills the rest of the screen and starts both list
        // requests.
        netRequestFactory.getServiceDetail(token, serviceId);
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initParameter() {
        // This is null if the extra is absent. TextUtils.isEmpty treats null as empty, so onClick
        // then ignores clicks.
        serviceId = inIntent.getStringExtra("serviceId");
        HuaQianApplication huaQian = (HuaQianApplication) getApplication();
        // When nobody is logged in, token and currentUserId keep their empty defaults and webUrl
        // is set only by a login from this screen.
        if (huaQian.getPersonInfo() != null) {
            token = huaQian.getPersonInfo().getToken();
            currentUserId = huaQian.getPersonInfo().getuId();
            webUrl = huaQian.getSysInitInfo().getSysWebRoot();
        }
    }

    @Override
    protected void findView() {
        // Assigns every view field used elsewhere, and nothing else sets them, so any view looked
        // up here must exist in activity_service_detail.
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        portrait = (ImageView) findViewById(R.id.portrait);
        nickname = (TextView) findViewById(R.id.nickname);
        vipId = (ImageView) findViewById(R.id.vipId);
        vipWork = (ImageView) findViewById(R.id.vipWork);
        vipMoney = (ImageView) findViewById(R.id.vipMoney);
        locationImage = (ImageView) findViewById(R.id.locationImage);
        location = (TextView) findViewById(R.id.location);
        personSign = (TextView) findViewById(R.id.summarySign);
        addFriendBtn = (Button) findViewById(R.id.addFriendBtn);
        chatBtn = (Button) findViewById(R.id.chatBtn);
        contentText = (TextView) findViewById(R.id.contentText);
        price = (TextView) findViewById(R.id.price);
        serviceType = (TextView) findViewById(R.id.serviceType);
        browserNum = (TextView) findViewById(R.id.browserNum);
        indentNum = (TextView) findViewById(R.id.indentNum);
        imageListView = (HListView) findViewById(R.id.imageListView);
        skillPicLayout = (LinearLayout) findViewById(R.id.skillPicLayout);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        evaluationCount = (TextView) findViewById(R.id.evaluationCount);
        evaluationLayout = (LinearLayout) findViewById(R.id.evaluationLayout);
        evaluationListView = (ListView) findViewById(R.id.evaluationListView);
        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        messageListView = (ListView) findViewById(R.id.messageListView);
        evaluationLoadMoreLayout = (RelativeLayout) findViewById(R.id.evaluationLoadMoreLayout);
        messageLoadMoreLayout = (RelativeLayout) findViewById(R.id.messageLoadMoreLayout);
        store = (ImageButton) findViewById(R.id.store);
        message = (ImageButton) findViewById(R.id.message);
        share = (ImageButton) findViewById(R.id.share);
        optionBtn = (Button) findViewById(R.id.optionBtn);
        locationsLayout = (RadioGroup) findViewById(R.id.localtionsLayout);
        cardLayout = (LinearLayout) findViewById(R.id.is_idcard_layout);
        takebackLayout = (LinearLayout) findViewById(R.id.is_confird_layout);
        onlineTextView = (TextView) findViewById(R.id.online_text);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv_idcard = (ImageView) findViewById(R.id.iv_idcard);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        iv_agreeno = (ImageView) findViewById(R.id.iv_agreeno);
        iv_idcardno = (ImageView) findViewById(R.id.iv_idcardno);
        super.findView();

    }

    @Override
    protected void setListener() {
        // All of these views route to this activity's onClick, which dispatches on the view id.
        textLeft.setOnClickListener(this);
        commonTitleImageButton1.setOnClickListener(this);
        portrait.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        evaluationLoadMoreLayout.setOnClickListener(this);
        messageLoadMoreLayout.setOnClickListener(this);
        store.setOnClickListener(this);
        message.setOnClickListener(this);
        share.setOnClickListener(this);
        optionBtn.setOnClickListener(this);
        browserNum.setOnClickListener(this);
        // Keeps the dots in step with the carousel. The dot at the selected index gets the focused
        // drawable and every other dot the unfocused one, reading the tips array that
        // refreshAlbumPictureList rebuilds on each detail reply.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            private void setImageBackground(int selectItems) {
                for (int i = 0; i < tips.length; i++) {
                    if (i == selectItems) {
                        tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        tips[i]
                                .setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        });
        // Tapping a message opens the text editor to reply to its sender. The sender's id is
        // stored first so that doWhenLeageMessageFinish sends the reply to them. For example,
        // tapping row 2 stores that row's userId before the editor returns with request code
        // LEAVE_A_MESSAGE.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                messageToUserId = serviceMessageList.get(position).getUserId();
                EditTextActivity.actionStartForResult(mActivity, "回复" + serviceMessageList.get(position).getNicknameFrom(), "", LEAVE_A_MESSAGE);
            }
        });

        // Each place button acts only as a tap target: clearCheck resets the selection so the same
        // place can be tapped again. clearCheck fires this listener a second time with no checked
        // id, findViewById then returns null, and the null check makes that call do nothing.
        locationsLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton addCity = (RadioButton) group.findViewById(checkedId);
                if (addCity != null) {
                    locationsLayout.clearCheck();
                    // The tag is the Place stored in adaptPlaceList; it supplies the name and
                    // coordinates.
                    Place mPlace = (Place) addCity.getTag();
                    GoThereActivity.actionStart(ServiceDetailActivity.this, mPlace.getPlaceName(), mPlace.getLat(),
                            mPlace.getLng());
                }
            }
        });

    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask netTask) {

    }

    /**
     * Releases the load-more guard for whichever list request ended. The success handlers clear
     * the same flags, but clearing here does not depend on a successful reply.
     */
    @Override
    protected void callBackForFinish(XtomNetTask netTask) {
        if (netTask.getType() == NetTaskType.GET_ASSESSMENT_LIST) {
            isEvaluationLoading = false;
        } else if (netTask.getType() == NetTaskType.GET_SERVICE_MESSAGE_LIST) {
            isServiceMessageLoading = false;
        }
    }

    @Override
    protected void callBackForSuccess(XtomNetTask netTask, Object result) {
        // Every reply arrives here and is routed by task type. Each handler casts result to the
        // type its request returns, and task types not listed fall to default and are ignored.
        switch (netTask.getType()) {
            case NetTaskType.GET_SERVICE_DETAIL:
                //获得服务的详情
                doWhenGetServiceDetailFinish(result);
                break;
            case NetTaskType.GET_ASSESSMENT_LIST:
                //获取评价列表
                doWhenGetAssessmentListFinish(result);
                break;
            case NetTaskType.ADD_FRIEND:
                //添加好友
                doWhenAddFriendFinish(result);
                break;
            case NetTaskType.GET_SERVICE_MESSAGE_LIST:
                //获得服务留言列表
                doWhenGetServiceMessageListFinish(result);
                break;
            case NetTaskType.SAVE_SERVICE_MESSAGE:
                //提交留言
                doWhenSaveServiceMessageFinish(result);
                break;
            case NetTaskType.CHANGE_LIKE_STATE:
                //更改收藏状态
                doWhenChangeLikeStateFinish(result);
                break;
            case NetTaskType.REPORT_PEOPLE:
                //举报用户
                doWhenReportPeopleFinish(result);
                break;
            case NetTaskType.REPORT_SERVICE:
                doWhenReportServiceFinish(result);
                break;
            case NetTaskType.CHANGE_SERVICE_USED_STATE:
                doWhenChangeServiceUsedStateFinish(result);
                //更改服务使用状态
                break;
            case NetTaskType.REMOVE_SERVICE:
                //删除服务
                doWhenRemoveServiceFinish(result);
                break;
            case NetTaskType.GET_AUTHENTICATION_STATE:
                //获取认证状态
                doWhenGetAuthStateFinish(result);
                break;
            case NetTaskType.GET_BREAK_APPOINTMENT_COUNT:
                //获取爽约次数
                doWhenGetBreakAppointmentCountFinish(result);
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 is the success value these handlers test for. A successful delete closes this
     * screen.
     */
    private void doWhenRemoveServiceFinish(Object result) {
        BaseResult hdResult = (BaseResult) result;
        if (hdResult.getStatus() == 1) {
            Toast.makeText(ServiceDetailActivity.this, "服务删除成功！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Second step of the buy flow, reached after authentication passed; the process dialog shown
     * at the buy click is closed here. The count is parsed from the first returned object, so a
     * successful reply must hold at least one. For example, "2" or more opens the appeal prompt
     * with type DO_APPEAL, while "1" goes straight to IndentActivity.
     */
    private void doWhenGetBreakAppointmentCountFinish(Object result) {
        EFrameProcessDialog.cancel();
        MResult<BreakAppointment> breakAppointmentResult = (MResult<BreakAppointment>) result;
        if (breakAppointmentResult.getStatus() == 1) {
            if (Integer.parseInt(breakAppointmentResult.getObjects().get(0).getCount()) >= 2) {
                confirmWindow.setType(DO_APPEAL);
                confirmWindow.setRightBtnText("去申诉");
                confirmWindow.setHintText("你被举报爽约次数已经达到两次，无法进行此操作，是否前去申诉？");
                confirmWindow.show();
            } else {
                IndentActivity.actionStart(this, serviceId);
            }
        }
    }

    /**
     * First step of the buy flow. vipCard "1" requests the no-show count and leaves the process
     * dialog open for that step, while any other value or a failed reply closes the dialog. "0"
     * shows the real-name authentication prompt, "2" shows an under-review toast, and other values
     * only close the dialog.
     */
    private void doWhenGetAuthStateFinish(Object result) {
        MResult<MineAuthenticate> mineAuthenticateResult = (MResult<MineAuthenticate>) result;
        if (mineAuthenticateResult.getStatus() == 1) {
            MineAuthenticate mineAuthenticate = mineAuthenticateResult.getObjects().get(0);
            if (mineAuthenticate.getVipCard().equals(AUTH_YES)) {
                netRequestFactory.getBreakAppiontmentCount(token);
            } else {
                EFrameProcessDialog.cancel();
                if (mineAuthenticate.getVipCard().equals(AUTH_NO)) {
                    confirmWindow.setType(DO_AUTH);
                    confirmWindow.setHintText("通过实名认证后即可购买服务");
                    confirmWindow.setRightBtnText("去认证");
                    confirmWindow.show();
                } else if (mineAuthenticate.getVipCard().equals(AUTH_ING)) {
                    Toast.makeText(ServiceDetailActivity.this, "您申请的实名认证正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            EFrameProcessDialog.cancel();
        }
    }

    /**
     * On success, the add-friend button is swapped for chat, the same state a detail reply with
     * isFriend other than "0" produces.
     */
    private void doWhenAddFriendFinish(Object result) {
        BaseResult addFriendResult = (BaseResult) result;
        if (addFriendResult.getStatus() == 1) {
            Toast.makeText(ServiceDetailActivity.this, "添加好友成功,可以聊一聊。", Toast.LENGTH_SHORT).show();
            chatBtn.setVisibility(View.VISIBLE);
            addFriendBtn.setVisibility(View.GONE);
        }
    }

    /**
     * After a message is saved, the list restarts from page 0 so that the new message appears
     * where the server places it rather than being appended locally. The recipient is cleared
     * whatever the status.
     */
    private void doWhenSaveServiceMessageFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        if (baseResult.getStatus() == 1) {
            currentMessagePage = 0;
            serviceMessageList.clear();
            serviceMessageAdapter.notifyDataSetChanged();
            getServiceMessageListFromServer();
        }
        messageToUserId = "";
    }

    /**
     * Flips the favourite icon and flag only after the server accepts. The request sends the same
     * arguments every time, so this local flag decides which icon comes next. For example, with
     * the flag false, success shows the stored icon and sets the flag to true.
     */
    private void doWhenChangeLikeStateFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        if (baseResult.getStatus() == 1) {
            if (hasStoredService) {
                store.setImageResource(R.drawable.sd_store);
                hasStoredService = hasStoredService ? false : true;
            } else {
                store.setImageResource(R.drawable.sd_stored);
                hasStoredService = hasStoredService ? false : true;
            }
        }
    }

    /**
     * A successful reportPeople call, sent by the second button of the report menu, closes this
     * screen.
     */
    private void doWhenReportPeopleFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        if (baseResult.getStatus() == 1) {
            finish();
        }
    }

    /**
     * A successful service report closes this screen.
     */
    private void doWhenReportServiceFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        if (baseResult.getStatus() == 1) {
            finish();
        }
    }

    /**
     * Toggles the local mark between "0" and "1" after the server accepts, so the next stop/start
     * menu offers the opposite action. For example, mark "0" plus success shows the stopped toast
     * and sets the mark to "1".
     */
    private void doWhenChangeServiceUsedStateFinish(Object result) {
        BaseResult changeServiceUsedStateResult = (BaseResult) result;
        if (changeServiceUsedStateResult.getStatus() == 1) {
            if (serviceMark.equals("0")) {
                Toast.makeText(this, "停用服务成功", Toast.LENGTH_SHORT).show();
                serviceMark = "1";
            } else {
                Toast.makeText(this, "启用服务成功", Toast.LENGTH_SHORT).show();
                serviceMark = "0";
            }
        }

    }

    /**
     * Appends one page of messages. A non-empty page advances currentMessagePage and keeps the
     * load-more row; an empty page hides it. For example, page 0 returning 10 rows moves the
     * counter to 1, and a later empty page leaves it there. The section is shown only once the
     * combined list has at least one row.
     */
    private void doWhenGetServiceMessageListFinish(Object result) {
        isServiceMessageLoading = false;
        MResult<ServiceMessage> serviceMessageResult = (MResult<ServiceMessage>) result;
        if (serviceMessageResult.getStatus() == 1) {
            if (serviceMessageResult.getObjects().size() > 0) {
                currentMessagePage++;
                messageLoadMoreLayout.setVisibility(View.VISIBLE);
            } else {
                messageLoadMoreLayout.setVisibility(View.GONE);
            }
            serviceMessageList.addAll(serviceMessageResult.getObjects());
            if (serviceMessageList.size() > 0) {
                messageLayout.setVisibility(View.VISIBLE);
                serviceMessageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same paging as the message list, applied to evaluations. Here the section's visibility is
     * decided by the evaluation count in the detail reply, not by this handler.
     */
    private void doWhenGetAssessmentListFinish(Object result) {
        isEvaluationLoading = false;
        MResult<Respond> respondResult = (MResult<Respond>) result;
        if (respondResult.getStatus() == 1) {
            if (respondResult.getObjects().size() > 0) {
                currentEvaluationPage++;
                evaluationLoadMoreLayout.setVisibility(View.VISIBLE);
            } else {
                evaluationLoadMoreLayout.setVisibility(View.GONE);
            }
            respondList.addAll(respondResult.getObjects());
            serviceEvaluationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a detail reply to every part of the screen and restarts both paged lists. A failed
     * or empty reply only closes the process dialog.
     */
    private void doWhenGetServiceDetailFinish(Object result) {
        MResult<ServiceDetail> serviceDetailResult = (MResult<ServiceDetail>) result;
        if (serviceDetailResult.getStatus() == 1 && !serviceDetailResult.getObjects().isEmpty()) {
            serviceDetail = serviceDetailResult.getObjects().get(0);
            // These fields are read later by the click handlers, the share texts, the chat intent
            // and the confirm prompts.
            serviceOwnerName = serviceDetail.getNickName();
            cupNum = serviceDetail.getCupNum();
            serviceOwnerId = serviceDetail.getUserId();
            serviceName = serviceDetail.getServiceName();
            serviceMark = serviceDetail.getMark();
            textCenter.setText(serviceDetail.getServiceName());
            // Mark "2" hides the menu button and also greys out and disables the option button, so
            // neither buy nor edit can be tapped.
            if (serviceMark.equals("2")) {
                commonTitleImageButton1.setVisibility(View.GONE);
            } else {
                commonTitleImageButton1.setVisibility(View.VISIBLE);
            }
            if (serviceMark.equals("2")) {
                optionBtn.setBackgroundColor(getResources().getColor(R.color.color_gray_2));
                optionBtn.setEnabled(false);
            } else {
                optionBtn.setBackgroundColor(getResources().getColor(R.color.color_red));
                optionBtn.setEnabled(true);
            }
            //相册顶部轮播
            albumPictureList = serviceDetail.getAlbumPictureList();
            // Rebuilds the dots and carousel pages from the new list, starting at page 0.
            refreshAlbumPictureList();
            //服务头像
            try {
                // A malformed portrait URL is only logged, and the portrait keeps whatever image
                // it had.
                URL url = new URL(serviceDetail.getPortraitPath());
                imageWorker.loadImage(new XtomImageTask(portrait, url, ServiceDetailActivity.this));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            //用户昵称
            nickname.setText(serviceDetail.getNickName());
            // 用户认证 0 未实名
            if (!"1".equals(serviceDetail.getVipID())) {
                // Reached for any value other than "1", null included, because equals is called on
                // the constant.
                iv_idcard.setVisibility(View.GONE);
                iv_idcardno.setVisibility(View.VISIBLE);
            } else {
                iv_idcard.setVisibility(View.VISIBLE);
                iv_idcardno.setVisibility(View.GONE);
            }
            //是否服务认证
            if (!"1".equals(serviceDetail.getIsAgree())) {
                iv_agree.setVisibility(View.GONE);
                iv_agreeno.setVisibility(View.VISIBLE);
            } else {
                iv_agree.setVisibility(View.VISIBLE);
                iv_agreeno.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(serviceDetail.getSignature())) {
                // An empty or null signature leaves the text the view already shows.
                personSign.setText(serviceDetail.getSignature());
            }
            // A visitor gets the buy label plus add-friend or chat depending on isFriend; the
            // owner gets the edit label and neither button. dealWithOptionBtnClick later branches
            // on this button text, so the two labels double as state.
            if (!serviceOwnerId.equals(currentUserId)) {
                optionBtn.setText("购买服务");
                if (serviceDetail.getIsFriend().equals("0")) {
                    addFriendBtn.setVisibility(View.VISIBLE);
                    chatBtn.setVisibility(View.GONE);
                } else {
                    chatBtn.setVisibility(View.VISIBLE);
                    addFriendBtn.setVisibility(View.GONE);
                }
            } else {
                optionBtn.setText("编辑服务");
                addFriendBtn.setVisibility(View.GONE);
                chatBtn.setVisibility(View.GONE);
            }
            //第一行：服务名称信息
            contentText.setText(serviceDetail.getServiceName() + "," + serviceDetail.getServiceSummary());
            //第二行：服务价格信息；服务类型及等级信息
            String priceUnit = "";
            // The price unit comes first from the service-type table and is then replaced by the
            // reply's own unit, if it has one, with "元/" inserted. For example, price "100" with
            // unit "次" in the reply gives "￥100元/次". With neither source, the price view keeps its
            // previous text.
            ServiceType servicetype1 = ServiceTypeConstant.serviceNameToClassDic.get(serviceDetail.getServiceType());
            if (servicetype1 != null) {
                priceUnit = servicetype1.getPriceUnit();
                price.setText("￥" + serviceDetail.getPrice() + priceUnit);
            }
            if (!TextUtils.isEmpty(serviceDetail.getPriceUnit())) {
                priceUnit = serviceDetail.getPriceUnit();
                price.setText("￥" + serviceDetail.getPrice() + "元/" + priceUnit);
            }
            serviceType.setText(serviceDetail.getServiceType() + "·" + serviceDetail.getServiceLevel());
            //第三行：服务浏览量信息；服务订单数信息
            browserNum.setText("浏览量  " + serviceDetail.getPersonNum());
            indentNum.setText("订单数  " + serviceDetail.getIndentNum());

            // The evaluation count is parsed as an int. A value above 0 shows the section, and
            // above 4 it also shows the read-only average rating and the count. For example, "3"
            // shows the section without stars, while "5" shows stars and "(5人)".
            if (Integer.parseInt(serviceDetail.getEvaluationCount()) > 0) {
                evaluationLayout.setVisibility(View.VISIBLE);
            }
            if (Integer.parseInt(serviceDetail.getEvaluationCount()) > 4) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(Float.parseFloat(serviceDetail.getEvaluation()));
                ratingBar.setEnabled(false);
                evaluationCount.setVisibility(View.VISIBLE);
                evaluationCount.setText("(" + serviceDetail.getEvaluationCount() + "人)");
            } else {
                ratingBar.setVisibility(View.GONE);
                evaluationCount.setVisibility(View.GONE);
            }
            // Both lists restart from page 0, so a reload after login or editing does not append
            // to old rows. The adapters are told about the cleared lists before the new requests
            // go out.
            currentEvaluationPage = 0;
            respondList.clear();
            serviceEvaluationAdapter.notifyDataSetChanged();
            currentMessagePage = 0;
            serviceMessageList.clear();
            serviceMessageAdapter.notifyDataSetChanged();
            getEvaluationListFromServer();
            getServiceMessageListFromServer();
            // isFavorite "0" means not favourited. This sets the flag that
            // doWhenChangeLikeStateFinish later flips.
            if (serviceDetail.getIsFavorite().equals("0")) {
                store.setImageResource(R.drawable.sd_store);
                hasStoredService = false;
            } else {
                store.setImageResource(R.drawable.sd_stored);
                hasStoredService = true;
            }

            // line "1" is treated as online: the location and price labels hide and the online
            // label shows. Any other value lists the places as buttons.
            if (serviceDetail.getLine().equals("1")) {
                tv_location.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
                onlineTextView.setVisibility(View.VISIBLE);
                locationsLayout.setVisibility(View.GONE);
            } else {
                locationsLayout.setVisibility(View.VISIBLE);
                onlineTextView.setVisibility(View.GONE);
                placeList = serviceDetail.getPlaceList();
                adaptPlaceList();
            }
        } else {
            EFrameProcessDialog.cancel();
        }
    }

    /**
     * Rebuilds one borderless radio button per place, with an arrow drawable on the right and the
     * Place as its tag. The place id is parsed to an int and used as the view id, so ids must be
     * numeric; onCheckedChanged finds the button by that id.
     */
    private void adaptPlaceList() {
        locationsLayout.removeAllViews();
        for (Place currentPlace : placeList) {
            RadioButton newPlace = new RadioButton(this);
            newPlace.setButtonDrawable(android.R.color.transparent);
            Drawable imageDrawable = getResources().getDrawable(R.drawable.arrow1);
            //必须设置图片大小，否则不显示
            imageDrawable.setBounds(0, 0, imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
            // Gap in pixels between the text and the arrow on the right.
            newPlace.setCompoundDrawablePadding(15);
            newPlace.setCompoundDrawables(null, null, imageDrawable, null);
            newPlace.setText(currentPlace.getPlaceName());
            newPlace.setBackgroundResource(R.drawable.location_bg);
            newPlace.setTextColor(Color.argb(255, 166, 166, 166));
            newPlace.setId(Integer.parseInt(currentPlace.getId()));
            newPlace.setClickable(true);
            newPlace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            newPlace.setGravity(Gravity.LEFT);
            newPlace.setTag(currentPlace);
            locationsLayout.addView(newPlace);
        }
    }

    /**
     * Nothing here, including the base handler, runs until serviceId is non-empty. The share_*
     * cases each share to a single platform, using the album's first image, the service link with
     * the current user's id, and text worded for owner or visitor, and then dismiss pop.
     */
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(serviceId)) {
            switch (v.getId()) {
                case R.id.portrait:
                    //头像
                    dealWithPortraitClick();
                    break;
                case R.id.store:
                    //收藏
                    dealWithStoreServiceClick();
                    break;
                case R.id.message:
                    //留言
                    dealWithLeaveMessageClick();
                    break;
                case R.id.share:
                    //分享
                    dealWithShareClick();
                    break;
                case R.id.optionBtn:
                    //购买服务
                    dealWithOptionBtnClick();
                    break;
                case R.id.addFriendBtn:
                    //添加好友
                    dealWithAddFriendClick();
                    break;
                case R.id.chatBtn:
                    //发起会话
                    dealWithChatClick();
                    break;
                case R.id.browserNum:
                    //浏览量
                    PersonBrowseServiceListActivity.actionStart(this, serviceId);
                    break;
                case R.id.evaluationLoadMoreLayout:
                    dealWithLoadMoreEvaluationClick();
                    break;
                case R.id.messageLoadMoreLayout:
                    dealWithLoadMoreMessageClick();
                    break;
                case R.id.textLeft:
                    finish();
                    break;
                case R.id.commonTitleImageButton1:
                    //菜单
                    dealWithMenuClick();
                    break;
                case R.id.popcancel:
                    pop.dismiss();
                    break;
                case R.id.share_wx2:
                    // 分享微信好友
                    OnekeyShare wx2 = new OnekeyShare();
                    wx2.disableSSOWhenAuthorize();
                    wx2.setNotification(R.drawable.ic_little, getString(R.string.app_name));
                    wx2.setImageUrl(albumPictureList.get(0).getImageLargePath());
                    // Share link built from the web root, the service id and the sharer's id. For
                    // example, id 12 and uid 7 give plugins/share/sdk.php?id=12&uid=7 under the
                    // web root.
                    wx2.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    if (currentUserId.equals(serviceOwnerId)) {
                        wx2.setText("我发布了“" + serviceName + "” 私人服务，小伙伴们快来捧场！");

                    } else {
                        wx2.setText("这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！");
                    }
                    wx2.setPlatform(Wechat.NAME);
                    wx2.setSilent(true);
                    wx2.show(this);
                    pop.dismiss();
                    break;
                case R.id.share_wx1:
                    //分享到微信朋友圈
                    OnekeyShare sharecontent2 = new OnekeyShare();
                    sharecontent2.setNotification(R.drawable.ic_little, getString(R.string.app_name));
                    sharecontent2.setImageUrl(albumPictureList.get(0).getImageLargePath());
                    sharecontent2.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    if (currentUserId.equals(serviceOwnerId)) {
                        sharecontent2.setText("我发布了“" + serviceName + "” 私人服务，小伙伴们快来捧场！");

                    } else {
                        sharecontent2.setText("这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！");
                    }
                    sharecontent2.setPlatform(WechatMoments.NAME);
                    sharecontent2.setSilent(true);
                    sharecontent2.show(this);
                    pop.dismiss();
                    break;
                case R.id.share_qq:
                    //分享到QQ好友
                    OnekeyShare qq = new OnekeyShare();
                    qq.setNotification(R.drawable.ic_little, getString(R.string.app_name));
                    qq.setImageUrl(albumPictureList.get(0).getImageLargePath());
                    qq.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    if (currentUserId.equals(serviceOwnerId)) {
                        // The QQ and Weibo texts repeat the link inline, in addition to the setUrl
                        // value.
                        qq.setText("#花前# #私人服务# 我在花前发布了“" + serviceName + "”私人服务，小伙伴们快来捧场！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);

                    } else {
                        qq.setText("#花前# #私人服务# 这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    }
                    qq.setPlatform(QQ.NAME);
                    qq.setSilent(true);
                    qq.show(this);
                    pop.dismiss();
                    break;
                case R.id.share_weibo:
                    //分享到新浪微博
                    OnekeyShare sharecontent = new OnekeyShare();
                    sharecontent.setNotification(R.drawable.ic_little, getString(R.string.app_name));
                    sharecontent.setImageUrl(albumPictureList.get(0).getImageLargePath());
                    sharecontent.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    if (currentUserId.equals(serviceOwnerId)) {
                        sharecontent.setText("#花前# #私人服务# 我在花前发布了“" + serviceName + "”私人服务，小伙伴们快来捧场！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    } else {
                        sharecontent.setText("#花前# #私人服务# 这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                    }
                    sharecontent.setPlatform(SinaWeibo.NAME);
                    sharecontent.setSilent(true);
                    sharecontent.show(this);
                    pop.dismiss();
                    break;
                default:
                    break;
            }
            // After this switch the base class also handles the click.
            super.onClick(v);
        }
    }

    /**
     * Branches on the label set by the detail reply. The buy label starts the authentication check
     * behind a process dialog that the later handlers close, and the edit label opens the publish
     * screen for this id with request code EDIT_SERVICE. In both cases a logged-out user is sent
     * to login first.
     */
    private void dealWithOptionBtnClick() {
        if (optionBtn.getText().toString().trim().equals("购买服务")) {
            if (!EFrameCommonUtil.hasLogin(this)) {
                needLogin();
            } else {
                EFrameProcessDialog.show(this, null);
                netRequestFactory.getAuthenticationState(token);
            }
        } else if (optionBtn.getText().toString().trim().equals("编辑服务")) {
            if (!EFrameCommonUtil.hasLogin(this)) {
                needLogin();
            } else {
                PublishServiceActivity.actionStartResult(this, serviceId, EDIT_SERVICE);
            }
        }
    }

    /**
     * Share, leave-message and favourite clicks pass the same gate: login first, then marks "2"
     * and "3" stop with a toast, and only other marks go ahead.
     */
    private void dealWithShareClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else if (serviceMark.equals("2")) {
            Toast.makeText(this, "服务正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else if (serviceMark.equals("3")) {
            Toast.makeText(this, "服务未通过审核，请编辑后重新提交", Toast.LENGTH_SHORT).show();
        } else {
            shareService();

        }
    }

    private void dealWithLeaveMessageClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else if (serviceMark.equals("2")) {
            Toast.makeText(this, "服务正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else if (serviceMark.equals("3")) {
            Toast.makeText(this, "服务未通过审核，请编辑后重新提交", Toast.LENGTH_SHORT).show();
        } else {
            EditTextActivity.actionStartForResult(this, "留言", "", LEAVE_A_MESSAGE);
        }
    }

    /**
     * Owners cannot favourite their own service.
     */
    private void dealWithStoreServiceClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else if (serviceMark.equals("2")) {
            Toast.makeText(this, "服务正在审核中，请耐心等待", Toast.LENGTH_SHORT).show();
        } else if (serviceMark.equals("3")) {
            Toast.makeText(this, "服务未通过审核，请编辑后重新提交", Toast.LENGTH_SHORT).show();
        } else {
            if (serviceOwnerId.equals(currentUserId)) {
                Toast.makeText(this, "这是自己的服务", Toast.LENGTH_SHORT).show();
            } else {
                if (serviceId != null && !TextUtils.isEmpty(serviceId)) {
                    netRequestFactory.changeLikeState(token, "1", serviceId, "");
                }
            }
        }
    }

    /**
     * The guard flag drops repeated taps until the current page's request finishes.
     */
    private void dealWithLoadMoreEvaluationClick() {
        if (!isEvaluationLoading) {
            isEvaluationLoading = true;
            getEvaluationListFromServer();
        }
    }

    private void dealWithLoadMoreMessageClick() {
        if (!isServiceMessageLoading) {
            isServiceMessageLoading = true;
            getServiceMessageListFromServer();
        }
    }

    /**
     * Passes the owner and a summary of this service to the chat screen, adding the first album
     * image only when there is one. It reads serviceDetail, so a detail reply must have arrived
     * first.
     */
    private void dealWithChatClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else {
            Intent intent = new Intent(ServiceDetailActivity.this, ChatActivity.class);
            intent.putExtra("userId", serviceOwnerId);
            intent.putExtra("username", serviceOwnerName);
            intent.putExtra("toChatavatar", serviceDetail.getPortraitPath());
            ArrayList<HuaQianPicture> albumPictureList = serviceDetail.getAlbumPictureList();
            if (albumPictureList != null && albumPictureList.size() > 0) {
                intent.putExtra("image", albumPictureList.get(0).getImagePath());
            }
            intent.putExtra("servename", serviceDetail.getServiceName());
            intent.putExtra("serveprice", serviceDetail.getPrice());
            intent.putExtra("typename", serviceDetail.getServiceType());
            intent.putExtra("serveid", serviceDetail.getServiceId());
            intent.putExtra("uid", serviceDetail.getUserId());
            intent.putExtra("fromservice", true);
            startActivity(intent);
        }
    }

    /**
     * The login result comes back through onActivityResult with request code LOG_IN.
     */
    private void needLogin() {
        LoginActivity.actionStartForResult(ServiceDetailActivity.this, LOG_IN);
    }

    /**
     * Adding a friend may cost cups, so confirmAddFriend decides whether to ask first.
     */
    private void dealWithAddFriendClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else {
            confirmAddFriend(cupNum);
        }
    }

    /**
     * Opening the owner's profile needs no login.
     */
    private void dealWithPortraitClick() {
        PersonInfoBrowseActivity.actionStart(mActivity, serviceOwnerId);
    }

    /**
     * Logged-in owners get the stop/start/delete menu; other logged-in users get the report menu.
     */
    private void dealWithMenuClick() {
        if (!EFrameCommonUtil.hasLogin(this)) {
            needLogin();
        } else if (currentUserId.equals(serviceOwnerId)) {
            showStopStartMenu();
        } else {
            showReportMenu();
        }
    }

    /**
     * Acts on the prompt's confirm button according to the type it was shown with, and each case
     * closes the prompt before the base handler runs. Type CONFIRM_BLACK_FRIEND is the delete
     * prompt shown by confirmDelete.
     */
    @Override
    protected void dealWithDialogConfirmClick() {
        switch (confirmWindow.getType()) {
            case ADD_FRIEND:
                netRequestFactory.addFriend(token, serviceOwnerId);
                confirmWindow.dismiss();
                break;
            case DO_APPEAL:
                SettingActivity.actionStart(this);
                confirmWindow.dismiss();
                break;
            case DO_AUTH:
                TrueNameAuthActivity.actionStart(this);
                confirmWindow.dismiss();
                break;
            case CONFIRM_BLACK_FRIEND:
                netRequestFactory.removeService(token, serviceId);
                confirmWindow.dismiss();
                break;
            default:
                break;
        }
        super.dealWithDialogConfirmClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes returning screens by request code. Each of the three handlers ignores results
        // other than RESULT_OK.
        switch (requestCode) {
            case LOG_IN:
                doWhenLoginFinish(resultCode, data);
                break;
            case LEAVE_A_MESSAGE:
                doWhenLeageMessageFinish(resultCode, data);
                break;
            case EDIT_SERVICE:
                doWhenEditServcieFinish(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doWhenEditServcieFinish(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            netRequestFactory.getServiceDetail(token, serviceId);
        }
    }

    /**
     * Login returns the new token and user id in its result extras. The detail is fetched again so
     * that the owner, friend and favourite controls match the new user.
     */
    private void doWhenLoginFinish(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            token = data.getStringExtra("token");
            currentUserId = data.getStringExtra("currentUserId");
            webUrl = ((HuaQianApplication) getApplication()).getSysInitInfo().getSysWebRoot();
            netRequestFactory.getServiceDetail(token, serviceId);
        }
    }

    /**
     * Sends the entered text to messageToUserId, which is the sender's id when replying from a
     * list row.
     */
    private void doWhenLeageMessageFinish(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            netRequestFactory.saveServiceMessage(token, messageToUserId, data.getStringExtra("text"), serviceId);
        }
    }

    /**
     * Popup holding the share_content_bottom layout; the share_* and popcancel cases in onClick
     * dismiss it.
     */
    private PopupWindow pop;

    /**
     * Builds a new full-screen popup on each call, stores it in pop and shows it centred over the
     * title view.
     */
    private void showShareLayout() {
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.share_content_bottom, null);
        pop.setContentView(content);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.showAtLocation(textCenter, Gravity.CENTER, 0, 0);
    }

    /**
     * Shares through the OnekeyShare platform chooser, but only when the service has at least one
     * album picture; otherwise nothing happens. Saved Weibo and Moments accounts are removed
     * first, so those platforms must authorize again. The share record is saved as soon as the
     * chooser is shown.
     */
    private void shareService() {
        if (albumPictureList.size() >= 1) {
            Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            sinaweibo.removeAccount();
            Platform wchatquan = ShareSDK.getPlatform(WechatMoments.NAME);
            wchatquan.removeAccount();
            ShareSDK.removeCookieOnAuthorize(true);
            OnekeyShare oks = new OnekeyShare();
            oks.setSilent(true);
            // 分享时Notification的图标和文字
            oks.setNotification(R.drawable.ic_little, getString(R.string.app_name));
            oks.setText("");
            oks.setImageUrl(albumPictureList.get(0).getImageLargePath());
            oks.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
            // 按平台定制分享内容
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                    if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setImageUrl(albumPictureList.get(0).getImageLargePath());
                        paramsToShare.setUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                        if (currentUserId.equals(serviceOwnerId)) {
                            paramsToShare.setTitle("我发布了“" + serviceName + "” 私人服务，小伙伴们快来捧场！");

                        } else {
                            paramsToShare.setTitle("这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！");
                        }
                    } else if ("SinaWeibo".equals(platform.getName())) {
                        paramsToShare.setImageUrl(albumPictureList.get(0).getImageLargePath());
                        if (currentUserId.equals(serviceOwnerId)) {
                            paramsToShare.setText("#花前# #私人服务# 我在花前发布了“" + serviceName + "”私人服务，小伙伴们快来捧场！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                        } else {
                            paramsToShare.setText("#花前# #私人服务# 这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！@花前 " + webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                        }
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setImageUrl(albumPictureList.get(0).getImageLargePath());
                        paramsToShare.setTitleUrl(webUrl + "plugins/share/sdk.php?id=" + serviceId + "&uid=" + currentUserId);
                        if (currentUserId.equals(serviceOwnerId)) {
                            paramsToShare.setText("我发布了“" + serviceName + "” 私人服务，小伙伴们快来捧场！");
                        } else {
                            paramsToShare.setText("这个“" + serviceName + "”私人服务不错哦，小伙伴们快来看看吧！");
                        }
                    }
                }
            });
            // 启动分享GUI
            oks.show(this);
            //保存分享记录
            netRequestFactory.saveShareRecord(token, serviceId);
        }
    }

    /**
     * cupNum "0" adds the friend at once; any other value asks first, and confirming the
     * ADD_FRIEND prompt sends the same request. For example, cupNum "3" shows a prompt naming 3
     * cups and the owner's nickname.
     */
    private void confirmAddFriend(String cupNum) {
        if (cupNum.equals("0")) {
            netRequestFactory.addFriend(token, serviceOwnerId);
        } else {
            confirmWindow.setType(ADD_FRIEND);
            confirmWindow.setRightBtnText("确定");
            confirmWindow.setHintText("您将花费" + cupNum + "杯红酒添加" + serviceOwnerName + "为好友");
            confirmWindow.show();
        }
    }

    /**
     * Built once and reused. Button 1 opens the reason menu, and button 2 sends reportPeople for
     * the owner with code "0".
     */
    private void showReportMenu() {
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
                    netRequestFactory.reportPeople(token, serviceOwnerId, "0");
                    reportMenu.dismiss();
                }
            });
        }
        reportMenu.show();
    }

    /**
     * Built once and reused. Each of the five buttons reports this service with its own reason
     * code, from HARASS_MESSAGE "1" to SPAM "5".
     */
    private void showReportOptionMenu() {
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
                    netRequestFactory.reportService(token, serviceId, HARASS_MESSAGE);
                    reportOptionMenu.dismiss();
                }
            });
            reportOptionMenu.setButton2Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netRequestFactory.reportService(token, serviceId, ABOUT_SEX);
                    reportOptionMenu.dismiss();
                }
            });
            reportOptionMenu.setButton3Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netRequestFactory.reportService(token, serviceId, FAKE_MESSAGE);
                    reportOptionMenu.dismiss();
                }
            });
            reportOptionMenu.setButton4Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netRequestFactory.reportService(token, serviceId, SWINDLE);
                    reportOptionMenu.dismiss();
                }
            });
            reportOptionMenu.setButton5Listener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    netRequestFactory.reportService(token, serviceId, SPAM);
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

    private void showStopStartMenu() {
        if (stopStartMenu == null) {
            stopStartMenu = new PopupMenuWindow(this);
            stopStartMenu.setButton1Visable(serviceMark.equals("3") ? View.GONE : View.VISIBLE);
            stopStartMenu.setButton1Visable(View.VISIBLE);
            stopStartMenu.setButton2Visable(View.VISIBLE);
            stopStartMenu.setButton3Visable(View.GONE);
            stopStartMenu.setButton4Visable(View.GONE);
            stopStartMenu.setButton5Visable(View.GONE);
        }
        // Visibility is set once, but the first button's label and listener are reset on every
        // show so they follow the current serviceMark. Mark "0" offers stop and sends "1"; any
        // other mark offers start and sends "0".
        if (serviceMark.equals("0")) {
            stopStartMenu.setButton1Text("停用服务");
            stopStartMenu.setButton1Listener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    netRequestFactory.changeServiceUsedState(token, serviceId, "1");
                    stopStartMenu.dismiss();
                }
            });
        } else {
            stopStartMenu.setButton1Text("启用服务");
            stopStartMenu.setButton1Listener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    netRequestFactory.changeServiceUsedState(token, serviceId, "0");
                    stopStartMenu.dismiss();
                }
            });
        }
        // Delete always goes through the confirm prompt rather than calling removeService
        // directly.
        stopStartMenu.setButton2Text("删除服务");
        stopStartMenu.setButton2TextColor(getResources().getColor(android.R.color.holo_red_dark));
        stopStartMenu.setButton2Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDelete();
                stopStartMenu.dismiss();
            }
        });
        stopStartMenu.show();

    }

    private void confirmDelete() {
        confirmWindow.setType(CONFIRM_BLACK_FRIEND);
        confirmWindow.setRightBtnText("确定");
        confirmWindow.setHintText("服务删除后无法查看和编辑, 确定要删除服务?");
        confirmWindow.show();
    }

    /**
     * Rebuilds both the dot row and the pager pages, one per album picture, with the first dot
     * focused and the pager reset to page 0. Each page loads its image by URL, and a malformed URL
     * leaves that page without an image.
     */
    private void refreshAlbumPictureList() {
        // 将点点加入到ViewGroup中
        int length = albumPictureList.size();
        tips = new ImageView[length];
        viewGroup.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            viewGroup.addView(imageView, layoutParams);
        }
        mImageViews = new ImageView[length];
        // 将图片装载到数组中
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            mImageViews[i] = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            try {
                imageWorker.loadImage(new XtomImageTask(imageView, new URL(albumPictureList.get(i)
                        .getImageLargePath()), ServiceDetailActivity.this));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // 设置Adapter
        viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt image views as pages. Each page object is the view itself, so
     * isViewFromObject is an identity check.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private ImageView[] viewArray;

        public MyViewPagerAdapter(ImageView[] imageViewArray) {
            viewArray = imageViewArray;
        }

        @Override
        public int getCount() {
            return viewArray.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes only the view for that position; the array keeps it, so instantiateItem can add
         * it back later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewArray[position]);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(viewArray[position], 0);
            ImageView picture = viewArray[position];
            // Clicking any page opens the full-size viewer on the whole album at the pager's
            // current item.
            picture.setClickable(true);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BigPictureDisplay.actionStart(ServiceDetailActivity.this,
                            albumPictureList, viewPager.getCurrentItem());
                }
            });
            return viewArray[position];
        }
    }

    private void getEvaluationListFromServer() {
        // Requests this service's evaluations for the current page. The first argument and the two
        // empty strings are passed as they stand.
        netRequestFactory.getAssessmentList("1", serviceId, "", "", String
                .valueOf(currentEvaluationPage));
    }

    private void getServiceMessageListFromServer() {
        // The page number is sent as a string; the reply handlers decide whether it advances.
        netRequestFactory.getServiceMessageList(serviceId, String.valueOf(currentMessagePage));
    }

}
