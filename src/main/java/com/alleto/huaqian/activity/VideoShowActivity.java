/*
 * Records a video through MovieRecorderView and lets the user preview, discard or accept it. The
 * start button toggles recording through isStart. When recording ends, whether by a tap or by the
 * recorder's own finish callback, the ok and delete buttons are enabled. Preview plays the
 * recorded file on a separate SurfaceView with its own MediaPlayer. Accepting writes a cover frame
 * into the app files directory, opens VideoPlayerActivity with the file, picture and camera type,
 * and closes this screen.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alleto.huaqian.R;
import com.alleto.huaqian.tools.ScreenShot;

import java.io.IOException;

import xtom.frame.view.MovieRecorderView;

public class VideoShowActivity extends Activity {
	private MovieRecorderView movieRV;
	private Button startBtn, playBtn, pauseBtn;
	/**
	 * True when the next tap on the start button begins a recording, false while one is running.
	 */
	boolean isStart = true;
	/**
	 * Playback position to restore; when it is above 0, the surface callback replays, seeks there
	 * and clears it, so the seek happens once.
	 */
	int position;
	private SurfaceView playView; 
	private MediaPlayer player;
	private ImageView ok, iv_back, delete, stop_change;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoshow);
		initViews();
		initEvents();
		init();
	}
	
	
	private void init(){
		player = new MediaPlayer();
		playView = (SurfaceView) findViewById(R.id.play_surfaceV);
		playView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
		playView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if(position>0){
					try {
						play();
						player.seekTo(position);
						position=0;
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		});
	}
	
	private void initViews() {
		movieRV = (MovieRecorderView) findViewById(R.id.moive_rv);
		startBtn = (Button) findViewById(R.id.start_btn);
		playBtn = (Button) findViewById(R.id.play_btn);
		pauseBtn = (Button) findViewById(R.id.pause_btn);
		stop_change = (ImageView) findViewById(R.id.stop_change);
		ok = (ImageView) findViewById(R.id.ok);
		delete = (ImageView) findViewById(R.id.delete);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Nothing is recorded yet, so accept and delete stay blocked until a recording stops.
		seOkAndDeleteEnable(false);
	}
	
	private void seOkAndDeleteEnable(boolean b) {
		ok.setEnabled(b);
		delete.setEnabled(b);
	}
	public void shot() {
	}
	protected void StopVideoRecorde() {
		isStart = true;
		movieRV.stop();
		seOkAndDeleteEnable(true);
		startBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shexiang1));
		
	}

	protected void startVideoRecorde() {
		isStart = false;
		seOkAndDeleteEnable(false);
		startBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shexiang2));
		// The recorder's finish callback posts message 1 instead of touching views directly, so
		// the button reset runs on the handler's thread.
		movieRV.record(new MovieRecorderView.OnRecordFinishListener() {

			@Override
			public void onRecordFinish() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}, new MovieRecorderView.ScreenShotListener() {
			
			@Override
			public void screenshot() {
				shot();
				
			}
		});
	}
	
	private void initEvents() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the preview player before leaving; onDestroy then finds it null and
				// skips a second release.
				if (player != null) {
					if (player.isPlaying())
						player.stop();
					player.release();
					player = null;
				}
				finish();
			}
		});
		stop_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieRV.changeCamera();
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStart) {
					startVideoRecorde();
				} else {
					StopVideoRecorde();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movieRV.stop();
				toVideoPlayer();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				movieRV.stop();
				// Removes the recorded file and reopens the camera so a new take can start; ok and
				// delete stay off until that take ends.
				movieRV.getmVecordFile().delete();
				seOkAndDeleteEnable(false);
				try {
					movieRV.initCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				play();
			}
		});
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One button toggles: it pauses during playback and otherwise resumes or starts
				// the prepared player.
				if(player.isPlaying()){
					player.pause();
				}else {
					player.start(); 
				}
			}
		});
	}

	protected void toVideoPlayer() {
		String filePath = movieRV.getmVecordFile().getAbsolutePath();
		// A millisecond timestamp is used as the cover file name, so each accept writes a new .jpg
		// in the app files directory.
		String filePath_pic = System.currentTimeMillis()+"";
		String ak = getFilesDir() + "/" +filePath_pic+ ".jpg";
		// write a cover picture taken from the recorded video
		ScreenShot.shootFromVideoFile(filePath, 480, 320, 3, ak);
		if (filePath == null || filePath.equals(""))
			return;
		Intent intent = new Intent();
		intent.setClass(this, VideoPlayerActivity.class);
		intent.putExtra("has",false);
		intent.putExtra("filePath",filePath);
		intent.putExtra("picPath",ak);
		// cameraPosition is offset by one for the type extra: position 0 is sent as 1 and position
		// 1 as 2.
		intent.putExtra("videoType", movieRV.cameraPosition+1);
		startActivity(intent);
		// The recorder screen closes so that going back from the player does not land on it; the
		// player's redo button opens a fresh one.
		finish();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there;
	 * message 1 restores the start icon and state after a recording finishes.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isStart = true;
				startBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.shexiang1));
				seOkAndDeleteEnable(true);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void play(){
		try {
			Log.d("play:", "");
			String path = movieRV.getmVecordFile().getAbsolutePath();
			System.out.println("path:" + path);
			// reset lets the same player load the file again on every press of play.
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC); 
			player.setDataSource(path);
			player.setDisplay(playView.getHolder());
			player.prepare(); 
			player.start();
			
		} catch (Exception e) {
			
		}
		
	}

}
