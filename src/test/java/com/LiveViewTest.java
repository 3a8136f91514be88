/*
 * Exercises MainActivity's live view against the DVR server that StandIns starts, each of whose
 * channels carries a picture in its own colour. setUp stores a 9-channel device and a 4-pane
 * setting. Each test may add devices or change the setting before start() builds the Activity,
 * then taps devices in the strip and waits until panes show the expected colours. Gestures are fed
 * through send() as synthetic multi-pointer MotionEvents, with main-looper time between them so
 * gesture timeouts expire. Messages the server received are read back through last() to check what
 * the app sent.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorberio.adapter.SoftSettingDB;
import com.pritevo.def.MainActivity;
import com.pritevo.hdivs.two.R;
import com.sydefen.protocol.Command;
import com.sydefen.protocol.OWSP_StreamType;
import com.ui.pack.AllViewSet;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stub.server.DeviceServer;
import stub.server.DeviceServerVideo;

/** Live view in MainActivity: the device strip, the grid of panes, stream switch, zoom and the errors on a pane. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private AllViewSet grid;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		SoftSettingDB.init(RuntimeEnvironment.getApplication());
		SoftSettingDB.saveViewNums(4);
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.loadStoreAll();
		manager.removeAll(0);
		// "cam" is stored first, so it is device 0 of the strip in every test.
		addDevice("cam", StandIns.DVR_PORT, "123456", 9);
	}

	@After
	public void tearDown() {
		// Play is stopped before the Activity is torn down.
		if (grid != null)
			grid.stopPlay();
		controller.pause().stop().destroy();
	}

	private void addDevice(String name, int port, String password, int channels) {
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		EyeDeviceInfo device = manager.createDeviceInfo(name);
		device.setHost("127.0.0.1");
		device.setPort(port);
		device.setUser("admin");
		device.setPassword(password);
		device.setChanTotal((byte) channels);
		// Stored under its name, so start() finds it when MainActivity builds the strip.
		manager.saveStore(name);
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		main = controller.get();
		grid = main.findViewById(R.id.com_ui_pack_allviewset);
		// 100 ms of looper time for the work posted at start.
		idle(100);
	}

	/** Taps the box of the nth device in the FrameShowPTZ strip. */
	private void tapDevice(int n) {
		// 600 ms of looper time pass before the strip is read; n counts devices in the order they
		// were added, with "cam" at 0.
		idle(600);
		ViewGroup strip = main.findViewById(R.id.frameshow_ptz_layout_devices);
		strip.getChildAt(n).findViewById(R.id.frameshow_ptz_layout_device_ck).performClick();
		idle(100);
	}

	private void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 20 ms, about twenty seconds: the sleep lets the decoding threads
		// run, and the idle delivers what they post to the main thread.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** The pane of grid slot n (slot n plays channel n). */
	private EyeVideoView pane(int n) {
		// Matched by getIndex rather than by child position, so the result is slot n's pane
		// wherever it sits; null if no child has that index.
		for (int i = 0; i < grid.getChildCount(); i++) {
			EyeVideoView v = (EyeVideoView) grid.getChildAt(i);
			if (v.getIndex() == n)
				return v;
		}
		return null;
	}

	private int running() {
		int count = 0;
		// getAllRun holds one flag per pane; the number of true flags is the number of panes
		// playing.
		for (boolean run : grid.getAllRun())
			count += run ? 1 : 0;
		return count;
	}

	private int visible() {
		int count = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			count += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		return count;
	}

	/** The pane shows a decoded frame of the stand-in's channel: its colour, give or take the YUV round trip. */
	private boolean showsChannel(EyeVideoView pane, int channel) {
		Bitmap b = pane.getBitmap();
		// A missing or recycled bitmap counts as no picture.
		if (b == null || b.isRecycled())
			return false;
		// Pixel (2,2) is compared with the channel's colour, allowing a margin of 40 per
		// component; for example, a wanted red of 200 accepts 161 to 239.
		int got = b.getPixel(2, 2), want = DeviceServerVideo.colour(channel);
		return Math.abs(Color.red(got) - Color.red(want)) < 40 && Math.abs(Color.green(got) - Color.green(want)) < 40
				&& Math.abs(Color.blue(got) - Color.blue(want)) < 40;
	}

	private void waitForChannel(int slot, int channel) throws InterruptedException {
		waitFor("pane " + slot + " shows channel " + channel, () -> showsChannel(pane(slot), channel));
	}

	@Test
	public void tapOnDevicePlaysItsChannelsAndASecondTapStopsThem() throws Exception {
		start();
		// the focus on another pane changes nothing: channel n plays in pane n
		send(pane(2), MotionEvent.ACTION_DOWN, 50, 50);
		send(pane(2), MotionEvent.ACTION_UP, 50, 50);
		tapDevice(0);
		for (int c = 0; c < 4; c++)
			waitForChannel(c, c);
		// Four panes, as the setting says, all playing.
		assertEquals(4, running());

		// A second tap on the same device stops every pane and drops their bitmaps.
		tapDevice(0);
		assertEquals(0, running());
		assertNull(pane(0).getBitmap());
	}

	@Test
	public void mainSwitchStopsAndRestartsTheFocusedPane() throws Exception {
		start();
		tapDevice(0);
		waitForChannel(0, 0);
		View mainSwitch = main.findViewById(R.id.cb_main_switch);
		mainSwitch.performClick();
		// Only the focused pane, pane 0, is affected: it reports stopped and its picture is
		// cleared.
		assertFalse(grid.isFoceVideoRun());
		assertNull(pane(0).getBitmap());

		mainSwitch.performClick();
		assertTrue(grid.isFoceVideoRun());
		waitForChannel(0, 0);
	}

	/** A stored count other than the device's is replaced by what the device reports on login, and the grid follows. */
	@Test
	public void channelCountComesFromTheDevice() throws Exception {
		// "new" is stored with 1 channel but the server has 9; channel 3 showing in pane 3 proves
		// the count came from the login.
		addDevice("new", StandIns.DVR_PORT, "123456", 1);
		start();
		tapDevice(1);
		waitForChannel(3, 3);
		assertEquals(4, visible());
		assertEquals(9, EyeDeviceManager.getInstance().getDeviceInfo("new").getChanTotal());
	}

	/** The pane count comes from the soft settings but never shows more channels than the device has. */
	@Test
	public void gridTakesTheSettingUpToTheChannelCount() throws Exception {
		// 16 panes asked for, 9 channels on the device: the grid stops at 9.
		SoftSettingDB.saveViewNums(16);
		start();
		tapDevice(0);
		waitForChannel(8, 8);
		assertEquals(9, running());
	}

	@Test
	public void pinchDoubleTapAndSwipeChangeTheGrid() throws Exception {
		SoftSettingDB.saveViewNums(9);
		start();
		tapDevice(0);
		assertEquals(9, visible());

		// Spreading two fingers from 100 to 300 px apart takes the grid from 9 panes down to 4.
		pinch(pane(1), 100, 300);
		assertEquals(4, visible());

		// A double tap on a pane shows it alone; a second double tap restores the 4.
		doubleTap(pane(1));
		assertEquals(1, visible());
		assertEquals(View.VISIBLE, pane(1).getVisibility());
		doubleTap(pane(1));
		assertEquals(4, visible());

		doubleTap(pane(1));
		// A 300 px swipe to the left in single view moves to the next slot, pane 2, which then
		// starts its channel.
		swipe(pane(1), -300);
		idle(600);
		assertEquals(1, visible());
		assertEquals(View.VISIBLE, pane(2).getVisibility());
		waitForChannel(2, 2);
	}

	/** Main/sub stream: by logging in again with the other stream, or (SWITCH_STREAM_BY_PROTOCOL) by the video-mode packet. */
	@Test
	public void streamSwitchChangesThePictureOfTheFocusedPane() throws Exception {
		start();
		tapDevice(0);
		waitForChannel(0, 0);
		// Play starts on the sub stream.
		assertEquals(DeviceServerVideo.SUB_WIDTH, width(pane(0)));

		View switchStream = main.findViewById(R.id.cb_maintab_fliptab_switchstream);
		// Without SWITCH_STREAM_BY_PROTOCOL the switch logs in again, and byte 64 of that login's
		// payload names the stream asked for.
		switchStream.performClick();
		waitFor("main stream", () -> width(pane(0)) == DeviceServerVideo.MAIN_WIDTH);
		assertEquals(0, last(41).payload[64]); // OWSP_STREAM_MAIN

		// The flag is static, so it is set back in finally for the tests that follow.
		GlobalUtil.SWITCH_STREAM_BY_PROTOCOL = true;
		try {
			DeviceServer.Received login = last(41);
			switchStream.performClick();
			waitFor("sub stream", () -> width(pane(0)) == DeviceServerVideo.SUB_WIDTH);
			// The int at byte 8 of the type-431 payload, read little-endian, is the view mode,
			// here SD.
			assertEquals(OWSP_StreamType.OWSP_VIEWMODE_SD, ByteBuffer.wrap(last(431).payload).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
			// The same Received object as before the switch means no new login went out.
			assertSame(login, last(41));
		} finally {
			GlobalUtil.SWITCH_STREAM_BY_PROTOCOL = false;
		}
	}

	private int width(EyeVideoView pane) {
		Bitmap b = pane.getBitmap();
		return b == null ? 0 : b.getWidth();
	}

	/** The last TLV of a type the stand-in device got. */
	private DeviceServer.Received last(int type) {
		DeviceServer.Received last = null;
		// Walks everything StandIns.dvr received and keeps the latest match; null if that type
		// never arrived.
		for (DeviceServer.Received r : StandIns.dvr.getReceived())
			if (r.type == type)
				last = r;
		return last;
	}

	@Test
	public void pinchZoomsAndDragPansTheSingleView() throws Exception {
		start();
		tapDevice(0);
		waitForChannel(0, 0);
		EyeVideoView pane = pane(0);
		// Zoom and pan act on the single view, so the pane is shown alone first.
		doubleTap(pane);
		int[] plain = whiteRows(pane);

		// The fingers spread in 10 px steps from 100 to 210, with ten moves in between, so the
		// zoom grows gradually.
		pinch(pane, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210);
		int[] zoomed = whiteRows(pane);
		// Zooming stretches the white mark, so its band of rows is taller than in the plain view.
		assertTrue(zoomed[1] - zoomed[0] > plain[1] - plain[0]);

		// Dragging 30 px down moves the picture down, so the mark's first row is lower.
		drag(pane, 0, 30);
		int[] panned = whiteRows(pane);
		assertTrue(panned[0] > zoomed[0]);
		assertEquals(1, visible());
	}

	/** First and last row of the drawn pane that show the stand-in's white mark (once it moves into sight when zoomed). */
	private int[] whiteRows(EyeVideoView pane) throws InterruptedException {
		int first = -1, last = -1;
		// Up to 50 tries, each with 100 ms of sleep and 50 ms of looper time, until a drawn frame
		// shows any white; the pane is drawn into a fresh bitmap each time.
		for (int i = 0; i < 50 && first < 0; i++) {
			Thread.sleep(100);
			idle(50);
			Bitmap out = Bitmap.createBitmap(pane.getWidth(), pane.getHeight(), Bitmap.Config.ARGB_8888);
			pane.draw(new Canvas(out));
			for (int y = 0; y < out.getHeight(); y++)
				for (int x = 0; x < out.getWidth(); x++)
					if (Color.red(out.getPixel(x, y)) > 200 && Color.green(out.getPixel(x, y)) > 200) {
						if (first < 0)
							first = y;
						last = y;
						break;
					}
		}
		// Both values stay -1 when no white ever appears.
		return new int[] { first, last };
	}

	@Test
	public void wrongPasswordAndUnreachableDeviceShowTheirErrorsOnThePane() throws Exception {
		addDevice("bad", StandIns.DVR_PORT, "wrong", 1);
		// "bad" is device 1, with a wrong password, and "gone" is device 2, on port 1; each error
		// shows on pane 0 and leaves the focused pane stopped.
		addDevice("gone", 1, "123456", 1);
		start();
		tapDevice(1);
		String userErr = main.getString(R.string.IDS_UserInfoErr);
		waitFor(userErr, () -> userErr.equals(pane(0).getTextString()));
		assertFalse(grid.isFoceVideoRun());

		tapDevice(2);
		String conErr = main.getString(R.string.IDS_ConSerFail);
		waitFor(conErr, () -> conErr.equals(pane(0).getTextString()));
		assertFalse(grid.isFoceVideoRun());
	}

	@Test
	public void refusedLoginsShowTheDevicesReasonOnThePane() throws Exception {
		// A second server with an empty password, refusing logins with whatever code is set before
		// each tap.
		DeviceServer refusing = new DeviceServer("REFUSING", 0, "admin", "", 1);
		refusing.setSearchPort(-1);
		refusing.start();
		try {
			int[][] cases = { { Command._RESPONSECODE_MAX_USER_ERROR, R.string.err_maxuser },
					{ Command._RESPONSECODE_DEVICE_OFFLINE, R.string.device_offline },
					{ Command._RESPONSECODE_NO_VIDEO, R.string.channel_no_video } };
			// busy0 to busy2 become devices 1 to 3 of the strip, after "cam".
			for (int i = 0; i < cases.length; i++)
				addDevice("busy" + i, refusing.getPort(), "", 1);
			start();
			for (int i = 0; i < cases.length; i++) {
				refusing.setLoginRefusal(cases[i][0]);
				tapDevice(i + 1);
				String text = main.getString(cases[i][1]);
				waitFor(text, () -> text.equals(pane(0).getTextString()));
				assertFalse(grid.isFoceVideoRun());
			}
		} finally {
			// Stopped in finally, whatever the outcome of the assertions.
			refusing.stop();
		}
	}

	private void send(View v, int action, float... xy) {
		// xy holds x,y pairs, one per pointer, with pointer ids 0 upward; for example, four
		// numbers make a two-finger event.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Every event has now as both down time and event time, and a single call carries all
		// pointers.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled once dispatched, then 10 ms of looper time let posted work and
		// gesture timers run.
		e.recycle();
		idle(10);
	}

	/** Each gesture starts after the 300 ms in which a touch counts as the second tap of a double tap. */
	private void doubleTap(View v) {
		idle(400);
		// Two down-up pairs, 10 ms of looper time apart, make the double tap.
		for (int i = 0; i < 2; i++) {
			send(v, MotionEvent.ACTION_DOWN, 50, 50);
			send(v, MotionEvent.ACTION_UP, 50, 50);
		}
		idle(100);
	}

	private void swipe(View v, int dx) {
		// No MOVE between DOWN and UP, so only the two end points decide the swipe.
		idle(400);
		send(v, MotionEvent.ACTION_DOWN, 400, 50);
		send(v, MotionEvent.ACTION_UP, 400 + dx, 50);
	}

	private void drag(View v, int dx, int dy) {
		idle(400);
		send(v, MotionEvent.ACTION_DOWN, 100, 100);
		send(v, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		send(v, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	/** Two fingers, spread from the first distance through the others (horizontal) and lifted. */
	private void pinch(View v, int... distances) {
		// Shift binds before the OR, so this is ACTION_POINTER_DOWN with pointer index 1 in the
		// index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		idle(400);
		send(v, MotionEvent.ACTION_DOWN, 10, 50);
		send(v, second, 10, 50, 10 + distances[0], 50);
		// Moves use only the middle distances: the first is where the second finger lands and the
		// last where it lifts; for example, pinch(v, 100, 300) sends no move and lifts the second
		// finger at x = 310.
		for (int i = 1; i < distances.length - 1; i++)
			send(v, MotionEvent.ACTION_MOVE, 10, 50, 10 + distances[i], 50);
		int last = distances[distances.length - 1];
		send(v, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 50, 10 + last, 50);
		// The final UP carries only the first finger.
		send(v, MotionEvent.ACTION_UP, 10, 50);
	}
}
