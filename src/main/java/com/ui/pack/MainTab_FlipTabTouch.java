/*
 * Turns scroll gestures into left or right flip callbacks on a registered listener.
 */
package com.ui.pack;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MainTab_FlipTabTouch extends GestureDetector.SimpleOnGestureListener
{
	private OnMainTab_FlipTabFlingListener onFlingListener = null;

	public void setOnFlingListener(OnMainTab_FlipTabFlingListener l)
	{
		onFlingListener = l;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (null != onFlingListener)
		{
			// onScroll fires repeatedly during a drag; a positive distanceX means the finger moved
			// left since the last event. Returning false leaves the event unconsumed.
			if (distanceX > 0)
			{
				onFlingListener.flingLeft();

			}
			else
			{
				onFlingListener.flingRight();
			}
		}
		return false;
	}

	public interface OnMainTab_FlipTabFlingListener
	{
		void flingLeft();

		void flingRight();
	}
}
