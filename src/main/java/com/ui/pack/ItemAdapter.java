/*
 * Backs a file list whose rows show a title, a date or a device/channel/size line, a thumbnail and
 * a delete marker. updataBitmap first calls clean, which recycles the cached bitmaps. It then
 * loads thumbnails into mBitmapArr on a background thread, indexed like mFiles. After each file a
 * message to the handler calls notifyDataSetChanged, so rows fill in one by one. Until a slot is
 * filled, getView shows the default drawable.
 */
package com.ui.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevo.def.FileManagerActivity;
import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.StringUtil;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class ItemAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private File[] mFiles;
	private Bitmap[] mBitmapArr;
	private int thumbnailDefaultSrcId = R.drawable.default_thumbnail;
	private Context context;
	private FileManagerActivity fileManager;

	public ItemAdapter(final Context context, final File[] files)
	{
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// Requires a FileManagerActivity context, otherwise the cast throws; getView asks it for
		// the editing state.
		fileManager = (FileManagerActivity) context;
		mFiles = files;
		mBitmapArr = new Bitmap[files.length];
	}

	public void clean()
	{
		if (null == mBitmapArr)
		{
			return;
		}

		int len = mBitmapArr.length;

		for (int i = 0; i < len; i++)
		{
			if (null != mBitmapArr[i])
			{
				// Recycling releases the pixel memory; the slot is then nulled so getView falls
				// back to the default drawable instead of a recycled bitmap.
				if (false == mBitmapArr[i].isRecycled())
				{
					mBitmapArr[i].recycle();
				}
				mBitmapArr[i] = null;
			}
		}
	}

	public void updataBitmap()
	{
		clean();

		Thread tUpdataBitmap = new Thread("Updata Bitmap")
		{
			public void run()
			{
				// Slots are filled in index order; pictures are decoded with subsampling, and
				// every other file goes through the video thumbnail path, which yields null when
				// no thumbnail can be made.
				int size = mBitmapArr.length;

				for (int i = 0; i < size; i++)
				{
					File file = mFiles[i];
					boolean isPic = FileManager.isPicture(file);

					if (isPic) // 是图片直接加载
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						// An inSampleSize above 1 makes the decoder return a smaller bitmap than
						// the source, reducing the memory each cached thumbnail holds.
						opts.inSampleSize = 10;
						mBitmapArr[i] = BitmapFactory.decodeFile(
								file.getPath(), opts);
					}
					else
					{
						mBitmapArr[i] = getVideoThumbnail(file.getPath(), 64,
								48, MediaStore.Images.Thumbnails.MINI_KIND);
					}
					// One message per file, so the list redraws after each thumbnail rather than
					// once at the end.
					handler.sendEmptyMessage(0);
				}
			};
		};
		tUpdataBitmap.start();
	}

	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind)
	{
		Bitmap bitmap = null;
		try
		{
			// Any exception is swallowed and null is returned, which getView renders as the
			// default drawable.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		}
		catch (Exception e)
		{

		}

		return bitmap;
	}

	/**
	 * 录像文件不允许点击
	 */
	public boolean isEnabled(int position)
	{
		boolean b = true;
		if (FileManager.isVideo(getItem(position)))
		{
			String tempPath = mFiles[position].getPath();
			// Compares only against the first nine entries of GlobalUtil.luxiangFile; an exact
			// path match disables the row.
			for (int i = 0; i < 9; i++)
			{
				if (GlobalUtil.luxiangFile[i].equals(tempPath))
				{
					b = false;
					return b;
				}
			}
		}
		return b;
	}

	@Override
	public int getCount()
	{
		return mFiles == null ? 0 : mFiles.length;
	}

	@Override
	public File getItem(int position)
	{
		return mFiles[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ItemViewHolder();
			convertView = mInflater.inflate(R.layout.item_listview, null);
			holder.deleted = (ImageView) convertView
					.findViewById(R.id.item_delected_image);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.info = (TextView) convertView.findViewById(R.id.item_info);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder) convertView.getTag();
		}

		if (fileManager.isEditing())
		{
			holder.deleted.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleted.setVisibility(View.GONE);
		}
		// The tag carries this row's position and is rewritten on every bind because recycled
		// views move between positions.
		holder.deleted.setTag(position);

		File file = getItem(position);
		if (file != null)
		{
			holder.title.setText(StringUtil.ellipesize(file.getName()));
			Date dateTime = new Date(file.lastModified());
			// Formats the last-modified time as four-digit year, month and day joined by hyphens;
			// the date stays visible only for rows that are neither picture nor video.
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd");
			holder.date.setText(sDate.format(dateTime));
			if (FileManager.isPicture(file))
			{
				if (null != mBitmapArr[position])
				{
					holder.image.setImageBitmap(mBitmapArr[position]);
				}
				else
				{
					holder.image.setImageResource(thumbnailDefaultSrcId);
				}
				holder.image.setTag(null);

				// 这里证明是图片
				String deviceName = file.getParentFile().getParentFile()
						.getName();
				String channelName = file.getParentFile().getName();
				String fileSize = FileManager.getFileSize(file);
				// Device is the grandparent directory name and channel the parent directory name;
				// a channel name shorter than ten characters gets one leading zero. Example: a
				// file under cam/3/ gives "cam, channel:03, size:" followed by FileManager's size
				// text.
				String txtInfo = deviceName + ", " + "channel:"
						+ (channelName.length() < 10 ? "0" + channelName : channelName)
						+ ", " + "size:" + fileSize;
				holder.info.setText(txtInfo);
				holder.info.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.GONE);
			}
			else if (FileManager.isVideo(file))
			{
				Bitmap bmp = mBitmapArr[position];

				if (null == bmp)
				{
					holder.image.setImageResource(thumbnailDefaultSrcId);
					holder.image.setTag(null);
				}
				else
				{
					holder.image.setImageBitmap(bmp);
					holder.image.setTag(null);
				}

				// 这里证明是视频
				String deviceName = file.getParentFile().getParentFile()
						.getName();
				String channelName = file.getParentFile().getName();
				String fileSize = FileManager.getFileSize(file);
				String txtInfo = deviceName + ", " + "channel:"
						+ (channelName.length() < 10 ? "0" + channelName : channelName)
						+ ", " + "size:" + fileSize;
				holder.info.setText(txtInfo);
				holder.info.setVisibility(View.VISIBLE);
				holder.date.setVisibility(View.GONE);
			}
			else
			{
				holder.image.setImageResource(R.drawable.file_icon);
				holder.image.setTag(file.getName());
				holder.info.setVisibility(View.GONE);
				holder.date.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Created with the adapter, this Handler binds to the constructing thread's Looper, so
	 * notifyDataSetChanged runs there rather than on the loader thread; only what 0 is acted on.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			case 0:
				ItemAdapter.this.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}
