/*
 * Shows the signed-in user's profile for editing and saving: text fields, an album of up to eight
 * pictures, a short voice recording and a video link. Profile data is requested through
 * netRequestFactory and comes back into callBackForSuccess, which routes each task type to its
 * doWhen handler; field edits go out to other activities by request code and return through
 * onActivityResult. albumPicList and albumBitmapList are kept index-aligned, and the bitmap list
 * carries one extra add-picture tile while there are fewer than eight pictures. Text edits and
 * album changes are held locally, marking hasChanged, and are sent together by the save button,
 * whereas a recording is uploaded, linked and refreshed at once through a chain of requests. One
 * Handler serves both the once-a-second recording ticks from a Timer thread and finished album
 * image loads.
 */
package com.alleto.huaqian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.GridViewImageAdapter;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.PersonInfo;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 我的个人信息
 */
public class MinePersonalInfoActivity extends TitleActivity implements View.OnClickListener{
	
	/**
	 * Server records of the pictures shown in the grid; index 0 is where the "设为头像" action moves a
	 * picture, and the save button sends their ids in this order.
	 */
	private List<HuaQianPicture> albumPicList = new ArrayList<HuaQianPicture>();		// 用户的头像以及相册列表
	/**
	 * Grid contents, index-aligned with albumPicList; while albumPicList has fewer than 8 entries
	 * it holds one more element, the defaultAddBitmap tile at the end. Example: 3 pictures give 4
	 * bitmaps, 8 pictures give 8.
	 */
	private List<Bitmap> albumBitmapList = new ArrayList<Bitmap>();						// 用户的头像以及相册列表
	/**
	 * Snapshot of albumPicList taken when the image loads start, so a finished load can be matched
	 * to its picture even after deletes or swaps have shifted positions.
	 */
	private List<HuaQianPicture> loadingPicList = new ArrayList<HuaQianPicture>();		// 开始加载时的相册列表
	/**
	 * Shown for a real picture until its network image arrives, and kept if the load never
	 * delivers a bitmap.
	 */
	private Bitmap defaultNoPicBitmap;													// 默认无图片的Bitmap
	private Bitmap defaultAddBitmap;													// 默认添加的Bitmap
	private PopupMenuWindow optionWindow;												// 选择弹出的窗口

	/**
	 * Grid position tapped before the option window opened; the upload, delete, view and
	 * set-portrait handlers all act on this position, so it must stay the same between the tap and
	 * the upload callback.
	 */
	private int currentPicPosition;														// 记录当前编辑的图片的位置
	/**
	 * Decoded from the cropped file before upload and put into the grid only after the server
	 * accepts the upload.
	 */
	private Bitmap currentBitmap;																// 储存当前编辑的图片的Bitmap
	private GridViewImageAdapter albumImageAdapter;										// 相册的图片适配器
	
	
	
	private String token;																// 用户token
	private String title;																// 标题栏标题

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they are a separate
	 * space from CONFIRM_BACK, so sharing the value 0 does not clash.
	 */
	private final static int NICKNAME_EDIT = 0;											// 编辑昵称的请求Request
	private final static int IDIOGRAPH_EDIT = 2;											// 编辑个性签名的请求Request
	private final static int PERSONAL_DISCRIPTION_EDIT = 3;								// 编辑个人说明的请求Request
	private final static int HOBBY_EDIT = 4;											// 编辑爱好的请求Request
	private final static int LOCATION_EDIT = 5;											// 编辑常驻城市的请求Request
	private final static int PROFESSION_EDIT = 6;										// 编辑职业的请求Request
	private final static int SCHOOL_EDIT = 7;											// 编辑毕业学校的请求Request
	private final static int EDUCATION_BACKGROUND_EDIT = 8;								// 编辑学历背景的请求Request
	private final static int AGE_EDIT = 9;												// 编辑年龄请求Request
	private final static int MARRIAGE_EDIT = 11;										//编辑婚姻状态的请求Request
	private final static int VIDEO_EDIT = 12;										//编辑视频个人介绍的请求Request
	
	
	/**
	 * Type tag given to confirmWindow when leaving with unsaved changes, checked in
	 * dealWithDialogConfirmClick.
	 */
	private final static int CONFIRM_BACK = 0;											// 确认返回

	/**
	 * Set by each text, picture upload, portrait or delete change; it decides whether save sends a
	 * request or just finishes, and whether back asks for confirmation. Sound changes go to the
	 * server at once and do not set it.
	 */
	private boolean hasChanged = false;													// 个人信息是否有变化
	/**
	 * Starts this screen from a Fragment, passing the title bar text that initParameter reads
	 * back.
	 */
	public static void actionStart(Fragment fragment, String title) {
		Intent intent = new Intent(fragment.getActivity(),
				MinePersonalInfoActivity.class);
		intent.putExtra("title", title);
		fragment.startActivity(intent);
	}

	
	private GridView albumImageGridView;			//相册列表
	private TextView nickname,sex,age,idiograph,personalDiscription ,hobby,marriage,location,profession,school
	,educationBackground;
	private RelativeLayout nicknameLayout,ageLayout,idiographLayout,personalDiscriptionLayout
	,hobbyLayout,marriageLayout,locationLayout,professionLayout,schoolLayout,educationBackgroundLayout,showVideoLayout,showSoundLayout;
	private LinearLayout ll_soundLayout,ll_recorderLayout;
	
