/*
 * Tests remote recordings under Robolectric: reaching SearchPage from the main screen's remote
 * button through ListActivity, refusing an end before the start, filtering by channel and type,
 * and playing a found file in RecordPlay with pause, seek, fast forward and rewind. A DeviceServer
 * created once for the class holds the recordings from StandIns.addRecordings. Before every test,
 * device recorder is stored pointing at it on loopback with four channels. Screens are opened
 * through open so that closeScreens can destroy them after each test. Network work runs on other
 * threads, so pass and waitFor sleep in 20 ms steps while moving the main looper along.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorberio.adapter.OWSP_DateTime;
import com.dorberio.adapter.RecordFile;
import com.pritevo.def.ListActivity;
import com.pritevo.def.MainActivity;
import com.pritevo.def.RecordPlay;
import com.pritevo.def.SearchPage;
import com.pritevo.hdivs.two.R;
import com.video.h264.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.DeviceServer;

/** Remote recordings: pick a device, search its recordings, play one back and steer the playing. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRecordTest {
	/**
	 * Name under which the device is stored; the intents carry it as current and as recordName.
	 */
	static final String DEVICE = "recorder";

	/** A device of this test's own with the recordings of StandIns.addRecordings. */
	static DeviceServer recorder;
	/**
	 * The single recording that a search for channel item 1, type item 2 and today finds.
	 */
	static DeviceServer.Recording motionToday;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// recorder is static and started once, so later tests reuse the same server and
		// recordings, and its received messages pile up across tests.
		if (recorder == null) {
			recorder = new DeviceServer("DVR8", 0, "admin", "", 4);
			recorder.setSearchPort(-1);
			recorder.start();
			motionToday = StandIns.addRecordings(recorder);
		}
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		// The stored entry is reused if an earlier test saved it, and its fields are rewritten so
		// they match this run's server port.
		manager.loadStoreAll();
		EyeDeviceInfo device = manager.getDeviceInfo(DEVICE);
		if (device == null)
			device = manager.createDeviceInfo(DEVICE);
		device.setHost("127.0.0.1");
		device.setPort(recorder.getPort());
		device.setUser("admin");
		device.setPassword("");
		device.setChanTotal((byte) 4);
		manager.saveStore(DEVICE);
	}

	@Test
	public void remoteButtonListsDevicesWithoutAddAndRowOpensSearch() {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.btn_main_videotage_remote).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		// The remote button starts ListActivity with comefrom 5, and with that intent the add
		// button is hidden, as asserted below.
		assertEquals(5, toList.getIntExtra("comefrom", 0));

		ListActivity list = open(ListActivity.class, toList);
		assertEquals(View.GONE, list.findViewById(R.id.addButton).getVisibility());
		ListView rows = (ListView) list.findViewById(R.id.lvDynamic);
		// Rows are built straight from the adapter rather than read from the laid-out list, and
		// the one titled DEVICE is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (DEVICE.equals(((TextView) row.findViewById(R.id.name)).getText().toString()))
				row.findViewById(R.id.item_ll).performClick();
		}
		Intent toSearch = shadowOf(list).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), toSearch.getComponent().getClassName());
		assertEquals(DEVICE, toSearch.getStringExtra("current"));
	}

	@Test
	public void endBeforeStartIsRefused() {
		SearchPage page = searchPage();
		page.findViewById(R.id.endtimelayout).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Only the end date is moved to yesterday; the start is left as it is, so the end falls
		// before it.
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Closes whatever dialog the date confirmation opened next.
		ShadowDialog.getLatestDialog().dismiss();

		page.findViewById(R.id.searchFlies2).performClick();
		assertEquals(page.getString(R.string.daterror), ShadowToast.getTextOfLatestToast());
		// The refusal keeps the chosen end, shown as yesterday's day with 23-59 after it, matching
		// the yyyy-MM-dd-23-59 pattern.
		assertTrue(((TextView) page.findViewById(R.id.endTime2)).getText().toString()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd-23-59").format(yesterday.getTime())));
	}

	@Test
	public void searchListsJustTheRecordingsOfChannelTypeAndDay() {
		SearchPage page = searchPage();
		// Item 1 of the channel dialog shows as channel 1, as the label check confirms; item 2 of
		// the type dialog is the type of motionToday.
		choose(page, R.id.channellayout, 1);
		choose(page, R.id.recodrtype, 2);
		assertEquals(page.getString(R.string.IDS_Channel) + 1, ((TextView) page.findViewById(R.id.channelMask2)).getText().toString());

		page.findViewById(R.id.searchFlies2).performClick();
		ListView list = waitForList(page);
		assertEquals(1, list.getCount());
		// List items are the recordings' file names.
		assertEquals(motionToday.fileName, list.getItemAtPosition(0));
		// The toast gives the hit count after the searchss text, so one hit reads that text
		// followed by :1.
		assertEquals(page.getString(R.string.searchss) + ":1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchWithNothingFoundSaysSo() {
		SearchPage page = searchPage();
		// Channel item 2 with type item 4 matches none of the recordings, and the search answers
		// on another thread, so the searchnul toast is polled.
		choose(page, R.id.channellayout, 2);
		choose(page, R.id.recodrtype, 4);
		page.findViewById(R.id.searchFlies2).performClick();
		waitFor(() -> page.getString(R.string.searchnul).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappedRecordingPlaysWithItsDuration() {
		RecordPlay play = playFromSearch();
		assertEquals(motionToday.fileName, ((TextView) play.findViewById(R.id.recorename)).getText().toString());
		EyeVideoView video = (EyeVideoView) play.findViewById(R.id.luxiangPlay);
		waitFor(() -> video.getBitmap() != null && video.getPlayingTimestamp() > 0);
		int pixel = video.getBitmap().getPixel(2, 2);
		// Pixel (2, 2) must be mostly red, which shows real picture content was decoded.
		assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100);
		TextView total = (TextView) play.findViewById(R.id.txt_total_time);
		// The total time is filled in once the device reports the recording's length.
		waitFor(() -> "10:00".equals(total.getText().toString()));
		assertEquals(View.VISIBLE, play.findViewById(R.id.btn_pause_play).getVisibility());
	}

	@Test
	public void pauseStopsThePlayingTimeAndResumeGoesOn() {
		RecordPlay play = playFromSearch();
		EyeVideoView video = (EyeVideoView) play.findViewById(R.id.luxiangPlay);
		waitFor(() -> video.getPlayingTimestamp() > 0);
		play.findViewById(R.id.btn_pause_play).performClick();
		// frames already on their way are still shown, then the time stands
		long[] paused = { 0 };
		// Samples the timestamp, lets 600 ms pass and repeats until two samples match, which
		// allows for frames that arrive just after the pause.
		waitFor(() -> {
			paused[0] = video.getPlayingTimestamp();
			pass(600);
			return paused[0] == video.getPlayingTimestamp();
		});
		play.findViewById(R.id.btn_pause_play).performClick();
		waitFor(() -> video.getPlayingTimestamp() > paused[0]);
	}

	@Test
	public void seekJumpsFastForwardAndRewindChangeTheWay() {
		RecordPlay play = playFromSearch();
		EyeVideoView video = (EyeVideoView) play.findViewById(R.id.luxiangPlay);
		waitFor(() -> video.getPlayingTimestamp() > 0);
		SeekBar bar = (SeekBar) play.findViewById(R.id.seekbar_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// The seek is sent when tracking stops, so the listener is called around setProgress the
		// way a drag would call it.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(50);
		drag.onStopTrackingTouch(bar);
		// 300000 is half of the 10:00 total shown in the play test, so progress 50 lands
		// mid-recording.
		waitFor(() -> video.getPlayingTimestamp() >= 300000);

		TextView speed = (TextView) play.findViewById(R.id.txt_video_speed);
		play.findViewById(R.id.btn_video_fastforward).performClick();
		// The speed label shows 2 at once, before the device receives the command.
		assertEquals("2", speed.getText().toString());
		waitFor(() -> Arrays.equals(new byte[] { 5, 2, 2 }, lastVodCommand()));	// cmd, mixed data, speed
		long[] last = { video.getPlayingTimestamp() };
		// Played time moving more than 1000 past the sample shows that playing goes on after the
		// speed change.
		waitFor(() -> video.getPlayingTimestamp() > last[0] + 1000);

		play.findViewById(R.id.btn_video_rewind).performClick();
		assertEquals("1", speed.getText().toString());	// the first rewind after fast forward starts again at 1
		last[0] = video.getPlayingTimestamp();
		// Rewinding shows as a timestamp falling more than 1000 below the sample.
		waitFor(() -> video.getPlayingTimestamp() < last[0] - 1000);
	}

	@Test
	public void fileTheDeviceCannotOpenIsReportedAndClosesThePlayer() {
		// A recording the device does not have, handed to RecordPlay directly rather than through
		// a search.
		RecordFile gone = new RecordFile();
		gone.fileName = "gone.264";
		gone.startTime = new OWSP_DateTime();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPlay.class).putExtra("recordName", DEVICE)
				.putExtra("fileName", gone.fileName).putExtra("recordFile", gone);
		RecordPlay play = open(RecordPlay.class, intent);
		// The failure dialog only appears after the device has answered, so it is polled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(play.getString(cn.rentara.common.R.string.file_open_failed), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(play.isFinishing());
	}

	/**
	 * Every controller made by open; it is static, so closeScreens clears it after each test.
	 */
	static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Ends the screens of a test, and with them their connections to the device. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened)
			controller.pause().stop().destroy();
		opened.clear();
	}

	/** Picks item of the single-choice dialog behind the row. */
	static void choose(SearchPage page, int row, int item) {
		page.findViewById(row).performClick();
		// Clicks the item in the single-choice dialog that the row's click opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
	}

	static SearchPage searchPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPage.class).putExtra("current", DEVICE);
		return open(SearchPage.class, intent);
	}

	/** Searches channel 1 for motion recordings and taps the one found. */
	static RecordPlay playFromSearch() {
		SearchPage page = searchPage();
		choose(page, R.id.channellayout, 1);
		choose(page, R.id.recodrtype, 2);
		page.findViewById(R.id.searchFlies2).performClick();
		ListView list = waitForList(page);
		// Clicks position 0 with no view; the page then starts RecordPlay with the intent read
		// below.
		list.performItemClick(null, 0, 0);
		Intent toPlay = shadowOf(page).getNextStartedActivity();
		return open(RecordPlay.class, toPlay);
	}

	/** cmd, data type and value of the last VOD control the device got. */
	static byte[] lastVodCommand() {
		byte[] last = null;
		// Keeps the first three payload bytes of the last type 1001 message; with none received it
		// returns null, which Arrays.equals treats as unequal, so waitFor keeps polling.
		for (DeviceServer.Received r : recorder.getReceived())
			if (r.type == 1001)
				last = Arrays.copyOf(r.payload, 3);
		return last;
	}

	static ListView waitForList(Activity page) {
		// After a search the page's content view is replaced by a ListView, so its first child is
		// polled.
		ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
		waitFor(() -> content.getChildAt(0) instanceof ListView);
		return (ListView) content.getChildAt(0);
	}

	/** Lets the main looper run until done holds (at most 30 s). */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		// Checks once per 20 ms step and fails with timed out once 30 s have passed.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pass(20);
		}
	}

	/** Lets ms go by, the main looper running. */
	static void pass(long ms) {
		// Sleeps in 20 ms steps and moves the main looper on by 20 ms each time, so both other
		// threads and posted or delayed messages progress; an interrupt is ignored and the loop
		// goes on.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}
}
