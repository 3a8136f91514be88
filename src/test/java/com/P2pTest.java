/*
 * Checks devices that are identified by a UID, and devices given by IP, against the servers
 * started by StandIns. It covers which boxes in the main screen's device strip show online, how an
 * LBS that does not answer is reported, and how playing connects over the LAN, the relay or a
 * punched hole. Each test stores devices through EyeDeviceManager, opens MainActivity with window
 * focus, and then polls with waitFor while background threads work, running the main looper
 * between checks. Status is read both from EyeDeviceInfo fields and from the resource behind each
 * box's background, found by walking the view tree for the row titled with the device name.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritevo.def.MainActivity;
import com.pritevo.hdivs.two.R;
import com.sydefen.comm.SydeFenPack.NetMode;
import com.sydefen.comm.UpdataStatus;
import com.ui.pack.AllViewSet;
import com.video.h264.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.DeviceServer;
import stub.server.LbsServer;

/** ID (P2P) devices: online status through the LBS and relay stand-ins, and playing an ID device. */
@RunWith(RobolectricTestRunner.class)
public class P2pTest {
	static final String UID = StandIns.DEVICE_UID;
	static final String DOWN_UID = "P2PCAM0002";

	/**
	 * Set by showMain, and tearDown destroys it without a null check, so every test must call
	 * showMain.
	 */
	ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// DOWN_UID is added to the relay with 1, so it ends up with server index 1 while its
		// status stays 0.
		StandIns.relay.addDevice(DOWN_UID, 1);
		// Ends any status round left over from an earlier test before the devices are reset.
		UpdataStatus.close(true);
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.removeAll(0);
	}

	@After
	public void tearDown() throws Exception {
		UpdataStatus.close(true);
		main.pause().stop().destroy();
		// a status round or LAN search still running would set the next test's devices
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("UpdataStatus")
				|| t.getName().startsWith("searchStatus2") || t.getName().startsWith("Wlan Search")));
	}

	@Test
	public void knownUidShowsOnlineOthersOffline() throws Exception {
		EyeDeviceInfo cam = addDevice("cam", UID);
		EyeDeviceInfo down = addDevice("down", DOWN_UID);
		EyeDeviceInfo unknown = addDevice("unknown", "NOSUCHUID01");
		showMain();
		// The model is awaited first: cam online and down holding server index 1 show that the
		// round has handled both.
		waitFor(() -> cam.getStatus() == 1 && down.getServerIndex() == 1);
		// The strip is redrawn after the model changes, so its background gets a poll of its own.
		waitFor(() -> background("cam") == R.drawable.frameshow_ptz_layout_device_bg_nvronline);
		assertEquals(R.drawable.frameshow_ptz_layout_device_bg_nvroffline, background("down"));
		assertEquals(R.drawable.frameshow_ptz_layout_device_bg_nvroffline, background("unknown"));
		assertEquals(0, down.getStatus());
		// An unknown UID gets server index 0 and, like down, stays offline.
		assertEquals(0, unknown.getServerIndex());
	}

	@Test
	public void unreachableLbsToastsTimeOutAndLeavesIdDevicesOffline() throws Exception {
		EyeDeviceInfo cam = addDevice("cam", UID);
		StandIns.lbs.stop();
		try {
			showMain();
			String timeOut = RuntimeEnvironment.getApplication().getString(R.string.IDS_Time_Out);
			waitFor(() -> timeOut.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(R.drawable.frameshow_ptz_layout_device_bg_nvroffline, background("cam"));
			assertEquals(0, cam.getStatus());
		} finally {
			// A new LbsServer on the same port, with the same relay, replaces the stopped one so
			// later tests find it again.
			StandIns.lbs = new LbsServer(StandIns.LBS_PORT, StandIns.relay, StandIns.RELAY_PORT);
			StandIns.lbs.start();
		}
	}

	@Test
	public void idDeviceFoundOnLanPlays() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// An active Wi-Fi network makes the app search the LAN, where the device answers, so the
		// connection ends in INTMODE.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		EyeDeviceInfo cam = addDevice("lancam", UID);
		showMain();
		playAndWaitForPicture("lancam");
		assertEquals(NetMode.INTMODE, cam.getNetMode());
		assertEquals(1, cam.getStatus());
		box("lancam").performClick();
	}

	@Test
	public void idDeviceWithoutLanAnswerPlaysThroughRelayThenThroughPunchedHole() throws Exception {
		EyeDeviceInfo cam = addDevice("relaycam", UID);
		showMain();
		// The count is taken before playing, so with 3 logins already recorded the wait below
		// needs at least 5: one for the relay connection and one after the hole replaces it.
		int logins = logins();
		playAndWaitForPicture("relaycam");
		// forwarding first; the punched hole replaces the connection, which logs in again
		waitFor(() -> cam.getNetMode() == NetMode.GUDP_HOLE_SUCC && logins() >= logins + 2);
		Bitmap before = pane().getBitmap();
		// != compares references, so the pane must produce a new Bitmap, which shows frames still
		// arrive over the punched hole.
		waitFor(() -> pane().getBitmap() != before);
		box("relaycam").performClick();
	}

	/** Every round probes every IP device: one that was online and no longer answers turns offline. */
	@Test
	public void ipDeviceThatStopsAnsweringTurnsOfflineOnTheNextRound() throws Exception {
		// on Wi-Fi a round runs again at once when the strip is refreshed (AGAINSEARCH)
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A listening loopback socket on a free port; while it is open, the IP device answers the
		// status probe.
		ServerSocket port = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// An empty UID, with host and port set below, makes this an IP device.
		EyeDeviceInfo ip = addDevice("ipcam", "");
		ip.setHost("127.0.0.1");
		ip.setPort(port.getLocalPort());
		showMain();
		waitFor(() -> background("ipcam") == R.drawable.frameshow_ptz_layout_device_bg_nvronline);
		// Once the socket is closed, the next probe gets no answer.
		port.close();
		// Starts a round at once instead of waiting for the next scheduled one.
		UpdataStatus.updataStatus(main.get(), UpdataStatus.AGAINSEARCH);
		waitFor(() -> background("ipcam") == R.drawable.frameshow_ptz_layout_device_bg_nvroffline);
		assertEquals(0, ip.getStatus());
	}

	/**
	 * Stores a one-channel device with user admin and an empty password; the caller passes the
	 * UID, empty for an IP device.
	 */
	EyeDeviceInfo addDevice(String name, String uid) {
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		EyeDeviceInfo d = manager.createDeviceInfo(name);
		d.setUID(uid);
		d.setUser("admin");
		d.setPassword("");
		d.setChanTotal((byte) 1);
		manager.saveStore(name);
		return d;
	}

	void playAndWaitForPicture(String name) throws Exception {
		box(name).performClick();
		// A non-null bitmap in the focused pane marks the first decoded picture.
		waitFor(() -> pane().getBitmap() != null);
	}

	View box(String name) {
		return row(main.get().getWindow().getDecorView(), name).findViewById(R.id.frameshow_ptz_layout_device_ck);
	}

	EyeVideoView pane() {
		return ((AllViewSet) main.get().findViewById(R.id.com_ui_pack_allviewset)).getFoceVideo();
	}

	/**
	 * Counts every type 41 message StandIns.device has received so far, so callers compare against
	 * a count taken earlier rather than a fixed number.
	 */
	static int logins() {
		int n = 0;
		for (DeviceServer.Received r : StandIns.device.getReceived())
			n += r.type == 41 ? 1 : 0;
		return n;
	}

	void showMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// setup does not report window focus, so it is given explicitly here.
		main.windowFocusChanged(true);
	}

	/** The resource id of the background of the device's box in the FrameShowPTZ strip. */
	int background(String name) {
		// Robolectric keeps the resource a drawable was created from, so backgrounds are compared
		// by resource id, not by pixels.
		return shadowOf(box(name).getBackground()).getCreatedFromResId();
	}

	/**
	 * Depth-first search for the title TextView whose text equals name; it returns that view's
	 * parent, the row, or null when nothing matches, in which case box throws a
	 * NullPointerException.
	 */
	static View row(View view, String name) {
		if (view.getId() == R.id.frameshow_ptz_layout_device_tv && name.equals(((TextView) view).getText().toString()))
			return (View) view.getParent();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = row(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Polls every 100 ms for up to 30 s, running the main looper between checks; after 30 s it
	 * fails with timed out, and on success it runs the looper once more so views show the final
	 * state.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}
}
