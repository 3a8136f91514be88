/*
 * A horizontally scrolling list row. Its single child is wider than the row, and the extra width
 * holds the buttons. A touch start tells the listener first; lifting the finger settles the row
 * open or back. MoveBack closes it from outside. The listener must be set before any touch, since
 * every path calls it without a null check.
 */
package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to show the buttons to the right of a screen-wide item. On lifting the
 * finger the row settles open when slid past half the buttons' width, else back at its start.
 */
public class SlidingLeftViewGroup extends HorizontalScrollView {

	public interface OnSlideListener {
		void onSlideBack();

		void onSlideToLeft(SlidingLeftViewGroup slidingItem);

		void onSlidingStart(SlidingLeftViewGroup slidingItem);
	}

	private OnSlideListener mListener;

	public SlidingLeftViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// No scroll bar and no over-scroll effect, so the row looks like a plain item.
		setHorizontalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setSlidingListener(OnSlideListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// every touch of a row passes here first, also when the item under the finger takes it
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			mListener.onSlidingStart(this);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The base class scrolls first; the settle below only adjusts where the row ends up.
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The child's width minus the visible width is how far the row can slide. With 1000
			// and 720 that is 280, and a slide past 140 opens it.
			int buttonsWidth = getChildAt(0).getWidth() - getWidth();
			if (getScrollX() > buttonsWidth / 2) {
				smoothScrollTo(buttonsWidth, 0);
				mListener.onSlideToLeft(this);
			} else {
				MoveBack(true);
			}
		}
		return result;
	}

	/**
	 * Moves the row back to its start, smoothly or at once.
	 */
	public void MoveBack(boolean smooth) {
		if (smooth)
			smoothScrollTo(0, 0);
		else
			scrollTo(0, 0);
		// Called even when the row was already at its start.
		mListener.onSlideBack();
	}
}
