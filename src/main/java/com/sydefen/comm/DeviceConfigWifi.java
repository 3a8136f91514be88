/*
 * Runs one configuration exchange with a device over an EyeSocket connection: arming an alarm,
 * setting Wi-Fi, changing the lock password or searching for Wi-Fi. Each public entry point stores
 * its arguments and sets ConFigMode, then starts connectSocket on a new thread. For the Wi-Fi
 * modes the request is sent right after connecting. For the other modes a login packet goes first,
 * and the request is sent only when a successful login response is parsed. Incoming bytes are
 * buffered and split into packets and TLV records by parse. Each response handler reports to the
 * callback and closes the connection. The isSocket flag is shared by the reader, keep-alive thread
 * and timer, and stops all of them.
 */
package com.sydefen.comm;

import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.sydefen.protocol._TLV_V_AlarmControlResponse;
import com.sydefen.protocol._TLV_V_Lock_Rsp;
import com.sydefen.protocol._TLV_V_MODEIF_LOCKPASS_Rsp;
import com.sydefen.protocol._TLV_V_WifiConfigResponse;
import com.sydefen.protocol._TLV_V_WifiInfo;
import com.sydefen.protocol._TLV_V_WifiSearchResponse;
import com.video.h264.EyeParseParam;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.EyeProtocolParser.ParserState;

