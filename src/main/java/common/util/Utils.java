/*
 * Static helpers that need the application Context set once by init. They report the network type
 * and the language code, and check for a double press. The double-press check keeps its last view
 * and time in statics shared by every caller in the process.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;

import com.obvaLia.SoftInfo;

public class Utils {
	private static Context mContext;

	private static View mLastClickView;
	// 0: no click yet
	private static long mLastClickTime = 0;

	/**
	 * Keeps the application Context, not the one passed in, so the static does not hold an
	 * Activity. The other helpers use mContext, so init must run first.
	 */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return -1：没有网络 1：WIFI网络(ConnectivityManager.TYPE_WIFI) 2：其他网络
	 */
	public static int getCurrentNetType() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			// In the Android SDK TYPE_WIFI is 1, the code the doc comment gives.
			return ConnectivityManager.TYPE_WIFI;
		}
		return 2;
	}

	/**
	 * Same codes as SoftInfo.getLanguageType: 1 CN, 3 TW, 4 RU, 2 anything else.
	 */
	public static String getLanguageType() {
		return SoftInfo.getLanguageType(mContext);
	}

	/**
	 * True when the same view (or null, for key presses) was clicked again within interval ms.
	 */
	public static boolean isFastDoubleClick(View v, long interval) {
		long time = SystemClock.uptimeMillis();
		// Example with interval 500: the same view at 1000 ms and then at 1300 ms gives true. The
		// state is updated either way, so a third press at 1700 ms is fast too.
		boolean fast = (v == mLastClickView) && (mLastClickTime > 0) && (time - mLastClickTime < interval);
		mLastClickView = v;
		mLastClickTime = time;
		return fast;
	}
}
