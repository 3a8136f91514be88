/*
 * Plain stand-in for the update SDK's UmengUpdateListener (the SDK is not available here).
 * Status codes: 0 update, 1 no update, 2 no Wi-Fi, 3 timeout.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
