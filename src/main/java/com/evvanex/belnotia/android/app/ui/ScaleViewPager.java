package com.evvanex.belnotia.android.app.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch that ends on a page can leave the pager with a pointer
 * index it no longer knows, which it reports as IllegalArgumentException; that event is dropped.
 */
public class ScaleViewPager extends ViewPager {

	public ScaleViewPager(Context context) {
		super(context);
	}

	public ScaleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
