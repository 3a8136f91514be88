package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to show the buttons to the right of a screen-wide item; sliding is
 * not done yet, so the row stays where it is.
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
	}

	public void setSlidingListener(OnSlideListener listener) {
		mListener = listener;
	}

	/**
	 * Moves the row back to its start, smoothly or at once.
	 */
	public void MoveBack(boolean smooth) {
	}
}
