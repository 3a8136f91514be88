/*
 * Asks a lookup server over TCP which relay server each stored device should use. queryAllDevice
 * and queryDevice open one socket with connectServer. Then, for each device, sendQueryInfo writes
 * two RC4-encoded, length-prefixed requests, and receive reads both replies, parsing the first
 * through resolve and discarding the second. close ends the session. The socket and its streams
 * are instance fields shared by these steps, so the public entry points are synchronized and
 * connectServer must run before any send or receive, while parsed answers update the device
 * record, its saved store and the GooHost server list.
 */
package com.sydefen.comm;

import android.content.Context;

import com.video.h264.GlobalUtil;
import com.video.h264.RC4Test;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class LBSConnect {

	/**
	 * Result of a bulk query: CONNECT_SUCC means the lookup server was reached or nothing needed
	 * querying; it says nothing about whether individual devices answered.
	 */
	public static enum LBSState {
		NONE, CONNECT_SUCC, CONNECT_FAIL;
	}

	private final static String TAG = LBSConnect.class.getSimpleName();
	/**
	 * TCP port of the lookup server, used whether it is reached by resolved address or by host
	 * name.
	 */
	private final int LIBPort = 48500;
	/**
	 * Key passed to RC4Test.RC4 both to encode requests and to decode replies; RC4 is a symmetric
	 * stream cipher, so the same call serves both directions.
	 */
	private final String RC4Key = "RC4_KEY_PLACEHOLDER";

	/**
	 * Static and reassigned by connectServer when name resolution fails, so the fallback host
	 * stays in effect for every later connection in the process.
	 */
	private static String LBSserver = GlobalUtil.LBSserver;
	private static LBSConnect mInstance = null;
	/**
	 * Session state set by connectServer and released by close; only meaningful between those two
	 * calls.
	 */
	private Socket mSocket = null;
	private InputStream mInput;
	private OutputStream mOutput;

	public static LBSConnect getInstance(Context context) {
		// Lazily creates the single shared instance; the context argument is not read here.
		return (mInstance != null) ? mInstance : (mInstance = new LBSConnect());
	}

	private LBSConnect() {
	}

	public synchronized LBSState queryAllDevice() { // 查找本地已添加的设备信息后，遍历查询
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());

		// Reloads the stored devices so the query works on current records.
		deviceMgr.loadStoreAll();
		LinkedList<EyeDeviceInfo> eyedevices = deviceMgr.findAllAtList();
		ArrayList<EyeDeviceInfo> uidList = new ArrayList<EyeDeviceInfo>();
		if (eyedevices != null && !eyedevices.isEmpty()) {
			for (int i = 0; i < eyedevices.size(); i++) {
				EyeDeviceInfo device = eyedevices.get(i);
				String uid = device.getUID();
				// With XSJDDNS the stored UID may carry a suffix after '|'; the stripped UID is
				// used here only for the emptiness check, and sendQueryInfo strips it again before
				// sending.
				if (GlobalUtil.XSJDDNS) {
					// 去掉 '|' 之后的内容
					int indextemp = uid.indexOf("|");
					if (indextemp != -1) {
						uid = uid.substring(0, indextemp);
					}
				}
				if (uid != null && !uid.equals("")) {
					uidList.add(device);
				}
			}
		}

		int uidSizes = uidList.size();
		Log.d(TAG, "LBS queryAllDevice uidList " + uidList.size());
		// Nothing to query counts as success, and no connection is opened.
		if (uidSizes == 0) {
			return LBSState.CONNECT_SUCC;
		} else {
			LBSState state = LBSState.CONNECT_FAIL;
			// All devices share one connection; state reflects only whether it opened, not
			// per-device answers.
			if (connectServer()) {
				state = LBSState.CONNECT_SUCC;
				Log.d(TAG, "LBS connectServer success");
				for (int i = 0; i < uidSizes; i++) {
					EyeDeviceInfo device = uidList.get(i);
					if (sendQueryInfo(device)) {
						// A device whose reply is missing, malformed or for another UID gets
						// status 0; a send failure is only logged and leaves the status unchanged.
						if (!receive(device)) {
							
							if (device != null) {
								Log.e(TAG, device.getUID() + " LBS receive Fail!! "); 
								device.setStatus(0);
							}

						}
					} else {
						
						if (device != null) {
							Log.e(TAG, device.getUID() + " LBS sendQueryInfo Fail!! ");
						}
					
					}
				}
			} else {
				Log.e(TAG, "LBS connectServer Fail!!!!!");
			}
			// Runs on both success and failure, so a socket left by a failed connect is also
			// released.
			close();
			return state;
		}
	}

	/**
	 * Single-device variant with the same strip-and-check of the UID; no result is reported and
	 * the device status is not changed on failure.
	 */
	public synchronized void queryDevice(EyeDeviceInfo device) { // 单个查询
		Log.e("LBSConnect", "queryDevice");
		if (connectServer()) {

			String uid = device.getUID();

			if (GlobalUtil.XSJDDNS) {
				// 去掉 '|' 之后的内容
				int indextemp = uid.indexOf("|");
				if (indextemp != -1) {
					uid = uid.substring(0, indextemp);
				}
			}

			if (uid != null && uid.length() > 0) {
				if (sendQueryInfo(device)) {
					receive(device);
				}
			}
		}
		close();
	}

	private boolean connectServer() {
		boolean bool = true;
		int nListien = 3;
		boolean isGetHost = false;
		InetAddress LBSIp = null;
		// Up to three resolution attempts with a one-second pause after each failure; a success
		// breaks out at once. Example: two failures and then a success cost about two seconds.
		while (nListien > 0) {
			try {
				LBSIp = InetAddress.getByName(LBSserver);
				isGetHost = true;
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nListien--;
				Log.d(TAG, "connectServer" + nListien);
				continue;
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				nListien--;
				Log.d(TAG, "connectServer" + nListien);
				continue;
			}
			break;
		}

		// If every attempt failed, the static host switches to the fallback from
		// GlobalUtil.netHost, and the connect below goes by that name.
		if (!isGetHost || LBSIp == null) {
			Log.e(TAG, "connectServer NOresolve");
			LBSserver = GlobalUtil.netHost("203.0.113.10");
		}

		try {
			mSocket = new Socket();
			InetSocketAddress remoteAddr;

			if (LBSIp != null) {
				remoteAddr = new InetSocketAddress(LBSIp, LIBPort);
			} else {
				// InetSocketAddress tries to resolve the name itself; if that fails the address
				// stays unresolved, connect throws, and the catch reports false.
				remoteAddr = new InetSocketAddress(LBSserver, LIBPort);
			}

			// Ten-second limit on the connect and on every later read, so a silent server makes
			// readPacket throw SocketTimeoutException instead of blocking the synchronized caller.
			mSocket.connect(remoteAddr, 10000);
			mSocket.setKeepAlive(true);
			mSocket.setSoTimeout(10000);
			mInput = mSocket.getInputStream();
			mOutput = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			bool = false;
		}

		return bool;
	}

	/**
	 * Shuts down each half before closing and swallows every exception, so it can run on a socket
	 * that never connected or is already closed.
	 */
	private void close() {
		mInput = null;
		mOutput = null;

		if (mSocket != null) {
			try {
				mSocket.shutdownInput();
			} catch (Exception e) {
			}

			try {
				mSocket.shutdownOutput();
			} catch (Exception e) {
			}

			try {
				mSocket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 发送包格式 协议头 编码数据
	 */
	private boolean sendQueryInfo_new_LBS(EyeDeviceInfo device) {

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		String dUid = device.getUID();

		if (GlobalUtil.XSJDDNS) {
			// 去掉 '|' 之后的内容
			int indextemp = dUid.indexOf("|");
			if (indextemp != -1) {
				dUid = dUid.substring(0, indextemp);
			}
		}

		byte[] uidData = dUid.getBytes();

		// The UID goes into a fixed 32-byte field padded with zeros; a UID longer than 32 bytes
		// makes arraycopy throw an unchecked exception that no catch here handles.
		int revervesSize = 32;
		byte[] gidData = new byte[revervesSize];
		System.arraycopy(uidData, 0, gidData, 0, uidData.length);

		try {
			dos.write(gidData);// 加入32字节长度的uid
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}

		byte[] sequenceInfo = bas.toByteArray();

		byte[] type = short2bytes((short) 8);
		byte[] rec = short2bytes((short) 0);
		// This length counts only the header and body, 2 + 2 + 32 = 36, without the 4-byte prefix,
		// unlike the type-3 request.
		byte[] totleLenData = int2bytes(type.length + rec.length + sequenceInfo.length);

		bas = new ByteArrayOutputStream();
		dos = new DataOutputStream(bas);
		try {
			dos.write(type);
			dos.write(rec);
			dos.write(sequenceInfo);
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}

		// Only header and body are encoded; the length prefix goes out in clear so the receiver
		// can frame the packet.
		byte[] encodeData = RC4Test.RC4(bas.toByteArray(), RC4Key);

		bas = new ByteArrayOutputStream();
		dos = new DataOutputStream(bas);
		try {
			dos.write(totleLenData);
			dos.write(encodeData);
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}
		byte[] sendData = bas.toByteArray();
		try {
			mOutput.write(sendData, 0, sendData.length);
			mOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * 接受包格式 协议头 数据长度 4 字节 数据 编码数据
	 */
	private boolean receive(EyeDeviceInfo device) {
		try {
			byte[] readBuffer = new byte[1024];
			// The first reply answers the type-3 request. The reply to the type-8 request sent
			// with it is read and dropped so the next device's replies start on a packet boundary.
			// A failure in that second read is logged without changing the result.
			int readLen = readPacket(readBuffer);
			// An out-of-range length ends here without reading the second reply.
			if (-1 == readLen)
				return false;
			boolean ok = resolve(readBuffer, readLen, device);
			try {
				// 读取第二个查询请求的应答
				readPacket(new byte[1024]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	private int readPacket(byte[] buf) throws IOException {
		DataInputStream dis = new DataInputStream(mInput);
		// The 4-byte little-endian length counts itself and must fit in buf. Example: a prefix of
		// 22 reads 18 more bytes into buf[4..21]. readFully throws EOFException if the stream ends
		// early.
		dis.readFully(buf, 0, 4);
		int totleLen = bytes2int(buf);
		if (totleLen < 4 || totleLen > buf.length)
			return -1;
		dis.readFully(buf, 4, totleLen - 4);
		return totleLen;
	}

	private boolean resolve_new_LBS(byte[] data, int len, EyeDeviceInfo device) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, len);
		DataInputStream dis = new DataInputStream(bais);

		byte testbyte[] = new byte[4];

		dis.read(testbyte, 0, 4);
		int totleLen = bytes2int(testbyte);
		if (totleLen < 4 || totleLen > data.length) {
			bais.close();
			dis.close();
			return false;
		}

		byte[] sequenceInfo = new byte[totleLen - 4];
		dis.read(sequenceInfo, 0, sequenceInfo.length);

		sequenceInfo = RC4Test.RC4(sequenceInfo, RC4Key);

		bais.close();
		dis.close();

		bais = new ByteArrayInputStream(sequenceInfo, 0, sequenceInfo.length);
		dis = new DataInputStream(bais);

		dis.read(testbyte, 0, 2);
		int type = bytes2short(testbyte);
		Log.e(TAG, "header type " + type);

		dis.read(testbyte, 0, 2);
		int rec = bytes2short(testbyte);
		Log.e(TAG, "header rec " + rec);

		byte[] gooserAdder = new byte[32];
		dis.read(gooserAdder, 0, 32);
		String gooservAddrStr = (new String(gooserAdder)).trim();
		Log.e(TAG, "gooserver " + gooservAddrStr);

		dis.read(testbyte, 0, 2);
		int gooserverPort = bytes2short(testbyte);
		Log.e(TAG, "gooserver port " + gooserverPort);

		dis.read(testbyte, 0, 2);
		int pushPort = bytes2short(testbyte);
		Log.e(TAG, "pushPort port " + pushPort);

		dis.read(gooserAdder, 0, 32);
		String pushAddr = (new String(gooserAdder)).trim();
		Log.e(TAG, "pushAddr  " + pushAddr);

		dis.read(gooserAdder, 0, 32);
		String staddr = (new String(gooserAdder)).trim();
		Log.e(TAG, "staddr = " + staddr);

		dis.read(testbyte, 0, 2);
		int stPort = bytes2short(testbyte);
		Log.e(TAG, "stPort port " + stPort);

		dis.read(testbyte, 0, 2);
		int reserver = bytes2short(testbyte);
		Log.e(TAG, "reserver port " + reserver);

		dis.read(testbyte, 0, 4);
		bytes2int(testbyte);

		return false;
	}

	/**
	 * 发送包格式 协议头 编码数据
	 */
	private boolean sendQueryInfo(EyeDeviceInfo device) {

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bas);
		String dUid = device.getUID();
		if (GlobalUtil.XSJDDNS) {
			// 去掉 '|' 之后的内容
			int indextemp = dUid.indexOf("|");
			if (indextemp != -1) {
				dUid = dUid.substring(0, indextemp);
			}
		}

		// Body is a 2-byte count of the bytes that follow, a UID count of 1, then the raw UID
		// bytes; the header is type 3 with result 0.
		byte[] uidData = dUid.getBytes();
		byte[] uidNumData = short2bytes((short) 1);
		byte[] messageLenData = short2bytes((short) (uidData.length + uidNumData.length));
		try {
			dos.write(messageLenData);
			dos.write(uidNumData);
			dos.write(uidData);
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}

		byte[] sequenceInfo = bas.toByteArray();

		byte[] resultCodeData = short2bytes((short) 0);
		byte[] typeData = short2bytes((short) 3);
		// The total includes the 4-byte prefix, matching readPacket's framing. Example: a 10-byte
		// UID gives a count field of 12, a body of 14 bytes, and a total of 2 + 2 + 14 + 4 = 22.
		byte[] totleLenData = int2bytes(typeData.length + resultCodeData.length + sequenceInfo.length + 4);

		bas = new ByteArrayOutputStream();
		dos = new DataOutputStream(bas);
		try {
			dos.write(typeData);
			dos.write(resultCodeData);
			dos.write(sequenceInfo);
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}

		byte[] encodeData = bas.toByteArray();
		encodeData = RC4Test.RC4(encodeData, RC4Key);

		bas = new ByteArrayOutputStream();
		dos = new DataOutputStream(bas);
		try {
			dos.write(totleLenData);
			dos.write(encodeData);
			bas.close();
			dos.close();
		} catch (IOException e) {
			return false;
		}

		byte[] sendData = bas.toByteArray();

		try {
			mOutput.write(sendData, 0, sendData.length);
			mOutput.flush();

			// The type-8 request goes out on the same stream right after this one, which is why
			// receive reads two replies per device.
			sendQueryInfo_new_LBS(device);

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 接受包格式 协议头 数据长度 4 字节 数据 编码数据
	 */
	private boolean resolve(byte[] data, int len, EyeDeviceInfo device) throws IOException {

		ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, len);
		DataInputStream dis = new DataInputStream(bais);

		byte testbyte[] = new byte[4];

		dis.read(testbyte, 0, 4);
		int totleLen = bytes2int(testbyte);
		// At least 12 bytes are needed: the 4-byte prefix plus four 2-byte header fields.
		if (totleLen < 12 || totleLen > data.length) {
			bais.close();
			dis.close();
			return false;
		}

		byte[] sequenceInfo = new byte[totleLen - 4];
		dis.read(sequenceInfo, 0, totleLen - 4);

		sequenceInfo = RC4Test.RC4(sequenceInfo, RC4Key);
		bais.close();
		dis.close();

		bais = new ByteArrayInputStream(sequenceInfo, 0, (totleLen - 4));
		dis = new DataInputStream(bais);

		// The decoded layout is type, result, reserve and data length, 2 bytes each, then text;
		// the text length comes from totleLen - 12, not from the data-length field.
		dis.read(testbyte, 0, 2);
		int type = bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		int res = bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		int reserve = bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		int dataLen = bytes2short(testbyte);

		byte[] lastData = new byte[totleLen - 12];
		dis.read(lastData, 0, totleLen - 12);
		String deviceInfo = new String(lastData);
		bais.close();
		dis.close();
		if (deviceInfo != null && deviceInfo.length() > 0) {
			// The text is split on ':'. Example: 'U1:srv:x' gives three parts and is accepted only
			// if part 0 equals the stripped UID and parts 1 and 2 are non-empty.
			String[] serverInfo = deviceInfo.split(":");
			Log.i(TAG, "serverInfo:" + Arrays.toString(serverInfo));
			if (serverInfo.length >= 3) {
				String dUid = device.getUID();
				if (GlobalUtil.XSJDDNS) {
					// 去掉 '|' 之后的内容
					int indextemp = dUid.indexOf("|");
					if (indextemp != -1) {
						dUid = dUid.substring(0, indextemp);
					}
				}
				if (serverInfo[0].equals(dUid) && serverInfo[1].length() > 0 && serverInfo[2].length() > 0) {
					device.setServer(serverInfo[1]);

					EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();

					assert (deviceMgr.isLoaded());
					deviceMgr.saveStore(device.getDeviceName());

					// The saved index is one more than what GooHost.addNewServer returns; example:
					// a return of 0 is stored as 1.
					int index = GooHost.addNewServer(serverInfo[1]) + 1;
					device.setServerIndex(index);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Little-endian, with b[0] as the lowest byte. Example: {22, 0, 0, 0} gives 22, and {0, 1, 0,
	 * 0} gives 256.
	 */
	private int bytes2int(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[3 - i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * Inverse of bytes2int: b[3] gets the top byte and b[0] the lowest; example: 36 becomes {36,
	 * 0, 0, 0}.
	 */
	private byte[] int2bytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[3 - i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}

	/**
	 * Little-endian from b[0] and b[1]. Because res <<= 8 narrows back to short, values of 0x8000
	 * and above come out negative. Example: {0, 0x80} gives -32768.
	 */
	private short bytes2short(byte[] b) {
		short mask = 0xff;
		short temp = 0;
		short res = 0;
		for (int i = 0; i < 2; i++) {
			res <<= 8;
			temp = (short) (b[1 - i] & mask);
			res |= temp;
		}
		return res;
	}

	/**
	 * Writes the low byte first to match bytes2short; example: 3 becomes {3, 0}.
	 */
	private byte[] short2bytes(short data) {
		byte[] bytes = new byte[2];
		bytes[1] = (byte) ((data & 0xff00) >> 8);
		bytes[0] = (byte) (data & 0xff);
		return bytes;
	}
}
