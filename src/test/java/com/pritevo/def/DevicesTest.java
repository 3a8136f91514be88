/*
 * Drives the device list, add form and LAN search screens under Robolectric against the servers
 * that StandIns starts, checking outcomes through views, toasts and dialogs. Each test starts
 * logged out with an empty EyeDeviceManager. Tests seed devices straight into the manager with
 * device() and then build ListActivity or SydeFenAdd from an intent. The logged-in tests call
 * logIn() so that saves go to the account server, and they poll with waitFor because those results
 * come back asynchronously. The shared state is reset in setUp, logIn and logOut so that no test
 * sees another's devices: the manager singleton, GlobalUtil.hasLogin and the account's server-side
 * device list.
 */
package com.pritevo.def;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.StandIns;
import com.pritevo.hdivs.two.R;
import com.sydefen.comm.UpdataStatus;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.AccountServer;

/** The device manager: list, choose how to add, add, view, edit, delete and LAN search (jobs 11-20). */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	/**
	 * The account that logIn signs in as; it is created on the account server the first time and
	 * kept there for later tests.
	 */
	static final String MAIL = "devices@example.com";
	/**
	 * One manager for the whole class; setUp points it at the current test's application, as
	 * Robolectric builds a new one for each test.
	 */
	static EyeDeviceManager devices = EyeDeviceManager.getInstance();

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		GlobalUtil.hasLogin = false;
		devices.setContext(RuntimeEnvironment.getApplication());
		// Leaves the manager empty, so rows and counts in every test come only from what that test
		// adds.
		devices.removeAll(0);
	}

	@After
	public void logOut() {
		// Runs even when a test fails midway, so a later test never starts logged in.
		GlobalUtil.hasLogin = false;
	}

	/**
	 * Saves a device without going through the form. An empty uid with a host gives an IP device;
	 * an empty host with a uid gives an ID device. chans is cast to a byte, so -1 stays -1, which
	 * the list shows as "? channels".
	 */
	static void device(String name, String uid, String host, int port, int chans) {
		EyeDeviceInfo d = devices.createDeviceInfo(name);
		d.setUID(uid);
		d.setHost(host);
		d.setPort(port);
		d.setChanTotal((byte) chans);
		devices.saveStore(name);
	}

	/**
	 * Names in isRuns are treated as playing: with "porch" passed, its edit and delete are refused
	 * with the deviceplaying toast. comefrom 3 is what MainActivity's add button sends.
	 */
	static ListActivity list(String... isRuns) {
		Intent intent = new Intent().putExtra("comefrom", 3).putExtra("isRuns", isRuns);
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	/**
	 * getChildAt returns only the rows the list has laid out, so i must be a visible position.
	 */
	static View row(ListActivity list, int i) {
		return ((ListView) list.findViewById(R.id.lvDynamic)).getChildAt(i);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static SydeFenAdd form(Intent intent) {
		return Robolectric.buildActivity(SydeFenAdd.class, intent).setup().get();
	}

	/**
	 * addMode 2 is what the manual choice of the add dialog sends and 1 what the scan choice
	 * sends, as addButtonsOfferScanManualAndLanSearchInThatOrder checks.
	 */
	static Intent adding(int addMode) {
		return new Intent().putExtra("comefrom", 0).putExtra("gengxin", false).putExtra("addMode", addMode);
	}

	/**
	 * The toast is read straight after the click, so it shows only the checks the form makes at
	 * once; the logged-in tests wait for the server's answer with waitFor instead.
	 */
	static String save(Activity add) {
		add.findViewById(R.id.save_dele).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Idles the main looper so that work posted by the button's handler, such as a delete and its
	 * toast, is done before the test asserts.
	 */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Drags a row sideways and draws the screen until the row has settled. */
	static void drag(View row, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down at fromX and y=10, then ten moves 20 ms apart; from 300 to 100 they step to 280,
		// 260 and on to 100 by 200 ms, and the finger lifts at 220 ms.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		for (int i = 1; i <= 10; i++)
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 10, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, 10, 0));
		// Each pass advances the looper clock by 20 ms and draws the whole root, and drawing calls
		// computeScroll, so a scroll animation can finish; 30 passes give it 600 ms.
		View root = row.getRootView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			root.draw(new Canvas(screen));
		}
	}

	/**
	 * Polls up to 300 times, 50 ms apart (about 15 s), idling the main looper each time so that
	 * results posted from other threads get handled. If done never becomes true, the final assert
	 * fails the test.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	/**
	 * Marks the app as logged in as MAIL both in the static fields and in the shared preferences.
	 * The account server outlives a single test, so the account is reused if it exists, and its
	 * device list is cleared to drop devices left by earlier tests.
	 */
	static AccountServer.Account logIn() {
		GlobalUtil.hasLogin = true;
		EditorKey.USERACCOUNT = MAIL;
		RuntimeEnvironment.getApplication().getSharedPreferences(EditorKey.SHARE_FILE, 0).edit()
				.putString(EditorKey.LOGINACCOUNT, MAIL).commit();
		AccountServer.Account a = StandIns.account.getAccount(MAIL);
		if (a == null)
			a = StandIns.account.addAccount(MAIL, "secret");
		a.devices.clear();
		return a;
	}

	@Test
	public void managerListsDevicesAndOffersAddOrQuitWhenEmpty() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_add).performClick();
		// The list is started for a result with comefrom 3, the same extra that list() uses.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(3, intent.getIntExtra("comefrom", 0));

		ListActivity empty = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		// With no devices, the list puts up this dialog at once; its negative button closes the
		// list.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.shebeikong), shadowOf(offer).getTitle());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(empty.isFinishing());

		// Rows follow the order the devices were added, showing host or UID with the channel
		// count.
		device("porch", "", "127.0.0.1", 3000, 4);
		device("gate", "CAM12345678", "", 0, -1);
		ListActivity list = list();
		assertEquals("porch", text(row(list, 0), R.id.name));
		assertEquals("127.0.0.1 4 channels", text(row(list, 0), R.id.info));
		assertEquals("gate", text(row(list, 1), R.id.name));
		assertEquals("CAM12345678 ? channels", text(row(list, 1), R.id.info));
	}

	@Test
	public void rowSlidesLeftToShowEditAndDeleteAndOtherRowsCloseIt() {
		device("porch", "", "127.0.0.1", 3000, 4);
		device("gate", "CAM12345678", "", 0, 8);
		ListActivity list = list();
		View porch = row(list, 0), gate = row(list, 1);
		// A drag to the right leaves the row closed, and so does a short 50 px drag to the left; a
		// 200 px drag to the left opens it.
		drag(porch, 30, 300);
		assertEquals(0, porch.getScrollX());
		drag(porch, 300, 250);
		assertEquals(0, porch.getScrollX());
		drag(porch, 300, 100);
		// Open means scrolled left by twice the width of the top button.
		int buttons = porch.findViewById(R.id.top).getWidth() * 2;
		assertEquals(buttons, porch.getScrollX());

		// Opening another row closes the one that was open.
		drag(gate, 300, 100);
		assertEquals(0, porch.getScrollX());
		assertEquals(buttons, gate.getScrollX());
	}

	@Test
	public void editAndDeleteAreRefusedWhilePlayingElseSlideEditOpensFormAndSlideDeleteRemoves() {
		device("porch", "", "127.0.0.1", 3000, 4);
		ListActivity playing = list("porch");
		row(playing, 0).findViewById(R.id.top).performClick();
		assertEquals(str(R.string.deviceplaying), ShadowToast.getTextOfLatestToast());
		row(playing, 0).findViewById(R.id.delete).performClick();
		// While the device is playing, delete gives no confirmation dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		row(playing, 0).findViewById(R.id.item_ll).performClick();
		// A row tap still opens the form, and its edit button is refused too.
		SydeFenAdd view = form(shadowOf(playing).getNextStartedActivityForResult().intent);
		view.findViewById(R.id.edite_dele).performClick();
		assertEquals(str(R.string.deviceplaying), ShadowToast.getTextOfLatestToast());
		assertFalse(view.findViewById(R.id.record_name).isEnabled());

		ListActivity list = list();
		row(list, 0).findViewById(R.id.top).performClick();
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		// The slide edit button opens the form with isEdit "1", already editable and showing its
		// delete button.
		assertEquals("1", edit.getStringExtra("isEdit"));
		SydeFenAdd form = form(edit);
		assertTrue(form.findViewById(R.id.record_name).isEnabled());
		assertEquals(View.VISIBLE, form.findViewById(R.id.settings_dele_btn).getVisibility());

		row(list, 0).findViewById(R.id.delete).performClick();
		// The test is logged out, so the delete happens locally as soon as it is confirmed.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(str(R.string.deletesuccess), ShadowToast.getTextOfLatestToast());
		assertNull(devices.getDeviceInfo("porch"));
		assertEquals(0, ((ListView) list.findViewById(R.id.lvDynamic)).getCount());
	}

	@Test
	public void addButtonsOfferScanManualAndLanSearchInThatOrder() {
		ListActivity list = list();
		list.findViewById(R.id.addButton).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.add_type), shadowOf(choose).getTitle());
		// Index 1, the manual choice, starts the form with addMode 2.
		assertArrayEquals(new CharSequence[] { "Scan QR code", "Add manually", "Search LAN" }, shadowOf(choose).getItems());
		shadowOf(choose).clickOnItem(1);
		Intent manual = shadowOf(list).getNextStartedActivity();
		assertEquals(SydeFenAdd.class.getName(), manual.getComponent().getClassName());
		assertEquals(2, manual.getIntExtra("addMode", 0));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The add button on MainActivity's screen offers the same dialog; its first item, scan,
		// gives addMode 1.
		main.findViewById(R.id.bt_frameshow_ptz_layout_add_device).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("addMode", 0));
	}

	@Test
	public void addByIpPortAndByIdAreKeptLocallyWhenNotLoggedIn() {
		SydeFenAdd add = form(adding(2));
		assertEquals(View.VISIBLE, add.findViewById(R.id.addtype_rg).getVisibility());
		// norm_type switches the form to host-and-port entry; uid_type switches it to UID entry.
		add.findViewById(R.id.norm_type).performClick();
		type(add, R.id.record_name, "porch");
		type(add, R.id.set_server, "127.0.0.1");
		type(add, R.id.set_port, "3000");
		add.findViewById(R.id.set_chanCount_4).performClick();
		assertEquals(str(R.string.IDS_SAVE_RECORD), save(add));
		// A good save ends the form with result code 1.
		assertEquals(1, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());

		add = form(adding(2));
		add.findViewById(R.id.uid_type).performClick();
		type(add, R.id.record_name, "gate");
		type(add, R.id.set_uid, "CAM12345678");
		save(add);
		assertTrue(add.isFinishing());

		// Closing and reloading the store shows the devices were saved to storage, not only held
		// in memory.
		devices.close();
		devices.loadStoreAll();
		EyeDeviceInfo porch = devices.getDeviceInfo("porch"), gate = devices.getDeviceInfo("gate");
		assertEquals("127.0.0.1", porch.getHost());
		assertEquals(3000, porch.getPort());
		assertEquals(4, porch.getChanTotal());
		assertEquals("CAM12345678", gate.getUID());
		// an ID device gets the default port and "auto" channels
		assertEquals(100, gate.getPort());
		assertEquals(0, gate.getChanTotal());
	}

	@Test
	public void addFormRefusesBadEntries() {
		device("porch", "", "127.0.0.1", 3000, 4);
		device("gate", "CAM12345678", "", 0, 8);
		SydeFenAdd add = form(adding(2));
		add.findViewById(R.id.norm_type).performClick();
		// Each save stops at the first problem, so the fields are filled in one at a time in the
		// order the form checks them.
		assertEquals(str(R.string.IDS_Error_RecordNameNull), save(add));
		type(add, R.id.record_name, "a/b");
		assertEquals(str(R.string.jiluerror), save(add));
		type(add, R.id.record_name, "cam");
		assertEquals(str(R.string.servernull), save(add));
		type(add, R.id.set_server, "127.0.0.1");
		assertEquals(str(R.string.portnull), save(add));
		type(add, R.id.set_port, "70000");
		assertEquals(str(R.string.portError), save(add));
		// A port too big even for an int gets the same portError, not a crash.
		type(add, R.id.set_port, "99999999999");
		assertEquals(str(R.string.portError), save(add));
		type(add, R.id.set_port, "3000");
		assertEquals(str(R.string.jilucontain), save(add));
		type(add, R.id.record_name, "porch");
		assertEquals(str(R.string.jilucfu), save(add));

		add.findViewById(R.id.uid_type).performClick();
		type(add, R.id.record_name, "cam");
		assertEquals(str(R.string.uid_null), save(add));
		type(add, R.id.set_uid, "CAM12345678");
		assertEquals(str(R.string.devicesame), save(add));
		// After every refusal the form stays open and only the two seeded devices exist.
		assertFalse(add.isFinishing());
		assertEquals(2, devices.size());
	}

	@Test
	public void rowTapShowsDeviceReadOnlyThenEditRenamesAndDeleteRemovesLocally() {
		device("porch", "", "127.0.0.1", 3000, 4);
		ListActivity list = list();
		row(list, 0).findViewById(R.id.item_ll).performClick();
		SydeFenAdd view = form(shadowOf(list).getNextStartedActivityForResult().intent);
		assertEquals("porch", text(view, R.id.textView1));
		assertEquals("127.0.0.1", text(view, R.id.set_server));
		assertEquals("3000", text(view, R.id.set_port));
		assertFalse(view.findViewById(R.id.record_name).isEnabled());
		// Viewing a device hides the save button until edit is pressed.
		assertEquals(View.GONE, view.findViewById(R.id.save_dele).getVisibility());

		view.findViewById(R.id.edite_dele).performClick();
		assertTrue(view.findViewById(R.id.record_name).isEnabled());
		type(view, R.id.record_name, "porch2");
		type(view, R.id.set_port, "3001");
		assertEquals(str(R.string.IDS_SAVE_RECORD), save(view));
		// Renaming replaces the entry, so the old name no longer resolves.
		assertNull(devices.getDeviceInfo("porch"));
		assertEquals(3001, devices.getDeviceInfo("porch2").getPort());

		list = list();
		row(list, 0).findViewById(R.id.item_ll).performClick();
		view = form(shadowOf(list).getNextStartedActivityForResult().intent);
		view.findViewById(R.id.edite_dele).performClick();
		// After confirmation, the form's delete removes the device locally and closes the form.
		view.findViewById(R.id.settings_dele_btn).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(view.isFinishing());
		assertEquals(0, devices.size());
	}

	@Test
	public void loggedInAddEditAndDeleteGoThroughTheAccountServer() throws Exception {
		final AccountServer.Account account = logIn();
		final SydeFenAdd add = form(adding(2));
		// Logged in, only UID entry is offered; the host-and-port choice is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.norm_type).getVisibility());
		type(add, R.id.record_name, "gate");
		type(add, R.id.set_uid, "CAM1");
		save(add);
		// A 4-character UID gets the length message and nothing is added locally.
		waitFor(() -> str(R.string.input_err).concat(str(R.string.len_8_30)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, devices.size());

		type(add, R.id.set_uid, "CAM12345678");
		save(add);
		waitFor(() -> add.isFinishing());
		AccountServer.Device stored = account.devices.get(0);
		assertEquals("gate CAM12345678", stored.name + " " + stored.uid);
		// The local device keeps the devid the server gave it, in the form "|devid||".
		assertEquals("|" + stored.devid + "||", devices.getDeviceInfo("gate").getDeviceInfo());

		// the device's own screen: Edit opens the form, as the ID device's alarm is off
		final SydeFenAdd edit = form(new Intent().putExtra("current", "gate").putExtra("comefrom", 3));
		edit.findViewById(R.id.edite_dele).performClick();
		assertTrue(edit.findViewById(R.id.record_name).isEnabled());
		// The UID of an account device cannot be changed; only the name can.
		assertFalse(edit.findViewById(R.id.set_uid).isEnabled());
		type(edit, R.id.record_name, "gate2");
		save(edit);
		waitFor(() -> edit.isFinishing());
		// stored is the very object the server holds, so the rename shows up on it directly.
		assertEquals("gate2", stored.name);
		// the store holds the edited device
		JSONObject kept = new JSONArray(RuntimeEnvironment.getApplication().getSharedPreferences(EditorKey.SHARE_FILE, 0)
				.getString("devicelist", "[]")).getJSONObject(0);
		assertEquals("gate2 CAM12345678", kept.getString("name") + " " + kept.getString("uid"));

		ListActivity list = list();
		row(list, 0).findViewById(R.id.delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// The delete waits for the server before the local list empties, hence the polling.
		waitFor(() -> devices.size() == 0);
		assertTrue(account.devices.isEmpty());
	}

	@Test
	public void loggedInEditThatTheServerRefusesKeepsTheDevice() throws Exception {
		logIn();
		device("cam", "CAM12345678", "", 0, 4);
		// logIn emptied the account's devices, so the server finds no device with devid 99 and
		// refuses the edit with 4.
		devices.getDeviceInfo("cam").setDeviceInfo("|99||");
		save(form(new Intent().putExtra("current", "cam").putExtra("isEdit", "1")));
		// The refusal comes as a custom dialog, so the wait is for its message view to exist.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null);
		assertEquals(str(R.string.dev_not_exist), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_text));
		assertEquals("CAM12345678", devices.getDeviceInfo("cam").getUID());
	}

	/** Opens the LAN search once no status search of UpdataStatus is running (it would reuse that one's answers). */
	static Dialog search(ListActivity list) throws Exception {
		waitFor(() -> !UpdataStatus.isWlanSearch);
		list.findViewById(R.id.addButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void lanSearchListsTheDeviceThatAnswersOpensTheFormWithItsIdAndGreysKnownOnes() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected; without it the search ends at once, as the last test shows.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class,
				new Intent().putExtra("comefrom", 3)).setup();
		Dialog search = search(controller.get());
		final ListView found = (ListView) search.findViewById(R.id.listView1);
		// The device from StandIns answers the LAN search and dvr has its search turned off, so
		// exactly one result appears.
		waitFor(() -> found.getCount() == 1);
		assertEquals(StandIns.DEVICE_UID, found.getAdapter().getItem(0));
		found.performItemClick(null, 0, 0);
		// Tapping a result starts the add form with the UID in the uid extra, and the form puts it
		// in its UID field.
		Intent add = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(StandIns.DEVICE_UID, add.getStringExtra("uid"));
		assertEquals(StandIns.DEVICE_UID, text(form(add), R.id.set_uid));
		search.findViewById(R.id.dialog_button_cancel).performClick();

		device("gate", StandIns.DEVICE_UID, "", 0, 4);
		// After a pause and resume, the adapter knows that gate holds this UID, so the row is
		// disabled and drawn grey.
		controller.pause().resume();
		assertFalse(found.getAdapter().isEnabled(0));
		TextView row = (TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.content_001);
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.gray), row.getCurrentTextColor());
	}

	@Test
	public void lanSearchWithoutWifiEndsAtOnceWithNoDevice() throws Exception {
		final Dialog search = search(list());
		// No Wi-Fi is set here, so the progress bar hides at once and the title reads search_num
		// followed by ":0".
		waitFor(() -> search.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals(str(R.string.search_num) + ":0", ((TextView) search.findViewById(R.id.title_text)).getText().toString());
		assertEquals(0, ((ListView) search.findViewById(R.id.listView1)).getCount());
	}
}
