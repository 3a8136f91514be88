/*
 * Wraps a WifiManager to report the current wifi connection.
 */
package com.sydefen.comm;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiConnect {

	private WifiManager mWifiManager;

	public WifiConnect(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	/**
	 * The wifi the phone is connected to now.
	 */
	public WifiInfo getNowWifiConnect() {
		return mWifiManager.getConnectionInfo();
	}
}
