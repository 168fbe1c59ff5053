/*
 * Chat settings screen for one friend, identified by the friendId extra. On creation it requests
 * the friend's profile, and on every resume it requests the remark name; callBackForSuccess routes
 * each finished request by task type to a handler that fills the views. Clicks on the rows open
 * the profile, start remark editing, or open a confirm window or the report popup, and the shared
 * confirmWindow's type records whether confirming means blacklisting or deleting. Remark editing
 * round-trips through EditTextActivity and keeps the new text in tempRemark until the save
 * succeeds. A successful delete or report sets an isFriend=false result and closes the screen.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.PersonInfo;
import com.alleto.huaqian.entity.Remark;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

/**
 * ChatSetActivity.java
 * <p>
 * 聊天设置
 */
public class ChatSetActivity extends TitleActivity {
    /**
     * Request code for EditTextActivity; onActivityResult matches it to route the returned text to
     * doWhenEditRemarkFinish.
     */
    private static final int EDIT_REMARK = 0;
    /**
     * Report reason codes sent as the option argument of reportPeople; onClick maps popup buttons
     * 1 to 5 to these in order, while blacklisting sends "0" instead.
     */
    private static final String HARASS_MESSAGE = "1";
    private static final String ABOUT_SEX = "2";
    private static final String FAKE_MESSAGE = "3";
    private static final String SWINDLE = "4";
    private static final String SPAM = "5";
    /**
     * Values stored as the confirmWindow type so dealWithDialogConfirmClick knows which request
     * the confirm button should send; confirmBlack and confirmDelete set them before showing the
     * window.
     */
    private static final int CONFIRM_BLACK_FRIEND = 0;
    private static final int CONFIRM_DELETE_FRIEND = 1;
    private ImageView portrait;

    private TextView nickname;
    private ImageView vipMoney;
    private ImageView vipId;
    private ImageView vipWork;
    private TextView sex;
    private TextView age;
    private TextView remarkValue;//备注名
    private RelativeLayout personalInfoLayout;//显示对方个人信息
    private RelativeLayout remarkLayout;//备注

    private RelativeLayout blackLayout; //拉黑
    private RelativeLayout reportLayout; //举报
    private Button deleteFriend;//删除好友

    /**
     * Stays empty when the application has no PersonInfo, in which case requests go out with an
     * empty token.
     */
    private String token = "";
    private String friendId = "";//好友id

    /**
     * Remark text returned by EditTextActivity, kept here between sending saveRemark and its
     * success callback, which then shows it.
     */
    private String tempRemark = "";

    /**
     * Built on the first report click and reused afterwards, so its texts and listeners are set
     * only once.
     */
    private PopupMenuWindow reportOptionsWindow = null;

