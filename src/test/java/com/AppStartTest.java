/*
 * Checks the app's start-up and two of its building blocks. At start the application copies
 * resource values into GlobalUtil statics, and LoadingActivity hands over to LoginActivity after a
 * delay on the main looper. MyHttp encodes account-server fields with RC4 and Base64 and decodes
 * them back. EyeDeviceManager's store keeps a device after the singleton is dropped and rebuilt.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pritevo.def.LoadingActivity;
import com.pritevo.def.LoginActivity;
import com.pritevo.hdivs.two.R;
import com.sydefen.comm.MyHttp;
import com.video.h264.GlobalUtil;
import com.video.h264.RC4Test;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start, the traffic cipher of the account server, and the device store. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startPutsResourceValuesIntoGlobalUtilAndOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// These statics are set when the test's application is created, so reading them needs no
		// activity.
		assertEquals(app.getString(R.string.user_url), GlobalUtil.userURL);
		assertEquals(app.getString(R.string.push_address), GlobalUtil.pushURL);
		assertEquals(Boolean.TRUE, GlobalUtil.NEEDP2P);
		assertTrue(GlobalUtil.OVSIAlarmConfig);

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Nothing starts at once; the hand-over waits on the main looper's clock.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
		// Moving the paused main looper on 2 s runs the delayed start of LoginActivity.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void accountTrafficIsRc4ThenBase64BothWays() throws Exception {
		// the published RC4 test vector: key "Key", text "Plaintext"
		byte[] expected = { (byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3 };
		assertArrayEquals(expected, RC4Test.RC4("Plaintext".getBytes(), "Key"));

		// Each value goes through encryption before gen_json_string. The password contains +, /
		// and =, which Base64 itself uses, and must still come back unchanged.
		String json = MyHttp.gen_json_string(new String[] { "ue", "up" },
				new String[] { MyHttp.encryption("user@example.com"), MyHttp.encryption("secret+/=") });
		String[] values = MyHttp.parseJSONDecryption(json, new String[] { "ue", "up" });
		assertArrayEquals(new String[] { "user@example.com", "secret+/=" }, values);
	}

	@Test
	public void savedDeviceIsThereAfterReload() throws Exception {
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.loadStoreAll();
		EyeDeviceInfo device = manager.createDeviceInfo("porch");
		device.setHost("127.0.0.1");
		device.setPort(3000);
		device.setChanTotal((byte) 4);
		manager.saveStore("porch");

		// Clearing mInstance by reflection makes getInstance build a new manager, which can see
		// porch only through the store.
		Field instance = EyeDeviceManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		EyeDeviceManager reloaded = EyeDeviceManager.getInstance();
		reloaded.setContext(RuntimeEnvironment.getApplication());
		reloaded.loadStoreAll();
		EyeDeviceInfo again = reloaded.getDeviceInfo("porch");
		assertEquals("127.0.0.1", again.getHost());
		assertEquals(3000, again.getPort());
		// The channel count set as a byte is read back as 4.
		assertEquals(4, again.getChanTotal());
	}
}
