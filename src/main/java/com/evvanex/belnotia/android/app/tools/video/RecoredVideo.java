/*
 * A LinearLayout that drives camera video recording into an MP4 file, using a SurfaceView for
 * preview, a button to start and stop, and a disabled SeekBar plus a TextView for elapsed and
 * remaining seconds. A click calls record, which creates the output file, opens and unlocks the
 * camera, then prepares and starts a MediaRecorder. It also starts a timer thread that posts one
 * message per second to a Handler. The Handler advances the progress and calls stop once the limit
 * is reached. stop always ends the recorder first, then releases it, then releases the camera.
 */
package com.evvanex.belnotia.android.app.tools.video;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zenvetra.library.common.base.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class RecoredVideo extends LinearLayout implements MediaRecorder.OnErrorListener {
	
	private Activity mActivity;
	private MediaRecorder mMediaRecorderMR;
	private Camera mCamera;
	/**
	 * Limit in seconds; it is also the SeekBar maximum, since the bar advances by one per second.
	 */
	private int mMaxRecordTime;

	private SurfaceHolder mSurfaceHolderSH;
	private SurfaceView mSurfaceViewSV;
	
	public String videoPath;
	public String mFileName;

	/**
	 * Seconds elapsed in the current recording, reset to 0 by record and incremented once per
	 * Handler message.
	 */
	public int mRecordTimeCount;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private SeekBar mSeekBar;
	private Button mStartAndStopBtn;
	private TextView mRemainTimeTV;

	private boolean mIsOpenCarema = false;
	/**
	 * True while recording; the timer thread keeps posting ticks only while this stays true.
	 */
	private boolean mIsShotting = false;

	private Handler mHandler;

	private File mRecordFile = null;

	public RecoredVideo(Activity activity) {
		super(activity);
		mActivity = activity;

	}

	/**
	 * The one-argument constructor leaves the views null, so the recording and UI paths need this
	 * constructor. Call setMaxRecordTime after it, because initParams resets the limit to 10.
	 */
	public RecoredVideo(Activity activity, SurfaceView surfaceView,
			SeekBar seekBar, Button button, TextView remainTime) {
		super(activity);
		mActivity = activity;

		mStartAndStopBtn = button;
		mSeekBar = seekBar;
		mSeekBar.setEnabled(false);
		mRemainTimeTV = remainTime;

		mHandler = new Handler();

		mSurfaceViewSV = surfaceView;
		mSurfaceHolderSH = mSurfaceViewSV.getHolder();
		mSurfaceHolderSH.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolderSH.addCallback(new RecordCallback());

		mStartAndStopBtn.setOnClickListener(new RecordOnClickListener());
		mSeekBar.setOnSeekBarChangeListener(new RecordSeekBarListener());

		initParams();
	}

	public void setMaxRecordTime(int maxTime) {
		mMaxRecordTime = maxTime;
		mSeekBar.setMax(mMaxRecordTime);
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String mFileNale) {
		this.mFileName = mFileNale;
	}

	public void initParams() {
		mMaxRecordTime = 10; // the max record time

		mSeekBar.setMax(mMaxRecordTime);
	}

	/**
	 * init the camera
	 * 
	 * @throws IOException
	 */
	public boolean initCarema() throws IOException {
		boolean mRet = false;
		if (mCamera != null) {
			releaseCameraResource();
		}
		try {
			// Camera.open() returns null when the device has no back-facing camera, which the null
			// check below handles.
			mCamera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			releaseCameraResource();
			return mRet;
		}
		if (mCamera != null) {
			setCameraParams();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceHolderSH);
			mCamera.startPreview();
			// Unlocking hands the camera over so MediaRecorder.setCamera can use it;
			// releaseCameraResource locks it again before releasing.
			mCamera.unlock();
			mRet = true;
		}

		return mRet;
	}

	public void setCameraParams() {
		if (mCamera != null) {
			Camera.Parameters param;
			param = mCamera.getParameters();
			param.set("orientation", "portrait"); 
			mCamera.setParameters(param);
		}

	}

	public void releaseCameraResource() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			// Reclaims the camera from the recorder before release.
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	public void createRecordDir() {
		File file = new File(Environment.getExternalStorageDirectory()+File.separator+"RecordVideo/video");
		if (!file.exists()) {
			file.mkdirs();
		}
		
		//create the file name
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Fields are not zero-padded, so month 1, day 12 and month 11, day 2 both give "112".
		String strTime = "" + year + month + day + "_" + hour + minute + second;
		
		try {
			// createTempFile inserts its own unique digits between prefix and suffix, so equal
			// time strings still produce distinct files.
			mRecordFile = File.createTempFile("RV" + strTime, ".mp4", file);
			setFileName(mRecordFile.getAbsoluteFile()+"");
		} catch (IOException e) {
			e.printStackTrace();
			mRecordFile = null;
		}
	}

	private void initRecord() throws IOException {
		mMediaRecorderMR = new MediaRecorder();
		// MediaRecorder setters must follow this order: camera and sources, then output format,
		// then encoders, size and rate, then prepare, then start.
		mMediaRecorderMR.reset();
		if (mCamera != null) {
			mMediaRecorderMR.setCamera(mCamera);
		}
		mMediaRecorderMR.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				Logger.showHintMsg(mActivity, "aaaaa");
				
			}
		});
		mMediaRecorderMR.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorderMR.setVideoSource(MediaRecorder.VideoSource.CAMERA);


		mMediaRecorderMR.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorderMR.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorderMR.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);

		mMediaRecorderMR.setVideoSize(1280, 720);

		mMediaRecorderMR.setVideoFrameRate(20);
		// mRecordFile is non-null here, because record returns early when createRecordDir fails.
		mMediaRecorderMR.setOutputFile(mRecordFile.getAbsolutePath());
		mMediaRecorderMR.setPreviewDisplay(mSurfaceViewSV.getHolder()
				.getSurface());
		// An IOException from prepare propagates to record, which aborts.
		mMediaRecorderMR.prepare();
		
		try {
	
			mMediaRecorderMR.start();
			
			
			setThreadToUpdateUI();
			
			// The task runs once, after 1 s; its own loop then produces a tick every second.
			mTimer.schedule(mTimerTask, 1000);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			abortRecord();
		} catch (RuntimeException e) {
			e.printStackTrace();
			abortRecord();
		} catch (Exception e) {
			e.printStackTrace();
			abortRecord();
		}
	}
		
	public void onError(MediaRecorder mr, int what, int extra) {

	}

	/**
	 * Clearing the flag ends the timer thread's loop before resources are released.
	 */
	private void abortRecord() {
		mIsShotting = false;
		stop();
	}

	public void record() {

		createRecordDir();
		if (mRecordFile == null) {
			mIsShotting = false;
			return;
		}

		try {
			if (!mIsOpenCarema) {
				// initCarema releases any camera already held before opening, so calling it again
				// is safe.
				initCarema();
			}
			
			initRecord();


			mRecordTimeCount = 0;
		} catch (IOException e) {
			e.printStackTrace();
			abortRecord();
		}
	}

	/**
	 * use the new thread to update the time of progress bar and remai time
	 */
	public void setThreadToUpdateUI() {
		mTimer = new Timer();
		// The Handler binds to the calling thread (the click's UI thread), so view updates in
		// handleMessage run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mRecordTimeCount++;
				
				mSeekBar.setProgress(mRecordTimeCount);
				mRemainTimeTV.setText("剩余时间: "
						+ String.valueOf(mMaxRecordTime - mRecordTimeCount)
						+ " 秒");
				// over max record time,stop record
				if (mRecordTimeCount == mMaxRecordTime) {
					mTimer.cancel();
					mTimer = null;
					mTimerTask.cancel();
					mTimerTask = null;
					mIsShotting = false;
					mStartAndStopBtn.setText("拍摄");
					stop();
					
				}

				super.handleMessage(msg);
			}
		};
		
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mSeekBar.setProgress(0);
				// The loop runs until a stop path clears mIsShotting; cancelling the TimerTask
				// does not interrupt a run already in progress.
				while (mIsShotting) {
					
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * The recorder is stopped and released before the camera is locked and released.
	 */
	public void stop() {
		stopRecord();
		releaseRecord();
		releaseCameraResource();
	}

	public void stopRecord() {
		if (mMediaRecorderMR != null) {
			mMediaRecorderMR.setOnErrorListener(null);
			mMediaRecorderMR.setPreviewDisplay(null);
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded; it
				// is logged so that release still happens.
				mMediaRecorderMR.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void releaseRecord() {
		if (mMediaRecorderMR != null) {
			mMediaRecorderMR.setOnErrorListener(null);
			try {
				mMediaRecorderMR.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nulling the field makes a second stop a no-op for the recorder.
		mMediaRecorderMR = null;
	}

	private class RecordOnClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			if (v == mStartAndStopBtn) {
				// A click stops when recording is active, otherwise it starts.
				if (mIsShotting) {
					mIsShotting = false;
					mStartAndStopBtn.setText("拍摄");
					mTimer.cancel();
					mTimer = null;
					mTimerTask.cancel();
					mTimerTask = null;
					stop();
				} else {
					mIsShotting = true;
					mRemainTimeTV.setVisibility(View.VISIBLE);
					mRemainTimeTV
							.setText("剩余时间: " + mMaxRecordTime + " 秒");
					record();
					// record clears mIsShotting on failure, so the label shows whether recording
					// actually began.
					mStartAndStopBtn.setText(mIsShotting ? "停止" : "拍摄");
				}
			}
		}
	}

	private class RecordCallback implements SurfaceHolder.Callback{

		public void surfaceCreated(SurfaceHolder holder) {

			// Opens the camera and starts the preview as soon as the surface exists.
			if (!mIsOpenCarema)
				try {
					initCarema();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		/**
		 * The camera cannot outlive its preview surface, so it is released here.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null)
				releaseCameraResource();
		}
	}

	/**
	 * All callbacks are empty; the constructor disables the bar, so it only displays progress.
	 */
	private class RecordSeekBarListener implements SeekBar.OnSeekBarChangeListener{
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

}
