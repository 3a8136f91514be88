package com.sydefen.comm;

import common.device.EyeDeviceInfo;

/**
 * Connection to one device; nothing is connected yet, so every call fails.
 */
public class EyeSocket {

	public enum SocketState {
		SocketStateErr,
		SocketStateUnconn,		//未连接状态
	}

	private EyeDeviceInfo mDevice;
	private SocketState mState = SocketState.SocketStateUnconn;

	public EyeSocket(EyeDeviceInfo device) {
		mDevice = device;
	}

	public EyeDeviceInfo getDevice() {
		return mDevice;
	}

	public SocketState getState() {
		return mState;
	}

	public SydeFenPack.NetMode getNetMode() {
		return null;
	}

	public boolean connect() {
		return false;
	}

	public boolean connect(SydeFenPack.NetMode mode, int flag) {
		return false;
	}

	public boolean connectByHole(EyeDeviceInfo device, SydeFenPack pack) {
		return false;
	}

	public int read(byte[] buffer, int offset, int len) {
		return -1;
	}

	public boolean write(byte[] buffer, int offset, int len, boolean flush) {
		return false;
	}

	public boolean shouldReadMore() {
		return false;
	}

	public void close(boolean all) {
	}

	public void setReceiveBufferSize(int size) {
	}

	public void setSocketTimeOut(int timeOut) {
	}

	public void setRunning(boolean running) {
	}

	public void setGetFirstFrame(boolean first) {
	}

	public void startSendHeart(byte[] aliveData) {
	}

	public void stopHeardThread(boolean stop) {
	}

	public byte getWriteNum() {
		return 0;
	}

	public void setWriteNum(byte num) {
	}

	public String getSocketIp() {
		return null;
	}

	public int getSocketPort() {
		return -1;
	}

	public boolean isChange() {
		return false;
	}

	public void change() {
	}

	public boolean udtError() {
		return false;
	}

	public boolean udtErrorConnect() {
		return false;
	}

	public int getErrCode() {
		return 0;
	}
}
