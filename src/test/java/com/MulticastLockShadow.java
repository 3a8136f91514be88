/*
 * A Robolectric shadow whose only override is toString, built from isHeld, giving for example
 * MulticastLock(held=true) while the lock reports held.
 */
package com;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Host part: Robolectric's MulticastLock has no binder, so its toString (which LoadingActivity logs) fails;
 * this shadow gives the lock a plain text. Registered in robolectric.properties.
 */
@Implements(WifiManager.MulticastLock.class)
public class MulticastLockShadow extends ShadowWifiManager.ShadowMulticastLock {
	@Implementation
	public String toString() {
		return "MulticastLock(held=" + isHeld() + ")";
	}
}
