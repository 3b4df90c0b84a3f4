/*
 * Extends ScrollView so its own UpdateManager learns, at each finger down and up, whether the view
 * sits at the top, the bottom or in between; the manager also receives the touch events reaching
 * onTouchEvent and each scroll computation. The status is set in dispatchTouchEvent before the
 * same event reaches onTouchEvent, so the manager's touch handling sees the current position.
 * getUpdateManager exposes the manager to callers.
 */
package com.evvanex.belnotia.android.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import zenvetra.library.common.base.Logger;
import zenvetra.library.common.ui.UpdateManager;

public class ScrollViewEx extends ScrollView {
    private UpdateManager _updateManager;
    private boolean _checkWhere = true;

    public ScrollViewEx(Context context) {
        super(context);
        // Each constructor gives this view its own UpdateManager bound to it.
        _updateManager = new UpdateManager(context, this);
    }

    public ScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        _updateManager = new UpdateManager(context, this);
    }

    public ScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _updateManager = new UpdateManager(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and up refresh the status; move events keep the status set at down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTop()) {
                _updateManager.setStatus(UpdateManager.Status.Top);
                Logger.showDebugMsg("onScrollChanged isTop");
            } else if (isBottom()) {
                _updateManager.setStatus(UpdateManager.Status.Bottom);
                Logger.showDebugMsg("onScrollChanged isBottom");
            } else {
                _updateManager.setStatus(UpdateManager.Status.Other);
                Logger.showDebugMsg("onScrollChanged isMiddle");
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isTop()) {
                _updateManager.setStatus(UpdateManager.Status.Top);
                Logger.showDebugMsg("onScrollChanged isTop");
            } else if (isBottom()) {
                _updateManager.setStatus(UpdateManager.Status.Bottom);
                Logger.showDebugMsg("onScrollChanged isBottom");
            } else {
                _updateManager.setStatus(UpdateManager.Status.Other);
                Logger.showDebugMsg("onScrollChanged isMiddle");
            }
        }
        // Dispatch always continues to the ScrollView, so setting the status never consumes the
        // event.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 在这里处理滑动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        _updateManager.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // The manager runs its scroll step before the ScrollView's own.
        _updateManager.computeScroll();
        super.computeScroll();
    }

    private boolean isTop() {
        // Top is tested first, so an offset of 0 counts as top even when the content is too short
        // to scroll.
        return getScrollY() == 0;
    }

    private boolean isBottom() {
        boolean ret = false;
        View v = getChildAt(0);
        // Bottom once the offset reaches the child's height minus the view's height; for example,
        // a 2000-pixel child in an 800-pixel view is at the bottom from 1200.
        if (getScrollY() >= (v.getHeight() - getHeight()))
            ret = true;
        return ret;
    }

    public UpdateManager getUpdateManager() {
        return _updateManager;
    }
}
