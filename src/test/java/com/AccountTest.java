/*
 * Robolectric tests that drive LoginActivity, RegisActivity, GetPasswordActivity, MainActivity and
 * SoftSetting with real clicks, while the account server held in StandIns answers their requests.
 * Each test first seeds accounts and devices on that server, then clicks, then waits with until,
 * because replies arrive later on the main looper. Assertions read screen fields, toasts and
 * answer dialogs, the preferences under EditorKey, and the server's own account state. The helpers
 * at the bottom build activities, type text, collect the device strip and wait for started
 * activities or dialogs.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritevo.def.GetPasswordActivity;
import com.pritevo.def.LoginActivity;
import com.pritevo.def.MainActivity;
import com.pritevo.def.RegisActivity;
import com.pritevo.def.SoftSetting;
import com.pritevo.hdivs.two.R;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountServer;

/** The account jobs through the app's screens against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Every account made by account() has this password, so logIn with it succeeds.
	 */
	private static final String PASSWORD = "secret1";
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Brings up the servers held by StandIns before any activity is built.
		StandIns.start();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(EditorKey.SHARE_FILE, Context.MODE_PRIVATE);
		EyeDeviceManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		// Loads the device store of this test's fresh application into the shared EyeDeviceManager
		// instance.
		EyeDeviceManager.getInstance().loadStoreAll();
		// hasLogin is a static that outlives a test, so each test starts logged out.
		GlobalUtil.hasLogin = false;
	}

	@Test
	public void logInListsOwnAndSharedDevicesOnMain() throws Exception {
		AccountServer.Account ann = account("ann@example.com", "ANN00001", "porch");
		account("bob@example.com", "BOB00001", "garage");
		// Bob's garage is shared to Ann, so it appears in her strip with the 1<C> prefix the
		// assertion expects.
		StandIns.account.shareDevice("bob@example.com", "BOB00001", "ann@example.com");

		LoginActivity login = logIn("ann@example.com", PASSWORD, false);
		MainActivity main = open(nextStarted(login));
		assertEquals(Arrays.asList("porch", "1<C>garage"), strip(main));
		// Login finishes once it has started main, and the server marks Ann online.
		assertTrue(login.isFinishing() && GlobalUtil.hasLogin && ann.online);
		// the first start after install signed the phone out (cancel.php) before sign.php
		assertFalse(prefs.getBoolean(EditorKey.FIRSTINSTALL, true));
		assertEquals("ann@example.com", prefs.getString(EditorKey.LOGINID, ""));
		// Without remember, the password is not kept in preferences.
		assertEquals("", prefs.getString(EditorKey.LOGINPASSWORD, ""));

		// without "remember" the next start shows the account only and waits
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ann@example.com", text(again, R.id.et_account));
		assertEquals("", text(again, R.id.et_password));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void logInChecksMailboxPasswordAndAnswer() throws Exception {
		account("cat@example.com", "CAT00001", "hall");
		// input_err starts every field-error toast. These checks run before any request, so the
		// toasts can be read without waiting.
		String err = RuntimeEnvironment.getApplication().getString(R.string.input_err);
		// The cases are, in order, an empty mailbox, a mailbox without @, and a password that is
		// too short. Each logIn builds a fresh LoginActivity.
		logIn("", PASSWORD, false);
		assertEquals(err + string(R.string.mailbox_null), ShadowToast.getTextOfLatestToast());
		logIn("cat.example.com", PASSWORD, false);
		assertEquals(err + string(R.string.mailbox_err), ShadowToast.getTextOfLatestToast());
		logIn("cat@example.com", "abc", false);
		assertEquals(err + string(R.string.ddns_passworld) + string(R.string.len_5_20), ShadowToast.getTextOfLatestToast());

		// A well-formed but wrong password reaches the server, and its answer comes back as a
		// dialog instead of a toast.
		LoginActivity login = logIn("cat@example.com", "wrong12", false);
		assertEquals(string(R.string.login_fail) + ":" + string(R.string.id_password_err), dialogMessage());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signedInElsewhereIsTakenOverAndPushesRegistered() throws Exception {
		AccountServer.Account dan = account("dan@example.com", "DAN00001", "yard");
		// Dan's device has push "1", and Dan is online under another phone's token, so the server
		// reports him as signed in elsewhere.
		dan.devices.get(0).pushflag = "1";
		dan.online = true;
		dan.token = "CAM/other-phone";
		// With FIRSTINSTALL false there is no first-start sign-out, so Dan is still online
		// elsewhere when sign.php arrives.
		prefs.edit().putBoolean(EditorKey.FIRSTINSTALL, false).commit();

		// sign.php answers 4 (online elsewhere), the app asks again with flag 3, gets 5 (new phone) and sends pda.php
		LoginActivity login = logIn("dan@example.com", PASSWORD, false);
		open(nextStarted(login));
		// The server now holds this phone's token in place of the old one.
		assertFalse(dan.token.equals("CAM/other-phone"));
		assertEquals("DAN00001", StandIns.account.alarmsOf(dan.token).get(0).uid);
	}

	@Test
	public void rememberedPasswordLogsInAtNextStart() throws Exception {
		account("eve@example.com", "EVE00001", "gate");
		LoginActivity login = logIn("eve@example.com", PASSWORD, true);
		open(nextStarted(login));
		assertTrue(prefs.getBoolean(EditorKey.LOGINREMBER, false));

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(PASSWORD, text(next, R.id.et_password));
		// The automatic login shows a progress dialog with the loging text while it waits for the
		// server.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.loging), shadowOf(wait).getMessage());
		assertEquals(Arrays.asList("gate"), strip(open(nextStarted(next))));
		// The progress dialog is closed once MainActivity has been started.
		assertFalse(wait.isShowing());
	}

	@Test
	public void localModeOpensMainWithLocalDevicesAndOneBackLeaves() throws Exception {
		EyeDeviceInfo shed = EyeDeviceManager.getInstance().createDeviceInfo("shed");
		shed.setHost("127.0.0.1");
		shed.setPort(100);
		// The stored device has a host and port but no account, which is what local mode lists.
		EyeDeviceManager.getInstance().saveStore("shed");
		EyeDeviceManager.getInstance().close();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_local_login).performClick();
		MainActivity main = open(nextStarted(login));
		assertEquals(Arrays.asList("shed"), strip(main));
		// Local mode leaves hasLogin false and keeps LoginActivity open behind main.
		assertFalse(GlobalUtil.hasLogin || login.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void registerNewAccountThenSameMailboxAgain() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_reg).performClick();
		RegisActivity reg = Robolectric.buildActivity(RegisActivity.class, nextStarted(login)).setup().get();
		// The same mailbox and password are sent twice. The first time registers; the second gets
		// mailbox_exist, and the server keeps the first password.
		for (String answer : new String[] { string(R.string.reg_succ), string(R.string.mailbox_exist) }) {
			type(reg, R.id.editText4, "fay@example.com");
			type(reg, R.id.editText2, "fay-pass");
			reg.findViewById(R.id.button1).performClick();
			assertEquals(answer, dialogMessage());
			assertEquals("fay-pass", StandIns.account.getAccount("fay@example.com").password);
		}
	}

	/** With no answer from the server the wait closes and registering is said to have failed. */
	@Test
	public void registerWithoutAnswerClosesTheWait() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_reg).performClick();
		RegisActivity reg = Robolectric.buildActivity(RegisActivity.class, nextStarted(login)).setup().get();
		// With the account server stopped the request gets no answer. The finally block restarts
		// the server so later tests can reach it.
		StandIns.account.stop();
		try {
			type(reg, R.id.editText4, "hal@example.com");
			type(reg, R.id.editText2, "hal-pass");
			reg.findViewById(R.id.button1).performClick();
			// Read right after the click, this is the wait dialog, before the answer dialog
			// replaces it as the latest.
			Dialog wait = ShadowDialog.getLatestDialog();
			assertEquals(string(R.string.reg_fail), dialogMessage());
			assertFalse(wait.isShowing());
		} finally {
			StandIns.account.start();
		}
	}

	@Test
	public void recoverPasswordOfKnownAndUnknownAccount() throws Exception {
		account("gus@example.com", "GUS00001", "roof");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The mailbox typed on the login screen is carried over, so GetPasswordActivity sends it
		// without any typing.
		type(login, R.id.et_account, "gus@example.com");
		login.findViewById(R.id.tv_forget_password).performClick();
		GetPasswordActivity get = Robolectric.buildActivity(GetPasswordActivity.class, nextStarted(login)).setup().get();
		get.findViewById(R.id.button1).performClick();
		assertEquals(string(R.string.sendemail_succ), dialogMessage());
		// The server records which mailboxes were sent a password mail.
		assertTrue(StandIns.account.getPasswordMails().contains("gus@example.com"));

		type(get, R.id.editText4, "nobody@example.com");
		get.findViewById(R.id.button1).performClick();
		assertEquals(string(R.string.sendemail_fail) + ":" + string(R.string.account_notexist), dialogMessage());
	}

	@Test
	public void logOutReturnsToLoginWithoutDevices() throws Exception {
		AccountServer.Account hal = account("hal@example.com", "HAL00001", "dock");
		MainActivity main = open(nextStarted(logIn("hal@example.com", PASSWORD, false)));
		main.findViewById(R.id.btn_main_set).performClick();
		Intent set = nextStarted(main);
		SoftSetting setting = Robolectric.buildActivity(SoftSetting.class, set).setup().get();
		setting.findViewById(R.id.softsetting_logout).performClick();
		until(setting::isFinishing);
		// Robolectric does not deliver a finished activity's result by itself, so SoftSetting's
		// result code and intent are handed to main here.
		shadowOf(main).receiveResult(set, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// Idling runs what main posts in reply to the result, including starting LoginActivity.
		shadowOf(Looper.getMainLooper()).idle();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main)).setup().get();
		assertTrue(main.isFinishing() && !hal.online);
		// After logout the device list is empty and the strip shows no names.
		assertEquals(0, EyeDeviceManager.getInstance().size());
		assertEquals(new ArrayList<String>(), strip(main));
		// the cleared login id keeps the next start from logging in again
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void exitTakesTwoBacksOnLoginAndOnMainWhenLoggedIn() throws Exception {
		account("ida@example.com", "IDA00001", "attic");
		LoginActivity login = logIn("ida@example.com", PASSWORD, false);
		MainActivity main = open(nextStarted(login));
		// Utils keeps the last press of the whole run: a press on a view makes the next Back a first one
		Utils.isFastDoubleClick(main.getWindow().getDecorView(), 0);
		back(main);
		// The first Back only shows a toast; a second one right after finishes main.
		assertEquals(string(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());

		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Utils.isFastDoubleClick(start.getWindow().getDecorView(), 0);
		back(start);
		// On the login screen the second Back kills the process instead of only finishing the
		// activity.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		back(start);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** A fresh account with one own device of 4 channels. */
	private static AccountServer.Account account(String mail, String uid, String name) {
		AccountServer.Account a = StandIns.account.addAccount(mail, PASSWORD);
		AccountServer.Device d = new AccountServer.Device();
		d.owner = mail;
		d.devid = uid;
		d.uid = uid;
		d.name = name;
		d.user = "admin";
		d.pwd = "";
		d.chans = "4";
		a.devices.add(d);
		return a;
	}

	private static LoginActivity logIn(String mail, String password, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (remember)
			login.findViewById(R.id.cb_remember).performClick();
		type(login, R.id.et_account, mail);
		type(login, R.id.et_password, password);
		// Returns right after the click; callers wait for the outcome with nextStarted or
		// dialogMessage.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static MainActivity open(Intent intent) {
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Setup creates, starts and resumes main, and windowFocusChanged(true) then gives it
		// window focus as a shown screen would have.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true).get();
	}

	/** The names shown in the device strip of FrameShowPTZ. */
	private static List<String> strip(MainActivity main) {
		ViewGroup devices = main.findViewById(R.id.frameshow_ptz_layout_devices);
		List<String> names = new ArrayList<String>();
		// Only children that are shown count, so hidden rows in the strip are left out.
		for (int i = 0; i < devices.getChildCount(); i++)
			if (devices.getChildAt(i).isShown())
				names.add(text(devices.getChildAt(i), R.id.frameshow_ptz_layout_device_tv));
		return names;
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Handling Back may post work, which idle runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Runs the main looper, where MyHttp's replies arrive, until done holds; at most 10 s. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of a 20 ms sleep give the 10 s limit. Sleeping lets the background threads
		// reply, and idle then runs what they posted.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// When the limit passes, this assert fails the test with no message.
		assertTrue(done.getAsBoolean());
	}

	private static Intent nextStarted(Activity a) throws InterruptedException {
		// peek leaves the intent queued, so the get below returns that same intent and removes it.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for the answer dialog (MyDialog2), closes it and gives its message. */
	private static String dialogMessage() throws InterruptedException {
		// A shown dialog without a message_text view, such as the progress dialog, does not count.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dismissing it here means the next dialogMessage call waits for a new dialog instead of
		// finding this one still showing.
		dialog.dismiss();
		return ((TextView) dialog.findViewById(R.id.message_text)).getText().toString();
	}
}
