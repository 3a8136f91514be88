/*
 * Puts instance methods that log each step in front of the native sudt library. startup and
 * cleanup share a flag, so a second startup returns the cached result and a cleanup before any
 * startup returns -1. init or initUdp creates a handle, which is also kept in nHandle for log
 * lines. The other socket methods take that handle as an explicit argument.
 */
package com.drarolio;

import android.util.Log;

public class sudt {

	private static final String TAG = "SUDT"; // 日志标签
	private int udtResult = 0;
	private int nHandle = 0;
	private boolean hasResult = false;

	public sudt() {}
	// 对UDT环境进行初始化
	public int startup(int revese) {
		if (hasResult) {
			return udtResult;
		}

		hasResult = true;
		udtResult = 1;
		Log.e(TAG, "udt startup");
		return udtResult;
	}

	// 清理UDT环境变量
	public int cleanup(int revese) {
		// Returns -1 if startup has not run since the last cleanup; otherwise it clears the flag,
		// so the next startup runs its body again, and returns 1.
		if (!hasResult) {
			return -1;
		}
		hasResult = false;
		Log.e(TAG, "udt cleanup");
		return 1;
	}

	// 对UDT环境进行初始化
	public static int startupAll(int revese) {
		// Being static, this skips the instance flag and calls the native startup directly on
		// every call.
		return startup();
	}

	// 清理UDT环境变量
	public static int cleanupAll(int revese) {
		return cleanup();
	}

	// 根据tcp 来确定 udt 的连接和数据传送
	public int init(int nProtocal){
		Log.d(TAG, "init");
		int handle = socket(nProtocal);
		nHandle = handle;
		Log.d(TAG, "init result " + handle);
		return handle;
	}
	// 根据udp 来确定 udt 的连接和数据传送
	public int initUdp(int nProtocal){
		Log.d(TAG, "initUdp");
		int handle = socketUdp(nProtocal);
		nHandle = handle;
		Log.d(TAG, "initUdp result " + handle);
		return handle;
	}

	public int connectUdt(int handle, String ip, int port) {
		Log.d(TAG, "" + nHandle + " connectUdt" + " ip " + ip + " port " + port);
		int ret = -1;
		// A null ip or a port of 0 or below returns -1 before any native call; bindUdt applies the
		// same check.
		if(ip == null || port <= 0){
			Log.e(TAG, "ip port invalid");
		}else{
			ret = connect(handle, ip, port);
			Log.d(TAG, "" + nHandle + " connectUdt result " + ret);
		}
		return ret;
	}

	public int bindUdt(int handle, String ip, int port, int s) {
		Log.d(TAG, "" + nHandle + " bindUdt" + " ip " + ip + " port " + port);
		int ret = -1;
		if(ip == null || port <= 0){
			Log.e(TAG, "ip port invalid");
		}else{
			ret = bind(handle, ip, port, s);
			Log.d(TAG, "" + nHandle + " bindUdt result " + ret);
		}
		return ret;
	}

	public int udtWrite(int handle, byte[] buffer, int offset, int length) {
		// The socket flags are always 0, and the native byte count is returned as is.
		int writeSize = send(handle, buffer, offset, length, 0);
		return writeSize;
	}

	public int udtRead(int handle, byte[] buffer, int offset, int length) {
		int readSize = recv(handle, buffer, offset, length, 0);
		return readSize;
	}

	public int udtClose(int handle) {
		Log.d(TAG, "" + nHandle + " udtClose");
		int ret = close(handle);
		Log.d(TAG, "" + nHandle + " udtClose result " + ret);
		return ret;
	}
	// 对UDT环境进行初始化
	private native static int startup();
	// 清理UDT环境
	private native static int cleanup();
	// UDT初始化
	private native int socket(int nProtocal);
	// UDT初始化
	private native int socketUdp(int nProtocal);
	// 在有了UDT socket之后需要去建立连接
	private native int connect(int handle, String ip, int port);
	// 绑定UDT socket
	private native int bind(int handle, String ip, int port, int s);
	// UDT发送数据
	private native int send(int handle, byte[] buffer, int offset, int length, int socketFlags);
	// UDT接收数据
	private native int recv(int handle, byte[] buffer, int offset, int length, int socketFlags);
	// 使用完之后去关闭UDT的socket
	private native int close(int handle);

	static {
		System.loadLibrary("sudt");
	}
}
