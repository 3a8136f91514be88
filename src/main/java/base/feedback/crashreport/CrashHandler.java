/*
 * Installs one process-wide handler for uncaught exceptions. getInstance hands out the single
 * instance, and init sets the callback and puts the handler in place. Each crash is then logged,
 * reported to the callback and passed on to whatever handler was the default before.
 */
package base.feedback.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Uncaught-exception handler: tells the callback, then hands the exception on to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance = null;

	private ERRORCallBack mCallBack;
	/**
	 * This is the default handler seen at the first init. When it is null, nothing runs after the
	 * callback.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public interface ERRORCallBack {
		public void onError();
	}

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null)
			mInstance = new CrashHandler();
		return mInstance;
	}

	/**
	 * A second init only swaps the callback, so the earlier handler is not lost.
	 */
	public void init(Context context, ERRORCallBack callBack) {
		mCallBack = callBack;
		// The identity check stops this handler from being recorded as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		mCallBack.onError();
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}
