package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritevo.def.ListActivity;
import com.pritevo.def.MainActivity;
import com.pritevo.def.SearchPage;
import com.pritevo.hdivs.two.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Remote recordings: pick a device, search its recordings, play one back and steer the playing. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRecordTest {
	static final String DEVICE = "dvr";
	static final int DEVICE_PORT = 18100;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		EyeDeviceManager manager = EyeDeviceManager.getInstance();
		manager.setContext(RuntimeEnvironment.getApplication());
		manager.loadStoreAll();
		EyeDeviceInfo device = manager.getDeviceInfo(DEVICE);
		if (device == null)
			device = manager.createDeviceInfo(DEVICE);
		device.setHost("127.0.0.1");
		device.setPort(DEVICE_PORT);
		device.setUser("admin");
		device.setPassword("");
		device.setChanTotal((byte) 4);
		manager.saveStore(DEVICE);
	}

	@Test
	public void remoteButtonListsDevicesWithoutAddAndRowOpensSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_videotage_remote).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		assertEquals(5, toList.getIntExtra("comefrom", 0));

		ListActivity list = Robolectric.buildActivity(ListActivity.class, toList).setup().get();
		assertEquals(View.GONE, list.findViewById(R.id.addButton).getVisibility());
		ListView rows = (ListView) list.findViewById(R.id.lvDynamic);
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
	public void endBeforeStartIsRefusedWithoutSearching() {
		SearchPage page = searchPage();
		page.findViewById(R.id.endtimelayout).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().dismiss();

		page.findViewById(R.id.searchFlies2).performClick();
		assertEquals(page.getString(R.string.daterror), ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) page.findViewById(R.id.endTime2)).getText().toString()
				.startsWith(new SimpleDateFormat("yyyy-MM-dd-23-59").format(yesterday.getTime())));
	}

	static SearchPage searchPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPage.class).putExtra("current", DEVICE);
		return Robolectric.buildActivity(SearchPage.class, intent).setup().get();
	}
}
