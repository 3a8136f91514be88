/*
 * ViewGroup whose only child is a text label placed along its bottom edge; the numbered
 * constructor labels it "View" plus the number, while the attribute constructor ignores the
 * attributes and leaves the label empty.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class VideoView extends ViewGroup {
    TextView textView;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public VideoView(Context context, int i) {

        super(context);
        textView = new TextView(context);
        textView.setText("View" + i);
        this.addView(textView);
    }

    public VideoView(Context context, AttributeSet attributeSet) {
        super(context);
        textView = new TextView(context);
        this.addView(textView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The label band is one text line plus 4 pixels tall and ends at b.
        int height = textView.getLineHeight();
        textView.layout(l, b - height - 4, r, b);
    }
}
