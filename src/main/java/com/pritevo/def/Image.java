package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help picture screen; nothing is shown yet.
 */
public class Image extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
