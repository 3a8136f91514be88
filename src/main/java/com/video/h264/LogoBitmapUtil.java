/*
 * Holds one decoded bitmap in a static field shared by every caller. It is decoded on first
 * request and decoded again on the next request after recycleLogo.
 */
package com.video.h264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.rentara.common.R;

/**
 * The logo drawn on a video view that shows no stream; decoded once and shared by all views.
 */
public class LogoBitmapUtil {
	private static Bitmap mLogo;

	/**
	 * Returns null when draw is false.
	 */
	public static Bitmap getInstance(Context context, boolean draw) {
		if (!draw) {
			return null;
		}
		// A bitmap recycled elsewhere is decoded anew here, so a recycled bitmap is not handed
		// out.
		if (mLogo == null || mLogo.isRecycled()) {
			mLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_background);
		}
		return mLogo;
	}

	public static void recycleLogo() {
		if (mLogo != null && !mLogo.isRecycled()) {
			mLogo.recycle();
		}
		mLogo = null;
	}
}
