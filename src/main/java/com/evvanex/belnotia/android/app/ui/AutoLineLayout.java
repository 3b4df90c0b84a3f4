/*
 * Measures and places children in wrapped rows. onMeasure and onLayout run the same wrapping walk,
 * so the measured size matches the placement. Each child takes its measured size plus the four
 * margins. A row is as tall as its tallest child plus the top and bottom margins, and GONE
 * children take no space.
 */
package com.evvanex.belnotia.android.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * Each child keeps the margins given by setMarginSize around it.
 */
public class AutoLineLayout extends ViewGroup {

	private int _left;
	private int _top;
	private int _right;
	private int _bottom;

	public AutoLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarginSize(int left, int top, int right, int bottom) {
		_left = left;
		_top = top;
		_right = right;
		_bottom = bottom;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width never wraps, so every visible child goes on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth() + _left + _right;
			// x > 0 lets a child wider than the row sit alone on its row instead of wrapping
			// before it. For example, with maxWidth 300 and children 120 wide including margins,
			// the third child starts a new row, since 240 + 120 > 300.
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + _top + _bottom);
			width = Math.max(width, x);
		}
		// The height is the rows above the last one plus the last row's height, and resolveSize
		// then fits both sizes to the parent's spec.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the width actually given, which can differ from the width used while
		// measuring.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth() + _left + _right;
			if (x > 0 && x + w > maxWidth) {
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			// The child sits inside its margin box; the right margin only moves x forward.
			int left = getPaddingLeft() + x + _left;
			int top = getPaddingTop() + y + _top;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + _top + _bottom);
		}
	}
}
