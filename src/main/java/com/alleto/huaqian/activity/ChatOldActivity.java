/*
 * Runs a one-to-one chat screen with a friend, optionally tied to a service whose summary is shown
 * above the message list. initParameter reads the intent extras and the logged-in user's token.
 * onCreate then sets up the adapter, asks for the service detail and the first page of messages,
 * and starts a 15-second polling loop. Every network reply comes back through callBackForSuccess,
 * which dispatches on task type. The shared requestType field decides whether a chat-list reply is
 * put in front of the list (history from pull-to-refresh) or appended (new messages). Text, image
 * and voice messages all leave through sendChatContentToServer, and a successful save triggers a
 * fetch of messages after the last chatId.
 */
package com.alleto.huaqian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Media;
import com.buihha.audiorecorder.Media.OnCompleteListener;
import com.buihha.audiorecorder.Mp3Recorder;
import com.alleto.eframe.EFrameFile;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ChatItemAdapter;
import com.alleto.huaqian.entity.ChatItem;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.Remark;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.intf.IFPlayRecordListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.uicustomviews.RefreshableView.PullToRefreshListener;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.file.XtomFileTask;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 聊天界面
 */
public class ChatOldActivity extends TitleActivity implements OnClickListener{
	
	/**
	 * The value "1" equals GET_NEW, so while requestType still holds this default, a chat-list
	 * reply takes the append path.
	 */
	private static final String  HAO_YOU_XIAO_ZHU = "1";//与好友的聊天对象为华黔小助手
	private static final String  GET_HISTORY = "0";//获取历史消息
	/**
	 * GET_HISTORY and GET_NEW are passed as the mode argument of getChatList, together with an
	 * anchor chatId.
	 */
	private static final String  GET_NEW = "1";//获取最新的15秒的新消息消息
	//---------------------------------------------------------------------------------
	private static final String TEXT = "1";//文本
	/**
	 * These codes go to saveChatContent as the message type; IMAGE and VOICE also decide which
	 * file path is attached.
	 */
	private static final String IMAGE = "2";//图片
	private static final String VOICE = "3";//语音
	//---------------------------------------------------------------------------------
	private static final int TIME_LENGTH = 15*1000;//定时获取服务器的时间间隔
	/**
	 * This must differ from TAKE_PHOTO (0) and SELECT_PHOTO (1) so onActivityResult can tell the
	 * three results apart.
	 */
	private static final int CHAT_SET = 10;//聊天界面设置（从聊天界面跳转到设置界面,接收返回值的标示）
	//---------------------------------------------------------------------------------
	/** 拍照 **/
	private static final int TAKE_PHOTO = 0;
	/** 从相册获取 **/
	private static final int SELECT_PHOTO = 1;
	private PopupMenuWindow mMyPopupMenu;//弹出选择拍照或者相册界面

