/*
 * Lays its children out as equal-width pages in a row and scrolls across them. Touch moves drive
 * scrollBy directly. On release, snapToScreen picks a page from the fling speed or the nearest
 * page and starts the Scroller. computeScroll then steps the scroll each frame until the animation
 * ends. mCurScreen keeps the settled page so a new layout can restore it.
 */
package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children as pages side by side, each as wide as the layout. A sideways drag moves the
 * pages; on release it snaps to the page that shows most, or to the next one on a fast fling, and
 * tells the PageListener the new page.
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	// 快速滑动翻页的速度(像素/秒)
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Runs only the settle animation; computeScroll reads it each frame.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private PageListener mPageListener;
	/**
	 * The page last settled on. It changes only in snapToScreen, before the animation ends.
	 */
	private int mCurScreen = 0;
	private float mLastMotionX;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setPageListener(PageListener pageListener) {
		mPageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with the layout's own specs, but onLayout then forces its width
		// to the layout's width.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Page i starts at i * width, so with width 720, child 2 spans 1440 to 2160.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// On a size change the scroll is reset to the current page at the new width, so the same
		// page stays in view.
		if (changed)
			scrollTo(mCurScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops it where it is; mCurScreen already holds the target
			// page.
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x, so the difference is positive and the view scrolls
			// toward later pages. Dragging has no bounds until release.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the same unit as SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so a fast fling that way goes back
			// one page.
			if (velocityX > SNAP_VELOCITY)
				snapToScreen(mCurScreen - 1);
			else if (velocityX < -SNAP_VELOCITY)
				snapToScreen(mCurScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			// The tracker is recycled and cleared so the next gesture gets a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Returning true keeps this view receiving the rest of every gesture.
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamps to the valid pages. With no children the min gives -1 and the max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// Duration in ms equals the distance in pixels, so a 300 px snap takes 300 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			// The listener is called only when the page really changes, and it must be set before
			// the first such change or this throws NullPointerException.
			mPageListener.page(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Each step asks for another frame until computeScrollOffset returns false.
			postInvalidate();
		}
	}
}
