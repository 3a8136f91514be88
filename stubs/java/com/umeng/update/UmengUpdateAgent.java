/*
 * Plain stand-in for the update SDK's UmengUpdateAgent (the SDK is not available here).
 * It asks no server: update and forceUpdate answer the registered listener at once with
 * status 1 (no update); showUpdateDialog does nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener mListener = null;

	/**
	 * Ignored here, unlike the SDK, where it decides whether the update dialog pops up on its own.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		mListener = listener;
	}

	public static void update(Context context) {
		if (mListener != null)
			mListener.onUpdateReturned(STATUS_NO_UPDATE, null);
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
