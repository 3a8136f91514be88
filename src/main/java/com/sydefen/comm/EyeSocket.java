/*
 * Wraps one device connection behind read and write calls that work the same over a TCP socket or
 * a UDT connection. connect(mode, flag) picks the path, connectUid asks SydeFenPack for the route,
 * and connectBy dials it. Both dial paths publish mInput, mOutput and the state under the object
 * lock and check mClosed there, so a close racing a slow connect wins. A heartbeat thread may
 * write keep-alive data through the same write call. close stops it, drops the streams and makes
 * later reads return -1.
 */
package com.sydefen.comm;

import com.drarolio.sudt;

import common.device.EyeDeviceInfo;
import common.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connection to one device. An IP device (no UID) is a TCP connection to the host and port the
 * user typed; a UID device goes the way SydeFenPack finds on the LAN or through the relay.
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
	/**
	 * Zero keeps the system's receive buffer size. This must be set before connect for it to
	 * apply.
	 */
	private int mReceiveBufferSize = 0;
	private boolean mRunning = false;
	/**
	 * Set by close and never cleared, so once closed this object refuses every later connect.
	 */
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
			// The socket is created and connected outside the lock, so close can run during the
			// connect of up to 10 s.
			Socket socket = new Socket();
			if (mReceiveBufferSize > 0)
				socket.setReceiveBufferSize(mReceiveBufferSize);
			socket.connect(new InetSocketAddress(mDevice.getHost(), mDevice.getPort()), ConnectTimeOut);
			// Nagle's algorithm is turned off so small command packets go out at once.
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
			// Any failure, including the connect timeout, returns false with the error state. That
			// lets connectUid try the relay after a failed direct route.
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
	private sudt mUdt = null;
	private int mUdtHandle = -1;
	private SydeFenPack mPack = null;

	/**
	 * The way to the device comes from SydeFenPack.queryNetAdd: the LAN answer, else the relay's.
	 * A way by UDP is a UDT connection, the others TCP; a direct connection that fails asks the
	 * relay to forward instead.
	 */
	private boolean connectUid(SydeFenPack.NetMode mode, int flag) {
		SydeFenPack pack = new SydeFenPack();
		// connectBy dials whatever host and port mDevice holds after this query.
		SydeFenPack.NetMode netMode = pack.queryNetAdd(mDevice, mDevice.getServerIndex(), true);
		Log.d(TAG, mDevice.getUID() + " " + netMode + " " + mDevice.getHost() + ":" + mDevice.getPort());
		boolean suc = connectBy(netMode);
		// Only a failed direct route gets a second try. DIRECTMODE failing becomes whatever mode
		// FailedOpenUpnp returns, which may be a route dialed by UDT.
		if (!suc && netMode == SydeFenPack.NetMode.DIRECTMODE) {
			netMode = pack.FailedOpenUpnp(mDevice);
			suc = connectBy(netMode);
		}
		// mNetMode ends as the route that worked or FAILMODE, replacing the DIRECTMODE that
		// connect() sets along the way.
		mNetMode = suc ? netMode : SydeFenPack.NetMode.FAILMODE;
		return suc;
	}

	private boolean connectBy(SydeFenPack.NetMode netMode) {
		// INTMODE and FORWARDING_BY_UDP go through UDT, DIRECTMODE and FORWARDING_MODE through
		// TCP. Any other mode, such as an offline device, fails without dialing.
		switch (netMode) {
		case INTMODE:
		case FORWARDING_BY_UDP:
			return connectUdt(mDevice.getHost(), mDevice.getPort(), null, 0, 0);
		case DIRECTMODE:
		case FORWARDING_MODE:
			return connect();
		default:
			mState = SocketState.SocketStateErr;
			return false;
		}
	}

	/**
	 * UDT to host:port; with a UDP socket udpFd (the punched one) the UDT socket is bound to it first.
	 */
	private boolean connectUdt(String host, int port, String bindIp, int bindPort, int udpFd) {
		final sudt udt = new sudt();
		final int handle = udt.initUdp(0);
		// Binding is done only when a punched socket is given (udpFd > 0), and a failed bind skips
		// connectUdt through the short-circuit. Either failure closes the handle before returning.
		if ((udpFd > 0 && udt.bindUdt(handle, bindIp, bindPort, udpFd) < 0) || udt.connectUdt(handle, host, port) < 0) {
			udt.udtClose(handle);
			mState = SocketState.SocketStateErr;
			return false;
		}
		// Same lock-and-check as connect: a close during the dial closes the new handle and leaves
		// the fields untouched.
		synchronized (this) {
			if (mClosed) {
				udt.udtClose(handle);
				return false;
			}
			mUdt = udt;
			mUdtHandle = handle;
			mInput = new InputStream() {
				public int read() {
					byte[] b = new byte[1];
					// The single-byte read goes through the bulk read. The mask turns the signed
					// byte into 0..255, so a 0xFF byte is not mistaken for end of stream.
					return read(b, 0, 1) == 1 ? b[0] & 0xFF : -1;
				}

				public int read(byte[] b, int off, int len) {
					int readLen = udt.udtRead(handle, b, off, len);
					// Zero or a negative result from udtRead is reported as end of stream, which
					// read() below turns into error code 20.
					return readLen > 0 ? readLen : -1;
				}
			};
			mOutput = new OutputStream() {
				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					// udtWrite may take only part of the buffer, so the loop advances off and len
					// until everything is sent. For example, 1000 bytes may go out as 600 and then
					// 400.
					while (len > 0) {
						int writeLen = udt.udtWrite(handle, b, off, len);
						if (writeLen <= 0)
							throw new IOException("udt write " + writeLen);
						off += writeLen;
						len -= writeLen;
					}
				}
			};
			mState = SocketState.SocketStateConnected;
		}
		return true;
	}

	/**
	 * After UpdataStatus.deviceHole punched a UDP hole: UDT over the punched socket of pack to the
	 * address the punch came from.
	 */
	public boolean connectByHole(EyeDeviceInfo device, SydeFenPack pack) {
		// holeMode 2 binds to the second local external port; any other mode binds to the first.
		int bindPort = device.getholeMode() == 2 ? device.getLocalextPort2() : device.getLocalextPort1();
		if (!connectUdt(device.getUdpPacketIp(), device.getUdpPacketPort(), device.getLocalextIp(), bindPort,
				pack.getUdpFd2()))
			return false;
		mNetMode = SydeFenPack.NetMode.GUDP_HOLE_SUCC;
		mPack = pack;
		// Registered with pack, so closeUdt later hands this socket back through
		// closePUNCHSocket2.
		pack.addConnect(this);
		device.setSydeFenPack(pack);
		return true;
	}

	public boolean udtError() {
		// True only while the connection runs over UDT and close has not run.
		return mUdt != null && !mClosed;
	}

	/**
	 * The UDT way broke: the relay forwards instead (the punch failed), by TCP.
	 */
	public boolean udtErrorConnect() {
		if (!new SydeFenPack().FailedOpenUdp(mDevice))
			return false;
		// Dials TCP to the host and port mDevice holds after FailedOpenUdp returns true.
		boolean suc = connect();
		mNetMode = suc ? SydeFenPack.NetMode.FORWARDING_MODE : SydeFenPack.NetMode.FAILMODE;
		return suc;
	}

	private void closeUdt() {
		if (mUdt != null) {
			mUdt.udtClose(mUdtHandle);
			mUdt = null;
		}
		if (mPack != null) {
			mPack.closePUNCHSocket2(mDevice, this);
			mPack = null;
		}
	}

	public void setGetFirstFrame(boolean first) {
	}
	//**************************** end ***************************//

	/**
	 * Returns -1 once the connection is closed or broken.
	 */
	public int read(byte[] buffer, int offset, int len) {
		// Copied to a local so a concurrent close, which nulls mInput, cannot null it between the
		// check and the read.
		InputStream input = mInput;
		if (input == null)
			return -1;
		try {
			int readLen = input.read(buffer, offset, len);
			// A -1 from the stream means the peer closed. Code 20 tells that apart from an
			// exception, which leaves the code unchanged.
			if (readLen < 0)
				mErrCode = 20;	//对端关闭
			return readLen;
		} catch (Exception e) {
			// Errors caused by close are neither logged nor allowed to overwrite the state close
			// set.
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
			// Locking on the stream keeps packets from interleaving when the heartbeat thread and
			// a sender write at the same time.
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
		// Both conditions must hold: the owner called setRunning(true), and the connection has not
		// failed or closed.
		return mRunning && mState == SocketState.SocketStateConnected;
	}

	public void close(boolean all) {
		// The heartbeat is stopped before the streams are dropped. Passing true also means no
		// heartbeat can start again on this object.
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
			closeUdt();
			// With the streams null, later read and write calls return -1 and false at once.
			mInput = null;
			mOutput = null;
		}
	}

	public void setReceiveBufferSize(int size) {
		mReceiveBufferSize = size;
	}

	public void setSocketTimeOut(int timeOut) {
		try {
			// Only the TCP socket is affected, so the call does nothing until a TCP connect has
			// set mSocket.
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
				// Each thread checks that it is still the current mHeartThread. After
				// stopHeardThread or a new startSendHeart, the old thread ends at its next
				// wake-up.
				while (mHeartThread == this && !mClosed) {
					try {
						sleep(HeartInterval);
					} catch (InterruptedException e) {
						break;
					}
					// A failed write also ends the heartbeat.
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
		// Read into a local and cleared first, so the thread sees it is no longer current even if
		// the interrupt arrives outside its sleep.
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
