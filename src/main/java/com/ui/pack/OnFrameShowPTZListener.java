/*
 * Callbacks a frame's pan-tilt-zoom controls send to their host: each direction, iris, brightness
 * and zoom button reports a press and a release, lock and unlock report only a release, and
 * separate calls cover adding a device and selecting a device or channel.
 */
package com.ui.pack;

/** 云台控制按钮事件 监听 */
public interface OnFrameShowPTZListener {

	public void add_device_click();
	public void ptz_up_press();
	public void ptz_up_release();
	public void ptz_left_press();
	public void ptz_left_release();
	public void ptz_down_press();
	public void ptz_down_release();
	public void ptz_right_press();
	public void ptz_right_release();
	public void ptz_irisBigger_press();
	public void ptz_irisBigger_release();
	public void ptz_lighten_press();
	public void ptz_lighten_release();
	public void ptz_unlock_release();
	public void ptz_irisSmaller_press();
	public void ptz_irisSmaller_release();
	public void ptz_darken_press();
	public void ptz_darken_release();
	public void ptz_bigger_press();
	public void ptz_bigger_release();
	public void ptz_smaller_press();
	public void ptz_smaller_release();
	public void ptz_lock_release();
	/**
	 * A device is picked by list index, while a channel is picked by UID and channel number.
	 */
	public void device_click(int deviceIndex, boolean isDeviceConnected);
	public void channel_click(String UID, int channel, boolean isDeviceConnected);
}
