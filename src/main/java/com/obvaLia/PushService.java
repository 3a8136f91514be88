/*
 * Polls the push server on a background thread once a second while the service is started, and
 * turns each reply into alarm messages shown in MessageActivity. The worker thread only builds a
 * local list, then posts it to mHandler, so mAlarms and mShowTime are only touched inside those
 * posted Runnables. onStartCommand starts the loop only while mStarted is false. onDestroy clears
 * the flag, so the thread leaves after its current poll and sleep.
 */
package com.obvaLia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorberio.adapter.AlarmMessage;
import com.pritevo.def.MessageActivity;
import com.video.h264.Base64;
import com.video.h264.GlobalUtil;

import common.setting.EditorKey;
import common.util.RC4Test;

import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Receives this phone's alarm messages from the push server while started: it asks
 * http://pushURL/pm.php?c=Base64(RC4("prefix/phoneId")) every POLL_TIME ms; the reply, encrypted
 * the same way, holds one alarm a line, "recordName|channel|time|alarminfo". Each alarm is shown
 * in MessageActivity; alarms that come while it is shown join its queue.
 */
public class PushService extends Service {

	private final static String TAG = PushService.class.getSimpleName();

	private static final int POLL_TIME = 1000;
	// 弹出报警界面后等它显示的最长时间
	private static final int SHOW_TIME = 5000;

	/**
	 * Volatile because it is written by the service callbacks and read by the polling thread.
	 */
	private volatile boolean mStarted;
	private Handler mHandler = new Handler();
	/**
	 * Alarms waiting to be shown. They are added and removed only inside Runnables posted to
	 * mHandler.
	 */
	private LinkedList<AlarmMessage> mAlarms = new LinkedList<AlarmMessage>();
	/**
	 * Time MessageActivity was last launched. It starts at zero, so the first alarm always opens
	 * the screen at once.
	 */
	private long mShowTime;

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	public static void actionStop(Context ctx) {
		ctx.stopService(new Intent(ctx, PushService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start command while the loop runs does not start a second thread.
		if (!mStarted) {
			mStarted = true;
			new Thread("PushService") {
				public void run() {
					while (mStarted) {
						poll();
						try {
							Thread.sleep(POLL_TIME);
						} catch (InterruptedException e) {
						}
					}
				};
			}.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mStarted = false;
		super.onDestroy();
	}

	private void poll() {
		// An empty device id still polls, with a token that ends in the slash.
		String phoneId = getSharedPreferences(SoftInfo.shareFile, MODE_PRIVATE).getString(EditorKey.PREF_DEVICE_ID, "");
		String token = GlobalUtil.push_IDPrefix + "/" + phoneId;
		String query = new String(Base64.encode(RC4Test.RC4(token.getBytes(), SoftInfo.rc4Key)));
		final LinkedList<AlarmMessage> alarms = new LinkedList<AlarmMessage>();
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpPost("http://" + GlobalUtil.pushURL + "/pm.php?c=" + query));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String info = EntityUtils.toString(response.getEntity());
				String decoded = new String(RC4Test.RC4(Base64.decode(info.getBytes()), SoftInfo.rc4Key));
				for (String line : decoded.split("\n")) {
					// The limit of 4 keeps any '|' in the alarm info inside the last field, and
					// lines with fewer fields (such as an empty trailing line) are skipped. For
					// example, "rec|2|t|motion" becomes AlarmMessage("motion", "rec", "2", "t").
					String[] f = line.split("\\|", 4);
					if (f.length == 4)
						alarms.add(new AlarmMessage(f[3], f[0], f[1], f[2]));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "poll: " + e);
		}
		// This is posted even when the poll failed and the list is empty, so showAlarms also
		// retries a launch that SHOW_TIME held back.
		mHandler.post(new Runnable() {
			public void run() {
				mAlarms.addAll(alarms);
				showAlarms();
			}
		});
	}

	private void showAlarms() {
		// While the screen is up, every queued alarm goes straight into its list and the queue
		// empties.
		if (MessageActivity.showMessage) {
			while (!mAlarms.isEmpty())
				MessageActivity.addMessage(mAlarms.removeFirst());
		} else if (!mAlarms.isEmpty() && System.currentTimeMillis() - mShowTime > SHOW_TIME) {
			// MessageActivity takes the first alarm from the intent; the others wait until it shows
			mShowTime = System.currentTimeMillis();
			Intent intent = new Intent(this, MessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("alarmMessage", mAlarms.removeFirst());
			startActivity(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
