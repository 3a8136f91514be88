package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;

/**
 * Gallery of the captured pictures; nothing is shown yet.
 */
public class CaptureGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
