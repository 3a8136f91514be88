/*
 * Runs one session with a device. startConnect starts a thread that opens an EyeSocket, sends a
 * login packet, then keeps reading socket bytes into a raw buffer and parsing each complete
 * packet. Meanwhile a one-second timer counts idle seconds. Parsed TLV records go to the
 * DeviceDataListener: login replies through onAuthed, and most other types through onGetOwspData.
 * The isSocket flag is shared by the reader thread, the timer and the parser. closeSocket clears
 * that flag, closes the socket, drops the parse buffers and cancels the timer, and connect or read
 * failures reach it through OnErrorBack.
 */
package com.sydefen.comm;

import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.video.h264.EyeParseParam;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.EyeProtocolParser.ParserState;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.EyeBuffer;
import common.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 和设备进行通讯
 */

public class DeviceInteraction {
	private final String TAG = "DeviceInteraction";

	/**
	 * Byte size of the packet header read by OwspPacketHeader; parse waits until at least this
	 * many bytes are buffered.
	 */
	final int OWSPACKETSIZE = 8;
	/**
	 * Byte size of each TLV header, used to step from a header to its value and to the next
	 * header.
	 */
	final int TVLHEADERSIZE = 4;

	private EyeSocket mEyeSocket;
	private EyeDeviceInfo mEyeDevice;
	private DeviceDataListener mListener;

	/**
	 * Sequence number put into the login packet, incremented on each login sent.
	 */
	private int m_sequence = 1;
	private Timer mTimer;
	private boolean isSocket;
	/**
	 * Seconds since data last arrived; the timer thread increments it, while startConnect and each
	 * successful read reset it to 0.
	 */
	private int getChannelTime = 0;
	private String mUserName = null;
	private String mPwd = null;

	private EyeBuffer mRawBuffer = null;
	private EyeParseParam param = null;

	/**
	 * 与设备进行交互
	 * 
	 * @param listener
	 *            返回数据到界面的接口
	 * @param device
	 *            设备
	 */
	public DeviceInteraction(DeviceDataListener listener, EyeDeviceInfo device) {
		this.mEyeDevice = device;
		this.mListener = listener;
		initparse();
	}

	/**
	 * 与设备进行交互
	 * 
	 * @param listener
	 *            返回数据到界面的接口
	 * @param deviceName
	 *            设备ID
	 */
	public DeviceInteraction(DeviceDataListener listener, String deviceName) {
		EyeDeviceManager mgr = EyeDeviceManager.getInstance();
		this.mEyeDevice = mgr.getDeviceInfo(deviceName);
		mListener = listener;
		initparse();
	}

	/**
	 * The listener is told only while the session is still flagged active, so errors raised after
	 * closeSocket has cleared isSocket close again but are not reported again.
	 */
	public void OnErrorBack(int linenum) {
		Log.e(TAG, "onErrorBack linenum " + linenum);
		if (this.isSocket) {
			this.mListener.onErrorBack(linenum);
		}
		closeSocket();
	}

	/**
	 * 如果用户名密码出错，请在onErrorBack中重设用户名密码
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	public void setUserAndPwd(String userName, String pwd) {
		// SendUserPass only falls back to the device's stored credentials when these are null, so
		// values set here before startConnect take precedence.
		mUserName = userName;
		mPwd = pwd;
	}

	/**
	 * 修改mEyeDevice
	 * 
	 * @param device
	 */
	public void setDevice(EyeDeviceInfo device) {
		mEyeDevice = device;
	}

