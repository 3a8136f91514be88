/*
 * LinearLayout that tells an optional listener when a finger lifts from it and tracks in isPressed
 * whether a touch is in progress.
 */
package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SmoothHorizontalScrollView extends LinearLayout {
    OnSmoothHorizontalScrollViewListener onSmoothHorizontalScrollViewListener;
    private boolean isPressed = false;
    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }  
    public SmoothHorizontalScrollView(Context context) {  
        super(context);  
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any action other than ACTION_UP, including moves and cancels, marks the view as pressed;
        // isPressed is reset on ACTION_UP only when a listener is set.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if( onSmoothHorizontalScrollViewListener!=null ){
                onSmoothHorizontalScrollViewListener.onActionUp();
                isPressed = false;
            }
        } else {
            isPressed = true;
        }
        // Returns the LinearLayout result, but consumes ACTION_DOWN while a listener is set so
        // that the matching ACTION_UP is delivered here.
        return super.onTouchEvent(ev)
                || (ev.getAction() == MotionEvent.ACTION_DOWN && onSmoothHorizontalScrollViewListener != null);

    }

    /**
     * Only passes scroll changes to the superclass; no listener is notified here.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Null is accepted and turns notification off, since onTouchEvent checks for null before each
     * call.
     */
    public void setOnSmoothHorizontalScrollViewListener(OnSmoothHorizontalScrollViewListener listener){
        this.onSmoothHorizontalScrollViewListener = listener;
    }



    public interface OnSmoothHorizontalScrollViewListener{
        void onActionUp();
        void onStopScrolled();
    }




}
