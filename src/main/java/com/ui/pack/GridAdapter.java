/*
 * Supplies a grid of file tiles from a File array: each tile shows a picture decoded from the
 * file, a video's thumbnail file, a default drawable when that thumbnail is absent, or a generic
 * file icon. Each tile also carries a delete marker whose visibility follows the hosting
 * FileManagerActivity's editing state. isEnabled turns off video tiles whose path equals one of
 * the first nine entries of GlobalUtil.luxiangFile.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritevo.def.FileManagerActivity;
import com.pritevo.hdivs.two.R;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import java.io.File;

public class GridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private File[] mFiles;
	private int thumbnailDefaultSrcId = R.drawable.default_thumbnail;
	private Context context;
	private FileManagerActivity fileManager;

	public GridAdapter(File[] files, Context context) {
		this.mInflater = LayoutInflater.from(context);

		this.context = context;
		// The context must be a FileManagerActivity, otherwise this cast throws
		// ClassCastException; getView later asks it whether editing is on.
		fileManager = (FileManagerActivity) context;
		mFiles = files;
	}

	public boolean isEnabled(int position) {
		boolean b = true;
		if (FileManager.isVideo(getItem(position))) {
			String tempPath = mFiles[position].getPath();
			// Only indices 0 to 8 are compared, so GlobalUtil.luxiangFile needs at least nine
			// non-null entries whenever a video tile is checked.
			for (int i = 0; i < 9; i++) {
				if (GlobalUtil.luxiangFile[i].equals(tempPath)) {
					b = false;
					return b;
				}
			}
		}
		return b;
	}

	public int getCount() {
		return mFiles.length;
	}

	public File getItem(int position) {
		return mFiles[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grid_image);
			holder.deleted = (ImageView) convertView
					.findViewById(R.id.item_grid_delected);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		File file = getItem(position);
		if (file != null) {
			if (FileManager.isPicture(file)) {
				holder.image.setImageBitmap(BitmapFactory.decodeFile(file
						.getPath()));
				// Media tiles reset the tag to null because a recycled view may still carry a file
				// name from an earlier non-media tile.
				holder.image.setTag(null);
			} else if (FileManager.isVideo(file)) {
				File thumbnail = FileManager.getVideoThumbnail(file);

				if (null != thumbnail && true == thumbnail.exists()) {
					holder.image.setImageBitmap(BitmapFactory
							.decodeFile(thumbnail.getPath()));
					holder.image.setTag(null);
				} else {
					holder.image.setImageResource(thumbnailDefaultSrcId);
					holder.image.setTag(null);
				}
			} else {
				holder.image.setImageResource(R.drawable.file_icon);
				holder.image.setTag(file.getName());
			}
		}

		// Read on every bind, so after edit mode changes, a notifyDataSetChanged call shows or
		// hides the marker on each rebound tile.
		if (fileManager.isEditing()) {
			holder.deleted.setVisibility(View.VISIBLE);
		} else {
			holder.deleted.setVisibility(View.GONE);
		}
		return convertView;
	}
}
