/*
 * Wraps a single ViewPager filled from an ImageCycleAdapter and drives it with one Runnable on the
 * main-thread Handler. _cycling records whether cycling is wanted, separately from whether the
 * task is queued. Touches and detaching remove the task, while lifting the finger or reattaching
 * queue it again only if _cycling is still set. Pages reuse ImageViews recycled by destroyItem,
 * and image loading and clicks go to the listener given with the images.
 */
package zenvetra.library.common.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zenvetra.library.common.ui.struct.ImageCycleObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager with one ImageView per entry. startImageCycle moves to the next page every
 * few seconds, wrapping after the last; a touch holds the cycle until the finger is lifted.
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Milliseconds between page advances, also used as the pause after a touch ends.
	 */
	private static final long s_cycleDelay = 3000;

	private ViewPager _pager;
	private ImageCycleAdapter _adapter;
	private boolean _cycling;
	private Handler _handler = new Handler(Looper.getMainLooper());

	private Runnable _cycleTask = new Runnable() {
		@Override
		public void run() {
			// With three pages, index 2 advances to (2 + 1) % 3 = 0. With zero or one page nothing
			// moves, but the task still reposts itself, so a later setImageResources with more
			// pages starts cycling.
			if (_adapter != null && _adapter.getCount() > 1) {
				_pager.setCurrentItem((_pager.getCurrentItem() + 1) % _adapter.getCount());
			}
			// Reposting from inside run keeps the cycle going until removeCallbacks stops it.
			_handler.postDelayed(this, s_cycleDelay);
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		_pager = new ViewPager(context);
		addView(_pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Fills the pages; the listener loads each image and takes the clicks.
	 */
	public void setImageResources(List<ImageCycleObject> list, ImageCycleViewListener listener) {
		_adapter = new ImageCycleAdapter(list, listener);
		_pager.setAdapter(_adapter);
	}

	public void startImageCycle() {
		// Removing the task first stops repeated starts from queuing a second copy, which would
		// advance pages twice as often.
		_handler.removeCallbacks(_cycleTask);
		_cycling = true;
		_handler.postDelayed(_cycleTask, s_cycleDelay);
	}

	public void stopImageCycle() {
		_cycling = false;
		_handler.removeCallbacks(_cycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch event cancels the pending advance, so the page does not move under the
		// finger. Only the final up or cancel queues it again, a full delay later.
		if (_cycling) {
			_handler.removeCallbacks(_cycleTask);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				_handler.postDelayed(_cycleTask, s_cycleDelay);
			}
		}
		// The touch is still passed on, so the pager scrolls normally.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The cycle would otherwise keep the view alive after it leaves the screen.
		_handler.removeCallbacks(_cycleTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts a cycle that detaching removed while _cycling stayed set.
		if (_cycling) {
			startImageCycle();
		}
	}

	/**
	 * displayImage receives the url that is also set as the ImageView's tag; onImageClick receives
	 * the page's position.
	 */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private class ImageCycleAdapter extends PagerAdapter {
		private List<ImageCycleObject> _list;
		private ImageCycleViewListener _listener;
		/**
		 * ImageViews taken off the pager and waiting for reuse; it grows as views are destroyed
		 * and shrinks as they are reused.
		 */
		private List<ImageView> _cacheList = new ArrayList<ImageView>();

		ImageCycleAdapter(List<ImageCycleObject> list, ImageCycleViewListener listener) {
			// A null list is treated as empty, so getCount is 0 and the cycle never advances.
			_list = list == null ? new ArrayList<ImageCycleObject>() : list;
			_listener = listener;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Each page object is its own ImageView, so identity comparison is enough.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView;
			// Pages removed by destroyItem are reused before new ones are made.
			if (_cacheList.isEmpty()) {
				imageView = new ImageView(getContext());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = _cacheList.remove(0);
			}
			// Cleared so that a reused view does not show the previous page's image while the new
			// one loads.
			imageView.setImageBitmap(null);
			// The new listener captures this page's position and replaces whatever listener the
			// reused view had.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_listener != null) {
						_listener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView);
			// The image listener shows a loaded bitmap only while the tag still names its url.
			imageView.setTag(_list.get(position).getUrl());
			if (_listener != null) {
				_listener.displayImage(_list.get(position).getUrl(), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Destroyed views are kept for later instantiateItem calls instead of being dropped.
			ImageView view = (ImageView) object;
			container.removeView(view);
			_cacheList.add(view);
		}
	}
}
