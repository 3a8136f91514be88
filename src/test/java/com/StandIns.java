package com;

import com.video.h264.GlobalUtil;

import stub.server.AccountServer;
import stub.server.DeviceServer;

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
		}
	}
}
