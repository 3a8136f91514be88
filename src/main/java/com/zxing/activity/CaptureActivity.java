package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * QR-code scan screen; it scans nothing yet.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