	private TextView re_recorder,re_ok,re_del;
	private LinearLayout ll_payLayout;
	private View view_hide;
	private ImageView soundimage,soundplayimage;
	private SeekBar seekbar;
	/**
	 * Set to null whenever a recording ends or fails to start, which is how a later stopRecorde
	 * call knows to return early.
	 */
	private MediaRecorder mediaRecorder;	
	private TextView timecount;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds counted by timer ticks during recording; also sent as the duration when the
	 * recording is uploaded.
	 */
	private int timecountnum = 0;
	private MediaPlayer mediaPlayer;
	private ImageView iv_soundicon;
	private TextView tv_stimecount;
	/**
	 * Sound and video details from the latest profile fetch; a null or empty soundsAddress makes
	 * the sound panel open on the record button.
	 */
	private String soundsduration,soundsId,soundsAddress,videoAddress,videoId;
	private Timer playTimer;
	private MediaPlayer mPlayer;
	private TimerTask playTimerTask;
	private boolean uploadSounds=false,videoChanged;
	private String marriageID,professionID,hobbyIDs;
	/**
	 * Local path of the sound to play or upload: the newly recorded file, or the downloaded copy
	 * of the saved recording.
	 */
	private String currentSoundFile;
	/**
	 * Shared by the recording timer and the image loader; because the TimerTask posts here instead
	 * of touching views, the count and its label are updated on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler imageLoadHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// One tick per second; at the 30th tick the recording stops on its own, so a clip is
			// capped at about 30 seconds. Example: holding for 5.5 s gives 5 ticks and shows 5”.
			case 1:						// 录音计时
				timecountnum++;
				  timecount.setText(timecountnum+"”");
					if(timecountnum==30)
					{
						stopRecorde();
					}
				break;
			// msg.arg1 is the index the picture had when its load started; it is mapped to the
			// picture's current grid position, and a picture no longer in the album is skipped.
			case 3:						// 图片获取完毕
				Bitmap bitmap = ((Bitmap)msg.obj);
				// Finds where the picture that started at msg.arg1 now sits. Example: a load
				// started at index 2, then index 0 was deleted, so the bitmap goes to position 1.
				int position = albumPicList.indexOf(loadingPicList.get(msg.arg1));
				if(position < 0){
					break;
				}
				albumBitmapList.set(position, bitmap);		// 替换为本地的Bitmap
				albumImageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 
	 * @param activity	Activity上下文
	 * @param title		标题栏
	 */
	public static void actionStart(Activity activity, String title){
		Intent intent = new Intent(activity, MinePersonalInfoActivity.class);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes in before super.onCreate, and title and albumImageGridView are used
		// right after it, so this relies on super.onCreate having already run initParameter and
		// findView.
		setContentView(R.layout.activity_mine_personal_info);
		super.onCreate(savedInstanceState);
		
		textCenter.setText(title);
		
		commonTitleImageButton1.setImageResource(R.drawable.menu_save);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		
		albumImageAdapter = new GridViewImageAdapter(this,R.layout.item_image,albumBitmapList);
		albumImageGridView.setAdapter(albumImageAdapter);
		// Full profile request, answered as GET_MINE_PERSON_INFO; onResume separately sends
		// GET_MINE_PERSON_INFO2, whose handler reads only the sound and video fields.
		getMinePersonInfoFromServer();
	}
	
	/**
	 * 从服务器获取个人信息的数据
	 */
	private void getMinePersonInfoFromServer(){
		netRequestFactory.getMinePersonInfo(token);
	}
	
