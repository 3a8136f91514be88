package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;

/**
 * Feedback screen; nothing is shown yet.
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
