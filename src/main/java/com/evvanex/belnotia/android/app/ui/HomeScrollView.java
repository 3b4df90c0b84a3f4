/*
 * A ScrollView that reports when its content reaches the top, bottom or middle, and feeds touch
 * and scroll events into an UpdateManager built for it. Each touch first tells the manager which
 * edge the view sits at, then hands the event to the manager and to ScrollView. computeScroll lets
 * the manager step before the normal scroll step. onScrollChanged uses _isTop and _isBottom as
 * latches so a ScrollDock hears each edge only on arrival, then forwards the raw offsets to an
 * optional listener.
 */
package com.evvanex.belnotia.android.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import zenvetra.library.common.ui.UpdateManager;

public class HomeScrollView extends ScrollView {
	
	private boolean _isBottom = false;
	private boolean _isTop = false;

	private GestureDetector mGestureDetector;
	
	private ScrollDock _scrollDock;
	
	private UpdateManager _updateManager;
	
	/** Constructor Methods ******************************************************************************************************************/
	public HomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mGestureDetector = new GestureDetector(context, new YScrollDetector());		
		_updateManager = new UpdateManager(context, this);
        
	}
	
	/** Operate Methods **********************************************************************************************************************/
	
	/** Method concerning external event */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector only sees events ScrollView already wants to
		// intercept, and interception then needs a mostly vertical scroll, leaving horizontal
		// drags to children.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// The edge status is refreshed before every event reaches the manager, so the manager
		// always acts on the current offset; top is checked first and wins when both could hold.
		if(isTop())
			_updateManager.setStatus(UpdateManager.Status.Top);
		else if(isBottom())
			_updateManager.setStatus(UpdateManager.Status.Bottom);
		else
			_updateManager.setStatus(UpdateManager.Status.Other);
		
		_updateManager.onTouchEvent(ev);
		boolean ret = super.onTouchEvent(ev);
		return ret;
	}
	
	/** Method concerning out-sourced event */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(_scrollDock != null) {
			if(isTop()) {
				// Each edge callback fires once per arrival because its latch stays set until the
				// view is away from both edges, while isMiddle is sent on every scroll step in
				// between.
				if(!_isTop) {
					_isTop = true;
					_scrollDock.isTop();
				}
			} else if(isBottom()) {
				if(!_isBottom) {
					_isBottom = true;
					_scrollDock.isBottom();
				}
			} else {
				_isTop = false;
				_isBottom = false;
				_scrollDock.isMiddle();
			}
				
		}
		
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
		
	@Override
	public void computeScroll() {
		// The manager's scroll step runs before ScrollView's own on each frame.
		_updateManager.computeScroll();
		super.computeScroll();
	}
	
	/** Method concerning inner classes */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Claims the gesture only when vertical movement exceeds horizontal, e.g. distanceX 5
			// and distanceY 12 returns true, 12 and 5 returns false.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}
	
	/** Public Methods ***********************************************************************************************************************/
	public void setOnScrollListener(OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}
	
	public UpdateManager getUpdateManager() {
		return _updateManager;
	}
	
	/** Private Methods **********************************************************************************************************************/
	private OnScrollChangedListener onScrollChangedListener = null;
	
	private boolean isTop() {
		return getScrollY() == 0;
	}
	
	private boolean isBottom() {
		
		boolean ret = false;
		// Bottom is never reported while the top latch is still set.
		if(!_isTop) {
			View view = getChildAt(0);
			// the footer height counts as part of the scrollable range
			if (getScrollY() + _updateManager.getFootHeight() - (view.getHeight() - getHeight()) >= 0) {				
				ret = true;
			}
		}
		
		return ret;
	}
	
	public interface OnScrollChangedListener {
		public void onScrollChanged(int x, int y, int oldx, int oldy);
	}
	
	public interface ScrollDock {
		public void isTop();
		public void isMiddle();
		public void isBottom();
	}

	public void setScrollDock(ScrollDock ls) {
		_scrollDock = ls;
	}
}
