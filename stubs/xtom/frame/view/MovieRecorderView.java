/*
 * Stand-in for the outside library's xtom.frame.view.MovieRecorderView: a working replacement
 * written from its callers. Shows the camera's preview (opened by itself once its surface exists)
 * and records video with sound into a file in the app's cache dir, through android.hardware.Camera
 * and MediaRecorder; a take stops by itself after MAX_SECONDS.
 */
package xtom.frame.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
	public interface OnRecordFinishListener {
		/** The take stopped by itself (called on a recorder thread). */
		void onRecordFinish();
	}

	public interface ScreenShotListener {
		/** Recording has started. */
		void screenshot();
	}

	/** Longest take, in seconds. */
	private static final int MAX_SECONDS = 10;

	/** Index of the camera in use: 0 the first (back) camera, 1 the second (front). */
	public int cameraPosition = 0;

	private SurfaceView surfaceView;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private File mVecordFile;

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			initCamera();
		} catch (IOException e) {
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/** Opens the camera at cameraPosition and starts its preview on this view. */
	public void initCamera() throws IOException {
		releaseCamera();
		camera = Camera.open(cameraPosition);
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(surfaceView.getHolder());
		camera.startPreview();
	}

	/** Switches between the back and the front camera. */
	public void changeCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		stop();
		cameraPosition = cameraPosition == 0 ? 1 : 0;
		try {
			initCamera();
		} catch (IOException e) {
			releaseCamera();
		}
	}

	/** Starts a take into a new file; onRecordFinish comes when it stops after MAX_SECONDS. */
	public void record(final OnRecordFinishListener onRecordFinishListener,
			ScreenShotListener screenShotListener) {
		mVecordFile = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
		try {
			if (camera == null) {
				initCamera();
			}
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setOrientationHint(cameraPosition == 0 ? 90 : 270);
			mediaRecorder.setMaxDuration(MAX_SECONDS * 1000);
			mediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stop();
						if (onRecordFinishListener != null) {
							onRecordFinishListener.onRecordFinish();
						}
					}
				}
			});
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			stop();
			return;
		}
		if (screenShotListener != null) {
			screenShotListener.screenshot();
		}
	}

	/** Ends the take (if any) and releases the recorder and the camera. */
	public void stop() {
		if (mediaRecorder != null) {
			mediaRecorder.setOnInfoListener(null);
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any frame was written: the file holds no video
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
		releaseCamera();
	}

	/** The file of the latest take. */
	public File getmVecordFile() {
		return mVecordFile;
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
