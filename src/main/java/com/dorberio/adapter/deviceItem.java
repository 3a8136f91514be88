/*
 * Holds process-wide login state in static fields, read and written through plain accessors: a
 * vector of device items, an array of channel names, and login and cancel flags. The static String
 * fields hold key names. Each instance field starts as a string, mostly its own name, until
 * replaced.
 */
package com.dorberio.adapter;

import java.io.Serializable;
import java.util.Vector;

public class deviceItem implements Serializable {
	public static String recCode = "recCode";
	public static String recStr = "recStr";
	public static String DeviceNum = "DeviceNum";
	public static String Device = "Device";
	public static String Cid = "Cid";
	public static String Cname = "Cname";
	public static String OWSP_IP = "OWSP_IP";
	public static String OWSP_Port = "OWSP_Port";

	private static Vector<deviceItem> itemVector = new Vector<deviceItem>();
	private static String[] channelNameItem;
	private static boolean isLogin = false;

	private static boolean isCancel = false;

	public String Name = "Name";
	public String IP = "IP";
	public String LanIP = "LanIP";
	public String PORT = "PORT";
	public String ViewMode = "ViewMode";
	public String UserName = "UserName";
	public String UserPassword = "UserPassword";
	public String Resolution = "Resolution";
	public String Version = "Version";
	public String CurrentMode = "CurrentMode";
	public String ChannelNum = "ChannelNum";
	public String PTZ = "PTZ";
	public String Channels = "Channels";
	public String Channel = "Channel";
	public String DeviceID = "ID";
	
	public static boolean ddnsLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		deviceItem.isLogin = isLogin;
	}
	
	public static Vector<deviceItem> getVector() {
		return itemVector;
	}

	public static String[] channelNameItem() {
		return channelNameItem;
	}

	/**
	 * Keeps the caller's reference, so later changes to that vector show through getVector.
	 */
	public static void setVector(Vector<deviceItem> mitemVector) {
		itemVector = mitemVector;
	}

	public static void setNameItem(String[] mchannelNameItem) {
		channelNameItem = mchannelNameItem;
	}
	/**
	 * After this, getVector and channelNameItem return null, not the empty Vector present at class
	 * load, until their setters run again.
	 */
	public static void clean() {
		itemVector = null;
		channelNameItem = null;
		isLogin = false;
		isCancel = false;
	}

	public static boolean getCancel() {
		return isCancel;
	}
	
	public static void setCancel(boolean isCancel) {
		deviceItem.isCancel = isCancel;
	}

}