	/**
	 * onConnecting runs on the caller's thread, and the connection runs on a new thread. A
	 * cancelled Timer cannot be rescheduled, so a fresh one replaces any earlier timer.
	 */
	public void startConnect() {
		this.mListener.onConnecting(mEyeDevice.getDeviceName());
		Thread tStartConnect = new Thread("DeviceInteraction startConnect") {
			public void run() {
				connectSocket();
			}

		};
		tStartConnect.start();

		getChannelTime = 0;
		if (this.mTimer != null) {
			try {
				mTimer.cancel();
			} catch (Exception e) {
			}
		}
		mTimer = new Timer();

		mTimer.schedule(new TimerTask() {
			public void run() {
				if (isSocket) {
					getChannelTime++;
					// Ticks every 1000 ms, so after about 30 s without received data an error is
					// raised while the socket is still flagged active. startConnect and each
					// socket read reset the counter.
					if (getChannelTime >= 30) {
						OnErrorBack(Log.LineNum());
						Log.e(TAG, "getChannelTime  >= 30 ");
					}
				}
			}
		}, 0, 1000);
	}

	private void connectSocket() {
		Log.d(TAG, "connectSocket start ......");
		try {
			// Used both as the socket receive buffer size and as the size of each read chunk.
			int SocketRevBufferSize = 4096;
			// Set before connecting, so the idle timer already counts and connect failures still
			// reach the listener.
			isSocket = true;
			mEyeSocket = new EyeSocket(mEyeDevice);
			mEyeSocket.setReceiveBufferSize(SocketRevBufferSize);

			boolean suc = mEyeSocket.connect(mEyeDevice.getNetMode(), 0);
			if (GlobalUtil.DEBUG) {
				Log.d(TAG,
						mEyeDevice.getUID() + " Host " + mEyeDevice.getHost()
								+ " Port " + mEyeDevice.getPort()
								+ " PeerintIp " + mEyeDevice.getPeerintIp()
								+ " PeerintPort "
								+ mEyeDevice.getPeerintPort());
			}
			mListener.onConnected(mEyeDevice.getDeviceName(), suc);
			// On a failed connect the listener gets onConnected(false) followed by onErrorBack.
			if (suc == false) {
				OnErrorBack(Log.LineNum());
				return;
			}
			SendUserPass();
			// Buffers are rebuilt for every connection because closeSocket from an earlier session
			// nulls them.
			initparse();
			EyeSocketWrap wrap = new EyeSocketWrap(null, null, mRawBuffer,
					mEyeSocket);

			byte[] tempBuf = wrap.getSocketBuffer(SocketRevBufferSize);
			while (isSocket) {
				int iGetLength = mEyeSocket.read(tempBuf, 0, tempBuf.length);
				if (iGetLength <= 0) {
					OnErrorBack(Log.LineNum());
					break;
				}
				getChannelTime = 0;
				wrap.writeRawData(tempBuf, 0, iGetLength);
				ParserState state = ParserState.ParserStateSuc;

				// posWrite is captured once per read, and packets are parsed until parse stops
				// returning success. For example, with two full packets and half of a third
				// buffered, the loop succeeds twice, then returns None, leaving posRead at the
				// start of the partial packet.
				int posWrite = mRawBuffer.posWrite();
				while (state == ParserState.ParserStateSuc) {
					int posRead = mRawBuffer.posRead();
					param.setBuffer(mRawBuffer.array(), posRead, posWrite);

					state = parse(param);
					int newPosRead = param.getNewPosRead();
					mRawBuffer.setPosRead(newPosRead);
				}

			}

			wrap.clear(true);

		} catch (Exception e) {
			OnErrorBack(Log.LineNum());
			e.printStackTrace();
		}
		closeSocket();
	}

	private void closeSocket() {
		// Cleared first, so the read loop, the timer and parse stop treating the session as live.
		isSocket = false;
		if (mEyeSocket != null) {
			mEyeSocket.close(true);
		}
		cleanParse();
		if (this.mTimer != null) {
			try {
				mTimer.cancel();
			} catch (Exception e) {
			}
		}

	}

