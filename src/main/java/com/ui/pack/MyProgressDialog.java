/*
 * Keeps at most one progress dialog app-wide in a static field. initMyProgressDialog shows a
 * dialog and records it, and dismiss closes it and clears the field. The next init call can then
 * show a fresh dialog.
 */
package com.ui.pack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one progress dialog shown while a request runs; dismiss() closes it from anywhere.
 */
public class MyProgressDialog {
	private static ProgressDialog mProgressDialog = null;

	/**
	 * The first six arguments are those of ProgressDialog.show. With replace false an open
	 * dialog is kept and nothing new is shown; with true it is closed first.
	 */
	public static void initMyProgressDialog(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
			boolean replace) {
		// A recorded dialog that is no longer showing, for example after the user cancels it, is
		// treated as absent. A new one replaces the reference without a dismiss call.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			if (!replace)
				return;
			dismiss();
		}
		mProgressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable,
				cancelListener);
	}

	public static void dismiss() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			// Clearing the field even when the dialog is already hidden lets the next init call
			// show a new dialog without the replace check.
			mProgressDialog = null;
		}
	}
}
