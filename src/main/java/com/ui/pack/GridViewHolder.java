/*
 * Caches a grid tile's two image views, stored as the tile's tag.
 */
package com.ui.pack;

import android.widget.ImageView;

public class GridViewHolder
{
	public ImageView image;
	public ImageView deleted;
}
