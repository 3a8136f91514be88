/*
 * StandIns.start() brings up the local account server, two device servers and the relay with its
 * LBS, creating each only while its static field is still null, so every test's setUp can call it
 * and reuse servers already running in this JVM. The method is synchronized so that two callers
 * cannot both see a null field and bind the same port twice. Order matters: device must be started
 * before the relay because the relay is given device's actual port, and lbs is built around the
 * relay object.
 */
package com;

import com.video.h264.GlobalUtil;

import stub.server.AccountServer;
import stub.server.DeviceServer;
import stub.server.LbsServer;
import stub.server.RelayServer;

import java.util.Calendar;
import java.util.Date;

/**
 * Starts the stand-ins once per test run and points every fixed address of the app at this machine.
 */
public class StandIns {
	public static final int ACCOUNT_PORT = 18080;

	public static final String DEVICE_UID = "CAM00000001";
	public static final int DVR_PORT = 18100;

	public static AccountServer account;
	/** The device: any free TCP port, the LAN search on port 1500. */
	public static DeviceServer device;
	/** A 9-channel IP device on 127.0.0.1:DVR_PORT, user admin, password 123456, no LAN search. */
	public static DeviceServer dvr;

	public static final int LBS_PORT = 48500;
	public static final int RELAY_PORT = 28622;
	public static final int TERMINAL_PORT = 28678;

	/** The LBS and relay of the ID mode; they know device by its UID. */
	public static RelayServer relay;
	public static LbsServer lbs;

	public static synchronized void start() throws Exception {
		// Set on every call, ahead of the null checks, so the host holds even when all servers
		// were started earlier.
		System.setProperty(GlobalUtil.NET_HOST_PROPERTY, "127.0.0.1");
		if (account == null) {
			account = new AccountServer(ACCOUNT_PORT);
			account.start();
		}
		if (device == null) {
			// Port 0 leaves the port to the server; the relay below reads the chosen one through
			// getPort, so this must start first.
			device = new DeviceServer(DEVICE_UID, 0, "admin", "", 4);
			device.start();
			addRecordings(device);
		}
		if (dvr == null) {
			dvr = new DeviceServer("DVR00000001", DVR_PORT, "admin", "123456", 9);
			dvr.setSearchPort(-1);
			dvr.start();
		}
		// relay and lbs are always created together, so checking relay alone covers both.
		if (relay == null) {
			relay = new RelayServer(RELAY_PORT, TERMINAL_PORT);
			relay.addDevice(DEVICE_UID, device.getPort());
			relay.start();
			lbs = new LbsServer(LBS_PORT, relay, RELAY_PORT);
			lbs.start();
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
		// Today at 2:00: the first two recordings share this 5-minute slot (300000 ms) and differ
		// from the returned one by channel index and type value (8, and channel index 1).
		c.set(Calendar.HOUR_OF_DAY, 2);
		d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 300000), 8);
		d.addRecording(1, c.getTime(), new Date(c.getTimeInMillis() + 300000), 2);
		// Yesterday 2:00, with the same channel index and type value as the returned one, so only
		// the day differs.
		c.add(Calendar.DAY_OF_MONTH, -1);
		d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 300000), 2);
		// The day is put back before the hour moves to 1, so the returned recording runs today
		// 1:00 to 1:10 (600000 ms).
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 1);
		return d.addRecording(0, c.getTime(), new Date(c.getTimeInMillis() + 600000), 2);
	}
}
