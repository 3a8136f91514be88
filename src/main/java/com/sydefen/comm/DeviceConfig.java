/*
 * Runs one configuration exchange with a device over an EyeSocket, which for now is a time-sync
 * request. configTimeSync stores the request values and calls startConnect. That starts a connect
 * thread and a one-second watchdog timer. The connect thread sends the login packet and then reads
 * into a 32 KB parse buffer, which parse splits into packets and TLVs. A successful login response
 * triggers sendConfig, and the time-sync or not-recognized response is passed to the listener
 * before the socket is closed. The isSocket flag is shared by the reader thread, the timer and the
 * callbacks, and clearing it stops all of them.
 */
package com.sydefen.comm;

import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_T_TIMESYNRSP;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.sydefen.protocol._TLV_V_NOTRECOGNIZE;
import com.video.h264.EyeParseParam;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.EyeProtocolParser;
import com.video.h264.EyeProtocolParser.ParserState;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.EyeBuffer;
import common.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConfig {
	
	/**
	 * Receives the outcome of the exchange: a line number on failure, the device's time-sync
	 * result, or the TLV type the device did not recognize.
	 */
	public interface DeviceConfigCallBack{
		public void onErrorBack(int linenum);
		public void onTimeSync(short result);
		public void onNoRecognize(short tlvType);
	}

	private EyeSocket mEyeSocket;
	private final String TAG = "DeviceConfig";// 日志标签

	
	final int OWSPACKETSIZE = 8;				// 整个消息头的大小
	
	final int TVLHEADERSIZE = 4;


	/**
	 * Starts at 1 and is increased after each packet is built (login, keep-alive, time sync), so
	 * each request carries a new sequence number.
	 */
	private int m_sequence = 1;
	/**
	 * Counts watchdog ticks while connected, and is reset to 0 by startConnect.
	 */
	private int getChannelTime = 0;

	private DeviceConfigCallBack mListener;
 
	private EyeBuffer mRawBuffer = null;
	private EyeParseParam param = null;
	private Thread aliveThread;
	private boolean isSocket;
	private EyeDeviceInfo mEyeDevice;
	
	/**
	 * Selects the request that sendConfig builds after login; only 1007 (time sync) produces a
	 * packet.
	 */
	private int ConFigMode;
	
	
	

	public DeviceConfig(DeviceConfigCallBack listener, EyeDeviceInfo device) {
		// 设备的信息
		this.mEyeDevice = device;
		mListener = listener;
		
	}

	/**
	 * Reports to the listener only while isSocket is still set. Because closeSocket clears it, an
	 * error raised after the socket has been closed is logged but not passed on.
	 */
	public void OnErrorBack(int linenum) {
		Log.e(TAG, "onErrorBack linenum " + linenum);
		if (isSocket) {
			mListener.onErrorBack(linenum);
		}
		closeSocket();
	}
	
	
	private byte mIsTwelve;
	
	private byte mZone;

	private int mSec;
	
	private int mUSec;
	
	/**
	 * The values are stored in fields because the request can only be built after the device
	 * accepts the login, which happens later on the connect thread.
	 */
	public void configTimeSync(byte isTwelve, byte zone, int sec, int usec){
		ConFigMode = 1007;// 时间同步请求
		mIsTwelve  = isTwelve;
		mZone = zone;
		mSec = sec;
		mUSec = usec;
		
		startConnect();
	}
	
	
	/**
	 * Builds the keep-alive packet once. While isSocket holds, the thread sends it, waits 3 s,
	 * sends sendBuffer, waits 3 s, and so on, and it stops on the first failed write or exception.
	 */
	private void sendAlive(final byte[] sendBuffer) {
		final byte[] aliveData = EyeProtocolPacker
				.KeepAliveRequestPack(m_sequence);
		m_sequence++;

		if (aliveThread == null) {
			aliveThread = new Thread() {
				public void run() {
					while (isSocket) {
						try {
							sleep(3000);
							boolean result = mEyeSocket.write(
									aliveData, 0, aliveData.length, true);
							if (!result) {
								OnErrorBack(Log.LineNum());
								break;
							}

							sleep(3000);
							result = mEyeSocket.write(sendBuffer, 0,
									sendBuffer.length, true);
							Log.w("", "send alive:" + result);
							if (!result) {
								OnErrorBack(Log.LineNum());
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							OnErrorBack(Log.LineNum());
							break;
						}
					}
				}
			};
		}

		try {
			aliveThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Timer mTimer;

	/**
	 * Connecting runs on its own thread so the caller is not blocked. Any earlier timer is
	 * cancelled before a new one is scheduled.
	 */
	private void startConnect() {
		Thread tStartConnect = new Thread("DeviceConfig startConnect") {
			public void run() {
				connectSocket();
			}
		};
		tStartConnect.start();

		getChannelTime = 0;
		if (mTimer != null) {
			try {
				mTimer.cancel();
			} catch (Exception e) {
			}
		}
		mTimer = new Timer();
		// Fires every 1000 ms starting at once. After 30 ticks with the socket still open (about
		// 30 s without finishing), it reports an error, and the resulting closeSocket cancels this
		// timer.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 判断该链接是否还有效
				if (isSocket) {
					getChannelTime++;
					if (getChannelTime >= 30) {
						OnErrorBack(Log.LineNum());
						Log.e(TAG, "getChannelTime  >= " + 30 + " ");
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * Sets isSocket before connecting so that the loops and the watchdog see the link as active.
	 * It then logs in and reads up to 4 KB per read until a read returns 0 or less or isSocket is
	 * cleared.
	 */
	private void connectSocket() {
		Log.d(TAG, "connectSocket start ......");
		try {
			final int SocketRevBufferSize = 4 * 1024;
			isSocket = true;
			mEyeSocket = new EyeSocket(mEyeDevice);
			mEyeSocket.setReceiveBufferSize(SocketRevBufferSize);
			boolean suc = mEyeSocket.connect(mEyeDevice.getNetMode(), 0);

			if (GlobalUtil.DEBUG)
				Log.d(TAG,
						(mEyeDevice.getUID() + " Host " + mEyeDevice.getHost()
								+ " Port " + mEyeDevice.getPort()
								+ " PeerintIp " + mEyeDevice.getPeerintIp()
								+ " PeerintPort " + mEyeDevice.getPeerintPort()));

			if (!suc) {
				OnErrorBack(Log.LineNum());
				return;
			}
			SendUserPass();

			initparse();
			EyeSocketWrap wrap = new EyeSocketWrap(null, null,
					mRawBuffer, mEyeSocket);
			byte[] tempBuf = wrap.getSocketBuffer(SocketRevBufferSize);

			while (isSocket) {
				int iGetLength = mEyeSocket.read(tempBuf, 0, tempBuf.length);
				if (iGetLength <= 0) {
					OnErrorBack(Log.LineNum());
					break;
				}

				wrap.writeRawData(tempBuf, 0, iGetLength);
				ParserState state = ParserState.ParserStateSuc;

				// The write position is taken once per read. Each parse call consumes at most one
				// complete packet and moves posRead past it, and the loop stops when the data left
				// is incomplete or an error occurs.
				int posWrite = mRawBuffer.posWrite();
				while (state == ParserState.ParserStateSuc) {
					int posRead = mRawBuffer.posRead();
					param.setBuffer(mRawBuffer.array(), posRead, posWrite);
					state = parse(param);
					int newPosRead = param.getNewPosRead();
					mRawBuffer.setPosRead(newPosRead);
				}
			} // while end
			wrap.clear(true);
		} catch (Exception e) {
			OnErrorBack(Log.LineNum());
			e.printStackTrace();
		}
		closeSocket();
	}

	/**
	 * Closes the socket, drops the parse buffer and parameters, and cancels the watchdog. It can
	 * be reached from several threads and several paths in one exchange.
	 */
	private void closeSocket() {
		isSocket = false;
		if (mEyeSocket != null)
			mEyeSocket.close(true);

		cleanParse();

		if (mTimer != null) {
			try {
				mTimer.cancel();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The login packet uses the device user name with GlobalUtil.APP_USER_SUFFIX appended.
	 */
	private void SendUserPass() throws IOException {
		byte[] data = EyeProtocolPacker
				.createUserPassPacket(mEyeDevice.getDeviceInfo(), mEyeDevice
						.getUser() + GlobalUtil.APP_USER_SUFFIX, mEyeDevice
						.getPassword(), new byte[] { 0x01 }, 0x03, 0x00, // 设备类型默认为0
						m_sequence++);
		mEyeSocket.write(data, 0, data.length, true);
	}

	private void initparse() {
		mRawBuffer = new EyeBuffer(32 * 1024);// 32K

		param = new EyeParseParam();
	}

	private void cleanParse() {
		if (mRawBuffer != null)
			mRawBuffer.clear();
		mRawBuffer = null;
		param = null;
	}
	
	/**
	 * Returns None when fewer than 8 header bytes, or less than a whole packet, are buffered. In
	 * that case the new read position stays unchanged, so the bytes are parsed again after the
	 * next read.
	 */
	public EyeProtocolParser.ParserState parse(EyeParseParam param) {
		TLV_HEADER header = null;

		if (param == null) {
			return ParserState.ParserStateNone;
		}
		
		//对数据进行解析
		byte[] rawBuffer = param.getBuffer();
		int rawReadIndex = param.getPosRead();
		int rawWriteIndex = param.getPosWrite();
		param.setNewPosRead(rawReadIndex);
		if (!isSocket) {
			return ParserState.ParserStateErr;
		} else if (rawReadIndex >= rawWriteIndex) {
			return ParserState.ParserStateNone;
		} else if (rawWriteIndex - rawReadIndex < OWSPACKETSIZE) {
			return ParserState.ParserStateNone;
		} else {
			try {
				OwspPacketHeader owspPacketHeader = OwspPacketHeader
						.deserialize(rawBuffer, rawReadIndex);
				int packet_length = owspPacketHeader.packet_length;

				// Bounding packet_length keeps packet_length + TVLHEADERSIZE from overflowing int.
				if (packet_length < 0
						|| packet_length > Integer.MAX_VALUE - TVLHEADERSIZE) {
					return ParserState.ParserStateErr;
				}

				// Example: with packet_length 20, the packet is complete once 24 bytes are
				// buffered, and the read position then moves forward by 24.
				if (rawWriteIndex - rawReadIndex < packet_length
						+ TVLHEADERSIZE) {// 数据没接受完全
					return ParserState.ParserStateNone;
				}

				param.setNewPosRead(rawReadIndex + packet_length
						+ TVLHEADERSIZE);

				// Example: packet_length 20 leaves tempLastLen 16. A TLV with tlv_len 8 uses 4 + 8
				// bytes, which leaves 4, so the loop ends.
				int tempLastLen = packet_length - TVLHEADERSIZE;
				while (tempLastLen > TVLHEADERSIZE) {
					int iInBufIndex = rawReadIndex + OWSPACKETSIZE;
						header = TLV_HEADER.deserialize(rawBuffer,
								iInBufIndex);
					// A TLV that claims more bytes than remain in the packet rejects the whole
					// buffer as an error.
					if (header.tlv_len < 0
							|| header.tlv_len > tempLastLen - TVLHEADERSIZE) {
						return ParserState.ParserStateErr;
					}
					Log.e(TAG, "header.tlv_type:"+header.tlv_type);
					switch (header.tlv_type) {
					case 42:// 登录响应
						OnLoginResponse(rawBuffer, rawReadIndex + OWSPACKETSIZE + TVLHEADERSIZE);
						break;
					case 57:// 心跳响应
						Log.e(TAG, "alive rsp");
						break;
					case 1008:// 时间同步响应
						Log.e(TAG, "alarmConfiResponse");
						timeSyncConfiResponse(rawBuffer, rawReadIndex + OWSPACKETSIZE + TVLHEADERSIZE);
						break;
					case 1006:// 设备无法识别的命令
						Log.e(TAG, "no reconize command");
						noRecognizeResponse(rawBuffer, rawReadIndex + OWSPACKETSIZE + TVLHEADERSIZE);
						break;
					}

					rawReadIndex = rawReadIndex + TVLHEADERSIZE + header.tlv_len;
					tempLastLen = tempLastLen - TVLHEADERSIZE - header.tlv_len;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return ParserState.ParserStateErr;
			}

			if (!isSocket) {
				return ParserState.ParserStateErr;
			} else
				return ParserState.ParserStateSuc;
		}
	}
	
	/**
	 * Result 0x01 means success, after which the configured request is sent. Any other result, or
	 * a decode failure, is reported as an error.
	 */
	private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex)
			throws IOException {
		TLV_V_LoginResponse tlvLoginResp;
		try {
			tlvLoginResp = TLV_V_LoginResponse.deserialize(data_Buf,
					iReadBeforeIndex);
			if (tlvLoginResp.result == 0x01) {
				Log.e("", "Login success");
				if (isSocket)
					sendConfig();
			} else {
				Log.e("", "Login Fail");
				// tlvLoginResp.result 失败的原因
				OnErrorBack(Log.LineNum());
			}
		} catch (Exception e) {
			e.printStackTrace();
			OnErrorBack(Log.LineNum());
		}
	}

	/**
	 * Returns false when no packet was built for ConFigMode or when the write fails. The caller
	 * ignores the result, so a failed send is only logged here.
	 */
	private boolean sendConfig() {
		byte[] sendBuffer = null;
		switch (ConFigMode) {
		case 1007:// 时间同步请求
			sendBuffer = EyeProtocolPacker.createTimeSyncRequestPack(mIsTwelve, mZone, mSec, mUSec, m_sequence);
			m_sequence++;
			Log.d("", "send createTimeSyncRequestPack");
			break;
		}
		// 发送消息给设备
		boolean result = false;
		if (sendBuffer != null) {
			result = mEyeSocket.write(sendBuffer, 0, sendBuffer.length, true);
			if (!result) {
				Log.e(TAG, "eyeSocket write " + result);
			}
		} else {
			Log.d(TAG, "sendBuffer null");
		}
		return result;
	}

	/**
	 * The exchange is complete here: the result goes to the listener and the connection is closed.
	 */
	private void timeSyncConfiResponse(byte[] data_Buf, int iReadBeforeIndex) {
		TLV_T_TIMESYNRSP timeSynRsp;
		try {
			timeSynRsp = TLV_T_TIMESYNRSP.deserialize(data_Buf,
					iReadBeforeIndex);
			mListener.onTimeSync(timeSynRsp.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			OnErrorBack(Log.LineNum());
		}
	}
	
	/**
	 * The device rejected the request, so its TLV type goes to the listener and the connection is
	 * closed.
	 */
	private void noRecognizeResponse(byte[] data_Buf, int iReadBeforeIndex) {
		_TLV_V_NOTRECOGNIZE noRecognizeRsp;
		try {
			noRecognizeRsp = _TLV_V_NOTRECOGNIZE.deserialize(data_Buf,
					iReadBeforeIndex);
			mListener.onNoRecognize(noRecognizeRsp.tlvtye);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			OnErrorBack(Log.LineNum());
		}
	}

}