    /**
     * Starts the screen with the friend's id as the friendId extra; after a successful delete or
     * report the caller receives an isFriend=false result under the given request code.
     */
    public static void actionStartForResult(Activity oriActivity, String friendId, int requestCode) {
        Intent intent = new Intent(oriActivity, ChatSetActivity.class);
        intent.putExtra("friendId", friendId);
        oriActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_setting);
        super.onCreate(savedInstanceState);
        textCenter.setText("聊天设置");
        // The profile is fetched once per creation, while the remark is fetched in onResume so it
        // is refreshed each time the screen comes back to the front.
        getPersonInfoFromServer();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from EditTextActivity; Android delivers
        // onActivityResult before onResume, so a saveRemark request is sent before this refetch.
        getTrueNameFromServer();
        super.onResume();
    }

    /**
     * 获取备注
     */
    private void getTrueNameFromServer() {
        netRequestFactory.getRemark(token, friendId);
    }

    /**
     * 获取好友基本信息
     */
    private void getPersonInfoFromServer() {
        netRequestFactory.getOtherPersonInfo(token, friendId);
    }

    @Override
    protected void initParameter() {
        HuaQianApplication huaQianApplication = (HuaQianApplication) getApplication();
        // Comes from the extra set by actionStartForResult; getStringExtra gives null if the
        // screen was started without it.
        friendId = inIntent.getStringExtra("friendId");

        if (huaQianApplication.getPersonInfo() != null) {
            token = huaQianApplication.getPersonInfo().getToken();
        }
    }

    @Override
    protected void findView() {
        portrait = (ImageView) findViewById(R.id.portrait);

        nickname = (TextView) findViewById(R.id.nickname);
        vipMoney = (ImageView) findViewById(R.id.vipMoney);
        vipId = (ImageView) findViewById(R.id.vipId);
        vipWork = (ImageView) findViewById(R.id.vipWork);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);

        remarkValue = (TextView) findViewById(R.id.remarkValue);
        personalInfoLayout = (RelativeLayout) findViewById(R.id.personalInfoLayout);
        remarkLayout = (RelativeLayout) findViewById(R.id.remarkLayout);
        blackLayout = (RelativeLayout) findViewById(R.id.blackLayout);
        reportLayout = (RelativeLayout) findViewById(R.id.reportLayout);
        deleteFriend = (Button) findViewById(R.id.deleteFriend);
        super.findView();
    }

    @Override
    protected void setListener() {
        // Every click on this screen is handled in this activity's onClick and dispatched by view
        // id.
        textLeft.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        blackLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        deleteFriend.setOnClickListener(this);
    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask netTask) {
    }

    @Override
    protected void callBackForFinish(XtomNetTask netTask) {
    }

    @Override
    protected void callBackForSuccess(XtomNetTask netTask, Object result) {
        // Only successful responses reach the handlers below; each one checks the server status
        // field itself, where 1 means success.
        switch (netTask.getType()) {
            case NetTaskType.GET_OTHER_PERSON_INFO:
                doWhenGetPersonInfoFinish(result);
                break;
            case NetTaskType.SAVE_REMARK:
                doWhenSaveRemarkFinish(result);
                break;
            case NetTaskType.REPORT_PEOPLE:
                doWhenReportPeopleFinish(result);
                break;
            case NetTaskType.GET_REMARK:
                doWhenGetRemarkFinish(result);
                break;
            case NetTaskType.DELETE_FRIEND:
                doWhenDeleteFriendFinish(result);
                break;
            default:
                break;
        }
    }

    /**
     * 删除好友回调
     *
     * @param result
     */
    private void doWhenDeleteFriendFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        // Status 1 means the delete succeeded: the caller is told the person is no longer a friend
        // and this screen closes; any other status only shows a toast.
        if (baseResult.getStatus() == 1) {
            Intent intent = new Intent();
            intent.putExtra("isFriend", false);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 举报回调
     *
     * @param result
     */
    private void doWhenReportPeopleFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        // Same outcome as a delete: on status 1 the caller receives isFriend=false and the screen
        // closes, so a successful report also ends the chat settings.
        if (baseResult.getStatus() == 1) {
            Intent intent = new Intent();
            intent.putExtra("isFriend", false);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 保存备注回调
     *
     * @param result
     */
    private void doWhenSaveRemarkFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        if (baseResult.getStatus() == 1) {
            // The label changes only after the server confirms the save, using the text held in
            // tempRemark; on failure the old remark stays.
            remarkValue.setText(tempRemark);
        } else {
            Toast.makeText(this, "保存备注失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取备注回调
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void doWhenGetRemarkFinish(Object result) {
        MResult<Remark> mResult = (MResult<Remark>) result;
        if (mResult.getStatus() == 1) {

            // Only the first Remark is used; an empty list, a status other than 1 or an empty
            // trueName leaves the label as it was.
            if (mResult.getObjects().size() > 0) {
                String value = mResult.getObjects().get(0).getTrueName();
                if (!TextUtils.isEmpty(value)) {
                    remarkValue.setText(value);
                }
            }
        }
    }

    /**
     * 获取个人信息回调
     *
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void doWhenGetPersonInfoFinish(Object result) {
        MResult<PersonInfo> mResult = (MResult<PersonInfo>) result;
        if (mResult.getStatus() == 1) {

            if (mResult.getObjects().size() > 0) {
                PersonInfo personInfo = mResult.getObjects().get(0);
                URL url = null;
                try {
                    // The portrait loads only from the first picture's path; with no pictures the
                    // view keeps its layout default, and a malformed path is logged and skipped
                    // without stopping the rest of the fill.
                    if (personInfo.getPicList().size() > 0) {
                        url = new URL(personInfo.getPicList().get(0).getImagePath());
                        imageWorker.loadImage(new XtomImageTask(portrait, url, this));
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }

                nickname.setText(personInfo.getNickName());
                // Each badge is shown only when its flag is exactly "1"; any other value hides it.
                if (personInfo.getVipMoney().equals("1")) {
                    vipMoney.setVisibility(View.VISIBLE);
                } else {
                    vipMoney.setVisibility(View.GONE);
                }
                if (personInfo.getVipId().equals("1")) {
                    vipId.setVisibility(View.VISIBLE);
                } else {
                    vipId.setVisibility(View.GONE);
                }
                if (personInfo.getVipWork().equals("1")) {
                    vipWork.setVisibility(View.VISIBLE);
                } else {
                    vipWork.setVisibility(View.GONE);
                }
                sex.setText(personInfo.getSex());
                // Age gets a unit suffix, so an age of 25 shows as 25岁.
                age.setText(personInfo.getAge() + "岁");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the screen's own rows, the ids button1 to button5 come from the report popup,
        // whose listeners are this activity; the base onClick also runs for every click after this
        // switch.
        switch (v.getId()) {
            case R.id.personalInfoLayout:
                dealWithShowPersonInfoClick();
                break;
            case R.id.remarkLayout:
                dealWithEditRemarkClick();
                break;
            case R.id.blackLayout:
                dealWithBlackClick();
                break;
            case R.id.reportLayout:
                dealWithReportClick();
                break;
            case R.id.deleteFriend:
                dealWithDeleteFriendClick();
                break;
            case R.id.button1:
                dealWithChooseReportTypeClick(HARASS_MESSAGE);
                break;
            case R.id.button2:
                dealWithChooseReportTypeClick(ABOUT_SEX);
                break;
            case R.id.button3:
                dealWithChooseReportTypeClick(FAKE_MESSAGE);
                break;
            case R.id.button4:
                dealWithChooseReportTypeClick(SWINDLE);
                break;
            case R.id.button5:
                dealWithChooseReportTypeClick(SPAM);
                break;
            case R.id.textLeft:
                dealWithBackClick();
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 单击事件:删除好友
     */
    private void dealWithDeleteFriendClick() {
        confirmDelete();
    }

    /**
     * 单击事件:选择举报类型
     */
    private void dealWithChooseReportTypeClick(String option) {
        // Sends the chosen reason code, for example button3 sends "3", then closes the popup.
        netRequestFactory.reportPeople(token, friendId, option);
        reportOptionsWindow.dismiss();
    }

    /**
     * 单击事件:举报
     */
    private void dealWithReportClick() {
        // Only the first call sets texts, listeners and visibility; later calls just show the same
        // window again.
        if (reportOptionsWindow == null) {
            reportOptionsWindow = new PopupMenuWindow(this);
            reportOptionsWindow.setButton1Text(R.string.harassMessage);
            reportOptionsWindow.setButton2Text(R.string.aboutSex);
            reportOptionsWindow.setButton3Text(R.string.fakeMessage);
            reportOptionsWindow.setButton4Text(R.string.swindle);
            reportOptionsWindow.setButton5Text(R.string.spam);

            reportOptionsWindow.setButton1Listener(this);
            reportOptionsWindow.setButton2Listener(this);
            reportOptionsWindow.setButton3Listener(this);
            reportOptionsWindow.setButton4Listener(this);
            reportOptionsWindow.setButton5Listener(this);

            reportOptionsWindow.setButton1Visable(View.VISIBLE);
            reportOptionsWindow.setButton2Visable(View.VISIBLE);
            reportOptionsWindow.setButton3Visable(View.VISIBLE);
            reportOptionsWindow.setButton4Visable(View.VISIBLE);
            reportOptionsWindow.setButton5Visable(View.VISIBLE);
        }
        reportOptionsWindow.show();
    }

    @Override
    protected void dealWithDialogConfirmClick() {
        // The type set by confirmBlack or confirmDelete just before showing selects the request;
        // blacklisting goes through reportPeople with option "0" rather than a separate request.
        switch (confirmWindow.getType()) {
            case CONFIRM_BLACK_FRIEND:
                netRequestFactory.reportPeople(token, friendId, "0");
                confirmWindow.dismiss();
                break;
            case CONFIRM_DELETE_FRIEND:
                netRequestFactory.deleteFriend(token, friendId);
                confirmWindow.dismiss();
                break;
            default:
                break;
        }
        super.dealWithDialogConfirmClick();
    }

    /**
     * 单击事件：拉黑
     */
    private void dealWithBlackClick() {
        confirmBlack();
    }

    /**
     * 单击事件：后退
     */
    private void dealWithBackClick() {
        finish();
    }

    /**
     * 单击事件：编辑备注
     */
    private void dealWithEditRemarkClick() {
        // Opens the text editor with the title 备注 and an empty string; the edited text comes back
        // in onActivityResult under request code EDIT_REMARK.
        EditTextActivity.actionStartForResult(this, "备注", "", EDIT_REMARK);
    }

    /**
     * 单击事件：显示对方个人信息
     */
    private void dealWithShowPersonInfoClick() {
        PersonInfoBrowseActivity.actionStart(this, friendId);
    }

    /**
     * 拉黑确认窗口
     */
    private void confirmBlack() {
        // The type must be set before show so the later confirm click takes the blacklist branch.
        confirmWindow.setType(CONFIRM_BLACK_FRIEND);
        confirmWindow.setRightBtnText("确定");
        confirmWindow.setHintText("确定将好友拉黑?");
        confirmWindow.show();
    }

    /**
     * 删除确认窗口
     */
    private void confirmDelete() {
        // Overwrites the type left by any earlier blacklist prompt, so confirming now sends
        // deleteFriend.
        confirmWindow.setType(CONFIRM_DELETE_FRIEND);
        confirmWindow.setRightBtnText("确定");
        confirmWindow.setHintText("确定将好友删除?");
        confirmWindow.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only EDIT_REMARK is handled; other request codes just reach the base class.
        switch (requestCode) {
            case EDIT_REMARK:
                doWhenEditRemarkFinish(resultCode, data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 编辑备注回调
     *
     * @param resultCode
     * @param data
     */
    private void doWhenEditRemarkFinish(int resultCode, Intent data) {
        // A cancelled edit or an empty text sends nothing; a non-empty text is saved to the server
        // and displayed only when the save succeeds.
        if (resultCode == RESULT_OK) {
            tempRemark = data.getStringExtra("text");
            if (!TextUtils.isEmpty(tempRemark)) {
                netRequestFactory.saveRemark(token, friendId, tempRemark);
            }
        }
    }
}
