/*
 * Embeds a video player with a poster image, a play overlay, a play/pause button, a time seek bar
 * and a full-screen trigger. initResource stores the URL and the length. play() then shows the
 * SurfaceView and attaches the player listeners. The surface callback sets the display and the
 * source and prepares asynchronously, and onPrepared resizes the view, starts playback and seeks.
 * A background task polls each second while _isPlaying is true to move the seek bar and the time
 * text, completion and load failures restore the idle poster views, and surface destruction
 * releases the player.
 */
package com.evvanex.belnotia.android.app.layout;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.ConstDef;
import com.evvanex.belnotia.android.app.R;

import zenvetra.library.common.base.Logger;

import java.io.IOException;

/**
 * The MediaPlayer is created in play() or surfaceCreated and released in surfaceDestroyed.
 * initResource must supply the URL before the surface is created.
 */
public class PlayVideo extends LinearLayout implements SurfaceHolder.Callback
{
	/**
	 * SeekBar and Text
	 */
	private SeekBar		_seekbar_time;
	private TextView	_text_time;
	private TextView	_text_fullscreen;

	/**
	 * Views and player
	 */
	private ImageButton				_btn_play;
	/**
	 * _image_bg is the poster shown while idle and is exposed through getBackgroundImageView;
	 * _image_paly is the play overlay that starts loading when tapped.
	 */
	private ImageView				_image_bg, _image_paly;
	private SurfaceView				_video_sv;
	private MediaPlayer		_mediaPlayer;
	private LinearLayout	_layoutMain;

	/**
	 * State
	 */
	private int		_videoTimeLength	= 0;
	/**
	 * Playback offset in milliseconds. The seek bar, the progress task and completion write it,
	 * and play() reads it as the start position.
	 */
	private int		_currentPosition	= 0;
	/**
	 * True from onPrepared until completion, error or surface destruction, including while paused;
	 * it also keeps TaskSync's loop running.
	 */
	private boolean	_isPlaying			= false;
	private String _url;
	/**
	 * Full-screen click listener; it stays null until changeScreenListener is called.
	 */
	private View.OnClickListener _changeScreenLs;
	private String _defaultImageUrl;

	/**
	 * Progress Bar
	 */
	private SeekBar.OnSeekBarChangeListener _seekBarMove = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
		{
		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(final SeekBar seekBar)
		{
			// Only the released thumb position is used. It is in milliseconds; a playing video
			// seeks to it, otherwise it becomes the start offset of the next play().
			_currentPosition = seekBar.getProgress();
			if (_isPlaying && _mediaPlayer != null)
			{
				_mediaPlayer.seekTo(_currentPosition);
			}
		}
	};

	public PlayVideo(final Context context)
	{
		super(context);
		initView(context);
	}

	public PlayVideo(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public PlayVideo(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder)
	{
		Logger.showDebugMsg("SurfaceHolder 被销毁");
		if (null != _mediaPlayer)
		{
			// Releasing and nulling makes the next play() build a new MediaPlayer; clearing
			// _isPlaying ends the TaskSync loop.
			_mediaPlayer.release();
			_mediaPlayer = null;
			_isPlaying = false;
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder)
	{
		Logger.showDebugMsg("SurfaceHolder 被创建");

		try
		{
			// If play() ran first, the player already exists with its listeners attached;
			// otherwise a bare player is created here.
			if (_mediaPlayer == null)
			{
				_mediaPlayer = new MediaPlayer();
			}

			_mediaPlayer.setDisplay(holder);
			_mediaPlayer.setDataSource(_url);
			// Preparation completes in the OnPreparedListener set by play(msec), which starts
			// playback; nothing plays before then.
			_mediaPlayer.prepareAsync();
		}
		catch (final IllegalArgumentException e)
		{
			Logger.errorMsg(e.getMessage());
			// Any failure while setting the display or the data source puts the idle poster and
			// the play icon back.
			showIdleViews();
		}
		catch (final IllegalStateException e)
		{
			Logger.errorMsg(e.getMessage());
			showIdleViews();
		}
		catch (final SecurityException e)
		{
			Logger.errorMsg(e.getMessage());
			showIdleViews();
		}
		catch (final IOException e)
		{
			Logger.errorMsg(e.getMessage());
			showIdleViews();
		}
	}

	private void showIdleViews()
	{
		_image_bg.setVisibility(View.VISIBLE);
		_image_paly.setVisibility(View.VISIBLE);
		_video_sv.setVisibility(View.INVISIBLE);
		_btn_play.setImageResource(R.mipmap.btn_play2);
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
	{
		Logger.showDebugMsg("SurfaceHolder 大小被改变 " + "width=" + width + " " + "height=" + height);
	}

	private void initView(final Context context)
	{
		// Inflated without a parent and then added as the only child of this layout.
		_layoutMain = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_home_skilldetail_video, null);
		addView(_layoutMain);

		_btn_play = (ImageButton) _layoutMain.findViewById(R.id.btn_play);
		_image_bg = (ImageView) _layoutMain.findViewById(R.id.image_bg);
		_image_paly = (ImageView) _layoutMain.findViewById(R.id.image_paly);
		_seekbar_time = (SeekBar) _layoutMain.findViewById(R.id.seekbar_time);
		_text_time = (TextView) _layoutMain.findViewById(R.id.text_time);
		_video_sv = (SurfaceView) _layoutMain.findViewById(R.id.video_sv);
		_text_fullscreen = (TextView) _layoutMain.findViewById(R.id.text_fullscreen);

		_seekbar_time.setOnSeekBarChangeListener(_seekBarMove);

		_video_sv.getHolder().addCallback(this);

		// Starting state: the poster and the overlay are shown and the surface is hidden, so no
		// surface exists until play().
		_image_bg.setVisibility(View.VISIBLE);
		_image_paly.setVisibility(View.VISIBLE);
		_video_sv.setVisibility(View.INVISIBLE);
		_text_time.setText("00:00");

		_image_paly.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				Logger.showDebugMsg("Play Video");
				play();
			}
		});

