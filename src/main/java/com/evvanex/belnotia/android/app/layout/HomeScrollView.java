/*
 * A scroll view that only intercepts touches forming a mainly vertical scroll, and can leave
 * touches to a nested ListView once it is scrolled to the bottom. On every touch it tells the
 * UpdateManager whether it sits at the top, the bottom or between them, then feeds it the event.
 * On every scroll change it tells the ScrollDock the same position and then calls the scroll
 * listener. It also calls the UpdateManager's computeScroll before its own.
 */
package com.evvanex.belnotia.android.app.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import zenvetra.library.common.ui.UpdateManager;

public class HomeScrollView extends ScrollView {
    private OnScrollChangedListener onScrollChangedListener;
    private ListView _childView;
    /**
     * True means move events inside the list are not intercepted, so they stay with the list;
     * setChildScrollView resets it to false.
     */
    private boolean _useChild = false;
    private GestureDetector mGestureDetector;
    private UpdateManager _updateManager;
    private ScrollDock _scrollDock;

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        _updateManager = new UpdateManager(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;

        if (_childView == null) {
            // Intercepts only when ScrollView would and the detector's onScroll finds vertical
            // distance larger than horizontal.
            result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
        } else {
            Rect hitRect = new Rect();
            _childView.getGlobalVisibleRect(hitRect);

            // Touches inside the child list while scrolled to the bottom may be left to the list
            if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // The list is only given touches while this view is at the bottom; otherwise every
                // touch goes through the normal intercept test.
                if (isBottom()) {
                    if (_childView.getFirstVisiblePosition() == 0) {
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Flips on each down, so the first down sets true and moves stay
                                // with the list, and the next down sets false and moves can be
                                // intercepted again.
                                _useChild = !_useChild;
                                result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (_useChild)
                                    result = false;
                                break;
                            default:
                                result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
                                break;
                        }

                    } else {
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The list here is past its first item, so this test is false and
                                // the down sets _useChild to true.
                                if (_childView.getFirstVisiblePosition() == 0)
                                    _useChild = !_useChild;
                                else
                                    _useChild = true;

                                result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (_useChild)
                                    result = false;
                                break;
                            default:
                                result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
                                break;
                        }
                    }
                } else {
                    result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
                }
            } else {
                result = super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
            }
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Top is checked first, so content shorter than the view counts as Top. Child 800 tall,
        // view 1000, scrollY 0: isTop is true, and isBottom would also hold since 0 >= -200.
        if (isTop()) {
            _updateManager.setStatus(UpdateManager.Status.Top);
        } else if (isBottom()) {
            _updateManager.setStatus(UpdateManager.Status.Bottom);
        } else
            _updateManager.setStatus(UpdateManager.Status.Other);

        _updateManager.onTouchEvent(ev);

        // The UpdateManager sees the event first, then ScrollView still scrolls with it.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Position checks run in the same top, bottom, middle order as in onTouchEvent, so exactly
        // one dock callback fires per scroll change.
        if (_scrollDock != null) {
            if (isTop())
                _scrollDock.isTop();
            else if (isBottom())
                _scrollDock.isBottom();
            else
                _scrollDock.isMiddle();
        }
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        _updateManager.computeScroll();
        super.computeScroll();
    }

    public void setChildScrollView(ListView listView) {
        this._childView = listView;
        // Passing false asks the list's parents, this view among them, to be allowed to intercept
        // again.
        this._childView.requestDisallowInterceptTouchEvent(false);
        this._useChild = false;
    }

    public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public UpdateManager getUpdateManager() {
        return _updateManager;
    }

    /**
     * 是不是到首部
     */
    private boolean isTop() {
        return this.getScrollY() == 0;
    }

    /**
     * 是不是到尾部
     */
    private boolean isBottom() {
        // Requires a first child; with none, v is null and getHeight throws.
        View v = this.getChildAt(0);
        // Child 2000 tall and view 800 tall give the bottom once scrollY is 1200 or more.
        return this.getScrollY() >= (v.getHeight() - this.getHeight());
    }

    public void setScrollDock(ScrollDock ls) {
        this._scrollDock = ls;
    }

    public static interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Receives one of the three calls from onScrollChanged after every scroll change, when set.
     */
    public interface ScrollDock {
        void isTop();

        void isBottom();

        void isMiddle();
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True only for a mainly vertical move, e.g. dx 3 and dy 10 gives true, dx 10 and dy 3
            // gives false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}