import common.device.EyeDeviceInfo;
import common.util.EyeBuffer;
import common.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConfigWifi {
	private final String TAG = "DeviceConfig";
	final int TLV_T_ALARM_CONTROL_REQ = 0x155;// 布防策略
	final int TLV_T_LOCK_RSP = 0x1AA;// 锁门
	final int TLV_T_WIFICONFIG_RSP = 0x1B4;// 配置Wi-Fi
	final int TLV_T_WIFISEARCH_RSP = 0x1B2;// 搜索Wi-Fi
	final int TLV_T_MODIF_LOCKPASS_RSP = 0x1B9;// 修改门锁密码

	private EyeDeviceInfo eyeDevice;
	private boolean isSocket;
	private EyeSocket eyeSocket;
	private DeviceConfigCallBack mListener;
	private Thread aliveThread;
	/**
	 * Holds one of the TLV type constants above; it selects the request built in sendConfig and
	 * whether a login is sent first.
	 */
	private int ConFigMode;
	private Timer timer;
	/**
	 * Counts timer ticks (one per second) while connected; reaching 15 ends the session as an
	 * error.
	 */
	private int getChannelTime = 0;
	private String wifiSSID;
	private String wifiPassword;
	private String oldPass;
	private String newPass;
	private int command;
	private int mode;
	
	final int OWSPACKETSIZE = 8;
	final int TVLHEADERSIZE = 4;
	/**
	 * Sequence number for outgoing packets; it is incremented after each packet built, including
	 * the login and keep-alive packets.
	 */
	private int m_sequence = 1;
	private EyeBuffer mRawBuffer = null;
	private EyeParseParam param = null;

	public interface DeviceConfigCallBack {
		void onErrorBack();

		void onWifiConfi(short result);
		
		void onLockConfi(short result);
		
		void onAlarmConfi(short result, int alarm_enabled, int Alarm_max_num);

		void onWifiSearch(WifiInfo[] wifiList);
	}

	public DeviceConfigWifi(DeviceConfigCallBack listener,
			EyeDeviceInfo device) {
		eyeDevice = device;
		mListener = listener;
	}

	/**
	 * The listener is notified only while isSocket is true. An error raised after closeSocket has
	 * run, for example after a handler already delivered its result, is therefore not reported a
	 * second time; the connection is still closed again.
	 */
	public void onErrorBack() {
		Log.e("", "onErrorBack");
		try {
			String A = null;
			A.equals("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isSocket) {
			mListener.onErrorBack();
		}
		closeSocket();
	}
	
	public void configAlarm(int command, int mode) {
		ConFigMode = TLV_T_ALARM_CONTROL_REQ;
		this.command = command;
		this.mode = mode;
		startConnect();
	}

	/**
	 * Besides connecting, starts the 15-second timeout, because the Wi-Fi modes have no login step
	 * and rely on resends rather than a reply to a login.
	 */
	public void configWifi(String ssid, String password) {
		ConFigMode = TLV_T_WIFICONFIG_RSP;
		wifiSSID = ssid;
		wifiPassword = password;
		startConnect();
		createTimer();
	}

	public void configLockPass(String oldPass, String newPass) {
		ConFigMode = TLV_T_MODIF_LOCKPASS_RSP;
		this.oldPass = oldPass;
		this.newPass = newPass;
		startConnect();
	}
	
	public void searchWifi() {
		ConFigMode = TLV_T_WIFISEARCH_RSP;
		startConnect();
		createTimer();
	}

	/**
	 * The keep-alive packet is built once, with the current sequence number. Every 6 seconds the
	 * thread then sends it, followed by the same request buffer, until isSocket goes false or a
	 * write fails. Only one thread object is ever created; calling start on an already-started
	 * Thread throws IllegalThreadStateException, which the catch below prints.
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
							if (!eyeSocket.write(aliveData, 0, aliveData.length,
									true)) {
								onErrorBack();
								break;
							}

							sleep(3000);
							boolean sendResult = eyeSocket.write(sendBuffer, 0,
									sendBuffer.length, true);
							Log.w("", "send alive:" + sendResult);
							if (!sendResult) {
								onErrorBack();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							onErrorBack();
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

	private void startConnect() {
		new Thread() {
			public void run() {
				connectSocket();
			}
		}.start();
	}

	/**
	 * Cancels any earlier timer so only one countdown runs. Ticks that fire before connectSocket
	 * sets isSocket are not counted, so the 15 seconds run from the connection attempt.
	 */
	private void createTimer() {
		getChannelTime = 0;
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}

		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (isSocket) {
					getChannelTime++;
					if (getChannelTime >= 15) {
						onErrorBack();
						Log.e(TAG, "getChannelTime  >= 15 ");
					}

				}
			}
		}, 0, 1000);
	}

	/**
	 * isSocket is set before connect so that a failed connect still reaches the listener through
	 * onErrorBack.
	 */
	private void connectSocket() {
		try {
			int SocketRevBufferSize = 4096;
			isSocket = true;
			eyeSocket = new EyeSocket(eyeDevice);
			eyeSocket.setReceiveBufferSize(SocketRevBufferSize);
			boolean suc = eyeSocket.connect(eyeDevice.getNetMode(), 0);
			String s = " Host " + eyeDevice.getHost() + " Port "
					+ eyeDevice.getPort() + " PeerintIp "
					+ eyeDevice.getPeerintIp() + " PeerintPort "
					+ eyeDevice.getPeerintPort();
			if (!suc) {
				onErrorBack();
				return;
			}

			// Alarm and lock-password requests need a login first; their request is sent from
			// OnLoginResponse.
			if (ConFigMode != TLV_T_WIFICONFIG_RSP && ConFigMode != TLV_T_WIFISEARCH_RSP){
				SendUserPass();
			}
			else{
				sendConfig();
			}
			
			initparse();
			EyeSocketWrap wrap = new EyeSocketWrap(null, null, mRawBuffer,
					eyeSocket);
			byte[] tempBuf = wrap.getSocketBuffer(SocketRevBufferSize);
			// Each read appends to mRawBuffer. The inner loop then parses whole packets one after
			// another from posRead up to the posWrite captured for this batch. It stops at the
			// first packet that is incomplete (None) or bad (Err), and keeps the unread bytes for
			// the next read.
			while (isSocket) {
				int iGetLength = eyeSocket.read(tempBuf, 0, tempBuf.length);
				if (iGetLength <= 0) {
					onErrorBack();
					break;
				} else {
					wrap.writeRawData(tempBuf, 0, iGetLength);
					{
						ParserState state = ParserState.ParserStateSuc;
						int posWrite = mRawBuffer.posWrite();

						while (state == ParserState.ParserStateSuc) {
							int posRead = mRawBuffer.posRead();

							param.setBuffer(mRawBuffer.array(), posRead, posWrite);
							state = parse(param);
							// get how many data alread read. we should skip them
							int newPosRead = param.getNewPosRead();
							mRawBuffer.setPosRead(newPosRead);
						}
					}
				}
			}
			wrap.clear(true);
		} catch (Exception e) {
			onErrorBack();
		}

		closeSocket();
	}

	/**
	 * Clearing isSocket first makes the read loop, keep-alive thread, timer task and parse all
	 * stop at their next check.
	 */
	private void closeSocket() {
		isSocket = false;
		if (eyeSocket != null) {
			eyeSocket.close(true);
		}
		cleanParse();
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}

		}
	}

	private void SendUserPass() throws IOException {
		byte[] data = EyeProtocolPacker.createUserPassPacket(
				eyeDevice.getDeviceInfo(), eyeDevice.getUser(),
				eyeDevice.getPassword(), new byte[] { (byte) 0x01 }, 3, 0,
				m_sequence++);
		eyeSocket.write(data, 0, data.length, true);
	}

	/**
	 * The parse buffer is 32 KiB; a packet larger than what it can hold is never completed.
	 */
	private void initparse() {
		mRawBuffer = new EyeBuffer(1024 * 32);
		param = new EyeParseParam();
	}

	private void cleanParse() {
		if (mRawBuffer != null)
			mRawBuffer.clear();
		mRawBuffer = null;
		param = null;
	}

	@SuppressWarnings("unused")
	private void onParseData() {
		new Thread() {
			public void run() {

				while (isSocket) {
					try {
						if (mRawBuffer != null) {
							boolean needCompact = mRawBuffer.needCompact();
							if (needCompact)
								mRawBuffer.compact();

							ParserState state = ParserState.ParserStateSuc;
							int posWrite = mRawBuffer.posWrite();

							while (state == ParserState.ParserStateSuc) {
								int posRead = mRawBuffer.posRead();

								param.setBuffer(mRawBuffer.array(), posRead,
										posWrite);

								state = parse(param);
								// get how many data alread read. we should skip
								// them
								int newPosRead = param.getNewPosRead();
								mRawBuffer.setPosRead(newPosRead);

							}

						} else {
							Log.v("EyeSourceTransNet",
									"onSocketReaded - parser not init");
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}.start();

	}

	/**
	 * A packet is an 8-byte header whose packet_length counts everything after its first 4 bytes.
	 * It is followed by TLV records, each a 4-byte header plus tlv_len value bytes. If too few
	 * bytes are present, the method returns None with newPosRead left at the start, so the bytes
	 * are retried after the next read.
	 */
	public ParserState parse(EyeParseParam param) {

		if (param == null) {
			return ParserState.ParserStateNone;
		}
		byte[] rawBuffer = param.getBuffer();
		int rawReadIndex = param.getPosRead();
		int rawWriteIndex = param.getPosWrite();

		param.setNewPosRead(rawReadIndex);

		if (!isSocket) {
			return ParserState.ParserStateErr;
		}

		if (rawReadIndex >= rawWriteIndex) {
			return ParserState.ParserStateNone;
		}

		int iLeftLength = rawWriteIndex - rawReadIndex;
		if (iLeftLength < OWSPACKETSIZE) // owspacket size
		{

			return ParserState.ParserStateNone;
		}

		try {

			OwspPacketHeader owspPacketHeader = OwspPacketHeader.deserialize(
					rawBuffer, rawReadIndex); // 计算需要数据包的大小

			if (owspPacketHeader.packet_length < 0) {
				return ParserState.ParserStateErr;
			}

			if (rawWriteIndex - rawReadIndex < owspPacketHeader.packet_length
					+ TVLHEADERSIZE) {
				return ParserState.ParserStateNone;
			}

			// Example: packet_length 20 means a 24-byte packet, so the read position moves 24
			// bytes on, and 16 bytes of TLV data start 8 bytes in.
			param.setNewPosRead(rawReadIndex
					+ owspPacketHeader.packet_length + TVLHEADERSIZE);

			int iLeftData = owspPacketHeader.packet_length - TVLHEADERSIZE;

			// A TLV with tlv_len 12 uses 16 bytes and leaves 0, which ends the loop. A leftover of
			// 4 bytes or fewer is never read as a TLV.
			while (iLeftData > TVLHEADERSIZE) {

				int i4Byte = rawReadIndex + OWSPACKETSIZE;
				int j4Byte = rawReadIndex + OWSPACKETSIZE + TVLHEADERSIZE;
				TLV_HEADER header = null;
				try {
					header = TLV_HEADER.deserialize(rawBuffer, i4Byte);
				} catch (IOException e) {
					e.printStackTrace();
					return ParserState.ParserStateErr;
				}

				// Rejects a TLV whose declared length runs past the packet's remaining data,
				// before any handler reads it.
				if (header.tlv_len < 0
						|| TVLHEADERSIZE + header.tlv_len > iLeftData) {
					return ParserState.ParserStateErr;
				}
				
				Log.e("", "header.tlv_type:" + (int) header.tlv_type);
				switch (header.tlv_type) {
				case 0x2A: // 登录回应
					OnLoginResponse(rawBuffer, j4Byte);

					break;

				case 0x39: // 网络保活
					Log.e("", "alive rsp");
					break;

				case TLV_T_WIFISEARCH_RSP:
					wifiSearchResponse(rawBuffer, j4Byte);
					Log.e("", "wifi SearchResponse");
					break;

				case TLV_T_WIFICONFIG_RSP:
					wifiConfiResponse(rawBuffer, j4Byte);
					Log.e("", "wifi ConfiResponse");
					break;

				case TLV_T_MODIF_LOCKPASS_RSP:
					lockPassResponse(rawBuffer, j4Byte);
					Log.e("", "lockPass ConfiResponse");
					break;

				case TLV_T_LOCK_RSP:
					lockConfiResponse(rawBuffer, j4Byte);
					Log.e("", "lock ConfiResponse");
					break;
					
				case 0x156:// 布防策略设置应答
					alarmConfiResponse(rawBuffer, j4Byte);
					Log.e("", "alarmConfiResponse");
					break;	

				default:
					break;
				}

				rawReadIndex += (TVLHEADERSIZE + header.tlv_len);
				iLeftData -= (TVLHEADERSIZE + header.tlv_len);
			}

			// A handler that closed the connection makes the whole packet report Err, which ends
			// the parse loop in connectSocket.
			if (!isSocket) {
				return ParserState.ParserStateErr;
			}

		} catch (IOException e) {
			e.printStackTrace();
			return ParserState.ParserStateErr;
		}
		return ParserState.ParserStateSuc;

	}

	private void OnLoginResponse(byte[] data_Buf, int iReadBeforeIndex)
			throws IOException {
		try {
			TLV_V_LoginResponse tlv_v_Login_Response = TLV_V_LoginResponse
					.deserialize(data_Buf, iReadBeforeIndex);

			// A result other than 1 ends the session through onErrorBack; the request is never
			// sent.
			if (tlv_v_Login_Response.result != 0x01) {
				// error result
				Log.e("", "Login Fail");
				onErrorBack();
				return;
			}
			Log.e("", "Login success");
			if (isSocket) {
				sendConfig();
			}

		} catch (Exception e) {
			e.printStackTrace();
			onErrorBack();
		}

		return;

	}

	/**
	 * The Wi-Fi requests are also handed to sendAlive, so they are resent every 6 seconds until a
	 * reply or an error closes the connection. The other requests are written once.
	 */
	private void sendConfig() {
		byte[] sendBuffer = null;
		if (ConFigMode == TLV_T_ALARM_CONTROL_REQ) {
			sendBuffer = EyeProtocolPacker.createAlarmConfiPack(0, (byte)0,
					(byte) command, (byte) mode, m_sequence);
			m_sequence++;
			Log.e("", "send createAlarmConfiPack");
		}
		else if (ConFigMode == TLV_T_LOCK_RSP) {
			sendBuffer = EyeProtocolPacker.createLockPacket("123456",
					(byte)0, (byte) 0, 0, m_sequence);
			m_sequence++;
			Log.e("", "send createLockPacket");
		} else if (ConFigMode == TLV_T_WIFICONFIG_RSP) {
			sendBuffer = EyeProtocolPacker.createWifiPacket(wifiSSID, wifiSSID,
					wifiPassword, m_sequence);
			m_sequence++;
			Log.e("", "send createWifiConfigPacket");
			sendAlive(sendBuffer);
		} else if (ConFigMode == TLV_T_WIFISEARCH_RSP) {
			sendBuffer = EyeProtocolPacker.createWifiSearchPacket(m_sequence);
			m_sequence++;
			Log.e("", "send createWifiSearchPacket");
			sendAlive(sendBuffer);
		}else if (ConFigMode == TLV_T_MODIF_LOCKPASS_RSP) {
			sendBuffer = EyeProtocolPacker.createLockPassPacket(oldPass,
					newPass, m_sequence);
			m_sequence++;
			Log.e("", "send createLockPassPacket");
		}
		eyeSocket.write(sendBuffer, 0, sendBuffer.length, true);
	}

	private void alarmConfiResponse(byte[] data_Buf, int iReadBeforeIndex)
	{
		try {
			
			_TLV_V_AlarmControlResponse tlv_v_AlarmConfiResponse = _TLV_V_AlarmControlResponse
					.deserialize(data_Buf, iReadBeforeIndex);
			mListener.onAlarmConfi(tlv_v_AlarmConfiResponse.result, tlv_v_AlarmConfiResponse.status, tlv_v_AlarmConfiResponse.mode);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}
	
	/**
	 * Only logs the result; no callback method is invoked for this response, but the connection is
	 * still closed.
	 */
	private void lockConfiResponse(byte[] data_Buf, int iReadBeforeIndex)
	{
		try {
			
			_TLV_V_Lock_Rsp tlv_v_LockConfiResponse = _TLV_V_Lock_Rsp
					.deserialize(data_Buf, iReadBeforeIndex);
			Log.e("", "lock result:" + (int) tlv_v_LockConfiResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}
	
	
	
	private void wifiConfiResponse(byte[] data_Buf, int iReadBeforeIndex)
	{
		try {
			
			_TLV_V_WifiConfigResponse tlv_v_WifiConfiResponse = _TLV_V_WifiConfigResponse
					.deserialize(data_Buf, iReadBeforeIndex);
			mListener.onWifiConfi(tlv_v_WifiConfiResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}
	
	
	private void lockPassResponse(byte[] data_Buf, int iReadBeforeIndex)
	{
		try {
			
			_TLV_V_MODEIF_LOCKPASS_Rsp tlv_v_WifiConfiResponse = _TLV_V_MODEIF_LOCKPASS_Rsp
					.deserialize(data_Buf, iReadBeforeIndex);
			mListener.onLockConfi(tlv_v_WifiConfiResponse.result);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}

	
	/**
	 * The access-point records follow the response struct directly and have a fixed size.
	 */
	private void wifiSearchResponse(byte[] data_Buf, int iReadBeforeIndex)
	{
		try {
			_TLV_V_WifiSearchResponse tlv_v_WifiSearchResponse = _TLV_V_WifiSearchResponse
					.deserialize(data_Buf, iReadBeforeIndex);
			int wifiCount = (int)tlv_v_WifiSearchResponse.count;
			
			int m = iReadBeforeIndex + _TLV_V_WifiSearchResponse.GetStructSize();
			
			// Requires at least one record, and requires that count records fit between m and the
			// end of the array. Example: an array of 100 bytes with m at 40 and 20-byte records
			// allows at most 3.
			if (wifiCount <= 0
					|| m > data_Buf.length
					|| wifiCount > (data_Buf.length - m)
							/ _TLV_V_WifiInfo.GetStructSize()) {
				onErrorBack();
				return;
			}
			
			Log.e("", "wifi list count:" + wifiCount);
			
			WifiInfo []  wifiInfoLsit = new WifiInfo[wifiCount];

			for (int i = 0; i < wifiCount; i++) {
				_TLV_V_WifiInfo tlv_v_WifiInfo = _TLV_V_WifiInfo
						.deserialize(data_Buf, m);
				
				WifiInfo myWifiInfo = new WifiInfo();
				myWifiInfo.name = tlv_v_WifiInfo.name;
				myWifiInfo.ssid = tlv_v_WifiInfo.ssid;
				myWifiInfo.level = tlv_v_WifiInfo.level;
				wifiInfoLsit[i] = myWifiInfo;
				
				// Moves to the next fixed-size record; after the loop, m has advanced by count
				// record sizes.
				m += _TLV_V_WifiInfo.GetStructSize();
			}
			
			mListener.onWifiSearch(wifiInfoLsit);
			closeSocket();
		} catch (IOException e) {
			e.printStackTrace();
			onErrorBack();
		}
	}
	
	
}