		_btn_play.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				// Once a video is prepared, the button toggles between pause and resume; before
				// that, it starts loading. _isPlaying stays true while paused, so the next tap
				// takes the start() branch.
				if (_isPlaying)
				{
					if (_mediaPlayer.isPlaying())
					{
						_mediaPlayer.pause();
					}
					else
					{
						_mediaPlayer.start();
					}
				}
				else
				{
					play();
				}
			}
		});

		_video_sv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Tapping the video toggles playback only once it is prepared; before that, the
				// tap does nothing.
				if (_isPlaying)
				{
					if (_mediaPlayer.isPlaying())
					{
						_mediaPlayer.pause();
					}
					else
					{
						_mediaPlayer.start();
					}
				}
			}
		});

		// At construction _changeScreenLs is still null, so the working listener comes from
		// changeScreenListener.
		_text_fullscreen.setOnClickListener(_changeScreenLs);
	}

	public void initResource(final String url, final int videoTimeLength)
	{
		_url = url;
		_videoTimeLength = videoTimeLength;
		// Converts seconds to the millisecond scale of getCurrentPosition; for example, 125
		// seconds gives a maximum of 125000.
		if (_seekbar_time != null)
			_seekbar_time.setMax(_videoTimeLength * 1000);
	}

	public void changeScreenListener(final View.OnClickListener ls)
	{
		_changeScreenLs = ls;
		if(_text_fullscreen!=null)
			_text_fullscreen.setOnClickListener(ls);
	}

	public ImageView getBackgroundImageView()
	{
		return _image_bg;
	}

	public void play()
	{
		_image_bg.setVisibility(View.GONE);
		_image_paly.setVisibility(View.GONE);
		// Making the SurfaceView visible lets its surface be created, which fires surfaceCreated
		// to load _url.
		_video_sv.setVisibility(View.VISIBLE);
		// Resumes from the last seek-bar or progress position, which is 0 after completion.
		play(_currentPosition);
	}

	private void play(final int msec)
	{
		// The pause icon appears at once, before preparation has finished.
		_btn_play.setImageResource(R.mipmap.btn_pause);
		if (_mediaPlayer == null)
		{
			_mediaPlayer = new MediaPlayer();
		}
		// The listeners are replaced on each call, so the msec captured here is the offset used
		// once the player is prepared.
		_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(final MediaPlayer mp)
			{
				Logger.showDebugMsg("装载完成");
				int vWidth = _mediaPlayer.getVideoWidth();
				int vHeight = _mediaPlayer.getVideoHeight();
				if (vWidth != 0 && vHeight != 0)
				{
					// Scale the video to the container along its longer side
					RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.layout_video);
					int lw = linearLayout.getWidth();
					int lh = linearLayout.getHeight();
					float ratio;
					// For example, a 1280x720 video in a 640-wide container gives a ratio of 2 and
					// a size of 640x360, and a 720x1280 video in a 400-high container gives a
					// ratio of 3.2 and a size of 225x400.
					if (vWidth > vHeight)
					{
						ratio = (float) vWidth / lw;
						vWidth = (int) (vWidth / ratio);
						vHeight = (int) (vHeight / ratio);
					}
					else
					{
						ratio = (float) vHeight / lh;
						vWidth = (int) (vWidth / ratio);
						vHeight = (int) (vHeight / ratio);
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(vWidth, vHeight);
					lp.gravity = Gravity.CENTER;
					_video_sv.setLayoutParams(lp);
				}
				_mediaPlayer.start();
				// Seeking right after start jumps to the saved offset.
				_mediaPlayer.seekTo(msec);
				_isPlaying = true;

				// Starts the once-per-second poll; every prepare starts a new task.
				TaskSync task = new TaskSync();
				task.execute();
			}
		});
		_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(final MediaPlayer mp)
			{
				Logger.showDebugMsg("播放完成");
				_image_bg.setVisibility(View.VISIBLE);
				_image_paly.setVisibility(View.VISIBLE);
				_video_sv.setVisibility(View.INVISIBLE);
				_text_time.setText("00:00");
				_seekbar_time.setProgress(0);
				_btn_play.setImageResource(R.mipmap.btn_play2);
				// Resetting the offset makes the next play() start from the beginning.
				_currentPosition = 0;
				_isPlaying = false;
			}
		});

		_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(final MediaPlayer mp, final int what, final int extra)
			{
				// Re-registers the listeners with a zero offset and clears _isPlaying, which stops
				// the poll. Returning false makes MediaPlayer then call the completion listener,
				// which resets the views.
				play(0);
				_isPlaying = false;
				return false;
			}
		});
	}

	private class TaskSync extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(final Void... params)
		{
			try
			{
				// Checked once per second on the background thread; after _isPlaying turns false,
				// the loop exits within one sleep.
				while (_isPlaying)
				{
					Thread.sleep(1000);
					publishProgress();
				}
			}
			catch (final Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Void... values)
		{
			super.onProgressUpdate(values);
			if (_mediaPlayer != null)
			{
				// Runs on the UI thread. The position drives the seek bar in milliseconds and the
				// time text in whole seconds; for example, 65400 ms gives 65.
				_currentPosition = _mediaPlayer.getCurrentPosition();
				int second = _currentPosition / 1000;
				_seekbar_time.setProgress(_currentPosition);
				_text_time.setText(ConstDef.secondToMinute(second));
			}
		}
	}
}
