package com;

import com.video.h264.GlobalUtil;

import stub.server.AccountServer;

/**
 * Starts the stand-ins once per test run and points every fixed address of the app at this machine.
 */
public class StandIns {
	public static final int ACCOUNT_PORT = 18080;

	public static AccountServer account;

	public static synchronized void start() throws Exception {
		System.setProperty(GlobalUtil.NET_HOST_PROPERTY, "127.0.0.1");
		if (account == null) {
			account = new AccountServer(ACCOUNT_PORT);
			account.start();
		}
	}
}
