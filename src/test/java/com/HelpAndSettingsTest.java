/*
 * Drives the settings, help, feedback and about screens through Robolectric controllers and checks
 * what each screen leaves behind. The first test saves settings through SoftSetting's spinners. It
 * then starts MainActivity with a stored 16-channel device to check that those settings reach
 * EyeFrameQueue and the pane grid. The help test swipes the pages with synthetic touch streams,
 * then advances the clock and forces a draw so the scroll settles before each check. The other
 * tests reach their screens through open(), which clicks a row of HelpAndFeedbackActivity and
 * builds the Activity named by the Intent that the click started.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberio.adapter.EyeFrameQueue;
import com.dorberio.adapter.SoftSettingDB;
import com.pritevo.def.FeedbackActivity;
import com.pritevo.def.HelpActivity;
import com.pritevo.def.HelpAndFeedbackActivity;
import com.pritevo.def.Image;
import com.pritevo.def.MainActivity;
import com.pritevo.def.SoftSetting;
import com.pritevo.hdivs.two.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Software settings, the help pages, feedback, about and the update checks. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSettingsTest {

	@Test
	public void settingsAreKeptAndTheGridAndFrameQueueUseThem() throws Exception {
		ActivityController<SoftSetting> setting = Robolectric.buildActivity(SoftSetting.class).setup();
		((Spinner) setting.get().findViewById(R.id.spinner1)).setSelection(2);
		((Spinner) setting.get().findViewById(R.id.spinner3)).setSelection(1);
		// Runs the callbacks the spinner selections posted, so both choices are in place before
		// the screen is paused.
		shadowOf(Looper.getMainLooper()).idle();
		// SoftSettingDB is read only after pause, so these checks hold only if leaving the screen
		// stores the choices; position 2 of spinner1 comes back as 9 panes.
		setting.pause();
		assertEquals(9, SoftSettingDB.getViewNums());
		assertFalse(SoftSettingDB.getParam_System()[1]);

		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.loadStoreAll();
		// The device has 16 channels, more than the 9 panes saved above, so the pane count checked
		// below comes from the setting and not from the channel count.
		EyeDeviceInfo yard = manager.createDeviceInfo("yard");
		yard.setHost("127.0.0.1");
		yard.setPort(1);
		yard.setChanTotal((byte) 16);
		manager.saveStore("yard");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// the update check at start: the update agent has no update, so nothing shows
		assertNull(ShadowToast.getLatestToast());
		main.windowFocusChanged(true);
		// playMode is a private static field, hence reflection and get(null).
		Field playMode = EyeFrameQueue.class.getDeclaredField("playMode");
		playMode.setAccessible(true);
		assertEquals(2, playMode.get(null));
		// Tapping the device box in the strip starts play, which sets which panes of the grid are
		// visible.
		main.get().findViewById(R.id.frameshow_ptz_layout_device_ck).performClick();
		ViewGroup grid = main.get().findViewById(R.id.com_ui_pack_allviewset);
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			shown += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(9, shown);
		main.pause().stop().destroy();
	}

	@Test
	public void helpPagesFollowTheSwipeAndTheDotsFollowThePage() {
		ActivityController<HelpActivity> controller = open(R.id.help_and_feedback_help, HelpActivity.class);
		HelpActivity help = controller.get();
		View pages = help.findViewById(R.id.help_activity_scll);
		ViewGroup dots = help.findViewById(R.id.lnl_select_sign_point);
		// Swipe distances are fractions of the page width, so they hold on any screen size; a drag
		// from 0.8 to 0.1 of the width over one second moves one page forward.
		int w = pages.getWidth();
		swipe(pages, w * 0.8f, w * 0.1f, 1000);
		assertPage(pages, dots, 1);
		// a short quick fling turns the page too
		swipe(pages, w * 0.5f, w * 0.4f, 20);
		assertPage(pages, dots, 2);
		swipe(pages, w * 0.1f, w * 0.8f, 1000);
		assertPage(pages, dots, 1);
		// Two back swipes from page 1: the first reaches page 0, and the second has no page before
		// it, so page 0 stays.
		swipe(pages, w * 0.1f, w * 0.8f, 1000);
		swipe(pages, w * 0.1f, w * 0.8f, 1000);
		assertPage(pages, dots, 0);

		View more = help.findViewById(R.id.help_activity_more);
		more.setVisibility(View.VISIBLE);
		more.performClick();
		// Image is built from the Intent the click started, so it receives that Intent's extras.
		Intent image = shadowOf(help).getNextStartedActivity();
		Robolectric.buildActivity(Image.class, image).setup();
		// closing clears the image loader's cache, which needs it initialised
		controller.pause().stop().destroy();
	}

	@Test
	public void feedbackOpensTheServersPageAndGoesBack() {
		FeedbackActivity feedback = open(R.id.help_and_feedback_feedback, FeedbackActivity.class).get();
		WebView web = feedback.findViewById(R.id.feedback_activity_webview);
		assertEquals("http://127.0.0.1:18080/feedback.php", shadowOf(web).getLastLoadedUrl());
		// The back button finishes the Activity instead of navigating inside the WebView.
		feedback.findViewById(R.id.feedback_activity_back).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheUpdateCheckSaysNewest() {
		HelpAndFeedbackActivity about = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
		// The version label is the app name joined with " 1.0".
		assertEquals(about.getString(R.string.app_name) + " 1.0",
				((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// The version row runs the update check; with no newer version it reports newest_version
		// in a toast.
		about.findViewById(R.id.help_and_feedback_version_layout).performClick();
		assertEquals(about.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
		about.findViewById(R.id.help_and_feedback_close).performClick();
		assertTrue(about.isFinishing());
	}

	/** Clicks a row of the help and feedback screen and starts the Activity it opens. */
	private static <T extends Activity> ActivityController<T> open(int row, Class<T> cls) {
		// A fresh menu Activity is built on every call, so each test starts from the menu.
		HelpAndFeedbackActivity menu = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
		menu.findViewById(row).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Fails early if the row opened a screen other than cls.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Building with the started Intent passes its extras to the new Activity, as a real start
		// would.
		return Robolectric.buildActivity(cls, next).setup();
	}

	private static void assertPage(View pages, ViewGroup dots, int page) {
		// Page n means the view is scrolled by n widths; for example, page 2 needs getScrollX() to
		// equal twice getWidth().
		assertEquals(page * pages.getWidth(), pages.getScrollX());
		// Exactly one dot is checked: the one at the page's index.
		for (int i = 0; i < dots.getChildCount(); i++)
			assertEquals(i == page, ((CheckBox) dots.getChildAt(i)).isChecked());
	}

	/** Drags sideways from x to x2 in ms milliseconds. */
	private static void swipe(View view, float x, float x2, long ms) {
		// All events share the down time t and spread their event times over ms, so the speed of
		// the drag follows ms: 20 ms gives a quick fling and 1000 ms a slow drag.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves, evenly spaced: from 0.8w to 0.1w over 1000 ms they land at 0.625w, 0.45w,
		// 0.275w and 0.1w, at 250, 500, 750 and 1000 ms.
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 4, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y, 0));
		// the page slides into place as the screen is drawn
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		View root = view.getRootView();
		// The bitmap only serves as a target for the draw pass and is not kept.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
