/*
 * Lazily decodes one shared background bitmap, returning null whenever GlobalUtil.IsDrawBgBitmap
 * is false; recycle frees it and clears the cache so the next getInstance decodes it again.
 */
package com.sydefen.comm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.rentara.common.R;

import com.video.h264.GlobalUtil;

public class EyeVideoBgBitmap {
	private static Bitmap mbitmap;
	public static Bitmap getInstance(Resources res) {
		if (GlobalUtil.IsDrawBgBitmap == false) {
			return null;
		}
		if (mbitmap==null) {
			mbitmap=BitmapFactory.decodeResource(res, R.drawable.video_background);
		}
		return mbitmap;
	}
	
	public static void recycle() {
		if (mbitmap!=null&&!mbitmap.isRecycled()) {
			mbitmap.recycle();
			mbitmap=null;
		}
	}
	
	
}
