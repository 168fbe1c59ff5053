package com.alleto.huaqian.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.alleto.eframe.EFrameActivity;
import com.alleto.eframe.EFrameActivityManager;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameUpdateManager;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.LocationUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.RedIcronMark;
import com.alleto.huaqian.fragment.FragmentFirst;
import com.alleto.huaqian.fragment.FriendFragment;
import com.alleto.huaqian.fragment.HomeFragment;
import com.alleto.huaqian.fragment.MineFragment;
import com.alleto.huaqian.fragment.NewFragmentFirst;
import com.alleto.huaqian.fragment.PublishFragment;
import com.alleto.huaqian.fragment.ServiceFragment;
import com.alleto.huaqian.fragment.ServicePagePlaceFragment;
import com.alleto.huaqian.fragment.TrendsFragment;
import com.alleto.huaqian.intf.IFChangeServiceFragmentListener;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class FrontPageActivity extends EFrameActivity implements View.OnClickListener
{
    private static final int CONFIRM_EXIT = 0;// 确认退出
    private static final int CONFIRM_RED_WINE = 1;// 赠送红酒
    private ImageButton trendsBtn;// 动态按钮
    private ImageButton serviceBtn;// 服务按钮
    private ImageButton publishServiceBtn;// 发布服务按钮
    private ImageButton friendsBtn;// 好友按钮
    private ImageButton mineBtn;// 我的按钮
    private String token = "";
    private HuaQianApplication huaqian;

    private ImageView trendMark;// 动态标记
    private ImageView friendMark;// 好友标记
    private ImageView mineMark;// 我的标记

    private BroadcastReceiver broadcastReceiver;// 广播接收者
    private IntentFilter intentFilter;// 意图过滤器
    private BroadcastReceiver baiduPushReceiver = null;
    private IntentFilter baiduPushIntentFilter;

    private MineFragment mineFragment = null;
    private FriendFragment friendFragment = null;
    private ServicePagePlaceFragment servicePagePlaceFragment = null;
    private TrendsFragment trendsFragment = null;
    private HomeFragment homeFragment = null;
    private FragmentFirst firstFragment=null;
    private NewFragmentFirst newfirstfragment=null;
    private ServiceFragment serviceFragment = null;
    private PublishFragment publishFragment = null;

    private boolean trendUnRead = false;
    private boolean friendUnRead = false;
    private boolean mineUnRead = false;

    private View frontPageFootMenu;// 整个底部按钮
    private EFrameUpdateManager updateManager;// 更新管理员
    private String newVersion = "";// 最新版本号

    // 处理切换Fragment的接口的实现
    IFChangeServiceFragmentListener changeServiceFragmentListener = new IFChangeServiceFragmentListener()
    {
        @Override
        public void changeFragment(String str)
        {
            if ("1".equals(str))
            {
                if (serviceFragment == null)
                {
                    serviceFragment = new ServiceFragment();
                    serviceFragment.setChangeServiceFragmentListener(changeServiceFragmentListener);
                }

                showFragment(serviceFragment);

            } else if ("0".equals(str))
            {
                if (servicePagePlaceFragment == null)
                {
                    servicePagePlaceFragment = new ServicePagePlaceFragment();
                    servicePagePlaceFragment.setChangeServiceFragmentListener(changeServiceFragmentListener);
                }
                showFragment(servicePagePlaceFragment);

            } else if ("2".equals(str))
            {// 刷新serviceFragment
                if (serviceFragment == null)
                {
                    serviceFragment = new ServiceFragment();
                    serviceFragment.setChangeServiceFragmentListener(changeServiceFragmentListener);
                }

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.show(serviceFragment);
            }
        }
    };
    private NewMessageBroadcastReceiver msgReceiver;// eaze接收者
    protected NotificationManager notificationManager; // 通知
    private static final int notifiId = 11; 
    private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            @SuppressWarnings("unused")
            String msgId = intent.getStringExtra("msgid");
            final EMMessage message = intent.getParcelableExtra("message");
            // 获取cmd message对象
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            if(cmdMsgBody.action.equals("newTrend") && friendFragment != null) {
                friendFragment.trendMarkNew.setVisibility(View.VISIBLE);
                
            }
        }
    };

    public static void actionStart(Context context)
    {
        Intent i = new Intent(context, FrontPageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_front_page);
        super.onCreate(savedInstanceState);
        
        updateManager = new EFrameUpdateManager(FrontPageActivity.this);
        initBaiduPushReceiver();
        initBroadcastReceiver();
        registerReceiver(broadcastReceiver, intentFilter);
        refreshLocation();
        EFrameProcessDialog.show(FrontPageActivity.this, null);

        // 默认显示动态fragment
        dealWithTrendsClick();
        
        //收消息的 ActionListner 要在这里注册 
        msgReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);

        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        registerReceiver(cmdMessageReceiver, cmdIntentFilter);
        
        EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
        EMChat.getInstance().setAppInited();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        turnToServiceDetail();
    }
    
    private void turnToServiceDetail(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            Log.d("ttag", bundle.getInt("notifytype")+bundle.getString("serviceId")+"获得启动intent");
            int notifyType = getIntent().getIntExtra("notifytype", 0);
            switch(notifyType){
            case 4:
                String serviceId = getIntent().getStringExtra("serviceId");
                ServiceDetailActivity.actionStart(FrontPageActivity.this, serviceId);
                getIntent().putExtras(new Bundle());
                break;
            }
            
        }
    }

    @Override
    protected void onStart()
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }else{
            mineMark.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putString("token", token);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        token = savedInstanceState.getString("token");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        checkGetReadWine();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
        // 初始化参数
        initParameter();
        int chatcount = getUnreadMsgCountTotal();
        if (chatcount > 0)
        {
            friendMark.setVisibility(View.VISIBLE);
            friendUnRead = true;
        } else
        {
            friendMark.setVisibility(View.GONE);
            friendUnRead = false;
        }
        
        if (publishFragment != null && publishFragment.isAdded() && EFrameCommonUtil.hasLogin(this))
        {
            dealWithTrendsClick();
            PublishServiceActivity.actionStart(this,"0");
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Log.d("ttagsnew", "onNewIntent");
        turnToServiceDetail();
    }

    /**
     * 判断是否领取红酒 1.进行判断是否首次登录 1-1. 是首次登录，进行判断是否2.1.领取过红酒 ， 1-1-1. 领取过红酒，进入版本更新相关内容
     * 1-1-2. 没有领取过红酒，进行领取红酒 1-2. 不是首次登录，进入版本更新相关内容
     */
    private void checkGetReadWine()
    {
        // 执行领取红酒操作 WINE
        if (huaqian.getPersonInfo() != null)
        {
            String isFirstLogin = huaqian.getPersonInfo().getIsFirstLogin();

            if ("1".equals(isFirstLogin))
            {// 是第一次登录
             // 领取过红酒
                if (huaqian.isHasShowRedWine())
                { // 执行版本更新相关内容
                    checkUpdate();
                } else
                {// 进行领取红酒操作
                 // 创建dialog确定是否获取红酒
                    confirmWindow.setHintText("每日登录，赠送红酒2杯");

                    confirmWindow.hideLeftBtn();
                    confirmWindow.setType(CONFIRM_RED_WINE);
                    confirmWindow.setRightBtnText("确定");
                    confirmWindow.show();
                }

            } else
            // 不是第一次登录
            {
                checkUpdate();
            }

        } else
        {
            checkUpdate();
        }
    }

    /**
     * 检查是否自动更新
     * */
    private void checkUpdate()
    {
        checkUpdateSelf();
    }

    /** 根据360平台检查是否自动更新 */
    public void checkUpdate360()
    {
    }

    /** 根据自己平台检查是否自动更新 */
    public void checkUpdateSelf()
    {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try
        {
            pi = pm.getPackageInfo(getPackageName(), 0);

            String versionString = pi.versionName;
            // 获取本地版本号
            int version = version2Int(versionString);
            // 服务器版本号
            int versionNew = version2Int(newVersion);

            // 进行升级,前三位要保证位数相同,如果两个数字的前几位相同且后面数字大于最新,则不进行升级
            if (versionNew > 999)
            {
                version = version > 999 ? version : version * 10;
            } else
            {
                versionNew = version > 999 ? versionNew * 10 : versionNew;
            }

            if (versionNew > version && !huaqian.isHasShowUpdate())
            { // 将获取的版本号与当前版本号比较 , 小于服务器版本号则需要更新
                updateManager.showUpdateOrNot();// 向用户展示是否需要更新提示框
                huaqian.setHasShowUpdate(true);

            }

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        } catch (NumberFormatException e)
        {
            // 版本号为空或无法解析时不提示更新
            e.printStackTrace();
        }
    }

    public int version2Int(String versionString)
    {
        // 去掉版本号中的点后转为数字
        String str = versionString.replace(".", "");
        int version = Integer.parseInt(str);

        return version;
    }

    /**
     * 初始化百度推送广播
     * */
    private void initBaiduPushReceiver()
    {
        baiduPushIntentFilter = new IntentFilter();
        baiduPushIntentFilter.addAction("com.alleto.huaqian.baidupush.sendid");
        baiduPushIntentFilter.addAction("com.alleto.huaqian.baidupush.sendmessage");

        baiduPushReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {

                if (intent.getAction().equals("com.alleto.huaqian.baidupush.sendid"))
                {
                    doWhenGetBaiduPushId(intent);
                }
                if (intent.getAction().equals("com.alleto.huaqian.baidupush.sendmessage"))
                {
                    doWhenGetBaiduPushMessage(intent);
                }

            }
        };
        registerReceiver(baiduPushReceiver, baiduPushIntentFilter);
    }

    private void doWhenGetBaiduPushMessage(Intent intent)
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }
    }

    private void doWhenGetBaiduPushId(Intent intent)
    {
        if (!token.equals(""))
            netRequestFactory.saveBaiduPushId(token, intent.getStringExtra("userId"), intent.getStringExtra("channelId"));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);

        if (baiduPushReceiver != null)
            unregisterReceiver(baiduPushReceiver);
        if(msgReceiver != null)
            unregisterReceiver(msgReceiver);
        if(cmdMessageReceiver != null)
            unregisterReceiver(cmdMessageReceiver);
    }

    @Override
    public void onBackPressed()
    {
        confirmExit();
    }

    private void confirmExit()
    {
        confirmWindow.setType(CONFIRM_EXIT);
        confirmWindow.setRightBtnText("确定");
        confirmWindow.setHintText("确定退出应用？");
        confirmWindow.show();
    }

    /**
     * 刷新GPS
     * */
    private void refreshLocation()
    {
        LocationUtil utilLocation = LocationUtil.getInstance(this.getApplication());
        if (!utilLocation.isLocating())
        {
            utilLocation.enable(10000);
        }
    }

    private void initBroadcastReceiver()
    {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.alleto.huaqian.location");

        broadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {

                if (intent.getAction().equals("com.alleto.huaqian.location"))
                {
                    EFrameProcessDialog.cancel();
                }

            }
        };
    }

    @Override
    protected void initParameter()
    {
        huaqian = (HuaQianApplication) getApplication();

        if (huaqian.getPersonInfo() != null)
        {
            token = huaqian.getPersonInfo().getToken();
        }
        if (huaqian.getSysInitInfo() != null)
        {
            newVersion = huaqian.getSysInitInfo().getAndroidVersion();
        }
    }

    @Override
    protected void findView()
    {
        frontPageFootMenu = findViewById(R.id.frontPageFootMenu);
        trendsBtn = (ImageButton) findViewById(R.id.trends);
        serviceBtn = (ImageButton) findViewById(R.id.service);
        publishServiceBtn = (ImageButton) findViewById(R.id.publishService);
        friendsBtn = (ImageButton) findViewById(R.id.friends);
        mineBtn = (ImageButton) findViewById(R.id.mine);
        trendMark = (ImageView) findViewById(R.id.trendMark);
        friendMark = (ImageView) findViewById(R.id.friendMark);
        mineMark = (ImageView) findViewById(R.id.mineMark);
    }

    @Override
    protected void setListener()
    {
        trendsBtn.setOnClickListener(this);
        serviceBtn.setOnClickListener(this);
        publishServiceBtn.setOnClickListener(this);
        friendsBtn.setOnClickListener(this);
        mineBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.trends:
                // 动态
                dealWithTrendsClick();
                break;

            case R.id.service:
                // 服务
                dealWithServiceClick();
                break;

            case R.id.publishService:
                // 发布服务
                dealWithPublishServiceClick();
                break;

            case R.id.friends:
                // 好友
                dealWithFriendsClick();
                break;

            case R.id.mine:
                // 我的
                dealWithMineClick();
                break;
            default:
                break;
        }

        super.onClick(view);
    }

    @Override
    protected void dealWithDialogConfirmClick()
    {
        switch (confirmWindow.getType())
        {
            case CONFIRM_EXIT:
                EFrameActivityManager.getInstance().exit();
                confirmWindow.dismiss();
                break;

            case CONFIRM_RED_WINE:
                // 将是否显示赠送红酒操作存入全局中
                huaqian.setHasShowRedWine(true);
                checkUpdate();
                confirmWindow.dismiss();
                break;
            default:
                break;
        }

        super.dealWithDialogConfirmClick();
    }

    /**
     * 处理发布服务按钮点击事件
     * 
     */
    private void dealWithPublishServiceClick()
    {
        if (!EFrameCommonUtil.hasLogin(this))
        {
            if (!TextUtils.isEmpty(token))
            {
                netRequestFactory.getRedIcron(token);
            }
            trendsBtn.setImageResource(R.drawable.trends_unselected);
            serviceBtn.setImageResource(R.drawable.service_unselected);
            friendsBtn.setImageResource(R.drawable.friends_unselected);
            mineBtn.setImageResource(R.drawable.mine_unselected);
            publishServiceBtn.setImageResource(R.drawable.publish_service_selected);

            if (publishFragment == null)
            {
                publishFragment = new PublishFragment();
            }
            showFragment(publishFragment);
        } else
        {
            PublishServiceActivity.actionStart(this,"0");
        }
    }

    /**
     * 处理我的按钮点击事件
     * 
     */
    private void dealWithMineClick()
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }
        trendsBtn.setImageResource(R.drawable.trends_unselected);
        serviceBtn.setImageResource(R.drawable.service_unselected);
        friendsBtn.setImageResource(R.drawable.friends_unselected);
        mineBtn.setImageResource(R.drawable.mine_selected);
        publishServiceBtn.setImageResource(R.drawable.publish_service);

        if (mineFragment == null)
        {
            mineFragment = new MineFragment();
            showFragment(mineFragment);
            if (mineUnRead)
            {
                mineMark.setVisibility(View.INVISIBLE);
            }

        } else
        {
            showFragment(mineFragment);
            if (mineUnRead)
            {
                mineMark.setVisibility(View.INVISIBLE);
                mineFragment.onResume();
            }
        }
    }

    /**
     * 处理好友按钮点击事件
     * 
     */
    private void dealWithFriendsClick()
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }
        trendsBtn.setImageResource(R.drawable.trends_unselected);
        serviceBtn.setImageResource(R.drawable.service_unselected);
        friendsBtn.setImageResource(R.drawable.friends_selected);
        mineBtn.setImageResource(R.drawable.mine_unselected);
        publishServiceBtn.setImageResource(R.drawable.publish_service);

        if (friendFragment == null)
        {
            friendFragment = new FriendFragment();
            showFragment(friendFragment);
        } else
        {
            showFragment(friendFragment);
            if (friendUnRead)
            {
                friendFragment.onResume();
            }
        }

    }

    /**
     * 处理服务按钮的点击事件
     * 
     */
    public void dealWithServiceClick()
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }
        trendsBtn.setImageResource(R.drawable.trends_unselected);
        serviceBtn.setImageResource(R.drawable.service_selected);
        friendsBtn.setImageResource(R.drawable.friends_unselected);
        mineBtn.setImageResource(R.drawable.mine_unselected);
        publishServiceBtn.setImageResource(R.drawable.publish_service);

        if (servicePagePlaceFragment == null)
        {
            servicePagePlaceFragment = new ServicePagePlaceFragment();
            servicePagePlaceFragment.setChangeServiceFragmentListener(changeServiceFragmentListener);
        }
        showFragment(servicePagePlaceFragment);
    }

    /**
     * 处理动态按钮的点击事件
     * 
     */
    private void dealWithTrendsClick()
    {
        if (!TextUtils.isEmpty(token))
        {
            netRequestFactory.getRedIcron(token);
        }
        trendsBtn.setImageResource(R.drawable.trends_selected);
        serviceBtn.setImageResource(R.drawable.service_unselected);
        friendsBtn.setImageResource(R.drawable.friends_unselected);
        mineBtn.setImageResource(R.drawable.mine_unselected);
        publishServiceBtn.setImageResource(R.drawable.publish_service);

        if (newfirstfragment == null)
        {
            newfirstfragment = new NewFragmentFirst();
        }

        showFragment(newfirstfragment);
    }

    /**
     * 显示fragment
     * 
     * @param fragment
     */
    private void showFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 隐藏底部按钮
     */
    public void hideFootMenu()
    {
        frontPageFootMenu.setVisibility(View.GONE);
    }

    /**
     * 显示底部按钮
     */
    public void showFootMenu()
    {
        frontPageFootMenu.setVisibility(View.VISIBLE);

    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask netTask)
    {

    }

    @Override
    protected void callBackForSuccess(XtomNetTask netTask, Object result)
    {
        switch (netTask.getType())
        {
            case NetTaskType.GET_RED_ICRON:
                doWhenGetRedIcroFinish(result);
                break;

            default:
                break;
        }
    }

    private void doWhenGetRedIcroFinish(Object result)
    {
        MResult<RedIcronMark> redIcronMarkResult = (MResult<RedIcronMark>) result;
        if (redIcronMarkResult.getStatus() == 1)
        {
            if (!redIcronMarkResult.getObjects().isEmpty())
            { 
                RedIcronMark redIcronMark = redIcronMarkResult.getObjects().get(0);
                if (redIcronMark.getTrendCount() > 0)
                {
                    trendMark.setVisibility(View.VISIBLE);
                    trendUnRead = true;
                } else
                {
                    trendMark.setVisibility(View.GONE);
                    trendUnRead = false;
                }
                int chatcount = getUnreadMsgCountTotal();
                int oldchat = redIcronMark.getFriendCount();
                XtomSharedPreferencesUtil.save(this,"oldkey",oldchat);
                if (chatcount > 0)
                {
                    friendMark.setVisibility(View.VISIBLE);
                    friendUnRead = true;
                } else
                {
                    friendMark.setVisibility(View.GONE);
                    friendUnRead = false;
                }
                if (redIcronMark.getMineCount() > 0)
                {
                    mineMark.setVisibility(View.VISIBLE);
                    mineUnRead = true;
                } else
                {
                    mineMark.setVisibility(View.GONE);
                    mineUnRead = false;
                }
            }
        }
    }

    @Override
    protected void callBackForFinish(XtomNetTask netTask)
    {

    }
    public int getUnreadMsgCountTotal() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    
    /**
     * 监听eaze服务是否已连接
     *
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(error != -1023) {
                    }
                }

            });
        }

    }
    /**
     * eaze 收到消息的监听
     *
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息id
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // 消息不属于当前打开的会话时才在此处理
            if (ChatActivity.activityInstance == null
                    || (message.getChatType() == EMMessage.ChatType.GroupChat
                            ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())
                            : !from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
                // 中止广播，否则在ChatActivity中会收到这个广播
                abortBroadcast();

                notifyNewMessage(message);
                friendMark.setVisibility(View.VISIBLE);
                if(friendFragment != null)
                    friendFragment.refresh();
            }
        }
    }

    protected void notifyNewMessage(EMMessage message) {
    }

}
