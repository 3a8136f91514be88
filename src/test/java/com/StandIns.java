package com;

import com.video.h264.GlobalUtil;

import stub.server.AccountServer;
import stub.server.DeviceServer;

import java.util.Calendar;
import java.util.Date;

/**
 * Starts the stand-ins once per test run and points every fixed address of the app at this machine.
 */
public class StandIns {
	public static final int ACCOUNT_PORT = 18080;

	public static final int DEVICE_PORT = 18100;

	public static AccountServer account;
	/** A 9-channel IP device on 127.0.0.1:DEVICE_PORT, user admin, password 123456. */
	public static DeviceServer device;

	public static synchronized void start() throws Exception {
		System.setProperty(GlobalUtil.NET_HOST_PROPERTY, "127.0.0.1");
		if (account == null) {
			account = new AccountServer(ACCOUNT_PORT);
			account.start();
		}
		if (device == null) {
			device = new DeviceServer("DVR1", DEVICE_PORT, "admin", "123456", 9);
			device.start();
			addRecordings(device);
		}
	}

	/**
	 * Recordings for the remote recordings screen. The one returned is on channel 1, type motion,
	 * today 1:00-1:10; each other one differs from it in channel, type or day.
	 */
	static DeviceServer.Recording addRecordings(DeviceServer d) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.HOUR_OF_DAY, 2);
		d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 300000), 8);
		d.addRecording(1, c.getTime(), new Date(c.getTimeInMillis() + 300000), 2);
		c.add(Calendar.DAY_OF_MONTH, -1);
		d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 300000), 2);
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 1);
		return d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 600000), 2);
	}
}