	@Override
	public void onBackPressed() {
		// While the sound panel is open, back only closes it and stops playback; otherwise it
		// follows the same unsaved-changes check as the title bar back button.
		if(ll_soundLayout.getVisibility()==View.VISIBLE){
			dealWithHideClick();
		}else{
			dealWithBackBtnClick();
		}
		
	}
	@Override
	protected void initParameter() {
		// Token from the application's person info, passed with each netRequestFactory call on
		// this screen.
		token = ((HuaQianApplication)getApplication()).getPersonInfo().getToken();
		title = inIntent.getStringExtra("title");
		
		// Decoded once and reused for every placeholder tile.
		defaultAddBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_pic);
		defaultNoPicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_pic);
	}

	@Override
	protected void findView() {
		albumImageGridView = (GridView) findViewById(R.id.albumImageGridView);
		
		nickname = (TextView) findViewById(R.id.nickname);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		idiograph = (TextView) findViewById(R.id.idiograph);
		personalDiscription = (TextView) findViewById(R.id.personalDiscription);
		hobby = (TextView) findViewById(R.id.hobby);
		location = (TextView) findViewById(R.id.location);
		profession = (TextView) findViewById(R.id.profession);
		school = (TextView) findViewById(R.id.school);
		educationBackground = (TextView) findViewById(R.id.educationBackground);
		marriage = (TextView) findViewById(R.id.marriage);
		
		nicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
		ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
		idiographLayout = (RelativeLayout) findViewById(R.id.idiographLayout);
		personalDiscriptionLayout = (RelativeLayout) findViewById(R.id.personalDiscriptionLayout);
		showVideoLayout = (RelativeLayout) findViewById(R.id.showVideoLayout);
		showSoundLayout = (RelativeLayout) findViewById(R.id.showSoundLayout);
		hobbyLayout = (RelativeLayout) findViewById(R.id.hobbyLayout);
		locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		professionLayout = (RelativeLayout) findViewById(R.id.professionLayout);
		schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
		educationBackgroundLayout = (RelativeLayout) findViewById(R.id.educationBackgroundLayout);
		marriageLayout = (RelativeLayout) findViewById(R.id.marriageLayout);
		ll_soundLayout  = (LinearLayout)findViewById(R.id.ll_soundLayout);
		ll_recorderLayout  = (LinearLayout)findViewById(R.id.ll_recorderLayout);
		re_recorder  = (TextView)findViewById(R.id.re_recorder);
		re_ok  = (TextView)findViewById(R.id.re_ok);
		re_del = (TextView)findViewById(R.id.re_del);
		ll_payLayout = (LinearLayout)findViewById(R.id.ll_payLayout);
		view_hide = findViewById(R.id.view_hide);
		soundimage = (ImageView)findViewById(R.id.soundimage);
		soundplayimage = (ImageView)findViewById(R.id.soundplayimage);
		seekbar = (SeekBar)findViewById(R.id.seekbar);
		timecount = (TextView)findViewById(R.id.timecount);
		iv_soundicon = (ImageView)findViewById(R.id.iv_soundicon);
		tv_stimecount = (TextView)findViewById(R.id.tv_stimecount);
		super.findView();
	}

	@Override
	protected void setListener() {
		// This activity is the one listener for all clicks, including the option window's five
		// buttons set in openOptionWindow; onClick tells them apart by view id.
		textLeft.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		
		nicknameLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		idiographLayout.setOnClickListener(this);
		personalDiscriptionLayout.setOnClickListener(this);
		showVideoLayout.setOnClickListener(this);
		hobbyLayout.setOnClickListener(this);
		showSoundLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		educationBackgroundLayout.setOnClickListener(this);
		marriageLayout.setOnClickListener(this);
		ll_soundLayout.setOnClickListener(this);
		view_hide.setOnClickListener(this);
		soundplayimage.setOnClickListener(this);
		re_recorder.setOnClickListener(this);
		re_ok.setOnClickListener(this);
		re_del.setOnClickListener(this);
		// Press-and-hold recording: pressing starts a recording and the one-second timer,
		// releasing stops it. Returning true claims the gesture so the release also arrives here.
		soundimage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// The Timer is made once and reused; it runs as a daemon thread, and onDestroy
					// cancels it.
					if(timer==null){
						timer = new Timer(true);
					}
					// A TimerTask cannot be scheduled again once cancelled, and schedule would
					// throw IllegalStateException on the old one, so a new task is built for each
					// press.
					intTask();
					// First tick after 1000 ms, then every 1000 ms.
					timer.schedule(task,1000, 1000);
					startRecorde();
					break;
				case MotionEvent.ACTION_UP:
					stopRecorde();
					break;
				default:
					break;
				}
				return true;
			}
		});
		//相册图片的点击，给图片的操作
		albumImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The tapped position decides which option buttons openOptionWindow shows.
					currentPicPosition = position;
					openOptionWindow();
			}
		});
		
	}
	/**
	 * Builds the task that posts what=1 to imageLoadHandler on each timer tick.
	 */
	private void intTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what=1;
				imageLoadHandler.sendMessage(message);
			}
		};
	}
	/**
	 * Ends a recording on finger release or at the 30-tick limit. The task is cancelled first so
	 * the counter stops even when there is no recorder left to stop.
	 */
	protected void stopRecorde() {
		if(task!=null){
		task.cancel();}
		if(mediaRecorder==null){	// 录音已经停止（例如录满30秒后松手）
			return;
		}
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {	// 录音时间过短，没有录到数据
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
		mediaRecorder.release();
		mediaRecorder = null;
		// A successful stop swaps the record area for the playback row; 确定 is shown and 删除 hidden
		// because this clip exists only locally until it is uploaded.
		ll_recorderLayout.setVisibility(View.GONE);
		ll_payLayout.setVisibility(View.VISIBLE);
		re_ok.setVisibility(View.VISIBLE);
		re_del.setVisibility(View.GONE);
	}
	/**
	 * Resets the counter, then records from the microphone as AMR narrow-band into a file named by
	 * the current time under the app's files directory; the path is kept in currentSoundFile for
	 * playback and upload.
	 */
	protected void startRecorde() {
		timecountnum=0;
		timecount.setText("0”");
		 mediaRecorder = new MediaRecorder();  
         mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
         mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  
         mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
         try {  
        	 String filename = System.currentTimeMillis()+"";  
        	File file = new File(getFilesDir()+"/"+filename+".mp3");	
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            currentSoundFile= file.getAbsolutePath();
            mediaRecorder.prepare();  
            mediaRecorder.start();
         } catch (IOException e) {  
            // If prepare or start fails, the recorder is released and cleared, so stopRecorde
            // later returns early; the timer still ticks until release.
            e.printStackTrace();  
            mediaRecorder.release();
            mediaRecorder = null;
         }  
	}

	/**
	 * 打开选择框的PopMenuWindow
	 */
	private void openOptionWindow(){
		// The window is built once, with its texts and listeners reused; only button visibility
		// changes per tap.
		if(optionWindow == null){
			optionWindow = new PopupMenuWindow(this);
			optionWindow.setButton1Text("相机");
			optionWindow.setButton2Text("相册");
			optionWindow.setButton3Text("查看");
			optionWindow.setButton4Text("删除");
			optionWindow.setButton5Text("设为头像");
			optionWindow.setButton1Listener(this);
			optionWindow.setButton2Listener(this);
			optionWindow.setButton3Listener(this);
			optionWindow.setButton4Listener(this);
			optionWindow.setButton5Listener(this);
		}
		
		//如果最后一张是默认添加图片，并且图片数量未满八张的话，只显示拍照与相册两项
		if(currentPicPosition == albumBitmapList.size() - 1 && albumPicList.size() < 8){
			optionWindow.setButton3Visable(View.GONE);
			optionWindow.setButton4Visable(View.GONE);
			optionWindow.setButton5Visable(View.GONE);
		} else {
			optionWindow.setButton3Visable(View.VISIBLE);
			optionWindow.setButton4Visable(View.VISIBLE);
			optionWindow.setButton5Visable(currentPicPosition==0? View.GONE:View.VISIBLE);	// 如果第一张图片，则不显示“设为头像”
		}
		optionWindow.show();
	}
	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object obj) {
		// Routes each finished request by type; a new recording goes UPLOAD_FILE, then
		// SAVE_VIDEO_SOUNDS, then GET_MINE_PERSON_INFO2, and a delete goes REMOVE_VIDEO_SOUNDS,
		// then GET_MINE_PERSON_INFO2.
		switch(task.getType()){
		case NetTaskType.GET_MINE_PERSON_INFO:		// 自己的个人信息
			doWhenGetMinePersonInfoFinish(obj);
			break;
			
		case NetTaskType.UPLOAD_PICTURE:			// 上传图片
			doWhenUploadPictureFinish(obj);
			break;
			
		case NetTaskType.SAVE_MINE_PERSON_INFO:		// 保存自己的个人信息
			doWhenSaveMinePersonInfoFinish(obj);
			break;
		case NetTaskType.SAVE_VIDEO_SOUNDS:		// 保存视频或音频
			doWhenSaveVideoSoundsFinish(obj);
			break;
		case NetTaskType.REMOVE_VIDEO_SOUNDS:		// 删除视频或音频
			doWhenRemoveVideoSoundsFinish(obj);
			break;
		case NetTaskType.UPLOAD_FILE:		// 上传文件
			doWhenUploadFileFinish(obj);
			break;
		case NetTaskType.GET_MINE_PERSON_INFO2:		//刷新音视频
			doWhenGetMinePersonInfo2Finish(obj);
			break;
		}
	}
	
	/**
	 * 刷新音视频信息完毕
	 * @param obj
	 */
	private void doWhenGetMinePersonInfo2Finish(Object obj) {
		// Refresh after returning to the screen or after a sound change: only the sound id,
		// address, duration labels and video fields are updated; text fields and album stay as
		// they are.
		MResult<PersonInfo> minePersonInfoResult = (MResult<PersonInfo>) obj;
		if(minePersonInfoResult.getStatus() == 1){ // 获取个人信息成功
			if(!minePersonInfoResult.getObjects().isEmpty()){
				PersonInfo minePersonInfo = minePersonInfoResult.getObjects().get(0);
				soundsId =minePersonInfo.getSoundsId();
				soundsAddress = minePersonInfo.getSoundsAddress();
				soundsduration = minePersonInfo.getSoundsDuration();
				// A non-empty duration shows the sound icon and the seconds both in the panel and
				// in the profile row.
				if(!soundsduration.equals("")){
					timecount.setText(soundsduration+"”");
					iv_soundicon.setVisibility(View.VISIBLE);
					tv_stimecount.setText(soundsduration+"”");
				}else{
					iv_soundicon.setVisibility(View.GONE);
					tv_stimecount.setText("");
				}
				if(!minePersonInfo.getPicList().isEmpty()){
					// The video address and id are read from the first entry of the picture list.
					videoAddress = minePersonInfo.getPicList().get(0).getVideoAddress();
					videoId = minePersonInfo.getPicList().get(0).getVideoId();
				}
				videoChanged=false;
			}
		}
	}
	/**
	 * 上传文件完毕
	 * @param obj
	 */
	private void doWhenUploadFileFinish(Object obj) {
		// Second step of saving a recording: the uploaded file's id is linked to the profile with
		// saveVideoOrSounds; on failure the panel buttons are enabled again so the user can retry.
		EFrameProcessDialog.cancel();
		MResult<HuaQianPicture> huaQianPictureResult = (MResult<HuaQianPicture>) obj;
		if(huaQianPictureResult.getStatus() == 1 && !huaQianPictureResult.getObjects().isEmpty()){ // 上传成功
			HuaQianPicture picture = huaQianPictureResult.getObjects().get(0);
			String saveSoundsId = picture.getId();
			netRequestFactory.saveVideoOrSounds(token, saveSoundsId,"");
		} else {
			setOkDelReEnable(true);
		}
	}
	
	/**
	 * 删除音频完毕
	 * @param obj
	 */
	private void doWhenRemoveVideoSoundsFinish(Object obj) {
		// On success the panel closes and refreshSoundsAndVideo reloads the sound fields, which
		// decide what the next panel opening shows.
		BaseResult result = (BaseResult) obj;
		if(result.getStatus() == 1){ // 删除成功
			XtomToastUtil.showShortToast(this, "操作成功");
			ll_soundLayout.setVisibility(View.GONE);
			refreshSoundsAndVideo();
		}else{
			XtomToastUtil.showShortToast(this, "操作失败1");
			
		}
	}
	
	/**
	 * 保存视频或音频完毕
	 * @param obj
	 */
	private void doWhenSaveVideoSoundsFinish(Object obj) {
		// Last step of the recording chain; on failure the buttons disabled in
		// dealWithRecorderOkClick are enabled again.
		BaseResult result = (BaseResult) obj;
		if(result.getStatus() == 1){ // 保存成功
			XtomToastUtil.showShortToast(this, "操作成功");
			ll_soundLayout.setVisibility(View.GONE);
			refreshSoundsAndVideo();
		}else{
			XtomToastUtil.showShortToast(this, "操作失败2");
			setOkDelReEnable(true);
		}
	
	}
	/**
	 * Fetches the profile again as GET_MINE_PERSON_INFO2; called on each onResume and after each
	 * successful sound save or delete.
	 */
	public void refreshSoundsAndVideo(){
		netRequestFactory.getMinePersonInfo2(token);
	}
	/**
	 * 保存个人信息后触发的方法
	 * @param obj
	 */
	private void doWhenSaveMinePersonInfoFinish(Object obj) {
		// Only a successful save closes the screen; otherwise it stays open with hasChanged still
		// set.
		BaseResult result = (BaseResult) obj;
		if(result.getStatus() == 1){ // 保存个人信息成功
			finish();
		}
	}
	
	/**
	 * 上传图片之后的回调
	 * @param obj
	 */
	private void doWhenUploadPictureFinish(Object obj){
		// Cancels the progress dialog shown in doWhenCropPhotoFinish, whether or not the upload
		// worked.
		EFrameProcessDialog.cancel();
		MResult<HuaQianPicture> huaQianPictureResult = (MResult<HuaQianPicture>) obj;
		if(huaQianPictureResult.getStatus() == 1 && !huaQianPictureResult.getObjects().isEmpty()){ // 上传成功
			hasChanged = true;	// 已经改变过
			HuaQianPicture picture = huaQianPictureResult.getObjects().get(0);
			// The new bitmap replaces whatever the tapped cell held, the add tile or an older
			// photo.
			albumBitmapList.set(currentPicPosition, currentBitmap);
			// position + 1 greater than the picture count means the add tile was tapped, so the
			// picture is appended; otherwise it replaces the photo there. Example: 3 pictures, tap
			// position 3, 4 > 3, append.
			if(currentPicPosition + 1 > albumPicList.size()){
				albumPicList.add(picture);
			} else {
				albumPicList.set(currentPicPosition, picture);
			}
			
			// If the add tile was just filled and there is still room, a new tile goes at the end.
			// Example: 3 pictures, tap 3: 4 bitmaps, 4 < 8 and 3+1 == 4, so a fifth cell is added;
			// filling the 8th slot leaves 8 cells and no tile.
			if(albumBitmapList.size() < 8 && currentPicPosition + 1 == albumBitmapList.size()){		// 加多一个添加图片
				albumBitmapList.add(defaultAddBitmap);
			}
			albumImageAdapter.notifyDataSetChanged();
		} else {
			setOkDelReEnable(true);
		}
	}
	
	/**
	 * 获取个人信息后触发的方法
	 * @param obj
	 */
	private void doWhenGetMinePersonInfoFinish(Object obj){
		 // Fills the views and id fields from the first returned profile; ids for marriage,
		 // profession and hobbies are kept apart because saving sends those ids, not the shown
		 // names.
		 MResult<PersonInfo> minePersonInfoResult = (MResult<PersonInfo>) obj;
		if(minePersonInfoResult.getStatus() == 1){ // 获取个人信息成功
			if(!minePersonInfoResult.getObjects().isEmpty()){
				PersonInfo minePersonInfo = minePersonInfoResult.getObjects().get(0);
				
				//更新图片列表
				albumPicList.clear();
				// The album is rebuilt from the server list; initAlbumBitmapList then appends to
				// albumBitmapList, which is still empty on the onCreate fetch that leads here.
				albumPicList.addAll(minePersonInfo.getPicList());
				initAlbumBitmapList();			
				nickname.setText(minePersonInfo.getNickName());
				sex.setText(minePersonInfo.getSex());
				age.setText(minePersonInfo.getAge());
				idiograph.setText(minePersonInfo.getPersonalSignature());
				
				
				personalDiscription.setText(minePersonInfo.getPersonalExplanation());
				hobby.setText(minePersonInfo.getHobby());
				marriage.setText(minePersonInfo.getMarriage());
				location.setText(minePersonInfo.getAddress());
				profession.setText(minePersonInfo.getProfession());
				school.setText(minePersonInfo.getSchool());
				educationBackground.setText(minePersonInfo.getEducation());
				marriageID= minePersonInfo.getConditionID();
				professionID= minePersonInfo.getProfessionID();
				hobbyIDs= minePersonInfo.getHobbyID();
				soundsId =minePersonInfo.getSoundsId();
				soundsAddress = minePersonInfo.getSoundsAddress();
				soundsduration = minePersonInfo.getSoundsDuration();
				if(!soundsduration.equals("")){
					timecount.setText(soundsduration+"”");
					iv_soundicon.setVisibility(View.VISIBLE);
					tv_stimecount.setText(soundsduration+"”");
				}else{
					iv_soundicon.setVisibility(View.GONE);
					tv_stimecount.setText("");
				}
				if(!minePersonInfo.getPicList().isEmpty()){
					videoAddress = minePersonInfo.getPicList().get(0).getVideoAddress();
					videoId = minePersonInfo.getPicList().get(0).getVideoId();
				}
			}
		}
	}
	/**
	 * 根据服务器个人信息的图片列表，初始化默认的图片列表，再从网络获取图片
	 */
	private void initAlbumBitmapList(){
		// One no-pic placeholder per picture, plus the add tile when fewer than 8, keeps the
		// bitmaps aligned with albumPicList. Example: 5 pictures give 6 cells.
		for(int i=0; i<albumPicList.size(); i++){
			albumBitmapList.add(defaultNoPicBitmap);
		}
		
		if(albumPicList.size() < 8){
			albumBitmapList.add(defaultAddBitmap);	// 加多一个添加图片的ImageView
		}
		
		// The snapshot is taken before any load starts so each load's index keeps pointing at its
		// own picture.
		loadingPicList = new ArrayList<HuaQianPicture>(albumPicList);
		for(int i=0; i<albumPicList.size(); i++){
				try {
					URL url = new URL(albumPicList.get(i).getImagePath());
					// Each load task is given the picture's index as a string; the handler's case
					// 3 resolves that index through loadingPicList.
					imageWorker.loadImage(new XtomImageTask(url,this,imageLoadHandler,String.valueOf(i)){			// 从网络获取相册的图片
						// Nothing here changes the grid on failure; the cell keeps its placeholder
						// unless a case 3 message arrives.
						@Override
						public void failed() {
							super.failed();
						}
					});
				} catch (MalformedURLException e) {
					// A malformed URL skips that picture's load and leaves its placeholder.
					e.printStackTrace();
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		// button1 to button5 come from the option window, textLeft and commonTitleImageButton1
		// from the title bar.
		switch(v.getId()){
		case R.id.nicknameLayout:		// 昵称
			dealWithNicknameClick();
			break;
		case R.id.ageLayout:		// 年龄
			dealWithAgeClick();
			break;	
		case R.id.idiographLayout:	// 个性签名
			dealWithidiographClick();
			break;
		case R.id.showVideoLayout:		//点播视频
			dealWithShowVideoLayoutClick();
			break;
		case R.id.showSoundLayout:		//点击音频
			dealWithSoundClick();
			break;
		case R.id.personalDiscriptionLayout:	// 个人说明
			dealWithPersonalDiscriptionClick();
			break;
		case R.id.hobbyLayout:	// 爱好
			dealWithHobbyClick();
			break;
		case R.id.marriageLayout:		//婚姻状况
			dealWithMarriageClick();
			break;
		case R.id.locationLayout:		// 常驻城市
			dealWithLocationClick();
			break;
		case R.id.professionLayout:		// 职业
			dealWithProfessionClick();
			break;
		case R.id.schoolLayout:		// 毕业于
			dealWithSchoolClick();
			break;
		case R.id.educationBackgroundLayout:	// 学历
			dealWithEducationBackgroundClick();
			break;
		case R.id.view_hide:
			dealWithHideClick();
			break;
		case R.id.soundplayimage:	// 音频的播放
			dealWithSoundPlayClick2();
			break;
		case R.id.re_recorder:	//重录
			dealWithReRecorderClick();
			break;
		case R.id.re_ok:	//确定
			dealWithRecorderOkClick();
			break;
		case R.id.re_del:	//删除 
			dealWithRecorderDelClick();
			break;
			
		case R.id.button1:		// 拍照
			dealWithTakePhotoClick();
			break;
		case R.id.button2:		// 相册
			dealWithSelectPhotoClick();
			break;
		case R.id.button3:		// 查看大图
			dealWithShowLargePhotoClick();
			break;
		case R.id.button4:		// 删除
			dealWithDeletePhotoClick();
			break;
		case R.id.button5:		// 设为头像
			dealWithSetPortraitClick();
			break;
			
		case R.id.textLeft:		// 返回按钮
			dealWithBackBtnClick();
			break;
		case R.id.commonTitleImageButton1:		// 保存
			dealWithSaveBtnClick();
			break;
		}
		// super.onClick receives every click after this switch.
		super.onClick(v);
	}
	/**
	 * Deletes the saved recording on the server by soundsId; the reply arrives as
	 * REMOVE_VIDEO_SOUNDS.
	 */
	private void dealWithRecorderDelClick() {
		netRequestFactory.removeVideoOrSounds(token,soundsId);
	
	}
	/**
	 * First step of saving a recording: uploads the local file with the counted seconds as its
	 * duration. The panel buttons are disabled while the chain runs, and its failure handlers
	 * enable them again.
	 */
	private void dealWithRecorderOkClick() {
		uploadSounds=true;
		netRequestFactory.uploadFile(token,"12",currentSoundFile,"",timecountnum + "","");
		setOkDelReEnable(false); 
		
	}
	/**
	 * Switches re-record, confirm, delete and play together.
	 */
	private void setOkDelReEnable(boolean b){
		re_recorder.setEnabled(b);
		re_ok.setEnabled(b);
		re_del.setEnabled(b);
		soundplayimage.setEnabled(b);
	}
	/**
	 * Returns to the record button and stops a playing clip; currentSoundFile keeps the old path
	 * until the next recording replaces it.
	 */
	private void dealWithReRecorderClick() {
		ll_payLayout.setVisibility(View.GONE);
		ll_recorderLayout.setVisibility(View.VISIBLE);
		timecountnum=0;
		timecount.setText("0”");
		if (mPlayer!=null&&mPlayer.isPlaying()) {
			mPlayer.stop(); 
			mPlayer.release();
			mPlayer = null;
		}
	
		
	}
	/**
	 * Toggles playback of currentSoundFile: a playing clip is stopped and released with the bofang
	 * icon, otherwise the icon turns to zanting and a new player is built and started after the
	 * path and file checks.
	 */
	private void dealWithSoundPlayClick2() {
		if (mPlayer==null||(!mPlayer.isPlaying())) { 
			soundplayimage.setBackgroundResource(R.drawable.zanting);  
		}
	
		if (mPlayer!=null&&mPlayer.isPlaying()) {
			soundplayimage.setBackgroundResource(R.drawable.bofang);  
			mPlayer.stop(); 
			mPlayer.release();
			mPlayer = null;
		}else{
			
		
		if (currentSoundFile==null) {
			XtomToastUtil.showLongToast(MinePersonalInfoActivity.this, "路径错误1");
		}else{
			File file = new File(currentSoundFile);
				if (!file.exists()) {
					XtomToastUtil.showLongToast(MinePersonalInfoActivity.this, "音频文件不存在");
				}else{
					try {  
						if (mPlayer == null) {  
							mPlayer = new MediaPlayer();  
							mPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
								// Releasing and clearing the player on completion lets the next
								// tap build a new one.
								@Override
								public void onCompletion(MediaPlayer mp) {
									mPlayer.release();
									mPlayer = null;
										
								}
							});
						}		
						mPlayer.setDataSource(currentSoundFile);  
					        mPlayer.prepare();  
					        mPlayer.start(); 
					} catch (Exception e) {
						// Any failure in setDataSource, prepare or start drops the player and
						// reports a damaged file.
						if (mPlayer != null) {
							mPlayer.release();
							mPlayer = null;
						}
						XtomToastUtil.showShortToast(this, "文件损坏,播放失败.");
					}
				}
		}
		}
		
	}
	/**
	 * Closes the sound panel and stops playback; a recording in progress is left to stopRecorde.
	 */
	private void dealWithHideClick() {
		ll_soundLayout.setVisibility(View.GONE);
		if (mPlayer!=null&&mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	
	}
	/**
	 * With no saved recording the panel opens on the record button; otherwise the saved clip is
	 * downloaded to a local file and the playback row shows 删除 instead of 确定.
	 */
	private void dealWithSoundClick() {
		ll_soundLayout.setVisibility(View.VISIBLE);
		System.out.println("soundsAddress:"+soundsAddress);
		if (soundsAddress==null||soundsAddress.equals("")) {
			ll_recorderLayout.setVisibility(View.VISIBLE);
			timecount.setText("0”");
			timecountnum=0;
			ll_payLayout.setVisibility(View.GONE);
		}else{
			ll_recorderLayout.setVisibility(View.GONE);
			ll_payLayout.setVisibility(View.VISIBLE);
			re_ok.setVisibility(View.GONE);
			re_del.setVisibility(View.VISIBLE);
			HttpUtils utils = new HttpUtils();
			final String target = getFilesDir()+"/"+System.currentTimeMillis()+".mp3";
			// The buttons stay disabled until the download succeeds, since playing needs the local
			// copy in currentSoundFile.
			setOkDelReEnable(false); 
			utils.download(soundsAddress, 
					target, 
					new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					currentSoundFile = target;
					setOkDelReEnable(true); 
					
				}

				// On failure only a toast is shown.
				@Override
				public void onFailure(HttpException error, String msg) {
					XtomToastUtil.showShortToast(getApplicationContext(), "获取失败");
				}
			});
		}
		
	}
	/**
	 * With no video address VideoShowActivity opens; with one, VideoPlayerActivity gets its
	 * address and id. Both use VIDEO_EDIT, and the new video fields come from the onResume
	 * refresh.
	 */
	private void dealWithShowVideoLayoutClick() {
		if (videoAddress==null||videoAddress.equals("")) {
			Intent intent = new Intent();
			intent.setClass(MinePersonalInfoActivity.this, VideoShowActivity.class);
			startActivityForResult(intent, VIDEO_EDIT);
		}else{
			Intent intent = new Intent();
			intent.setClass(MinePersonalInfoActivity.this, VideoPlayerActivity.class);
			intent.putExtra("has", true);
			intent.putExtra("videoaddress", videoAddress);
			intent.putExtra("videoId", videoId);
			startActivityForResult(intent, VIDEO_EDIT);
		}
		
	}
	/**
	 * 点击婚姻状况
	 */
	private void dealWithMarriageClick() {
		// Passes the current marriageID so the chooser can mark it; the result returns both the
		// shown name and its id.
		Intent intent = new Intent();
		intent.setClass(MinePersonalInfoActivity.this, MyOwnCustomTrendsActivity.class);
		intent.putExtra("trends", "marriage");
		intent.putExtra("count", 1);
		intent.putExtra("conditionID", marriageID);
		startActivityForResult(intent, MARRIAGE_EDIT);
		
	}
	/**
	 * 点击学历背景
	 */
	private void dealWithEducationBackgroundClick() {
		// Plain text fields open EditTextActivity with the current text, and the edited value
		// comes back under the key text.
		EditTextActivity.actionStartForResult(MinePersonalInfoActivity.this, getString(R.string.educationBackground), educationBackground.getText().toString(), EDUCATION_BACKGROUND_EDIT);
	}
	
	/**
	 * 点击毕业于
	 */
	private void dealWithSchoolClick() {
		EditTextActivity.actionStartForResult(MinePersonalInfoActivity.this, getString(R.string.school), school.getText().toString(), SCHOOL_EDIT);
	}
	
	/**
	 * 点击职业
	 */
	private void dealWithProfessionClick() {
		// Same round trip as marriage: the current professionID goes out, the name and id come
		// back.
		Intent intent = new Intent();
		intent.setClass(MinePersonalInfoActivity.this, MyOwnCustomTrendsActivity.class);
		intent.putExtra("trends", "profession");
		intent.putExtra("count", 1);
		intent.putExtra("professionID", professionID);
		startActivityForResult(intent, PROFESSION_EDIT);
	}
	
	/**
	 * 点击常驻城市
	 */
	private void dealWithLocationClick() {
		// The result carries only cityname; no id is kept, so the shown text is what save sends.
		CityChooseActivity.actionStartForResult(this, LOCATION_EDIT);
	}
	
	/**
	 * 点击爱好
	 */
	private void dealWithHobbyClick() {
		// The current hobbyIDs go out; the result returns the joined names and ids under
		// allhobbyNames and allhobbyIDs.
		Intent intent = new Intent();
		intent.setClass(MinePersonalInfoActivity.this, MyHobbyActivity2.class);
		intent.putExtra("hobbyIDs", hobbyIDs);
		startActivityForResult(intent, HOBBY_EDIT);
	}
	
	/**
	 * 点击个人说明
	 */
	private void dealWithPersonalDiscriptionClick() {
		EditTextActivity.actionStartForResult(this, getString(R.string.personalDiscription), personalDiscription.getText().toString(), PERSONAL_DISCRIPTION_EDIT);
	}
	/**
	 * 点击个性签名
	 */
	private void dealWithidiographClick(){
		EditTextActivity.actionStartForResult(this, getString(R.string.idiograph), idiograph.getText().toString(), IDIOGRAPH_EDIT);
	}
	/**
	 * 点击年龄
	 */
	private void dealWithAgeClick(){
		EditTextActivity.actionStartForResult(this, getString(R.string.age), age.getText().toString(), AGE_EDIT);
	}
	/**
	 * 点击昵称
	 */
	private void dealWithNicknameClick(){
		EditTextActivity.actionStartForResult(this, getString(R.string.nickname), nickname.getText().toString(), NICKNAME_EDIT);
	}
	/**
	 * 删除图片的方法
	 */
	private void dealWithDeletePhotoClick(){
		// Reachable only for a real picture, since button4 is hidden on the add tile. Both lists
		// drop the same index; a count of 7 means the grid had no add tile, so one is appended.
		// Example: 8 pictures, delete one, 7 pictures and 8 cells.
		optionWindow.dismiss();
		albumBitmapList.remove(currentPicPosition);
		albumPicList.remove(currentPicPosition);
		if (albumPicList.size() == 7) {
			albumBitmapList.add(defaultAddBitmap);
		}
		albumImageAdapter.notifyDataSetChanged();
		hasChanged = true;
	}
	/**
	 * 从相册选择图片进行个人信息编辑
	 */
	private void dealWithSelectPhotoClick() {
		selectPhoto();
		optionWindow.dismiss();
	}
	
	/**
	 * 查看大图
	 */
	private void dealWithShowLargePhotoClick() {
		// Opens the large-size image path of the tapped picture, not the thumbnail path used in
		// the grid.
		ShowLargePicActivity.actionStart(this, albumPicList.get(currentPicPosition).getImageLargePath());
		optionWindow.dismiss();
	}
	
	/**
	 * 调取照相机拍照进行个人信息编辑
	 */
	private void dealWithTakePhotoClick() {
		takePhoto();
		optionWindow.dismiss();
	}
	
	/**
	 * 返回按钮
	 */
	private void dealWithBackBtnClick(){
		// Unsaved changes need confirmation through confirmWindow; dealWithDialogConfirmClick then
		// finishes.
		if(hasChanged){
			confirmWindow.setType(CONFIRM_BACK);
			confirmWindow.setRightBtnText("确定");
			confirmWindow.setHintText("信息修改后尚未保存，确定返回？");
			confirmWindow.show();
		} else {
			finish();
		}
	}
	
	/**
	 * 将该图片设置为头像
	 */
	private void dealWithSetPortraitClick(){
		// Swaps the chosen picture with index 0 in both lists, so the old portrait takes the
		// chosen slot. Example: choosing position 3 in [A,B,C,D] gives [D,B,C,A].
		if(currentPicPosition != 0){
			hasChanged = true;
			
			// 移动到第一个位置，互换位置
			Bitmap tmpBitmap = albumBitmapList.get(currentPicPosition);
			albumBitmapList.set(currentPicPosition, albumBitmapList.get(0));
			albumBitmapList.set(0, tmpBitmap);	
			
			HuaQianPicture tmpPic = albumPicList.get(currentPicPosition);
			albumPicList.set(currentPicPosition, albumPicList.get(0));
			albumPicList.set(0, tmpPic);
			
			albumImageAdapter.notifyDataSetChanged();
			optionWindow.dismiss();
		}
	}
	
	/**
	 * 保存按钮
	 */
	private void dealWithSaveBtnClick(){
		// Without changes the screen just closes with no request.
		if(hasChanged){
			// Picture ids are joined with commas in album order and the trailing comma is cut.
			// Example: ids 11 and 12 build "11,12,", sent as "11,12"; an empty album sends "".
			StringBuilder imageIdsBuilder = new StringBuilder();
			for(HuaQianPicture pic : albumPicList){
				imageIdsBuilder.append(pic.getId());
				imageIdsBuilder.append(",");
			}
			String imageIds = "";
			if(imageIdsBuilder.length() != 0){
				imageIds = imageIdsBuilder.substring(0, imageIdsBuilder.length()-1);
			}
			
			// Text fields are read from the views, while hobby, marriage and profession go as ids;
			// the reply reaches doWhenSaveMinePersonInfoFinish.
			netRequestFactory.saveMinePersonInfo(token, nickname.getText().toString(), sex.getText().toString(), 
					age.getText().toString(), idiograph.getText().toString(), personalDiscription.getText().toString(), 
					hobbyIDs, marriageID, location.getText().toString(), professionID,
					school.getText().toString(), educationBackground.getText().toString(), imageIds);
		} else {
			finish();
		}
	}
	
	/**
	 * 确定窗口确认
	 */
	@Override
	protected void dealWithDialogConfirmClick() {
		// Only CONFIRM_BACK is handled here; every type still reaches super afterwards.
		switch(confirmWindow.getType()){
		case CONFIRM_BACK:
			confirmWindow.dismiss();
			finish();
			break;
		}
		super.dealWithDialogConfirmClick();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code goes to its own handler; the text and choice handlers act only on
		// RESULT_OK.
		switch(requestCode){
		case NICKNAME_EDIT:			// 昵称
			doWhenNicknameEditFinish(resultCode,data);
			break;
		case AGE_EDIT:				// 年龄
			doWhenAgeEditFinish(resultCode,data);
			break;
		case IDIOGRAPH_EDIT:	//	编辑个性签名
			doWhenIdiographEditFinish(resultCode,data);
			break;
		case PERSONAL_DISCRIPTION_EDIT:	// 编辑个人说明
			doWhenPersonalDiscriptionEditFinish(resultCode,data);
			break;
		case HOBBY_EDIT:		// 编辑爱好
			doWhenHobbyEditFinish(resultCode, data);
			break;
		case LOCATION_EDIT:	// 编辑常驻城市
			doWhenLocationEditFinish(resultCode, data);
			break;
		case PROFESSION_EDIT:	// 编辑职业
			doWhenProfessionEditFinish(resultCode, data);
			break;
		case SCHOOL_EDIT:		// 编辑毕业学校
			doWhenSchoolEditFinish(resultCode, data);
			break;
		case EDUCATION_BACKGROUND_EDIT:	// 编辑学历背景
			doWhenEducationBackgroundEditFinish(resultCode, data);
			break;
		case MARRIAGE_EDIT:		//编辑婚姻状态
			doWhenSetMarriageFinish(resultCode,data);
			break;
		case VIDEO_EDIT:		//编辑视频
			doWhenSetVideoFinish(resultCode,data);
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void doWhenSetVideoFinish(int resultCode, Intent data) {
		
	}

	/**
	 * 编辑婚姻状态后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenSetMarriageFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			marriage.setText(data.getStringExtra("marriage"));
			marriageID = data.getStringExtra("marriageID"); 
		}
	}

	/**
	 * 编辑学历背景后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenEducationBackgroundEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			educationBackground.setText(data.getStringExtra("text"));
		}
	}

	/**
	 * 编辑毕业于后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenSchoolEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			school.setText(data.getStringExtra("text"));
		}
	}

	/**
	 * 编辑职业后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenProfessionEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			profession.setText(data.getStringExtra("profession"));
			professionID = data.getStringExtra("professionID");
		}
	}

	/**
	 * 编辑常驻城市后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenLocationEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			location.setText(data.getStringExtra("cityname"));
		}
	}

	/**
	 * 编辑爱好后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenHobbyEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
		
			hobby.setText(data.getStringExtra("allhobbyNames"));
			hobbyIDs = data.getStringExtra("allhobbyIDs");
			
		}
	}

	/**
	 * 编辑个人说明后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenPersonalDiscriptionEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			personalDiscription.setText(data.getStringExtra("text"));
		}
	}
	/**
	 * 编辑个性签名后回调的方法
	 * @param resultCode
	 * @param data
	 */
	private void doWhenIdiographEditFinish(int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			hasChanged = true;
			idiograph.setText(data.getStringExtra("text"));
		}
	}
	
	/**
	 * 编辑年龄的返回
	 * @param resultCode
	 * @param data
	 */
	private void doWhenAgeEditFinish(int resultCode, Intent data){
		if(resultCode == RESULT_OK){
			hasChanged = true;
			age.setText(data.getStringExtra("text"));
		}
	}
	
	/**
	 * 编辑用户昵称后回调的方法
	 * @param data
	 */
	private void doWhenNicknameEditFinish(int resultCode,Intent data){
		if(resultCode == RESULT_OK){
			hasChanged = true;
			nickname.setText(data.getStringExtra("text"));
		}
	}
	
	/**
	 * 重写拍照后裁剪回调的方法
	 */
	@Override
	protected void doWhenCropPhotoFinish(int resultCode,Intent data) {
		// Decodes the cropped file with the sizes 480 and 800, shows the progress dialog and
		// uploads; doWhenUploadPictureFinish cancels the dialog. If decoding throws, nothing is
		// uploaded.
		if(resultCode == RESULT_OK){
			try {
				currentBitmap = decodeSampledFile(croppedImagePath, 480, 800);
				EFrameProcessDialog.show(this, null);
				uploadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.doWhenCropPhotoFinish(resultCode,data);
	}
	
	/**
	 * 上传图片
	 */
	private void uploadPicture(){
		// Uploads croppedImagePath, the file just decoded; the reply arrives as UPLOAD_PICTURE and
		// is placed at currentPicPosition.
		netRequestFactory.uploadPicture(token, "1", croppedImagePath);
	}
	@Override
	protected void onDestroy() {
		// Releases the players and recorder and cancels the timer so nothing keeps recording or
		// playing after the screen is gone.
		if (mediaPlayer!=null) {
			mediaPlayer.release();
		}
		if (mPlayer!=null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (timer!=null) {
			timer.cancel();
		}
		if (mediaRecorder!=null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Runs on each return to the screen, including after the video activities, so the sound
		// and video fields follow the server.
		refreshSoundsAndVideo();
		super.onResume();
	}
	
	
}
