package com.sydefen.comm;

import common.device.EyeDeviceInfo;
import common.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connection to one device. An IP device (no UID) is a TCP connection to the host and port the
 * user typed; a UID device goes through the P2P path, which does not connect yet.
 */
public class EyeSocket {
	private static final String TAG = "EyeSocket";

	private static final int ConnectTimeOut = 10 * 1000;
	private static final int HeartInterval = 5 * 1000;

	public enum SocketState {
		SocketStateErr,
		SocketStateUnconn,		//未连接状态
		SocketStateConnected,
	}

	private EyeDeviceInfo mDevice;
	private SocketState mState = SocketState.SocketStateUnconn;
	private SydeFenPack.NetMode mNetMode = null;

	private Socket mSocket = null;
	private InputStream mInput = null;
	private OutputStream mOutput = null;
	private int mReceiveBufferSize = 0;
	private boolean mRunning = false;
	private boolean mClosed = false;
	private boolean mChange = false;
	private int mErrCode = 0;
	private byte mWriteNum = 0;
	private Thread mHeartThread = null;
	private boolean mHeartStopped = false;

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
		return mNetMode;
	}

	/**
	 * TCP to the host and port of the device.
	 */
	public boolean connect() {
		try {
			Socket socket = new Socket();
			if (mReceiveBufferSize > 0)
				socket.setReceiveBufferSize(mReceiveBufferSize);
			socket.connect(new InetSocketAddress(mDevice.getHost(), mDevice.getPort()), ConnectTimeOut);
			socket.setTcpNoDelay(true);
			synchronized (this) {
				// closed while connecting: the caller has given up on this socket
				if (mClosed) {
					socket.close();
					return false;
				}
				mSocket = socket;
				mInput = socket.getInputStream();
				mOutput = socket.getOutputStream();
				mState = SocketState.SocketStateConnected;
			}
			mNetMode = SydeFenPack.NetMode.DIRECTMODE;
			return true;
		} catch (Exception e) {
			Log.e(TAG, "connect " + mDevice.getHost() + ":" + mDevice.getPort() + " " + e.getMessage());
			mState = SocketState.SocketStateErr;
			mNetMode = SydeFenPack.NetMode.FAILMODE;
			return false;
		}
	}

	/**
	 * A device without UID is an IP device; the mode learnt before matters only for UID devices.
	 */
	public boolean connect(SydeFenPack.NetMode mode, int flag) {
		String uid = mDevice.getUID();
		if (uid == null || uid.length() == 0)
			return connect();
		return connectUid(mode, flag);
	}

	//************************ ID设备(P2P) **************************//
	private boolean connectUid(SydeFenPack.NetMode mode, int flag) {
		mState = SocketState.SocketStateErr;
		return false;
	}

	public boolean connectByHole(EyeDeviceInfo device, SydeFenPack pack) {
		return false;
	}

	public boolean udtError() {
		return false;
	}

	public boolean udtErrorConnect() {
		return false;
	}

	public void setGetFirstFrame(boolean first) {
	}
	//**************************** end ***************************//

	/**
	 * Returns -1 once the connection is closed or broken.
	 */
	public int read(byte[] buffer, int offset, int len) {
		InputStream input = mInput;
		if (input == null)
			return -1;
		try {
			int readLen = input.read(buffer, offset, len);
			if (readLen < 0)
				mErrCode = 20;	//对端关闭
			return readLen;
		} catch (Exception e) {
			if (!mClosed) {
				Log.e(TAG, "read " + e.getMessage());
				mState = SocketState.SocketStateErr;
			}
			return -1;
		}
	}

	public boolean write(byte[] buffer, int offset, int len, boolean flush) {
		OutputStream output = mOutput;
		if (output == null)
			return false;
		try {
			synchronized (output) {
				output.write(buffer, offset, len);
				if (flush)
					output.flush();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "write " + e.getMessage());
			mState = SocketState.SocketStateErr;
			return false;
		}
	}

	public boolean shouldReadMore() {
		return mRunning && mState == SocketState.SocketStateConnected;
	}

	public void close(boolean all) {
		stopHeardThread(true);
		synchronized (this) {
			mClosed = true;
			mRunning = false;
			mState = SocketState.SocketStateUnconn;
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (Exception e) {
				}
			}
			mInput = null;
			mOutput = null;
		}
	}

	public void setReceiveBufferSize(int size) {
		mReceiveBufferSize = size;
	}

	public void setSocketTimeOut(int timeOut) {
		try {
			if (mSocket != null)
				mSocket.setSoTimeout(timeOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRunning(boolean running) {
		mRunning = running;
	}

	/**
	 * Sends aliveData every HeartInterval until stopHeardThread or close.
	 */
	public void startSendHeart(final byte[] aliveData) {
		if (mHeartStopped || aliveData == null)
			return;
		mHeartThread = new Thread("Socket Heart " + mDevice.getDeviceName()) {
			public void run() {
				while (mHeartThread == this && !mClosed) {
					try {
						sleep(HeartInterval);
					} catch (InterruptedException e) {
						break;
					}
					if (mHeartThread != this || !write(aliveData, 0, aliveData.length, true))
						break;
				}
			}
		};
		mHeartThread.start();
	}

	/**
	 * Ends the heartbeat thread; with stop true no later startSendHeart starts a new one.
	 */
	public void stopHeardThread(boolean stop) {
		mHeartStopped = stop;
		Thread heart = mHeartThread;
		mHeartThread = null;
		if (heart != null)
			heart.interrupt();
	}

	public byte getWriteNum() {
		return mWriteNum;
	}

	public void setWriteNum(byte num) {
		mWriteNum = num;
	}

	public String getSocketIp() {
		return mDevice.getHost();
	}

	public int getSocketPort() {
		return mDevice.getPort();
	}

	public boolean isChange() {
		return mChange;
	}

	/**
	 * This socket has been replaced by a new one: close it so its reader falls through to the new
	 * socket.
	 */
	public void change() {
		mChange = true;
		close(false);
	}

	public int getErrCode() {
		return mErrCode;
	}
}