	private void SendUserPass() throws IOException {
		if (mUserName == null) {
			mUserName = mEyeDevice.getUser();
		}
		if (mPwd == null) {
			mPwd = mEyeDevice.getPassword();
		}
		byte[] data = EyeProtocolPacker.createUserPassPacket(
				mEyeDevice.getDeviceInfo(), mUserName, mPwd, new byte[] { 1 },
				OWSP_StreamType.OWSP_MODE_SETTING,
				OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence++);
		mEyeSocket.write(data, 0, data.length, true);

	}

	private void initparse() {
		// 256 * 128 = 32768 bytes of raw receive space.
		mRawBuffer = new EyeBuffer(256 * 128);
		param = new EyeParseParam();
	}

	private void cleanParse() {
		if (mRawBuffer != null) {
			mRawBuffer.clear();
		}
		mRawBuffer = null;
		param = null;
	}

	/**
	 * Returns None for an incomplete packet, Err for a bad header or TLV length, and Suc after one
	 * packet is dispatched. Packet bytes are packet_length + 4, with TLVs after the 8-byte header.
	 * For example, packet_length 20 gives 24 bytes in total and 16 bytes of TLVs.
	 */
	public ParserState parse(EyeParseParam param) {
		if (param == null) {
			return ParserState.ParserStateNone;
		}
		byte[] rawBuffer = param.getBuffer();
		int rawReadIndex = param.getPosRead();
		int rawWriteIndex = param.getPosWrite();
		// newPosRead defaults to unchanged, so None and early Err leave the buffered bytes in
		// place.
		param.setNewPosRead(rawReadIndex);
		if (!this.isSocket) {
			return ParserState.ParserStateErr;
		}

		if (rawReadIndex >= rawWriteIndex) {
			return ParserState.ParserStateNone;
		}

		if (rawWriteIndex - rawReadIndex >= OWSPACKETSIZE) {
			try {
				OwspPacketHeader packetHead = OwspPacketHeader.deserialize(
						rawBuffer, rawReadIndex);
				int packet_length = packetHead.packet_length;
				// The smallest valid packet_length, 4, is a header with no TLVs.
				if (packet_length < OWSPACKETSIZE - 4) {
					return ParserState.ParserStateErr;
				}
				if (packet_length <= rawWriteIndex - rawReadIndex - 4) {
					// Set before walking the TLVs, so an Err from a malformed TLV still moves the
					// caller past the whole packet.
					param.setNewPosRead(rawReadIndex + packet_length + 4);

					int iLeft = packet_length - 4;
					int iReadBeforeIndex = rawReadIndex + OWSPACKETSIZE;
					// Each pass consumes one TLV header plus its value. For example, iLeft 16 with
					// tlv_len 8 leaves 4, which ends the loop.
					while (iLeft > 4) {
						TLV_HEADER tlvheader = TLV_HEADER.deserialize(
								rawBuffer, iReadBeforeIndex);
						Log.e(TAG, "header.tlv_type:" + tlvheader.tlv_type);
						// Keeps each value inside the remaining packet bytes, so reads never run
						// past this packet.
						if (tlvheader.tlv_len < 0
								|| tlvheader.tlv_len > iLeft - TVLHEADERSIZE) {
							return ParserState.ParserStateErr;
						}

						switch (tlvheader.tlv_type) {
						// Types 39 and 40 are consumed without any callback.
						case 39:
						case 40:
							break;
						case 41:
						case 42: {

							int iReadAfterIndex = iReadBeforeIndex + TVLHEADERSIZE;
							// Types 41 and 42 are decoded as a login reply and also passed on raw
							// to onGetOwspData.
							OnLoginResponse(rawBuffer, iReadAfterIndex);
							readTlvCmdData(tlvheader.tlv_type, rawBuffer,
									iReadAfterIndex);
						}
							break;
						case 57: {
							Log.e(TAG, "alive rsp");
						}
							break;
						default:
							int iReadAfterIndex1 = iReadBeforeIndex + TVLHEADERSIZE;
							readTlvCmdData(tlvheader.tlv_type, rawBuffer,
									iReadAfterIndex1);
							break;
						}
						iReadBeforeIndex += TVLHEADERSIZE;
						iReadBeforeIndex += tlvheader.tlv_len;

						iLeft -= TVLHEADERSIZE;
						iLeft -= tlvheader.tlv_len;

					}
					// Listener callbacks during the walk may have closed the session.
					if (!this.isSocket) {
						return ParserState.ParserStateErr;
					}
				} else {
					return ParserState.ParserStateNone;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return ParserState.ParserStateErr;
			}
		} else {
			return ParserState.ParserStateNone;
		}
		return ParserState.ParserStateSuc;
	}

	/**
	 * Reports authentication as successful only when result equals 1; a decode failure ends the
	 * session.
	 */
	private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex)
			throws IOException {
		try {
			TLV_V_LoginResponse loginRespond = TLV_V_LoginResponse
					.deserialize(data_Buf, iReadBeforeIndex);

			this.mListener.onAuthed(mEyeDevice.getDeviceName(),
					loginRespond.result == 1);
			Log.d(TAG, "login result = " + loginRespond.result);

		} catch (Exception e) {
			e.printStackTrace();
			OnErrorBack(Log.LineNum());
		}

	}

