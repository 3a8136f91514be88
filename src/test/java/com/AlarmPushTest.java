/*
 * Robolectric tests of alarm push. A login, or a stored login plus SoftInfo.start, registers this
 * phone with the account server held in StandIns. SydeFenAdd's switch adds or removes a device's
 * alarm for the phone's token. PushService polls for raised alarms and starts MessageActivity,
 * whose choice leads to MainActivity. The app runs real threads that sleep, so idle moves the test
 * clock along with real time while it handles main-thread posts, and waitFor retries that for
 * about 20 s. Static flags in SoftInfo and GlobalUtil outlive a test, so they are reset around
 * each one.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberio.adapter.SoftSettingDB;
import com.obvaLia.PushService;
import com.obvaLia.SoftInfo;
import com.pritevo.def.LoginActivity;
import com.pritevo.def.MainActivity;
import com.pritevo.def.MessageActivity;
import com.pritevo.def.SydeFenAdd;
import com.pritevo.hdivs.two.R;
import com.ui.pack.AllViewSet;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountServer;

/** Alarm push: the phone's registration, the per-device alarm switch, PushService and the alarm pop-up. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same file the app writes. Its keys deviceID, resphones and removepush show how far
	 * registration has got.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("sharefile", 0);
	/**
	 * Kept so that tearDown can destroy the service started by startPush.
	 */
	private ServiceController<PushService> push;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// SoftInfo keeps in statics whether this phone was registered and its old pushes removed
		for (String name : new String[] { "resPhone", "removePush" }) {
			Field f = SoftInfo.class.getDeclaredField(name);
			f.setAccessible(true);
			// Setting a static field takes null as the object.
			f.set(null, false);
		}
		// Gives every media source a length of 1000 ms and no preparation delay, so the shadow
		// player can play an alarm sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		EyeDeviceManager.getInstance().setContext(app);
		EyeDeviceManager.getInstance().loadStoreAll();
	}

	@After
	public void tearDown() {
		if (push != null)
			push.destroy();
		GlobalUtil.hasLogin = false;
		// OVSIAlarmConfig goes back to true, the value the app starts with, as AppStartTest
		// checks.
		GlobalUtil.OVSIAlarmConfig = true;
	}

	@Test
	public void afterLoginTheDevicesAlarmsPopUpInTurnAndOpenTheirChannel() throws Exception {
		AccountServer.Account account = StandIns.account.addAccount("alarm@example.com", "secret1");
		// signed in on another phone before: this one then registers its devices' pushes (pda.php)
		account.token = "CAM/another-phone";
		// Device 70 has push "1", so it is the one whose alarm this phone registers after login.
		account.devices.add(device(account, "70", "ALARMGATE01", "gate", "1"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account.mail);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// LoginActivity finishing shows that the login went through and MainActivity was started.
		waitFor(() -> login.isFinishing());
		// token() needs deviceID, which the login has written by now.
		String token = token();
		// resphones "1.0" marks this phone's registration as done.
		waitFor(() -> StandIns.account.getPhone(token) != null && "1.0".equals(prefs.getString("resphones", "")));
		assertEquals("ALARMGATE01", StandIns.account.alarmsOf(token).get(0).uid);

		// The login queued PushService's start; startPush turns that request into a running
		// service.
		startPush();
		// Channels 1 and 2 are shown as CH2 and CH3, because the pop-up counts channels from one.
		StandIns.account.raiseAlarm("ALARMGATE01", 1, "motion");
		StandIns.account.raiseAlarm("ALARMGATE01", 2, "motion");
		ActivityController<MessageActivity> popUp = Robolectric.buildActivity(MessageActivity.class, waitForStart(MessageActivity.class)).setup();
		MessageActivity message = popUp.get();
		TextView info = message.findViewById(R.id.JBInfo2);
		assertTrue(info.getText().toString().startsWith("gate CH2 motion"));
		// the second alarm joins the shown pop-up's queue on the next poll
		idle(2500);
		// caneJB drops the shown alarm and moves on to the next one in the queue.
		message.findViewById(R.id.caneJB).performClick();
		assertTrue(info.getText().toString().startsWith("gate CH3 motion"));
		// seeJB finishes the pop-up and starts MainActivity on that alarm's channel.
		message.findViewById(R.id.seeJB).performClick();
		assertTrue(message.isFinishing());
		popUp.pause().stop().destroy();
		Intent main = waitForStart(MainActivity.class);
		// The extras give where the start came from, the device name, and the zero-based channel
		// of the second alarm.
		assertEquals("alarm", main.getStringExtra("comefrom"));
		assertEquals("gate", main.getStringExtra("recordName"));
		assertEquals("2", main.getStringExtra("channel"));
		// the main screen then turns its panes to that device and plays the channel in its own pane, the one shown
		SoftSettingDB.saveViewNums(1);
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup().windowFocusChanged(true);
		MainActivity shown = screen.get();
		AllViewSet grid = shown.findViewById(R.id.com_ui_pack_allviewset);
		assertEquals("gate", grid.getDevName());
		// Gives the pane's playback a moment to start before it is checked.
		idle(100);
		assertEquals(View.VISIBLE, grid.getFoceVideo().getVisibility());
		assertEquals(2, grid.getFoceVideo().getIndet().getChanIndex());
		// stopped by the user, it stays stopped when the window gets the focus back
		shown.findViewById(R.id.cb_main_switch).performClick();
		assertFalse(grid.isFoceVideoRun());
		// Losing and regaining focus takes the same path a real window switch does.
		screen.windowFocusChanged(false).windowFocusChanged(true);
		assertFalse(grid.isFoceVideoRun());
	}

	@Test
	public void theDevicesAlarmSwitchReachesThePushServerAndOffBringsNoPopUp() throws Exception {
		AccountServer.Account account = StandIns.account.addAccount("switch@example.com", "secret1");
		account.online = true;
		// Push "0" leaves this device's alarm off, so the switch below turns it on.
		account.devices.add(device(account, "71", "SWITCHSHED1", "shed", "0"));
		// deviceInfo carries devid 71, the same id as the server's device, and the switch sends
		// that id.
		loggedInWith(account.mail, "shed", "SWITCHSHED1", "|71||");
		// Starts the push set-up directly, since this test does not go through the login screen.
		SoftInfo.start();
		String token = token();
		// registered (pi.php) and the pushes of an older install dropped (pa.php)
		waitFor(() -> StandIns.account.getPhone(token) != null && "1.0".equals(prefs.getString("removepush", "")));
		startPush();

		SydeFenAdd edit = openDevice("shed");
		edit.findViewById(R.id.alarmOpen).performClick();
		// Each click changes the server's alarm list and then shows a toast, so both are waited
		// for.
		waitFor(() -> StandIns.account.alarmsOf(token).size() == 1);
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.enalasucc)));
		edit.findViewById(R.id.alarmClose).performClick();
		waitFor(() -> StandIns.account.alarmsOf(token).isEmpty());
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.offalasucc)));

		StandIns.account.raiseAlarm("SWITCHSHED1", 0, "motion");
		// Covers a full poll, so a pop-up would have been started by now if the alarm had been
		// pushed.
		idle(2500);
		assertNull(next(MessageActivity.class));
	}

	@Test
	public void withAlarmPushOffTheAppRegistersNothingAndHidesTheSwitch() throws Exception {
		GlobalUtil.OVSIAlarmConfig = false;
		loggedInWith("off@example.com", "barn", "PUSHOFFBARN1", "|72||");
		SoftInfo.start();
		// Nothing started PushService.
		assertNull(shadowOf(app).getNextStartedService());
		// No phone id was made, so there is no token to register.
		assertEquals("", prefs.getString("deviceID", ""));
		// SydeFenAdd hides the whole alarm group, not only its buttons.
		assertEquals(View.GONE, openDevice("barn").findViewById(R.id.alarmgoup).getVisibility());
	}

	private static AccountServer.Device device(AccountServer.Account owner, String devid, String uid, String name, String push) {
		AccountServer.Device d = new AccountServer.Device();
		d.owner = owner.mail;
		d.devid = devid;
		d.uid = uid;
		d.name = name;
		d.user = "admin";
		d.pwd = "";
		d.chans = "4";
		d.pushflag = push;
		return d;
	}

	/** The state a login leaves: the account, and its ID device as LoginActivity stores it. */
	private void loggedInWith(String mail, String name, String uid, String deviceInfo) {
		// hasLogin and loginaccount are what the app reads to treat the phone as logged in.
		GlobalUtil.hasLogin = true;
		prefs.edit().putString("loginaccount", mail).commit();
		EyeDeviceInfo device = EyeDeviceManager.getInstance().createDeviceInfo(name);
		device.setUID(uid);
		device.setUser("admin");
		device.setChanTotal((byte) 4);
		device.setDeviceInfo(deviceInfo);
		EyeDeviceManager.getInstance().saveStore(name);
	}

	private SydeFenAdd openDevice(String name) {
		// The current extra names the stored device to edit.
		return Robolectric.buildActivity(SydeFenAdd.class, new Intent(app, SydeFenAdd.class).putExtra("current", name)).setup().get();
	}

	private String token() {
		// The token is push_IDPrefix, a slash and deviceID. Before deviceID is written it ends in
		// a bare slash.
		return GlobalUtil.push_IDPrefix + "/" + prefs.getString("deviceID", "");
	}

	/** Starts PushService as Android would on the app's PushService.actionStart. */
	private void startPush() {
		// getNextStartedService removes the intent, so a second call sees the next one.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) means no flags and start id 1.
		push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
	}

	/** The next started Activity of this class, skipping others; null if none. */
	private Intent next(Class<?> cls) {
		// Skipped intents are removed from the queue, so a later call never sees them.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			if (i.getComponent().getClassName().equals(cls.getName()))
				return i;
		return null;
	}

	private Intent waitForStart(Class<?> cls) throws InterruptedException {
		// The array lets the lambda hand back the intent it took, since next removes it from the
		// queue.
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = next(cls)) != null);
		return found[0];
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of idle(100) allow about 20 s before fail.
		for (int i = 0; i < 200; i++) {
			if (done.getAsBoolean())
				return;
			idle(100);
		}
		fail();
	}

	/**
	 * Lets the app's threads run for about ms milliseconds: the test clock (which the app's sleeps wait
	 * on) moves on with the real one, and what the threads post to the main thread is handled.
	 */
	private static void idle(long ms) throws InterruptedException {
		// ms is used in whole 50 ms steps and any remainder is dropped, so idle(20) does nothing.
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			// idleFor moves the test clock 50 ms and runs the main-looper tasks that are due by
			// then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
