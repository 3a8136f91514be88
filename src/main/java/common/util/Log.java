/*
 * Passes each level's tag and message unchanged to android.util.Log, and reads the calling line's
 * number from a freshly made stack trace.
 */
package common.util;

/**
 * android.util.Log under the app's own name, plus LineNum for error reports.
 */
public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	/**
	 * Line number of the code that calls LineNum.
	 */
	public static int LineNum() {
		// Frame 0 of a new Throwable's trace is LineNum itself, so frame 1 is the method that
		// called it.
		return new Throwable().getStackTrace()[1].getLineNumber();
	}
}
