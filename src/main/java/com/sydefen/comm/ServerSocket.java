package com.sydefen.comm;

import common.device.EyeDeviceInfo;

import java.util.ArrayList;

/**
 * Long connection to one search server (not java.net.ServerSocket); nothing is connected yet, so
 * every call fails.
 */
public class ServerSocket {

	public interface ServerSeatchCallBack {
		public void OnSearchCallBack(EyeDeviceInfo dev, int status);
	}

	private int mIndex;

	public ServerSocket(String host, int port, int index, ServerSeatchCallBack callBack) {
		mIndex = index;
	}

	public int serverIndex() {
		return mIndex;
	}

	public boolean connect() {
		return false;
	}

	public void sendQueryInfo(ArrayList<EyeDeviceInfo> devices) {
	}

	public void recvConnectData(ArrayList<EyeDeviceInfo> devices) {
	}

	public void close() {
	}
}