	private RelativeLayout serviceLayout;//服务信息区域
	private ImageView serviceImage;//服务图片
	private TextView serviceName;//服务名称
	private TextView serviceType;//服务类型
	private ImageView serviceLevelImage;//服务等级图片
	/**
	 * Target file for both camera and album pictures; onSaveInstanceState and onCreate carry its
	 * path across activity recreation, since the camera app may run while this screen is rebuilt.
	 */
	private Uri imageUri;
	private File outputImage;
	//------------------------------------------------------------------------------------
	private ListView listView;//聊天列表
	private RefreshableView refreshableView;//刷新列表
	private ChatItemAdapter chatItemAdapter;//以配置器与聊天列表关联
	/**
	 * Kept oldest first: the first item's chatId anchors history requests and the last item's
	 * chatId anchors new-message requests.
	 */
	private ArrayList<ChatItem> chatItemList = new ArrayList<>();//聊天列表数据遍历
	//-------------------------------------------------------------------------------------
	private ImageView camera;//点击相机
	private TextView send;//点击发送
	private EditText input;//输入框
	private Button  recordBtn;//录音按钮
	private ImageView microphone;//切换语音与键盘 
	private String currentUserId = "";//当前用户ID
	private String requestType = HAO_YOU_XIAO_ZHU;//请求类型(默认获取新消息)
	private InputMethodManager imm;
	/**
	 * Until the first successful send, sendChatContentToServer attaches the service id (or "0");
	 * afterwards it sends "-1".
	 */
	private boolean isFirstBlood = true;//是否第一次向好友小助手发送消息
	/**
	 * This and voiceFilePath are filled by recordHandler once the recorder reports that recording
	 * is finished.
	 */
	private String voiceLength = "0";//语音信息的长度
	private String voiceFilePath = "";//录音后的文件
	private boolean isVoiceInput = false;//是否是语音输入
	private String serviceId;//服务ID
	private String token = "";//用户身份识别的key
	private String friendId = "";//好友的ID
	private String nickname ;//昵称
	//---------------------------------------------------------------------------------------------
	private Mp3Recorder mRecorder;//录音处理对象
	private XtomFileTask mfiletask;//文件处理
	private Media media;//录音播放对象
	
	
	public static void actionStart(Activity oriActivity,String serviceId, String friendId,String nickName) {
		Intent intent = new Intent(oriActivity, ChatOldActivity.class);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("friendId", friendId);
		intent.putExtra("nickname", nickName);
		oriActivity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		// The path is restored before super.onCreate, so a camera result delivered after
		// recreation still finds the file.
		if (savedInstanceState != null
				&& savedInstanceState.getString("outputImage") != null) {
			outputImage = new File(savedInstanceState.getString("outputImage"));
			imageUri = Uri.fromFile(outputImage);
		}
		super.onCreate(savedInstanceState);
		textCenter.setText(nickname);
		// friendId and serviceId must be non-null here, because equals is called on them directly;
		// actionStart passes both as extras.
		if (!friendId.equals("1")) {//如果不是好友小助手，聊天窗口右上角有 聊天设置
			commonTitleImageButton1.setImageResource(R.drawable.chat_set);
			commonTitleImageButton1.setVisibility(View.VISIBLE);
		}else {//如果是好友小助手，聊天窗口右上角没有 聊天设置
			commonTitleImageButton1.setVisibility(View.GONE);
		}
		chatItemAdapter = new ChatItemAdapter(ChatOldActivity.this, R.layout.item_chat_list, chatItemList);//聊天列表的配置器
		chatItemAdapter.setCurrentUserId(currentUserId);//当前用户的IuserID
		chatItemAdapter.setPlayRecordListener(playRecordListener);//播放语音
		chatItemAdapter.setItemActionListener(new ItemActionListener(this));
		listView.setAdapter(chatItemAdapter);//设置适配器
		if (!serviceId.equals("")) {//设置服务信息区域
			getServiceDataFromServer();
		}else {
			serviceLayout.setVisibility(View.GONE);
		}
		getFirstChatItemListFromServer();//获取第一次的聊天列表数据
		// The first poll runs 15 seconds after creation; after that, the runnable re-posts itself.
		getNewHandler.postDelayed(runnable, TIME_LENGTH);//定时获取新消息
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取键盘消息管理器
		mRecorder = new Mp3Recorder(ChatOldActivity.this,recordHandler);//语音录音器
		XtomSharedPreferencesUtil.save(this, "oldkey", 0);	//设置sp中oldkey的值
	}
	
	
	@Override
	protected void onResume() {
		// onResume also runs after returning from ChatSetActivity, so a remark changed there
		// replaces the title without reopening the chat.
		getTrueNameFromServer();//如果用户刚刚修改了备注，那么直接从服务器获取信息之后在显示出来
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a photo target exists; onCreate checks the same key for null before
		// restoring.
		if (outputImage != null) {
			outState.putString("outputImage", outputImage.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		// Without this removal the self-reposting runnable would keep issuing requests after the
		// screen is gone.
		getNewHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	/**
	 * 从服务器获取真实姓名
	 */
	private void getTrueNameFromServer(){
		netRequestFactory.getRemark(token, friendId);
	}
	
	/**
	 * 第一次从服务器获取聊天列表数据
	 */
	private void getFirstChatItemListFromServer(){
		netRequestFactory.getChatList(token, friendId, GET_NEW, "0");
	}
	
	/**
	 * 从服务器获取服务信息
	 */
	private void getServiceDataFromServer() {
		netRequestFactory.getServiceDetail(token, serviceId);		
	}
	
	@Override
	protected void initParameter() {
		nickname = inIntent.getStringExtra("nickname");
		serviceId = inIntent.getStringExtra("serviceId");
		friendId = inIntent.getStringExtra("friendId");
		HuaQianApplication mQianApplication = (HuaQianApplication) getApplication();
		if (mQianApplication.getPersonInfo() != null) {
			token = mQianApplication.getPersonInfo().getToken();
			currentUserId = mQianApplication.getPersonInfo().getuId();
		}
	}
	
	/**
	 * 绑定UI
	 */
	@Override
	protected void findView() {
		serviceLayout = (RelativeLayout) findViewById(R.id.serviceLayout);
		serviceImage = (ImageView) findViewById(R.id.serviceImage);
		serviceName = (TextView) findViewById(R.id.serviceName);
		serviceType = (TextView) findViewById(R.id.serviceType);
		serviceLevelImage = (ImageView) findViewById(R.id.serviceLevelImage);
		listView = (ListView) findViewById(R.id.listView);
		refreshableView = (RefreshableView) findViewById(R.id.refreshableView);
		camera = (ImageView) findViewById(R.id.camera);
		send = (TextView) findViewById(R.id.send);
		input = (EditText) findViewById(R.id.input);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		microphone = (ImageView) findViewById(R.id.microphone);
		super.findView();
	}

	/**
	 * 设置监听
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void setListener() {
		serviceLayout.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		// A pull sends message 1 to getHistoryHandler, which starts the history request.
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {//刷新处理
			
			@Override
			public void onRefresh() {
				Message msg = new Message();
				msg.what = 1;
				getHistoryHandler.sendMessage(msg);
			}
		}, 0);
		input.addTextChangedListener(textWatcher);//输入文字时所做的改变
		send.setOnClickListener(this);//发送文字
		camera.setOnClickListener(this);//拍照
		microphone.setOnClickListener(this);//点击语音
		recordBtn.setOnClickListener(this);//开始录音
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler downLoadHandler = new Handler(){//文件下载handler
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				voicePlayView.setBackgroundResource(R.drawable.voice3);
				break;
			case 1:
				startPlay(mfiletask.getsavepath());
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object object) {
		// Only these four task types are handled; any other successful task is ignored.
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_DETAIL://获取服务详情
			doWhenGetServiceDetailFinish(object);
			break;
		case NetTaskType.SAVE_CHAT_CONTENT://保存聊天内容
			doWhenSaveChatContentFinish(object);
			break;
		case NetTaskType.GET_CHAT_ITEM_LIST://获取聊天列表
			doWhenGetChatItemListFinish(object);
			break;
		case NetTaskType.GET_REMARK://获取备注
			doWhenGetRemarkFinish(object);
			break;
		}
	}
	
	/**
	 * 从服务器获取真实姓名之后执行的操作
	 * @param object
	 */
	private void doWhenGetRemarkFinish(Object object) {
		@SuppressWarnings("unchecked")
		MResult<Remark> mResult = (MResult<Remark>)object;
		// A status of 1 counts as success; only the first remark is used, and an empty true name
		// keeps the nickname as the title.
		if (mResult.getStatus() == 1) {
			if (mResult.getObjects().size() > 0) {
				Remark remark = mResult.getObjects().get(0);
				String trueName = remark.getTrueName();
				if (!TextUtils.isEmpty(trueName)) {
					textCenter.setText(trueName);
				}
			}
		}
	}

	/**
	 * 发送消息之后执行的操作
	 * @param object
	 */
	private void doWhenSaveChatContentFinish(Object object) {
		BaseResult baseResult = (BaseResult)object;
		// After a successful send, the fetch starts after the last known chatId (for example,
		// after "42" if that is the newest item), so the sent message shows up without waiting for
		// the next poll.
		if (baseResult.getStatus() == 1) {
			isFirstBlood = false;
			requestType = GET_NEW;
			if (chatItemList.size() == 0) {
				netRequestFactory.getChatList(token, friendId, GET_NEW, "0");
			}else {
				netRequestFactory.getChatList(token, friendId, GET_NEW, chatItemList.get(chatItemList.size() -1).getChatId());
			}	
		}
	}

	/**
	 * 获取聊天列表之后执行的操作
	 * @param object
	 */
	@SuppressWarnings("unchecked")
	private void doWhenGetChatItemListFinish(Object object) {
		// The refresh indicator is closed for every chat-list reply, whether it came from a poll,
		// a send or a refresh, and whatever its status.
		refreshableView.finishRefreshing();
		MResult<ChatItem> mResult = (MResult<ChatItem>)object;
		if (mResult.getStatus() == 1) {
			// requestType decides placement. For history, the server items go in front of the
			// existing ones, keeping older messages at the top. For new messages, those not already
			// in the list are appended and the list scrolls to the end only when something arrived.
			if (requestType.equals(GET_HISTORY)) {
				ArrayList<ChatItem> chatItems = new ArrayList<>();
				chatItems.addAll(mResult.getObjects());
				chatItems.addAll(chatItemList);
				chatItemList.clear();
				chatItemList.addAll(chatItems);
				chatItemAdapter.notifyDataSetChanged();
			}else if (requestType.equals(GET_NEW)) {
				// The poll and the post-send fetch can return overlapping items, so each one is
				// checked against the list before it is appended.
				for (ChatItem item : mResult.getObjects()) {
					if (!containsChat(item)) {
						chatItemList.add(item);
					}
				}
				chatItemAdapter.notifyDataSetChanged();
				if (mResult.getObjects().size() != 0) {
					// Selecting the position equal to the item count scrolls to the last row.
					listView.setSelection(chatItemAdapter.getCount());
				}
			}
		}
	}

	/**
	 * Linear scan over the shown items, matching on the text form of chatId, so each incoming item
	 * costs one pass over the list.
	 */
	private boolean containsChat(ChatItem item) {
		for (ChatItem shown : chatItemList) {
			if (String.valueOf(shown.getChatId()).equals(String.valueOf(item.getChatId()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从服务器获取服务信息之后执行的操作
	 * @param object
	 */
	@SuppressWarnings("unchecked")
	private void doWhenGetServiceDetailFinish(Object object) {
		MResult<ServiceDetail> mResult = (MResult<ServiceDetail>)object;
		if (mResult.getStatus() == 1) {
			if (mResult.getObjects().size() > 0) {
				serviceLayout.setVisibility(View.VISIBLE);
				ServiceDetail serviceDetail = mResult.getObjects().get(0);
				try {
					XtomImageTask imageTask;
					// Only the first album picture is shown. A malformed URL or an empty list leaves
					// the image unset, and the name, type and level are still filled.
					URL url = new URL(serviceDetail.getAlbumPictureList().get(0).getImagePath());
					imageTask = new XtomImageTask(serviceImage, url, this);
					imageWorker.loadImage(imageTask);
				} catch (MalformedURLException | IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				serviceName.setText(serviceDetail.getServiceName());
				serviceType.setText(serviceDetail.getServiceType());
				// Levels "1", "2" and "3" map to lvl_a, lvl_b and lvl_c; any other value leaves
				// the level image unchanged.
				if ("1".equals(serviceDetail.getServiceLevel())) {
					serviceLevelImage.setImageResource(R.drawable.lvl_a);
				}
				if ("2".equals(serviceDetail.getServiceLevel())) {
					serviceLevelImage.setImageResource(R.drawable.lvl_b);
				}
				if ("3".equals(serviceDetail.getServiceLevel())) {
					serviceLevelImage.setImageResource(R.drawable.lvl_c);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceLayout:
			ServiceDetailActivity.actionStart(this, serviceId);
			break;
		case R.id.microphone:
			dealWithMicroPhoneClick();
			break;
		case R.id.camera:
			showPicPopupMenu();
			break;
		case R.id.send:
			sendChatContentToServer(TEXT);
			break;
		case R.id.recordBtn:
			dealWithRecordBtnClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		case R.id.commonTitleImageButton1:
			dealWithChatSetClick();
			break;
		}
	}
	
	/**
	 * 进入设置聊天界面
	 */
	private void dealWithChatSetClick() {
		ChatSetActivity.actionStartForResult(ChatOldActivity.this,friendId,CHAT_SET);	
	}

	/**
	 * 在语音输入模式下，点击录音按钮
	 */
	private void dealWithRecordBtnClick() {
		// The button's label holds the recording state, cycling start → stop → send → start. If
		// startRecording throws, the label stays the same so the tap can be repeated.
		if (recordBtn.getText().toString().equals("开始录音")) {
			try {
				mRecorder.startRecording();
				recordBtn.setText("停止录音");
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}else if (recordBtn.getText().toString().equals("停止录音")) {
			try {
				// The label changes before stopRecording, so it shows the send step even if
				// stopping throws.
				recordBtn.setText("发送");
				mRecorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}else if (recordBtn.getText().toString().equals("发送")) {//点击发送之后，上传语音文件，并将文件路径发送给好友
			// This sends whatever voiceFilePath and voiceLength recordHandler stored last.
			sendChatContentToServer(VOICE);
			recordBtn.setText("开始录音");
		}
	}
	
	/**
	 * 点击语音输入
	 */
	private void dealWithMicroPhoneClick() {
		// Toggles between the text box and the record button; entering voice mode always resets
		// the label to the start step.
		if (isVoiceInput) {
			input.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			microphone.setImageResource(R.drawable.microphone);
			isVoiceInput = !isVoiceInput;
		}else {
			input.setVisibility(View.GONE);
			recordBtn.setVisibility(View.VISIBLE);
			recordBtn.setText("开始录音");
			microphone.setImageResource(R.drawable.keyboard);
			isVoiceInput = !isVoiceInput;
		}	
	}
	/**
	 * 显示弹出框
	 */
	private void showPicPopupMenu(){
		// The popup is built once with its two actions and reused on later taps.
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
	
	@Override
	protected void takePhoto() {
		// The camera app writes the full picture into outputImage through EXTRA_OUTPUT, and the
		// TAKE_PHOTO result then sends that file.
		outputImage = new EFrameFile().getOutputFile(ChatOldActivity.this, "photo", null, ".jpg");
		imageUri = Uri.fromFile(outputImage);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}
	
	@Override
	protected void selectPhoto() {
		// The file is created here too, because doWhenSelectPhotoFinish writes the chosen bitmap
		// into outputImage.
		outputImage = new EFrameFile().getOutputFile(ChatOldActivity.this, "photo", null, ".jpg");
		imageUri = Uri.fromFile(outputImage);
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType("image/*");
		startActivityForResult(getAlbum, SELECT_PHOTO);
	}

	// 以下实现了聊天页面的公共操作----------------------------------------------------------------------------------------------------------------------------------
	/**
	 * 发送消息到服务器
	 * @param type
	 */
	private void sendChatContentToServer(String type){
		String serviceIdRequest;
		// Examples: on the first send with serviceId "" this gives "0", and with "17" it gives
		// "17"; after any successful send it gives "-1".
		if (isFirstBlood) {//第一次发生消息
			if (serviceId.equals("")) {
				serviceIdRequest = "0";
			}else{
				serviceIdRequest = serviceId;
			}
		}else {
			serviceIdRequest = "-1";
		}
		String filePath = "";
		if (type.equals(IMAGE)) {//文件图片
			filePath = outputImage.getAbsolutePath();
		}
		if (type.equals(VOICE)) {//语音文件
			filePath = voiceFilePath;
		}
		// The text box content is sent whatever the type; the box is then cleared, which hides the
		// send button through textWatcher, and the keyboard is closed.
		netRequestFactory.saveChatContent(token, type, friendId, input.getText().toString(), filePath, voiceLength, serviceIdRequest,serviceName.getText().toString(),friendId);
		input.setText("");
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
	}
	//定时获取新消息(定时线程)---------------------------------------------------------------
	private Handler getNewHandler = new Handler();
	/**
	 * Reposts itself before doing any work, so polling continues every 15 seconds (TIME_LENGTH)
	 * even if the request below throws. While the list is empty, messages are requested from "0";
	 * otherwise only messages after the last chatId are requested.
	 */
	Runnable runnable = new Runnable() {   
		@Override  
		public void run() {
			try {
				getNewHandler.postDelayed(this, TIME_LENGTH);
				if (chatItemList.size() != 0) {
					// requestType is set before the request so the reply goes through the
					// append-and-deduplicate path.
					requestType = GET_NEW;
					netRequestFactory.getChatList(token, friendId, GET_NEW, chatItemList.get(chatItemList.size() -1).getChatId());
				}else {
					requestType = GET_NEW;
					netRequestFactory.getChatList(token, friendId, GET_NEW, "0");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}   
	};
	//刷新获取历史消息--------------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler getHistoryHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Set before the request so the response is prepended rather than appended. With
				// an empty list nothing is requested and the refresh is finished at once.
				requestType = GET_HISTORY;
				// History is anchored on the oldest shown chatId; with an empty list there is no
				// anchor, so no request is made.
				if (chatItemList.size() > 0) {
					netRequestFactory.getChatList(token, friendId, GET_HISTORY, chatItemList.get(0).getChatId());
				}else {
					refreshableView.finishRefreshing();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	//录音结束后的handler--------------------------------------------------------------------------
	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 arrives from Mp3Recorder; arg1 carries the recording length, stored as
				// text for saveChatContent.
				voiceFilePath = mRecorder.getFilePath();
				voiceLength = String.valueOf(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
	//监听输入框状态-----------------------------------------------------------------------------------------------
	TextWatcher textWatcher = new TextWatcher(){
	 
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box shows the camera icon and hides send, so an empty text message can't be
			// sent from this button.
			if (s.toString().equals("")) {
				camera.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			}else {
				send.setVisibility(View.VISIBLE);
				camera.setVisibility(View.GONE);
			}
		}
	};	
	/** 拍照方法 **/
	private OnClickListener cameraListener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// The popup is dismissed before the camera or picker activity is launched.
			mMyPopupMenu.dismiss();
			takePhoto();
		}
	};
	/** 相册方法 **/
	private OnClickListener albumListener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			mMyPopupMenu.dismiss();
			selectPhoto();
		}
	};
	
	
	
	
	
	
	
	private View voicePlayView;//语音播放的view
	/**
	 * Starts the frame animation on the tapped bubble and keeps the view in voicePlayView, so
	 * downLoadHandler and the completion listener can later reset it to voice3.
	 */
	private IFPlayRecordListener playRecordListener = new IFPlayRecordListener() {
		
		@Override
		public void play(View v, String filePath) {
			voicePlayView = v;
			v.setBackgroundResource(R.anim.voice_play);
			AnimationDrawable voiceAnim=(AnimationDrawable) v.getBackground();
			voiceAnim.start();
			mfiletask = loadfile(filePath,downLoadHandler);
		}
	};
	/**
	 * An empty or null path does nothing. Any playback in progress is stopped, and a new Media is
	 * created for each play; its completion listener resets the icon of the most recently tapped
	 * view.
	 */
	public void startPlay(String path) {
		if (path == null || path.equals("")) {
			return;
		}
		if (media != null && media.isPlaying()) {
			media.stop();
		}
		media = new Media(path ,new OnCompleteListener() {
				
				@Override
				public void onComplete(MediaPlayer mp) {
					voicePlayView.setBackgroundResource(R.drawable.voice3);
				}
			});
			if (!media.isPlaying()) {
				try {
					media.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				media.stop();
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes other than the three request constants are ignored.
		switch (requestCode) {
		case TAKE_PHOTO: // 通过相机拍照上传
			if (resultCode == RESULT_OK) {
				sendChatContentToServer(IMAGE);
			}
			break;
		case SELECT_PHOTO:
			doWhenSelectPhotoFinish(resultCode,data);
			break;
		case CHAT_SET:
			doWhenChatSetFinish(resultCode,data);
			break;
		default:
			break;
		}
	}
	/**
	 * 从聊天设置界面返回之后执行的操作
	 * @param resultCode
	 * @param data
	 */
	private void doWhenChatSetFinish(int resultCode,Intent data){
		if (resultCode == RESULT_OK) {
			// isFriend defaults to true, so a result without the extra keeps the chat open; only
			// an explicit false closes it.
			boolean cangothrough = data.getBooleanExtra("isFriend",true);
			if (!cangothrough) {
				finish();
			}	
		}	
	}
	/**
	 * 从相册选择图片之后执行的操作
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void doWhenSelectPhotoFinish(int resultCode, Intent data) {
		// 从相册选择
		if (resultCode == RESULT_OK) {
			// 获得图片的uri
			Bitmap b = null;
			Uri mImageCaptureUri = null;
			// The picture is taken from the returned content URI through the ContentResolver, or
			// otherwise from a bitmap in the "data" extra.
			if (data != null) {
				mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					ContentResolver resolver = getContentResolver();
					try {
						b = MediaStore.Images.Media.getBitmap(resolver,
								mImageCaptureUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = data.getExtras();
					if (extras != null) {
						b = (Bitmap) extras.getParcelable("data");
					}
				}
			}
			// With no bitmap from either source, nothing is written or sent.
			if (b == null) {
				return;
			}
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(outputImage);
				// The bitmap is re-encoded as JPEG at quality 50 into outputImage; the stream is
				// closed in the finally block whatever happened.
				b.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
				outStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The IMAGE send attaches outputImage's absolute path.
			sendChatContentToServer(IMAGE);
		}
	}

	

}
