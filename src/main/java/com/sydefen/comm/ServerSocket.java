/*
 * Asks a forwarding server over one TCP connection whether devices are online. connect() opens the
 * socket and keeps its streams in fields. sendQueryInfo then writes one open-connection request
 * per device. recvConnectData reads exactly as many responses, copies address, port and mode into
 * each matching device and calls the callback. The calls must come in this order on one
 * connection, and close() ends it. mInput and mOutput stay null until connect succeeds.
 */
package com.sydefen.comm;

import com.sydefen.comm.SydeFenPack._GooOpenConnResponse4;
import com.sydefen.comm.SydeFenPack._GooPacketHeader;
import com.sydefen.comm.SydeFenPack._GooResponseResult;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * 与一台转发服务器的长连接(不是java.net.ServerSocket)，查询设备在线状态
 */
public class ServerSocket {
	private static final String TAG = ServerSocket.class.getSimpleName();

	public interface ServerSeatchCallBack {
		public void OnSearchCallBack(EyeDeviceInfo dev, int status);
	}

	private String mHost;
	private int mPort;
	/**
	 * Only used by serverIndex and in the log line, to tell servers apart.
	 */
	private int mIndex;
	private ServerSeatchCallBack mCallBack;

	private Socket mSocket = null;
	private InputStream mInput;
	private OutputStream mOutput;

	public ServerSocket(String host, int port, int index, ServerSeatchCallBack callBack) {
		mHost = host;
		mPort = port;
		mIndex = index;
		mCallBack = callBack;
	}

	public int serverIndex() {
		return mIndex;
	}

	public boolean connect() {
		boolean connected = true;
		try {
			mSocket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(mHost, mPort);
			mSocket.connect(remoteAddr, 10 * 1000);
			mSocket.setKeepAlive(true);
			// With a 10-second read timeout, a silent server makes readFully in recvConnectData
			// throw SocketTimeoutException, an IOException, instead of blocking forever.
			mSocket.setSoTimeout(10 * 1000);
			mInput = mSocket.getInputStream();
			mOutput = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
		return connected;
	}

	/**
	 * 每个设备发一个打开连接请求，应答里有设备的地址和连接方式
	 */
	public void sendQueryInfo(ArrayList<EyeDeviceInfo> devices) throws IOException {
		// Requests go out back to back and are flushed once after the loop, so the server sees
		// them as one batch.
		for (int i = 0; i < devices.size(); i++) {
			String uid = getUid(devices.get(i));
			byte[] requestData;
			// Distribution starts as false, so the plain request is the default.
			if (GlobalUtil.Distribution) {
				// 分销平台
				requestData = SydeFenPack.GooOpenConnRequest4(uid);
			} else {
				requestData = SydeFenPack.GooOpenConnRequest(uid);
			}
			mOutput.write(requestData, 0, requestData.length);
		}
		mOutput.flush();
	}

	/**
	 * 每个请求读一个应答：1在线，0不在线，-1其他错误
	 */
	public void recvConnectData(ArrayList<EyeDeviceInfo> devices) throws IOException {
		// DataInputStream adds no buffer of its own, so wrapping mInput again on each call loses
		// no bytes.
		DataInputStream input = new DataInputStream(mInput);
		// Loops once per request sent. Responses are matched by device id, not by position, so
		// they may arrive in any order.
		for (int n = 0; n < devices.size(); n++) {
			byte[] head = new byte[_GooPacketHeader.GetStructSize()];
			input.readFully(head);
			// The & 0xFFFF reads msgLength as unsigned: a stored short of -1 becomes 65535 body
			// bytes, not a negative length.
			int length = _GooPacketHeader.deserialize(head, 0).msgLength & 0xFFFF;
			byte[] readData = new byte[head.length + length];
			System.arraycopy(head, 0, readData, 0, head.length);
			input.readFully(readData, head.length, length);

			// anlyData gets the whole packet, header included. When it returns null the packet is
			// consumed but no device gets a callback for it.
			byte[] resData = SydeFenPack.anlyData(readData, (short) 0xA002);
			if (resData == null) {
				continue;
			}
			_GooOpenConnResponse4 connRes = _GooOpenConnResponse4.deserialize(resData, 0);
			// The ids and addresses are fixed-size byte fields. Each is cut at its first NUL, so
			// "AB\0\0" becomes "AB".
			String deviceId = new String(connRes.deviceId);
			int index = deviceId.indexOf(0);
			if (index != -1) {
				deviceId = deviceId.substring(0, index);
			}
			String address = new String(connRes.address);
			index = address.indexOf(0);
			if (index != -1) {
				address = address.substring(0, index);
			}
			// Every device with a matching uid is updated and reported, so duplicate uids each get
			// the same result.
			for (int i = 0; i < devices.size(); i++) {
				EyeDeviceInfo device = devices.get(i);
				if (!getUid(device).equals(deviceId)) {
					continue;
				}
				device.setSydeFenIP(address);
				device.setSydeFenPort(connRes.port);
				device.setConnectMode(connRes.mode);

				int status = 0;
				if (connRes.result == _GooResponseResult._RESPONSE_SUCCESS) {
					status = 1;
				} else if (connRes.result != _GooResponseResult._RESPONSE_DEVICE_OFFLINE) {
					status = -1;
				}
				Log.d(TAG, "server " + mIndex + " " + deviceId + " status " + status);
				mCallBack.OnSearchCallBack(device, status);
			}
		}
	}

	/**
	 * Errors on close are ignored. After close the socket is gone, and connect() must run again
	 * before another query.
	 */
	public void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (Exception e) {
			}
			mSocket = null;
		}
	}

	/**
	 * The same trimmed uid is used both in the request and when matching the response, so the two
	 * always agree.
	 */
	private String getUid(EyeDeviceInfo device) {
		String uid = device.getUID();
		if (GlobalUtil.XSJDDNS) {
			int index = uid.indexOf("|");
			if (index != -1) {
				// With XSJDDNS on, "ABC|host" becomes "ABC"; a uid without "|" is kept whole.
				uid = uid.substring(0, index);
			}
		}
		return uid;
	}
}
