package com.obvaLia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the alarm push connection; nothing is started yet.
 */
public class PushService extends Service {

	public static void actionStart(Context ctx) {
	}

	public static void actionStop(Context ctx) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
