/*
 * Plays a video and, for a fresh recording, uploads it. In the "has" mode it downloads an existing
 * video by URL into app storage, and enables play and delete only once the file arrives; delete
 * sends the stored videoId to the server. Otherwise it takes the recorded file, cover picture and
 * camera type from the intent, and the upload button starts a chain: upload the video, upload the
 * cover tagged with the returned video id, then save the pair. Server replies come back through
 * callBackForSuccess, which routes them by task type.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.common.NetTaskType;

import java.io.File;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.IntentUtils;

public class VideoPlayerActivity extends TitleActivity {
	private MediaPlayer player;

	private SeekBar seekBar;
	/**
	 * Written on the UI thread by play() and the completion listener, and read by the progress
	 * thread, whose loop ends once it turns false.
	 */
	private boolean isPlaying;
	private ImageView start;
	private String filePath;
	private String picPath;
	private String token;
	private int videotype;
	private boolean has;
	private String videoaddress;
	/**
	 * Id of an already stored video, taken from the intent and sent on delete; videoid below is
	 * instead the id the server returns for a new upload.
	 */
	private String videoId;
	private RelativeLayout haslayout;
	private SurfaceView surfaceView;
	private TextView tv_back, doagain, delete;
	private String picId, videoid;
	private Button upload;
	// 0: the video upload is pending, 1: the cover picture upload is pending
	private int uploadwhat = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videoplayer);
		// The layout is set before super.onCreate, and init() runs after it, because init() uses
		// surfaceView, which is only assigned in findView().
		super.onCreate(savedInstanceState);
		init();
		Intent in = getIntent();
		has = in.getExtras().getBoolean("has");
		// A missing "own" extra counts as true, so the edit controls stay visible unless the
		// caller says otherwise.
		boolean own = in.getExtras().getBoolean("own", true);
		if (has) {
			haslayout.setVisibility(View.VISIBLE);
			upload.setVisibility(View.GONE);
			if (!own) {
				haslayout.setVisibility(View.GONE);
				upload.setVisibility(View.GONE);
			}
			videoaddress = in.getExtras().getString("videoaddress");
			videoId = in.getExtras().getString("videoId");
			HttpUtils utils = new HttpUtils();
			String timemills = System.currentTimeMillis() + "";
			// A millisecond timestamp name gives each download its own .mp4 file under the app
			// files directory.
			final String target = getFilesDir() + "/" + timemills + ".mp4";
			// Play and delete stay disabled until the download succeeds and filePath is set; if
			// the download fails they remain disabled.
			start.setEnabled(false);
			delete.setEnabled(false);
			utils.download(videoaddress, target, new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					filePath = target;
					start.setEnabled(true);
					delete.setEnabled(true);
				}
			});
		} else {
			// These extras come from VideoShowActivity.toVideoPlayer: the recorded file, the cover
			// picture taken from it, and the camera position plus one.
			filePath = in.getExtras().getString("filePath");
			picPath = in.getExtras().getString("picPath");
			videotype = in.getExtras().getInt("videoType");
			haslayout.setVisibility(View.GONE);
			upload.setVisibility(View.VISIBLE);

		}
	}

	private void init() {
		player = new MediaPlayer();
		// Push-buffer surface type, set before the MediaPlayer draws into this holder in play().
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() { 

					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
					}
				});
	}

	@Override
	protected void findView() {
		super.findView();
		haslayout = (RelativeLayout) findViewById(R.id.haslayout);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		doagain = (TextView) findViewById(R.id.doagain);
		delete = (TextView) findViewById(R.id.delete);
		upload = (Button) findViewById(R.id.upload);
		start = (ImageView) findViewById(R.id.start);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		tv_back = (TextView) findViewById(R.id.tv_back);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQianApplication = (HuaQianApplication) getApplication();
		token = huaQianApplication.getPersonInfo().getToken();

	}

	@Override
	protected void setListener() {
		doagain.setOnClickListener(this);
		delete.setOnClickListener(this);
		upload.setOnClickListener(this);
		start.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.start:
			play();
			break;
		case R.id.doagain:
			IntentUtils.startActivityAndFinish(VideoPlayerActivity.this,
					VideoShowActivity.class);
			finish();
			break;
		case R.id.delete:
			// The reply arrives as REMOVE_VIDEO_SOUNDS and closes the screen on status 1.
			netRequestFactory.removeVideoOrSounds(token, videoId);
			break;
		case R.id.upload:
			// Disabled so repeated taps cannot start a second chain; the failure paths in
			// doWhenUploadVideoFinish and doWhenSaveFinish re-enable it.
			upload.setEnabled(false);
			// Resetting to 0 makes the next UPLOAD_FILE reply be read as the video's upload
			// result.
			uploadwhat = 0;
			netRequestFactory.uploadFile(token, "13", filePath, "", "",
					videotype + "");
			break;
		default:
			break;
		}
	}

	private void play() {
		try {
			Log.d("play:", "");
			// reset returns the player to its idle state, so a new data source can be set on each
			// tap, including after a previous run completed.
			player.reset();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					start.setEnabled(true);
					isPlaying = false;
				}
			});
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(filePath);
			System.out.println("filePath:" + filePath);
			player.setDisplay(surfaceView.getHolder());
			player.prepare();
			// Duration and position are both in milliseconds, so the bar maps straight to playback
			// time: a 12000 ms clip gives max 12000 and progress 6000 halfway.
			seekBar.setMax(player.getDuration());
			player.start();
			isPlaying = true;
			start.setEnabled(false);
			// Polls the position every 500 ms until the completion listener clears isPlaying.
			new Thread() {
				public void run() {
					try {
						while (isPlaying) {
							int current = player.getCurrentPosition();
							seekBar.setProgress(current);
							sleep(500);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} catch (Exception e) {
			System.out.println("Exception" + e.toString());
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops an active playback before freeing the native player; the field is then nulled so
		// later checks see it gone.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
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
		// SAVE_VIDEO_SOUNDS is the last step of the upload chain; UPLOAD_FILE covers both the
		// video and the cover upload, told apart by uploadwhat.
		case NetTaskType.SAVE_VIDEO_SOUNDS:
			doWhenSaveFinish(result);

			break;
		case NetTaskType.REMOVE_VIDEO_SOUNDS:
			doWhenRemoveFinish(result);
			break;
		case NetTaskType.UPLOAD_FILE:
			doWhenUploadVideoFinish(result);
			break;
		}
	}

	private void doWhenUploadFileFinish(Object result) {
	}

	private void doWhenRemoveFinish(Object result) {
		BaseResult re = (BaseResult) result;
		if (re.getStatus() == 1) {
			finish();
		}
	}

	private void toPersonInfoActivity() {
		Intent intent = new Intent(this, MinePersonalInfoActivity.class);
		intent.putExtra("videoChanged", true);
		startActivity(intent);
	}

	/**
	 * Status 1 means the video and cover are linked, so the screen closes; otherwise upload is
	 * re-enabled and a retry starts from the first step.
	 */
	private void doWhenSaveFinish(Object result) {
		BaseResult re = (BaseResult) result;
		if (re.getStatus() == 1) {
			finish();
		} else {
			upload.setEnabled(true);
		}
	}

	private void doWhenUploadVideoFinish(Object result) {
		MResult<HuaQianPicture> re = (MResult<HuaQianPicture>) result;
		// A status other than 1 or an empty list stops the chain and re-enables upload, leaving
		// uploadwhat as it was; the next tap resets it.
		if (re.getStatus() != 1 || re.getObjects().isEmpty()) {
			upload.setEnabled(true);
			return;
		}
		if (uploadwhat == 0) {
			// Example: a first reply with id "v1" stores videoid = "v1" and uploads picPath linked
			// to "v1"; the second reply's id becomes picId, and both ids are then saved together.
			uploadwhat = 1;
			HuaQianPicture picture = re.getObjects().get(0);
			videoid = picture.getId();
			netRequestFactory
					.uploadFile(token, "1", picPath, videoid, "", "");

		} else {
			HuaQianPicture picture = re.getObjects().get(0);
			picId = picture.getId();
			netRequestFactory.saveVideoOrSounds(token, videoid, picId);
		}
	}
}
