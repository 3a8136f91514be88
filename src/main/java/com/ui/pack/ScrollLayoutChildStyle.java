/*
 * Plain holder pairing a child view index with its width and height.
 */
package com.ui.pack;

public class ScrollLayoutChildStyle {
    /** 子view的索引 */
    public int childIndex;
    public float width;
	public float height;

	public ScrollLayoutChildStyle(int childIdx, float w, float h){
        childIndex = childIdx;
		width = w;
		height = h;
    }
}
