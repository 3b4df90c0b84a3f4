/*
 * Hosts a video recorder screen: onCreate binds the layout's views, hands the surface, seek bar,
 * shot button and remaining-time text to a RecoredVideo with a maximum record time of 30, then
 * wires the confirm button. That button returns the recorder's file name and recorded time count
 * to the caller as result code 1 and finishes. onPause, onStop and onDestroy each call stop on the
 * recorder whenever it exists, so a normal teardown reaches stop more than once.
 */
package com.evvanex.belnotia.android.app.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.tools.video.RecoredVideo;

public class RecordVideoActivity extends Activity {
	private SurfaceView mSurfaceViewSV;
	private SeekBar mSeekBar;
	private TextView mTextViewTV;
	private Button mbtn;
	private RecoredVideo mRecoredVideo;

	private Button mStartAndStopBtn;
	private Button mLocalFileBtn;
	protected void onDestroy() {
		super.onDestroy();
		if(mRecoredVideo != null){
			mRecoredVideo.stop();
		}
		Log.v("videoState", "--pause");
	}

	protected void onStop() {
		super.onStop();
		if(mRecoredVideo != null){
			mRecoredVideo.stop();
		}
		Log.v("videoState", "--pause");
	}
	protected void onPause(){
		super.onPause();
		if(mRecoredVideo != null){
			mRecoredVideo.stop();
		}
		Log.v("videoState", "--pause");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_record_video);

		initView();

		initListener();
	}

	private TextView back;
	private TextView title;

	// 初始化UI控件
	public void initView() {
		mSurfaceViewSV = (SurfaceView) findViewById(R.id.a_record_video_sv);
		mSeekBar = (SeekBar) findViewById(R.id.a_record_video_seekbar_sb);
		mTextViewTV = (TextView) findViewById(R.id.a_record_video_remainTime_tv);
		mbtn = (Button) findViewById(R.id.a_record_video_);
		mStartAndStopBtn = (Button) findViewById(R.id.a_record_video_shot_btn);
		mLocalFileBtn = (Button) findViewById(R.id.a_record_video_local_file_btn);

		// The recorder drives the shot button, seek bar and time text itself; it must exist before
		// initListener runs, because the click handler reads it.
		mRecoredVideo = new RecoredVideo(this, mSurfaceViewSV, mSeekBar,
				mStartAndStopBtn, mTextViewTV);
		mRecoredVideo.setMaxRecordTime(30);
		title = (TextView) findViewById(R.id.title);
		title.setText("视频录制");
	}

	// 初始化监听器
	public void initListener() {
		mbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Extras are read back by the caller under the keys "path" and "videoLength".
				intent.putExtra("path", mRecoredVideo.getFileName());

				intent.putExtra("videoLength", mRecoredVideo.mRecordTimeCount);
				// The result code is 1, not Activity.RESULT_OK (-1), so the caller has to test for
				// 1.
				RecordVideoActivity.this.setResult(1, intent);
				RecordVideoActivity.this.finish();
			}
		});

	}

}