	/**
	 * write Owsp Data
	 * 
	 * @param data
	 * @return
	 */
	public boolean writeOwspProtocolDataToDevice(byte[] data) {
		// Payloads of 0 or 1 bytes are rejected; the write runs on the caller's thread.
		if (data == null || data.length <= 1 || mEyeSocket == null) {
			return false;
		}

		return mEyeSocket.write(data, 0, data.length, true);
	}

	/**
	 * writeData
	 * 
	 * @param type
	 *            自定义多处类型
	 * @param data
	 *            数据
	 * @return
	 */
	public boolean writeProtocolData(int type, byte[] data) {
		if (data == null || data.length <= 1) {
			return false;
		}
		// Stays false when there is no socket or packing/writing throws.
		boolean success = false;
		try {
			byte[] temp = EyeProtocolPacker.createCommonProtocolPacket(type,
					data);
			if (mEyeSocket != null) {
				success = mEyeSocket.write(temp, 0, temp.length, true);
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

		return success;
	}

	/**
	 * 通知数据获取
	 * 
	 * @param tlv_type
	 * @param rawBuffer
	 * @param iReadBeforIndex
	 */

	private void readTlvCmdData(int tlv_type, byte[] rawBuffer,
			int iReadBeforIndex) {
		// The stream spans the whole buffer. The first read moves it to the value's start, tlv_len
		// is then re-read from the header just before it, and exactly that many bytes are copied
		// into a new array for the listener.
		int dataLength = rawBuffer.length - iReadBeforIndex;

		ByteArrayInputStream bais = new ByteArrayInputStream(rawBuffer);
		DataInputStream dis = new DataInputStream(bais);
		try {
			dis.read(rawBuffer, 0, iReadBeforIndex);
			dataLength = TLV_HEADER.deserialize(rawBuffer,
					iReadBeforIndex - TVLHEADERSIZE).tlv_len;
			byte[] data = new byte[dataLength];
			dis.read(data, 0, dataLength);
			this.mListener.onGetOwspData(tlv_type, data);
		} catch (IOException e) {
			e.printStackTrace();
			OnErrorBack(Log.LineNum());
		}

	}

	/**
	 * 停止设备交互
	 */
	public void close() {
		// The reader thread leaves its loop once isSocket is false and its current read returns.
		closeSocket();
	}

	/**
	 * Called from the reader and timer threads; only onConnecting runs on the thread that calls
	 * startConnect.
	 */
	public interface DeviceDataListener {
		void onNoRecognize(short cmd_type);

		void onErrorBack(int linenum);

		void onGetOwspData(int tlv_type, byte[] data);

		void onPermissionDeny();

		void onConnected(String deviceName, boolean isSuc);

		void onAuthed(String deviceName, boolean isSuc);

		void onConnecting(String deviceName);
	}
}
