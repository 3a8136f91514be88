package com;

import com.video.h264.GlobalUtil;

import stub.server.AccountServer;
import stub.server.LbsServer;
import stub.server.RelayServer;

/**
 * Starts the stand-ins once per test run and points every fixed address of the app at this machine.
 */
public class StandIns {
	public static final int ACCOUNT_PORT = 18080;

	public static final int LBS_PORT = 48500;
	public static final int RELAY_PORT = 28622;
	public static final int TERMINAL_PORT = 28678;

	public static AccountServer account;
	public static RelayServer relay;
	public static LbsServer lbs;

	public static synchronized void start() throws Exception {
		System.setProperty(GlobalUtil.NET_HOST_PROPERTY, "127.0.0.1");
		if (account == null) {
			account = new AccountServer(ACCOUNT_PORT);
			account.start();
			relay = new RelayServer(RELAY_PORT, TERMINAL_PORT);
			relay.start();
			lbs = new LbsServer(LBS_PORT, relay, RELAY_PORT);
			lbs.start();
		}
	}
}
