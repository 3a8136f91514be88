/*
 * Caches a list row's child views, stored as the row's tag.
 */
package com.ui.pack;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder
{
	public ImageView image;
	public TextView title;
	public TextView date;
	public TextView info;
	public ImageView deleted; 
}
