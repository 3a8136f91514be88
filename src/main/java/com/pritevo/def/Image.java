/*
 * Activity that only shows the image layout. It holds no state and handles no input.
 */
package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;

import com.pritevo.hdivs.two.R;

/**
 * Help picture screen, opened by HelpActivity's (hidden) more button.
 */
public class Image extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
	}
}
