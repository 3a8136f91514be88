/*
 * Checks the control buttons of MainActivity's focused pane against the messages a local
 * DeviceServer records. setUp stores one device with one channel, starts MainActivity with one
 * pane, taps the device in the strip and waits for a decoded picture. It then notes how many TLVs
 * the device has received so far. received() looks only at TLVs after that mark, picked by type,
 * and the tests read fields at fixed byte offsets of their payloads. waitFor alternates real
 * sleeps, which let background threads run, with main-looper time, so the work those threads post
 * to the UI also runs.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dorberio.adapter.SoftSettingDB;
import com.pritevo.def.MainActivity;
import com.pritevo.hdivs.two.R;
import com.ui.pack.AllViewSet;
import com.video.h264.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.DeviceServer;

/** PTZ, door lock, listen and talk on the focused pane of MainActivity, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlTest {

	/** A one-channel device of these tests only, on any free port. */
	private static DeviceServer device;

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private AllViewSet grid;
	/** How many TLVs the device had received before the test's own actions. */
	private int seen;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// The device is static and built only by the first setUp; later tests reuse it, which is
		// why tearDown resets its talk refusal. Port 0 lets it take any free port, which getPort
		// reads back.
		if (device == null) {
			device = new DeviceServer("DOOR1", 0, "admin", "123456", 1);
			device.setSearchPort(-1);
			device.start();
		}
		SoftSettingDB.init(RuntimeEnvironment.getApplication());
		// One pane only, so pane() is always grid child 0.
		SoftSettingDB.saveViewNums(1);
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.loadStoreAll();
		// Clears the devices stored by earlier tests, so "door" is the first entry of the strip.
		manager.removeAll(0);
		EyeDeviceInfo info = manager.createDeviceInfo("door");
		info.setHost("127.0.0.1");
		info.setPort(device.getPort());
		info.setUser("admin");
		info.setPassword("123456");
		info.setChanTotal((byte) 1);
		manager.saveStore("door");

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.windowFocusChanged(true);
		main = controller.get();
		grid = main.findViewById(R.id.com_ui_pack_allviewset);
		// Runs 700 ms of main-looper time before the strip is read, so work posted with a delay at
		// start has run.
		idle(700);
		ViewGroup strip = main.findViewById(R.id.frameshow_ptz_layout_devices);
		strip.getChildAt(0).findViewById(R.id.frameshow_ptz_layout_device_ck).performClick();
		waitFor("a picture on the pane", () -> pane().getBitmap() != null);
		// Taken after the picture shows, so the login and stream requests of setUp stay out of
		// received().
		seen = device.getReceived().size();
	}

	@After
	public void tearDown() {
		// Resets state that outlives the test: the static device's talk refusal and the microphone
		// source of ShadowAudioRecord; play is stopped before the Activity is destroyed.
		device.setRefuseTalk(false);
		ShadowAudioRecord.clearSource();
		grid.stopPlay();
		controller.pause().stop().destroy();
	}

	private EyeVideoView pane() {
		return (EyeVideoView) grid.getChildAt(0);
	}

	private void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds; the final check evaluates the condition
		// again, so a failure names what was awaited.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** The values of the TLVs of a type the device received since setUp. */
	private List<byte[]> received(int type) {
		List<DeviceServer.Received> all = device.getReceived();
		List<byte[]> list = new ArrayList<byte[]>();
		// subList from seen skips what the device received during setUp; for example, with seen at
		// 5 and 8 TLVs now, only the last three are searched.
		for (DeviceServer.Received r : all.subList(seen, all.size()))
			if (r.type == type)
				list.add(r.payload);
		return list;
	}

	private boolean checked(int id) {
		return ((CompoundButton) main.findViewById(id)).isChecked();
	}

	private void tab(int id) {
		main.findViewById(id).performClick();
		idle(50);
	}

	@Test
	public void ptzButtonSendsStartOnPressAndStopOnRelease() throws Exception {
		tab(R.id.cb_main_console);
		View up = main.findViewById(R.id.btn_frame_ptz_up);
		assertTrue(up.isShown());

		// The DOWN alone, with no UP yet, sends the start, and meanwhile the pane's text shows the
		// direction.
		long now = SystemClock.uptimeMillis();
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(50);
		assertEquals(main.getString(R.string.IDS_Up), pane().getTextString());
		waitFor("PTZ start", () -> received(51).size() == 1);
		// The click that ends the press is what sends the stop.
		up.performClick();
		waitFor("PTZ stop", () -> received(51).size() == 2);
		// TLV_V_PTZControlRequest: deviceId, channel (1-based), cmdCode 9 = up, 0 = stop
		assertEquals(1, received(51).get(0)[4]);
		assertEquals(9, received(51).get(0)[5]);
		assertEquals(0, received(51).get(1)[5]);
	}

	/** A finger that slides off the button before it lifts gives no click, and the stop goes out all the same. */
	@Test
	public void ptzButtonLiftedOffItStillSendsStop() throws Exception {
		tab(R.id.cb_main_console);
		View up = main.findViewById(R.id.btn_frame_ptz_up);
		long now = SystemClock.uptimeMillis();
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor("PTZ start", () -> received(51).size() == 1);
		// The finger moves to y = -40, above the button, so the UP lands outside it and no click
		// fires; the stop has to come from the touch handling itself.
		up.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5, -40, 0));
		up.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5, -40, 0));
		waitFor("PTZ stop", () -> received(51).size() == 2);
		assertEquals(0, received(51).get(1)[5]);
	}

	/** The door password dialog: OK without a password says so and asks again; the password goes out with lock 0 / unlock 1. */
	@Test
	public void lockAndUnlockAskThePasswordAndSendIt() throws Exception {
		main.findViewById(R.id.btn_frame_ptz_lock).performClick();
		// First OK with the field left empty: a toast, a fresh dialog, and nothing sent to the
		// device.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
		assertEquals(main.getString(R.string.lock_password_null), ShadowToast.getTextOfLatestToast());
		// A different dialog object means the password was asked for again rather than the old
		// dialog being kept.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertTrue(received(425).isEmpty());

		// Answering the new dialog sends the lock; the unlock button then asks on a dialog of its
		// own.
		enterPassword("4321");
		main.findViewById(R.id.btn_frame_ptz_unlock).performClick();
		enterPassword("8765");
		waitFor("lock and unlock", () -> received(425).size() == 2);
		// _TLV_V_Lock_Req: deviceId, lockPwd[32], channel, action
		assertLock(received(425).get(0), "4321", 0);
		assertLock(received(425).get(1), "8765", 1);
	}

	private void enterPassword(String password) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText3)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(50);
	}

	private void assertLock(byte[] lock, String password, int action) {
		// The password starts at byte 4, after deviceId; for "4321", bytes 4 to 7 hold the digits
		// and byte 8 must be 0. Byte 36 follows the 32-byte password field and holds channel 1;
		// byte 37 is the action.
		assertEquals(password, new String(lock, 4, password.length(), StandardCharsets.US_ASCII));
		assertEquals(0, lock[4 + password.length()]);
		assertEquals(1, lock[36]);
		assertEquals(action, lock[37]);
	}

	/** The device's A-law tone (440 Hz, amplitude 8000) comes out of the AudioTrack as 16-bit PCM. */
	@Test
	public void listenPlaysTheDecodedToneOfTheDevice() throws Exception {
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// The listener runs on whichever thread writes to the AudioTrack, so its writes and the
		// read below share the lock on played.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			tab(R.id.cb_main_monitor);
			assertTrue(checked(R.id.cb_main_monitor));
			// 1600 bytes are 800 16-bit samples, the span analysed below.
			waitFor("audio played", () -> played.size() >= 1600);
		} finally {
			// Removed in finally, so a failed wait leaves no listener behind for later tests.
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		ByteBuffer pcm;
		synchronized (played) {
			pcm = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.nativeOrder());
		}
		int peak = 0, crossings = 0;
		// Starting last at the first sample means sample 0 can't count as a crossing.
		short last = pcm.getShort(0);
		for (int i = 0; i < 800; i++) {
			short s = pcm.getShort(i * 2);
			peak = Math.max(peak, Math.abs(s));
			crossings += (s < 0) != (last < 0) ? 1 : 0;
			last = s;
		}
		assertTrue("peak " + peak, peak > 7500 && peak < 8500);
		// A 440 Hz tone crosses zero 880 times a second, so 88 crossings in 800 samples means 8000
		// samples a second; the peak band around 8000 allows for A-law rounding.
		assertTrue("crossings " + crossings, Math.abs(crossings - 88) <= 2);

		// A second tap on the monitor tab turns listening off.
		tab(R.id.cb_main_monitor);
		assertFalse(checked(R.id.cb_main_monitor));
	}

	@Test
	public void talkSendsTheMicrophoneAsALaw() throws Exception {
		// a microphone that hears a constant 1000: A-law 0xFA
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
				for (int i = offset; i < offset + size; i += 2)
					b.putShort(i, (short) 1000);
				return size;
			}
		});
		tab(R.id.cb_main_voice);
		// Two type-98 TLVs show that talk audio keeps flowing, not only its first packet.
		waitFor("talk audio", () -> received(98).size() >= 2);
		assertTrue(checked(R.id.cb_main_voice));
		// Starting talk also turns listening on, so both tabs are checked.
		assertTrue(checked(R.id.cb_main_monitor));
		assertEquals(View.VISIBLE, pane().getTalkImageVisib());
		byte[] alaw = received(98).get(0);
		// A-law is one byte per sample, so 800 bytes carry 800 samples, each the 0xFA of the
		// constant 1000.
		assertEquals(800, alaw.length);
		for (byte b : alaw)
			assertEquals((byte) 0xFA, b);

		tab(R.id.cb_main_voice);
		// The first type-331 TLV went out when talk started; the second, sent on the tap that ends
		// talk, carries 0 at byte 4.
		waitFor("talk stop", () -> received(331).size() == 2);
		assertEquals(0, received(331).get(1)[4]);
	}

	@Test
	public void refusedTalkSaysSoAndSendsNoAudio() throws Exception {
		// The talk request is refused, so the tab falls back to unchecked and the talk image
		// hides.
		device.setRefuseTalk(true);
		tab(R.id.cb_main_voice);
		String fail = main.getString(R.string.talk_fail);
		waitFor(fail, () -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(checked(R.id.cb_main_voice));
		assertEquals(View.GONE, pane().getTalkImageVisib());
		assertTrue(received(98).isEmpty());

		// the next tap asks again
		tab(R.id.cb_main_voice);
		// The retry sends a second type-331 TLV with 1 at byte 4, unlike the 0 sent on stop in the
		// talk test.
		waitFor("second request", () -> received(331).size() == 2);
		assertEquals(1, received(331).get(1)[4]);
	}
}
