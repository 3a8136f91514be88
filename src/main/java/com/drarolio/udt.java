/*
 * Has the same wrapper shape as sudt but with no logging around sockets: every socket method
 * passes straight to native code. startup and cleanup are the only calls guarded by the hasResult
 * flag. Both native libraries load during class initialisation, udt before udtjni.
 */
package com.drarolio;

import android.util.Log;

public class udt {

	private static final String TAG = "UDT-Activity"; // 日志标签
	private int udtResult = 0;
	private boolean hasResult = false;

	public udt() {}
	// 对UDT环境进行初始化
	public int startup(int revese) {
		// hasResult is set before the native call, so whatever startup returns, even a failure
		// code, is cached and returned by later calls until cleanup.
		if (hasResult) {
			return udtResult;
		}

		hasResult = true;
		udtResult = startup();
		Log.e("", "udt startup");
		return udtResult;
	}

	// 清理UDT环境变量
	public int cleanup(int revese) {
		// Without a prior startup this returns -1 and leaves native code untouched; otherwise it
		// clears the flag first and returns the native cleanup result.
		if (!hasResult) {
			return -1;
		}
		hasResult = false;
		Log.e("", "udt cleanup");
		return cleanup();
	}

	// 根据tcp 来确定 udt 的连接和数据传送
	public int init(int nProtocal){return socket(nProtocal);}
	// 根据udp 来确定 udt 的连接和数据传送
	public int initUdp(int nProtocal){
		return socketUdp(nProtocal);
	}

	public int connectUdt(int handle, String ip, int port) {
		return connect(handle, ip, port);
	}

	public int bindUdt(int handle, String ip, int port, int s) {
		return bind(handle, ip, port, s);
	}

	public int udtWrite(int handle, byte[] buffer, int offset, int length) {
		int writeSize = send(handle, buffer, offset, length, 0);
		return writeSize;
	}

	public int udtRead(int handle, byte[] buffer, int offset, int length) {
		int readSize = recv(handle, buffer, offset, length, 0);
		return readSize;
	}

	public int udtClose(int handle) {
		return close(handle);
	}

	// 对UDT环境进行初始化
	private native static int startup();
	// 清理UDT环境
	private native static int cleanup();
	// UDT初始化
	public native int socket(int nProtocal);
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
		System.loadLibrary("udt");
		System.loadLibrary("udtjni");
	}
}
