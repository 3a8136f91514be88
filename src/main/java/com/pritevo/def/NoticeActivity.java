/*
 * Activity that sets up no content; its only state is the static showMessage flag.
 */
package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;

public class NoticeActivity extends Activity {
	
	public static boolean showMessage = false;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
