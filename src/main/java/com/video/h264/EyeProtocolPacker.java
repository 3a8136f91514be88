/*
 * Builds the byte packets this Android client sends to a device or server: login, lock, PTZ,
 * channel and stream control, configuration reads and writes, record search and playback, audio,
 * Wi-Fi, time sync and keep-alive. Each builder fills an OwspPacketHeader, one or more TLV_HEADER
 * type/length records and their request bodies. It serializes them in that order through a
 * DataOutputStream over an in-memory ByteArrayOutputStream and returns the bytes. The header's
 * packet_length is the TLV headers plus bodies plus 4. Its packet_seq comes from the caller,
 * except in createCommonProtocolPacket, which draws from the static counter. Most builders return
 * null when serialization throws, and several take a device id from a '|'-separated server info
 * string through split.
 */
package com.video.h264;

import android.util.Log;

import com.dorberio.adapter.OWSP_DateTime;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SydeFenPack;
import com.sydefen.protocol.ControlArgData;
import com.sydefen.protocol.TLV_V_StopStreamDataRequest;
import com.sydefen.protocol.OwspPacketHeader;
import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_V_AddChannelStreamRequest;
import com.sydefen.protocol.TLV_V_AlarmControl;
import com.sydefen.protocol.TLV_V_AlarmPushConfi;
import com.sydefen.protocol.TLV_V_AudioEncode;
import com.sydefen.protocol.TLV_V_AudioInfoRequest;
import com.sydefen.protocol.TLV_V_CameraColor;
import com.sydefen.protocol.TLV_V_ChannelRequest;
import com.sydefen.protocol.TLV_V_LoginRequest;
import com.sydefen.protocol.TLV_V_LoginRequestEx;
import com.sydefen.protocol.TLV_V_Network;
import com.sydefen.protocol.TLV_V_PTZControlRequest;
import com.sydefen.protocol.TLV_V_PlayRecordRequest;
import com.sydefen.protocol.TLV_V_Record;
import com.sydefen.protocol.TLV_V_SearchFileRequestNew;
import com.sydefen.protocol.TLV_V_StreamDataRequest;
import com.sydefen.protocol.TLV_V_SwitchChannelGroupRequest;
import com.sydefen.protocol.TLV_V_System;
import com.sydefen.protocol.TLV_V_TalkRequest;
import com.sydefen.protocol.TLV_V_VODCTRLREQ;
import com.sydefen.protocol.TLV_V_VersionInfo;
import com.sydefen.protocol.TLV_V_VideoEncode;
import com.sydefen.protocol._TLV_V_AlarmControl;
import com.sydefen.protocol._TLV_V_AudioRequest;
import com.sydefen.protocol._TLV_V_Lock_Req;
import com.sydefen.protocol._TLV_V_MODEIF_LOCKPASS_Req;
import com.sydefen.protocol._TLV_V_TIMESYNREQ;
import com.sydefen.protocol._TLV_V_VideoModeRequest;
import com.sydefen.protocol._TLV_V_WifiConfigRequest;
import com.sydefen.protocol._TLV_V_WifiSearchRequest;
import com.dorsania.encryp.Encrypt;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** 用于封装需要发送给服务端的网络请求协议包 */
public class EyeProtocolPacker {

	private static final String TAG = "EyeProtocolPacker";
	/**
	 * Shared packet sequence counter. Only createCommonProtocolPacket reads and advances it, so
	 * every other builder's sequence number is whatever its caller passes in. It lives for the
	 * whole process, and nothing in this class resets it.
	 */
	private static int sequence = 0;

	/**
	 * Turns 1-based channel numbers into a bit mask by adding 2^(n-1) for each entry, so {1, 3}
	 * gives 1 + 4 = 5. Any entry below 1 makes the whole result -1, which has all bits set, and
	 * stops the scan. An empty array yields 0. Duplicates are added twice, so {2, 2} gives 4, the
	 * same as {3}. Math.pow returns a double, which the compound assignment narrows back to long.
	 */
	private static long getChannelMask(byte[] channel) {
		long result = 0;
		for (int i = 0; i < channel.length; i++) {
			if (channel[i] < 1) {
				result = -1;
				break;
			}
			result += Math.pow(2, channel[i] - 1);
		}
		return result;
	}

	@SuppressWarnings("unused")
	private static int[] convertBinary1(long ChannelMask) {
		long shang, value;
		StringBuffer binary = new StringBuffer();
		shang = ChannelMask;
		int i = 1;
		int[] num = null;
		if (shang == 1) {
			binary.append(i);
			num = new int[1];
			num[0] = i;
			System.out.println(0 + ":" + num[0]);
		} else {
			while ((shang != 0 && shang != 1)) {
				value = shang % 2;
				if (value == 1) {
					if (binary.length() == 0) {
						binary.append(i);
					} else {
						binary.append("," + i);
					}
				}
				i++;
				shang = shang / 2;
				if (shang == 0 || shang == 1) {
					if (binary.length() == 0) {
						binary.append(i);
					} else {
						binary.append("," + i);
					}
					break;
				}
			}
			String[] values = binary.toString().split(",");
			if (values.length >= 1) {
				num = new int[values.length];
				for (int j = 0; j < values.length; j++) {
					num[j] = Integer.parseInt(values[j]);
					System.out.println(j + ":" + num[j]);
				}
			}
		}
		return num;
	}

	/**
	 * Builds the 3.7 login packet as four separately serialized pieces instead of one array: the
	 * packet header, the version TLV header, the version body, and the login TLV header with its
	 * body. Writing the four arrays back to back gives the same bytes as one packet. If any piece
	 * fails to serialize, the method returns null. The device id is fixed at 1, and the single
	 * channel byte goes straight into the request.
	 */
	public static byte[][] createUserPassPacketNewSendOld(String username,
			String password, byte channel, int streamMode, int dataType,
			int reserve) {
		Log.e("", "User:" + username);

		OwspPacketHeader owsheader = new OwspPacketHeader();
		// The caller's value becomes the packet sequence number. Nothing in this method changes or
		// advances it.
		owsheader.packet_seq = reserve;
		int total_len = 0;
		/* version info */
		TLV_HEADER header = new TLV_HEADER();
		// TLV type 40 is the version record. Every login builder in this class writes it just
		// before the type 41 login record.
		header.tlv_type = 40;
		TLV_V_VersionInfo ver_request = new TLV_V_VersionInfo();
		ver_request.versionMajor = 3;
		ver_request.versionMinor = 7;
		header.tlv_len = (short) TLV_V_VersionInfo.GetStructSize();
		// total_len adds up each TLV header with its body. The packet header's own size is never
		// included, only the extra 4 added at the end.
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_VersionInfo.GetStructSize();

		/* 登陆请求 */
		TLV_HEADER loginheader = new TLV_HEADER();
		loginheader.tlv_type = 41;
		TLV_V_LoginRequest login_request = new TLV_V_LoginRequest();
		// Copies username.length() bytes of the default-charset encoding, then writes a zero
		// terminator at that index. The name must therefore be shorter than the userName array, or
		// the store throws ArrayIndexOutOfBoundsException, which nothing here catches.
		byte[] temp = username.getBytes();
		int size = username.length();
		int i;
		for (i = 0; i < size; i++) {
			login_request.userName[i] = temp[i];
		}
		/* 补零 */
		login_request.userName[size] = '\0';
		temp = password.getBytes();
		size = password.length();
		for (i = 0; i < size; i++) {
			login_request.password[i] = temp[i];
		}
		login_request.password[size] = '\0';
		login_request.deviceId = 1;
		login_request.flag = 0;
		login_request.channel = channel;
		loginheader.tlv_len = (short) TLV_V_LoginRequest.GetStructSize();
		total_len = total_len
				+ (TLV_HEADER.GetStructSize() + TLV_V_LoginRequest
						.GetStructSize());
		// Example: if the version TLV and the login TLV, headers included, add up to N bytes,
		// packet_length is N + 4.
		owsheader.packet_length = total_len + 4;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		byte[][] byte_p = null;
		// Each piece gets its own pair of streams, so that it can be returned as a separate
		// element of the result array.
		try {
			dos.write(owsheader.serialize());
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return byte_p;
		}

		ByteArrayOutputStream bas2 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos2 = new DataOutputStream(bas2);// 包装字节lius
		try {
			dos2.write(header.serialize());
			dos2.close();
			bas2.close();
		} catch (Exception e1) {
			return byte_p;
		}

		ByteArrayOutputStream bas3 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos3 = new DataOutputStream(bas3);// 包装字节lius
		try {
			dos3.write(ver_request.serialize());
			dos3.close();
			bas3.close();
		} catch (Exception e1) {
			return byte_p;
		}

		ByteArrayOutputStream bas4 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos4 = new DataOutputStream(bas4);// 包装字节lius
		try {
			dos4.write(loginheader.serialize());
			dos4.write(login_request.serialize());
			dos4.close();
			bas4.close();
		} catch (Exception e1) {
			return byte_p;
		}

		/*
		 * 将各种包打包放入包序列中
		 */
		byte_p = new byte[][] { bas.toByteArray(), bas2.toByteArray(),
				bas3.toByteArray(), bas4.toByteArray() };
		return byte_p;
	}

	/**
	 * Same four-piece login layout as createUserPassPacketNewSendOld, but with version 5.0 and the
	 * extended TLV_V_LoginRequestEx body. That body carries an encrypt type, a channel mask, a
	 * flag, a stream mode and a data type. A failure while writing the login record prints its
	 * stack trace before returning null. channelMask needs at least one entry, since its first
	 * element is read unconditionally.
	 */
	public static byte[][] createUserPassPacketNewSend(String username,
			String password, byte[] channelMask, int streamMode, int dataType,
			int reserve) {
		Log.e("", "User:" + username);
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_seq = reserve;
		reserve++;

		int total_len = 0;
		/* version info */
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 40;
		TLV_V_VersionInfo ver_request = new TLV_V_VersionInfo();
		ver_request.versionMajor = 5;
		ver_request.versionMinor = 0;
		header.tlv_len = (short) TLV_V_VersionInfo.GetStructSize();
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_VersionInfo.GetStructSize();
		/* 新登陆请求 */
		TLV_HEADER loginheader = new TLV_HEADER();
		loginheader.tlv_type = 41;
		TLV_V_LoginRequestEx login_request = new TLV_V_LoginRequestEx();
		// encryptType is 0, and this builder never passes the password through Encrypt, whatever
		// the global flag says.
		login_request.encryptType = 0;

		byte[] temp = username.getBytes();
		int size = username.length();
		int i;
		for (i = 0; i < size; i++) {
			login_request.userName[i] = temp[i];
		}
		/* 补零 */
		login_request.userName[size] = '\0';

		temp = password.getBytes();
		size = password.length();
		for (i = 0; i < size; i++) {
			login_request.password[i] = temp[i];
		}
		login_request.password[size] = '\0';

		// deviceId is fixed at 0 here. The single-array login builders instead take it from
		// serverinfo or fall back to 1.
		login_request.deviceId = 0;
		// A first entry above 31 selects the flag field instead of the mask. The number minus 32
		// is turned into a one-bit value, so 33 gives flag 1 and 34 gives flag 2, and channelMask
		// is cleared. A first entry of exactly 32 becomes {0}, which getChannelMask maps to -1.
		// Otherwise flag is 0 and every entry of the array feeds the mask.
		int channelNumber = channelMask[0];
		if (channelNumber > 31) {
			byte[] channelTemp = new byte[] { (byte) (channelNumber - 32) };
			login_request.flag = getChannelMask(channelTemp);
			login_request.channelMask = 0;
		} else {
			login_request.flag = 0L;
			login_request.channelMask = getChannelMask(channelMask);
		}
		// streamMode and dataType are narrowed to bytes, so only their low eight bits reach the
		// request.
		login_request.streamMode = (byte) streamMode;
		login_request.dataType = (byte) dataType;
		loginheader.tlv_len = TLV_V_LoginRequestEx.GetStructSize();
		total_len = total_len
				+ (TLV_HEADER.GetStructSize() + TLV_V_LoginRequestEx
						.GetStructSize());
		owsheader.packet_length = total_len + 4;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		byte[][] byte_p = null;
		try {
			dos.write(owsheader.serialize());
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return byte_p;
		}
		ByteArrayOutputStream bas2 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos2 = new DataOutputStream(bas2);// 包装字节lius
		try {
			dos2.write(header.serialize());
			dos2.close();
			bas2.close();
		} catch (Exception e1) {
			return byte_p;
		}
		ByteArrayOutputStream bas3 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos3 = new DataOutputStream(bas3);// 包装字节lius
		try {
			dos3.write(ver_request.serialize());
			dos3.close();
			bas3.close();
		} catch (Exception e1) {
			return byte_p;
		}
		ByteArrayOutputStream bas4 = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos4 = new DataOutputStream(bas4);// 包装字节lius
		try {
			dos4.write(loginheader.serialize());

			dos4.write(login_request.serialize());
			dos4.close();
			bas4.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			return byte_p;
		}
		/*
		 * 将各种包打包放入包序列中
		 */
		byte_p = new byte[][] { bas.toByteArray(), bas2.toByteArray(),
				bas3.toByteArray(), bas4.toByteArray() };
		return byte_p;
	}

	/**
	 * 创建登陆请求数据包
	 * 
	 * @param username
	 *            登陆用户名
	 * @param password
	 *            登陆密码
	 * @return 返回登陆请求数据包
	 */
	public static byte[] createUserPassPacketOld(String serverinfo,
			String username, String password, byte channel, int reserve) {
		// Builds the 3.7 login packet as one contiguous array: packet header, version TLV, then
		// login TLV. Unlike the four-piece variant, the device id comes from serverinfo. Any
		// serialization error returns null.
		Log.e("createUserPassPacketOld", "User:" + username);
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_seq = reserve;
		int total_len = 0;
		/* version info */
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 40;
		TLV_V_VersionInfo ver_request = new TLV_V_VersionInfo();
		ver_request.versionMajor = 3;
		ver_request.versionMinor = 7;
		header.tlv_len = (short) TLV_V_VersionInfo.GetStructSize();
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_VersionInfo.GetStructSize();

		/* 登陆请求 */
		TLV_HEADER loginheader = new TLV_HEADER();
		loginheader.tlv_type = 41;
		TLV_V_LoginRequest login_request = new TLV_V_LoginRequest();
		byte[] temp = username.getBytes();
		int size = username.length();
		int i;
		for (i = 0; i < size; i++) {
			login_request.userName[i] = temp[i];
		}
		/* 补零 */
		login_request.userName[size] = '\0';
		temp = password.getBytes();
		size = password.length();
		for (i = 0; i < size; i++) {
			login_request.password[i] = temp[i];
		}
		login_request.password[size] = '\0';

		// 设备信息以'|'分隔，第二项为设备ID
		String[] Info = null;
		// serverinfo is split on '|'. With at least three fields, the second is parsed as the
		// device id, so "host|7|x" gives 7. With fewer fields, such as "host|7", or with a null
		// serverinfo, the id is 1. A second field that is not an integer leaves the id at the
		// request object's initial value.
		Info = split(serverinfo, "|");
		if (Info != null && Info.length >= 3 && Info[1] != null) {
			try {
				login_request.deviceId = Integer.valueOf(Info[1]);
			} catch (NumberFormatException e) {
				// 解析失败时保持默认值
			}
		} else {
			login_request.deviceId = 1;
		}
		login_request.flag = 0;
		login_request.channel = channel;
		loginheader.tlv_len = (short) TLV_V_LoginRequest.GetStructSize();

		total_len = total_len
				+ (TLV_HEADER.GetStructSize() + TLV_V_LoginRequest
						.GetStructSize());
		owsheader.packet_length = total_len + 4;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(ver_request.serialize());
			dos.write(loginheader.serialize());
			dos.write(login_request.serialize());
			Log.e("", "username:" + username);
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建新版本登陆请求数据包
	 * 
	 * @param username
	 *            登陆用户名
	 * @param password
	 *            登陆密码
	 * @param channelMask
	 *            登陆的通道
	 * @param streamMode
	 *            视频流方式
	 * @param dataType
	 *            数据类型
	 * @param reserve
	 *            包序列号
	 * @return 返回登陆请求数据包
	 */
	public static byte[] createUserPassPacket(String serverinfo,
			String username, String password, byte[] channelMask,
			int streamMode, int dataType, int reserve) {
		// Builds the 5.0 login packet as one array, using the TLV_V_LoginRequestEx body. Unlike
		// the other login builders, it writes a zero terminator only when the text is shorter than
		// its field. A name that exactly fills the array is therefore sent without one, and longer
		// text still throws during the copy.
		Log.e("createUserPassPacket=new", "User:" + username);
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_seq = reserve;
		reserve++;
		int total_len = 0;
		/* version info */
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 40;
		TLV_V_VersionInfo ver_request = new TLV_V_VersionInfo();
		ver_request.versionMajor = 5;
		ver_request.versionMinor = 0;
		header.tlv_len = (short) TLV_V_VersionInfo.GetStructSize();
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_VersionInfo.GetStructSize();

		/* 新登陆请求 */
		TLV_HEADER loginheader = new TLV_HEADER();
		loginheader.tlv_type = 41;
		TLV_V_LoginRequestEx login_request = new TLV_V_LoginRequestEx();
		login_request.encryptType = 0x00;
		byte[] temp = username.getBytes();
		int size = username.length();
		int i;
		for (i = 0; i < size; i++) {
			login_request.userName[i] = temp[i];
		}
		/* 补零 */
		if (size < login_request.userName.length)
			login_request.userName[size] = '\0';

		temp = password.getBytes();
		size = password.length();
		for (i = 0; i < size; i++) {
			login_request.password[i] = temp[i];
		}
		if (size < login_request.password.length)
			login_request.password[size] = '\0';
		// When the global flag is set, the whole password buffer, terminator included, is replaced
		// by the result of Encrypt.EncrypKey. It is called with the buffer, its full length, the
		// password's character count and a fixed key. Because this runs after the terminator is
		// written, the returned array stands in for the plain buffer entirely.
		if (GlobalUtil.IS_DOORPWD_ENCRY) {
			login_request.password = Encrypt.EncrypKey(login_request.password,
					login_request.password.length, size, "ENCRYPT_KEY_PLACEHOLDER".getBytes());
		}
		// 设备信息以'|'分隔，第二项为设备ID
		String[] Info = null;
		// The device id comes from serverinfo by the same three-field rule as in
		// createUserPassPacketOld, with 1 as the fallback.
		Info = split(serverinfo, "|");
		if (Info != null && Info.length >= 3 && Info[1] != null) {
			try {
				login_request.deviceId = Integer.valueOf(Info[1]);
			} catch (NumberFormatException e) {
				// 解析失败时保持默认值
			}
		} else {
			login_request.deviceId = 1;
		}
		// The first channel decides the addressing. Above 32, one bit is shifted into flag as 1 <<
		// (n - 33) and masked to the low byte, so 33 gives 1, 34 gives 2 and 40 gives 128. From 41
		// upward the bit usually leaves the low byte, and flag becomes 0. Up to 32, the whole
		// array becomes channelMask through getChannelMask and flag is 0. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		int channelNumber = channelMask[0];
		int channelTemp = (channelNumber - 31);
		if (channelNumber > 32) {
			int flag = 0x00000001;
			login_request.flag = (((flag << (channelNumber - 33))) & 0xFF);
			login_request.channelMask = 0;
		} else {
			login_request.channelMask = getChannelMask(channelMask);
			login_request.flag = 0L;
		}
		login_request.streamMode = (byte) streamMode;
		login_request.dataType = (byte) dataType;
		loginheader.tlv_len = TLV_V_LoginRequestEx.GetStructSize();

		total_len = total_len
				+ (TLV_HEADER.GetStructSize() + TLV_V_LoginRequestEx
						.GetStructSize());
		owsheader.packet_length = total_len + 4;// 包序列号，所以要加4
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(ver_request.serialize());
			dos.write(loginheader.serialize());
			dos.write(login_request.serialize());

			byte[] sd = login_request.serialize();

			dos.close();
			bas.close();
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		final byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建开锁请求数据包
	 * 
	 * @param password
	 *            开锁密码
	 * @param channelId
	 *            通道ID
	 * @param action
	 *            开锁动作
	 * @param reserve
	 *            包序列号
	 * @return 返回一个开锁请求数据包
	 */
	public static byte[] createLockPacket(String password, byte channelId,
			byte action, int reserve) {
		// Builds a lock action packet with TLV type 425 for one channel. The device id is always
		// 0. The password is copied with a zero terminator at its character count, so it must be
		// shorter than lockPwd.
		Log.e("createLockPacket", "action:" + action);
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 425;
		_TLV_V_Lock_Req channel_request = new _TLV_V_Lock_Req();
		header.tlv_len = (short) _TLV_V_Lock_Req.GetStructSize();
		byte[] temp = password.getBytes();
		int size = password.length();
		for (int i = 0; i < size; i++) {
			channel_request.lockPwd[i] = temp[i];
		}
		channel_request.lockPwd[size] = '\0';
		channel_request.deviceId = 0x00; // 写死 0
		channel_request.channel = channelId;
		channel_request.action = action;

		// The body length is measured by decoding the serialized TLV header and body with the
		// default charset, counting the characters of the resulting String, and adding 4. The
		// structures are then serialized a second time for the actual write.
		String temp_data = null;
		try {
			temp_data = new String(header.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return null;
		}

		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve;

		// The packet header goes first, then the TLV header, then the body. bas is closed before
		// dos, which has no effect on a ByteArrayOutputStream, so toByteArray still returns
		// everything written.
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * 创建相机命令发送包
	 * 
	 * @param ctrl_code
	 *            所要发送命令
	 * @return 返回相机命令相应数据
	 */
	public static byte[] createPtzPack(EyeRemoteCommand ctrl_code,
			String serverinfo, byte channel, int state, int reserve) {
		// An Unknown command yields null without building anything. Any other command maps to a
		// one-byte PTZ code and is sent with TLV type 51, followed by a ControlArgData block whose
		// values depend on state.
		byte[] data1;
		if (EyeRemoteCommand.Unknown == ctrl_code) {
			data1 = null;
		} else {
			byte iCode = 0;
			// Example mappings: DirectLeft becomes 11, DirectUp 9 and ZoomIn 6. An enum value
			// without a case here keeps code 0, the same code Stop sends.
			switch (ctrl_code) {
			case Stop:
				iCode = 0;
				break;
			case DirectLeft:
				iCode = 11;
				break;
			case DirectRight:
				iCode = 12;
				break;
			case DirectUp:
				iCode = 9;
				break;
			case DirectDown:
				iCode = 10;
				break;
			case ApertureInc:
				iCode = 14;
				break;
			case ApertureDec:
				iCode = 13;
				break;
			case FocusInc:
				iCode = 7;
				break;
			case FocusDec:
				iCode = 8;
				break;
			case ZoomIn:
				iCode = 6;
				break;
			case ZoomOut:
				iCode = 5;
				break;
			}
			Log.d("PTZ CODE", "" + iCode);

			int total_len = 0;

			TLV_HEADER header = new TLV_HEADER();
			header.tlv_type = 51;
			// The TLV length covers the PTZ request plus the trailing ControlArgData block. The
			// request's own size field is set to 16 below.
			header.tlv_len = (short) TLV_V_PTZControlRequest
					.GetStructSize()
					+ (short) ControlArgData.GetStructSize();
			TLV_V_PTZControlRequest ctrl_request = new TLV_V_PTZControlRequest();
			ctrl_request.cmdCode = iCode;

			// The device id comes from serverinfo: the second of at least three '|' fields, or 1
			// when there are fewer. An unparsable field keeps the request's initial value.
			String[] Info = null;
			Info = split(serverinfo, "|");
			if (Info != null && Info.length >= 3 && Info[1] != null) {
				try {
					ctrl_request.deviceId = Integer.valueOf(Info[1]);
				} catch (NumberFormatException e) {
					// 解析失败时保持默认值
				}
			} else {
				ctrl_request.deviceId = 1;
			}
			ctrl_request.channel = channel;

			ctrl_request.size = 16;
			ControlArgData argData = new ControlArgData();
			// state 1 puts GlobalUtil.PTZstep in arg3 with arg1 and arg2 at zero, and state 2 puts
			// it in arg1. Any other state leaves the argument block at its initial values.
			if (state == 1) {
				argData.arg1 = 0;
				argData.arg2 = 0;
				argData.arg3 = GlobalUtil.PTZstep;
			} else if (state == 2) {
				argData.arg1 = GlobalUtil.PTZstep;
			}

			// Example: with TLV header size H, request size P and argument size A, packet_length
			// is H + P + A + 4.
			total_len = total_len
					+ (TLV_HEADER.GetStructSize() + TLV_V_PTZControlRequest
							.GetStructSize() + ControlArgData.GetStructSize());
			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len + 4;
			owsheader.packet_seq = reserve;

			ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
			DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
			try {
				dos.write(owsheader.serialize());
				dos.write(header.serialize());
				dos.write(ctrl_request.serialize());
				dos.write(argData.serialize());
				dos.close();
				bas.close();
			} catch (Exception e1) {
				return null;
			}
			Log.d("PTZ Channel Id", "" + channel);

			data1 = bas.toByteArray();
		}

		return data1;
	}

	/**
	 * 创建带GooLink包头的相机命令发送包
	 * 
	 * @param ctrl_code
	 *            所要发送命令
	 * @return 返回相机命令相应数据
	 */
	public static byte[] createPtzPack4DS(EyeRemoteCommand ctrl_code,
			String serverinfo, byte channel, int state, int reserve) {
		// Builds the same PTZ packet as createPtzPack, with the same code mapping, device id rule
		// and argument block, but preceded by a SydeFenPack._GooPacketHeader4 wrapper.
		byte[] data1;

		if (EyeRemoteCommand.Unknown == ctrl_code) {
			data1 = null;
		} else {
			byte iCode = 0;
			switch (ctrl_code) {
			case Stop:
				iCode = 0;
				break;
			case DirectLeft:
				iCode = 11;
				break;
			case DirectRight:
				iCode = 12;
				break;
			case DirectUp:
				iCode = 9;
				break;
			case DirectDown:
				iCode = 10;
				break;
			case ApertureInc:
				iCode = 14;
				break;
			case ApertureDec:
				iCode = 13;
				break;
			case FocusInc:
				iCode = 7;
				break;
			case FocusDec:
				iCode = 8;
				break;
			case ZoomIn:
				iCode = 6;
				break;
			case ZoomOut:
				iCode = 5;
				break;
			}
			Log.i("PTZ CODE", "" + iCode);

			int total_len = 0;

			TLV_HEADER header = new TLV_HEADER();
			header.tlv_type = 51;
			header.tlv_len = (short) TLV_V_PTZControlRequest
					.GetStructSize()
					+ (short) ControlArgData.GetStructSize();
			TLV_V_PTZControlRequest ctrl_request = new TLV_V_PTZControlRequest();
			ctrl_request.cmdCode = iCode;

			String[] Info = null;
			Info = split(serverinfo, "|");
			if (Info != null && Info.length >= 3 && Info[1] != null) {
				try {
					ctrl_request.deviceId = Integer.valueOf(Info[1]);
				} catch (NumberFormatException e) {
					// 解析失败时保持默认值
				}
			} else {
				ctrl_request.deviceId = 1;
			}
			ctrl_request.channel = channel;

			ctrl_request.size = 16;
			ControlArgData argData = new ControlArgData();
			if (state == 1) {
				argData.arg1 = 0;
				argData.arg2 = 0;
				argData.arg3 = GlobalUtil.PTZstep;
			} else if (state == 2) {
				argData.arg1 = GlobalUtil.PTZstep;
			}
			total_len = total_len
					+ (TLV_HEADER.GetStructSize() + TLV_V_PTZControlRequest
							.GetStructSize() + ControlArgData.GetStructSize());
			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len + 4;
			owsheader.packet_seq = reserve;

			// The wrapper gets message type 0x107 and two lengths. msgLength counts the
			// OwspPacketHeader, the TLV data and 4 more bytes, and msgLength2 counts the same
			// without those 4. Both are narrowed to short, so they wrap if the sum passes 32767.
			SydeFenPack._GooPacketHeader4 packetHeader = new SydeFenPack._GooPacketHeader4();
			packetHeader.msgType = 0x107;
			packetHeader.msgLength = (short) (OwspPacketHeader.GetStructSize() + total_len + 4);
			packetHeader.msgLength2 = (short) (OwspPacketHeader.GetStructSize() + total_len);

			ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
			DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
			try {
				dos.write(packetHeader.serialize());
				dos.write(owsheader.serialize());
				dos.write(header.serialize());
				dos.write(ctrl_request.serialize());
				dos.write(argData.serialize());
				dos.close();
				bas.close();
			} catch (Exception e1) {
				return null;
			}
			Log.i("PTZ Channel Id", "" + channel);

			data1 = bas.toByteArray();
		}

		return data1;
	}

	/**
	 * 创建相机命令发送包
	 * 
	 * @param ctrl_code
	 *            所要发送命令
	 * @return 返回相机命令相应数据
	 */
	public static byte[] createPtzPackOld(EyeRemoteCommand ctrl_code,
			String serverinfo, byte channel, int state, int reserve) {
		// Older PTZ layout with the same command mapping, Unknown handling and device id rule as
		// createPtzPack. It has no argument block: the request size field is 0, and the TLV length
		// covers only the PTZ request.
		byte[] data1;
		if (EyeRemoteCommand.Unknown == ctrl_code) {
			data1 = null;
		} else {
			byte iCode = 0;
			switch (ctrl_code) {
			case Stop:
				iCode = 0;
				break;
			case DirectLeft:
				iCode = 11;
				break;
			case DirectRight:
				iCode = 12;
				break;
			case DirectUp:
				iCode = 9;
				break;
			case DirectDown:
				iCode = 10;
				break;
			case ApertureInc:
				iCode = 14;
				break;
			case ApertureDec:
				iCode = 13;
				break;
			case FocusInc:
				iCode = 7;
				break;
			case FocusDec:
				iCode = 8;
				break;
			case ZoomIn:
				iCode = 6;
				break;
			case ZoomOut:
				iCode = 5;
				break;
			}

			int total_len = 0;

			TLV_HEADER header = new TLV_HEADER();
			header.tlv_type = 51;
			header.tlv_len = (short) TLV_V_PTZControlRequest
					.GetStructSize();

			TLV_V_PTZControlRequest ctrl_request = new TLV_V_PTZControlRequest();
			ctrl_request.cmdCode = iCode;

			String[] Info = null;
			Info = split(serverinfo, "|");
			if (Info != null && Info.length >= 3 && Info[1] != null) {
				try {
					ctrl_request.deviceId = Integer.valueOf(Info[1]);
				} catch (NumberFormatException e) {
					// 解析失败时保持默认值
				}
			} else {
				ctrl_request.deviceId = 1;
			}
			ctrl_request.channel = channel;

			ctrl_request.size = 0;

			total_len = total_len
					+ (TLV_HEADER.GetStructSize() + TLV_V_PTZControlRequest
							.GetStructSize());
			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len + 4;
			owsheader.packet_seq = reserve;

			ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
			DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
			try {
				dos.write(owsheader.serialize());
				dos.write(header.serialize());
				dos.write(ctrl_request.serialize());
				dos.close();
				bas.close();
			} catch (Exception e1) {
				return null;
			}
			data1 = bas.toByteArray();
		}

		return data1;
	}

	/**
	 * 创建改变通道请求数据包
	 * 
	 * @param sourceChanId
	 *            原始通道ID
	 * @param destChanId
	 *            目的通道ID
	 * @return 返回创建好的通道请求数据包，出错返回ＮＵＬＬ
	 */
	public static byte[] createChanSwitchPackOld(byte sourceChanId,
			byte destChanId, int reserve) {
		// Builds a channel switch request with TLV type 64, sending both ids exactly as given.
		// createChanSwitchPack sends the same layout but adds 1 to each id first.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 64;
		header.tlv_len = (short) TLV_V_ChannelRequest
				.GetStructSize();
		TLV_V_ChannelRequest channel_request = new TLV_V_ChannelRequest();
		channel_request.sourceChannel = (byte) sourceChanId;
		channel_request.destChannel = (byte) destChanId;
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_ChannelRequest.GetStructSize();
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建添加视频号到请求流数据接收列表的命令发送包
	 * 
	 * @param addChannelMask
	 *            添加的通道号到所请求的视频流数据
	 * @param dataType
	 *            数据类型
	 * @return 返回生成好的数据
	 */
	public static byte[] createAddChannelStreamPack(
			byte[] addChannelMask, byte dataType, int reserve) {

		// Builds a TLV 352 request that adds channels to the stream list. The channel numbers are
		// 1-based and combined by getChannelMask, so {1, 2} sends mask 3, while any entry below 1
		// sends -1. Each entry and the final mask are logged.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 352;
		header.tlv_len = (short) TLV_V_AddChannelStreamRequest
				.GetStructSize();

		TLV_V_AddChannelStreamRequest channel_request = new TLV_V_AddChannelStreamRequest();
		for (int i = 0; i < addChannelMask.length; i++) {
			Log.e("add Channel[]", addChannelMask[i] + "");
		}
		channel_request.channelMask = getChannelMask(addChannelMask);
		Log.e("add channelMask", channel_request.channelMask + "");
		channel_request.dataType = dataType;
		total_len += (TLV_HEADER.GetStructSize() + TLV_V_AddChannelStreamRequest
				.GetStructSize());
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] createStopChannelStreamPack(byte vedChannelId,
			byte audChannelId, int reserve) {
		/** 计算长度 */
		int total_len = 0;
		// Stop-stream request with TLV type 66. Both channel ids are converted from 0-based to
		// 1-based, so 0 goes out as 1, and a byte value of 127 wraps to -128.
		// createStopStreamDataReqPack uses the same body type with TLV type 47 and unconverted
		// ids.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 66;
		header.tlv_len = (short) TLV_V_StopStreamDataRequest
				.GetStructSize();

		TLV_V_StopStreamDataRequest channel_request = new TLV_V_StopStreamDataRequest();
		channel_request.videoChannel = (byte) (vedChannelId + 1);
		channel_request.audioChannel = (byte) (audChannelId + 1);
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_StopStreamDataRequest.GetStructSize();
		/** 加入协议包序列头部 */
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;
		/** 将结构体存入IO 流中 */
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			/** 写入整体报头、类型/长度、协议体 */
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());

			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}
		Log.e(TAG, "stop channel Stream request");
		/** 返回封装好的协议格式 */
		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建选择显示通道的命令发送包
	 * 
	 * @param sourceChanId
	 *            原始通道
	 * @param destChanId
	 *            目标通道
	 * @return 返回相机操作相应数据
	 */
	public static byte[] createChanSwitchPack(byte sourceChanId,
			byte destChanId, int reserve) {
		// 将主通道改为从1开始计算
		sourceChanId++;
		destChanId++;
		// Example: source 0 and destination 3 go out as 1 and 4. A byte value of 127 wraps to -128
		// after the increment.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 64;
		header.tlv_len = (short) TLV_V_ChannelRequest
				.GetStructSize();
		TLV_V_ChannelRequest channel_request = new TLV_V_ChannelRequest();
		channel_request.sourceChannel = (byte) sourceChanId;
		channel_request.destChannel = (byte) destChanId;
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_ChannelRequest.GetStructSize();
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建将多个通道显示组改变的命令发送包
	 * 
	 * @param srcChan
	 *            原始显示组
	 * @param destChan
	 *            目的显示组
	 * @return 返回生成好的数据
	 */
	public static byte[] createGroupChanSwitchPack(byte[] srcChan,
			byte[] destChan, int reserve) {

		// Both groups are lists of 1-based channel numbers turned into masks, so srcChan {1, 2}
		// and destChan {3, 4} send 3 and 12. An entry below 1 turns its whole mask into -1, and an
		// empty list gives 0.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 350; // 指定的TLV命令类型
		header.tlv_len = (short) TLV_V_SwitchChannelGroupRequest
				.GetStructSize(); // 要添加的有效数据的长度

		TLV_V_SwitchChannelGroupRequest channel_request = new TLV_V_SwitchChannelGroupRequest();

		channel_request.sourceChannelMask = getChannelMask(srcChan);

		channel_request.destChannelMask = getChannelMask(destChan);

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_SwitchChannelGroupRequest
				.GetStructSize());
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize()); // 向字节流对象中写入包头
			dos.write(header.serialize()); // 向字节流对象中写入类型/长度报文
			dos.write(channel_request.serialize()); // 向字节流对象中写入显示组请求消息
			dos.close();
			bas.close();
		} catch (Exception e1) {
			return null;
		}
		Log.e(TAG, "channelGroupSwitch Request");
		byte[] data1 = bas.toByteArray();

		return data1;
	}

	/**
	 * 创建停止视频流数据的命令发送包
	 * 
	 * @param vedChannelId
	 * @return byte[]
	 */
	public static byte[] createStopStreamDataReqPack(byte vedChannelId,
			byte audChannelId, short startReserve, int reserve) {
		// Stop request with TLV type 47. The channel ids go out unchanged, and startReserve fills
		// the body's reserve field.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 47; // 指定的TLV命令类型
		header.tlv_len = (short) TLV_V_StopStreamDataRequest
				.GetStructSize(); // 要添加的有效数据的长度
		TLV_V_StopStreamDataRequest channel_request = new TLV_V_StopStreamDataRequest();
		channel_request.videoChannel = vedChannelId;
		channel_request.audioChannel = audChannelId;
		channel_request.reserve = startReserve;
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_StopStreamDataRequest.GetStructSize();

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;
		reserve++;
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.close();
			bas.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建视频流数据请求的命令发送包
	 * 
	 * @param videoChannel
	 *            视频通道
	 * @param audioChannel
	 *            音频通道
	 * @param startReserve
	 *            预留字段
	 * @param reserve
	 *            包序号
	 * @return byte[]
	 */
	public static byte[] createStreamDataReqPack(byte videoChannel,
			byte audioChannel, short startReserve, int reserve) {

		// Stream start request with TLV type 44. The channels are sent as given, with no 0-to-1
		// conversion, and startReserve fills the body's reserve field.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 44; // 指定的TLV命令类型
		header.tlv_len = (short) TLV_V_StreamDataRequest
				.GetStructSize(); // 要添加的有效数据的长度
		TLV_V_StreamDataRequest channel_request = new TLV_V_StreamDataRequest();
		channel_request.videoChannel = videoChannel;
		channel_request.audioChannel = audioChannel;
		channel_request.reserve = startReserve;
		total_len += TLV_HEADER.GetStructSize()
				+ TLV_V_StreamDataRequest.GetStructSize();
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.close();
			bas.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 设备音频配置
	 * 
	 * @param deviceId
	 * @param channel
	 * @param reserve
	 *            预留字段
	 * @param samplesPerSecond
	 *            采样率
	 * @param audiobitrate
	 *            比特率
	 * @param waveFormat
	 *            声音波形格式（音频编码）
	 * @param channelNumber
	 *            声道数
	 * @param blockAlign
	 * @param bitsPerSample
	 * @param frameInterval
	 *            帧间隔
	 * @param audioreserve
	 * @param reserve_p2p
	 *            包序号
	 * @return 配置音频请求数据包
	 * @throws IOException
	 */
	public static byte[] createAudioConfigPack(int deviceId, byte channel,
			byte[] reserve, int samplesPerSecond, int audiobitrate,
			short waveFormat, short channelNumber, short blockAlign,
			short bitsPerSample, short frameInterval, short audioreserve,
			int reserve_p2p) throws IOException {

		// Builds an audio encoding configuration with TLV type 308. The reserve bytes are copied
		// into the body, followed by a zero at index reserve.length, so reserve must be shorter
		// than the body's array. An empty array only writes the terminator at index 0.
		// Serialization errors return null, even though the method also declares IOException.
		int total_len = 0;

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 308;
		header.tlv_len = (short) TLV_V_AudioEncode
				.GetStructSize();

		TLV_V_AudioEncode channel_request = new TLV_V_AudioEncode();
		channel_request.deviceId = deviceId;
		channel_request.channel = channel;

		byte[] m_temp = reserve;
		int size = m_temp.length;

		for (int i = 0; i < size; i++)
			channel_request.reserve[i] = m_temp[i];
		channel_request.reserve[size] = '\0';

		channel_request.samplesPerSecond = samplesPerSecond;
		channel_request.audiobitrate = audiobitrate;
		channel_request.waveFormat = waveFormat;
		channel_request.channelNumber = channelNumber;
		channel_request.blockAlign = blockAlign;
		channel_request.bitsPerSample = bitsPerSample;
		channel_request.frameInterval = frameInterval;
		channel_request.blockAlign = blockAlign;
		channel_request.audioreserve = audioreserve;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_AudioEncode
				.GetStructSize());

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len + 4;
		// reserve_p2p, not reserve, becomes the sequence number. reserve only fills the body.
		owsheader.packet_seq = reserve_p2p;
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();

		return data1;
	}

	/**
	 * 创建设备播放请求数据包
	 * 
	 * @param deviceId
	 * @param fileName
	 * @param startTime
	 * @param channelId
	 * @param mode
	 * @param command
	 * @param reserve
	 * @param reserve_p2p
	 * @return 返回创建好播放命令数据包
	 * @throws IOException
	 */
	public static byte[] createPlayRecordReqPack(int deviceId, String fileName,
			OWSP_DateTime startTime, byte channelId, byte mode, byte command,
			byte[] reserve, int reserve_p2p) throws IOException {
		// Builds a playback request with TLV type 336 for one recorded file, starting at
		// startTime. All of the file name's encoded bytes are copied and followed by a zero, so
		// their count must be less than the fileName array length. Every field is logged before
		// the packet is written.
		int total_len = 0;

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 336;
		header.tlv_len = (short) TLV_V_PlayRecordRequest
				.GetStructSize();

		TLV_V_PlayRecordRequest channel_request = new TLV_V_PlayRecordRequest();
		channel_request.deviceId = deviceId;

		byte[] m_temp = fileName.getBytes();
		int size = fileName.getBytes().length;

		for (int i = 0; i < size; i++)
			channel_request.fileName[i] = m_temp[i];
		channel_request.fileName[size] = '\0';

		channel_request.Sm_year = startTime.m_year;
		channel_request.Sm_month = startTime.m_month;
		channel_request.Sm_day = startTime.m_day;
		channel_request.Sm_hour = startTime.m_hour;
		channel_request.Sm_minute = startTime.m_minute;
		channel_request.Sm_second = startTime.m_second;
		channel_request.Sm_microsecond = startTime.m_microsecond;
		channel_request.channelId = channelId;
		channel_request.mode = mode;
		channel_request.command = command;

		Log.e("channel_request.deviceId",
				String.valueOf(channel_request.deviceId));
		Log.e("channel_request.fileName", new String(
				channel_request.fileName));
		Log.e("channel_request.Sm_year",
				String.valueOf(channel_request.Sm_year));
		Log.e("channel_request.Sm_month",
				String.valueOf(channel_request.Sm_month));
		Log.e("channel_request.Sm_day",
				String.valueOf(channel_request.Sm_day));
		Log.e("channel_request.Sm_hour",
				String.valueOf(channel_request.Sm_hour));
		Log.e("channel_request.Sm_minute",
				String.valueOf(channel_request.Sm_minute));
		Log.e("channel_request.Sm_second",
				String.valueOf(channel_request.Sm_second));
		Log.e("channel_request.Sm_microsecond",
				String.valueOf(channel_request.Sm_microsecond));
		Log.e("channel_request.channelId",
				String.valueOf(channel_request.channelId));
		Log.e("channel_request.mode", String.valueOf(channel_request.mode));
		Log.e("channel_request.command",
				String.valueOf(channel_request.command));

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_PlayRecordRequest
				.GetStructSize());

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;
		reserve_p2p++;
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * 警报设置配置
	 * 
	 * @param deviceId
	 * @param command
	 *            命令类型
	 * @param mode
	 *            警报方式
	 * @param reserve
	 *            预留
	 * @param reserve_p2p
	 *            包序列号
	 * @return 设置警报请求数据包
	 * @throws IOException
	 */
	public static byte[] createAlarmControlPack(int deviceId, byte channel,
			byte command, byte mode, byte reserve, int reserve_p2p)
			throws IOException {
		// Alarm control packet with TLV type 341, built on TLV_V_AlarmControl, which also carries
		// a reserve byte. createAlarmConfiPack sends the same TLV type with the
		// _TLV_V_AlarmControl body and no reserve.
		int total_len = 0;

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 341;
		header.tlv_len = (short) TLV_V_AlarmControl.GetStructSize();
		TLV_V_AlarmControl channel_request = new TLV_V_AlarmControl();
		channel_request.deviceId = deviceId;
		channel_request.channel = channel;
		channel_request.command = command;
		channel_request.mode = mode;
		channel_request.reserve = reserve;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_AlarmControl
				.GetStructSize()) + 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		// 将结构体存入IO 流中
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu

		try {
			// 写入整体报头、类型/长度、协议体
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] createConfigReqPack(byte channelId, int cmdType,
			int reserve_p2p) throws IOException {

		// Builds a configuration read request whose TLV type is cmdType itself. The body is a
		// newly built struct chosen by type. 401 camera color, 413 video encode, 415 audio encode
		// and 411 record set only the channel, while 417 network and 421 system set nothing. Any
		// other cmdType leaves the body null and the TLV length unset. Writing that null body
		// throws NullPointerException, which the IOException handler does not catch.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = (short) cmdType;

		byte[] channel_request2 = null;

		int total_len = (TLV_HEADER.GetStructSize());

		// The caller's 0-based channel becomes 1-based before it is stored in any body, so 0 goes
		// out as 1.
		channelId += 1;
		if (cmdType == 401) {
			header.tlv_len = (short) TLV_V_CameraColor
					.GetStructSize();

			TLV_V_CameraColor cameraColor_t = new TLV_V_CameraColor();
			cameraColor_t.channel = channelId;

			channel_request2 = cameraColor_t.serialize();
			total_len = total_len
					+ TLV_V_CameraColor.GetStructSize();
		} else if (cmdType == 413) {
			header.tlv_len = (short) TLV_V_VideoEncode
					.GetStructSize();

			TLV_V_VideoEncode videoEncode_t = new TLV_V_VideoEncode();
			videoEncode_t.channel = channelId;

			channel_request2 = videoEncode_t.serialize();
			total_len = total_len
					+ TLV_V_VideoEncode.GetStructSize();
		} else if (cmdType == 415) {
			header.tlv_len = (short) TLV_V_AudioEncode
					.GetStructSize();

			TLV_V_AudioEncode audioEncode_t = new TLV_V_AudioEncode();
			audioEncode_t.channel = channelId;

			channel_request2 = audioEncode_t.serialize();
			total_len = total_len
					+ TLV_V_AudioEncode.GetStructSize();
		} else if (cmdType == 417) {
			header.tlv_len = (short) TLV_V_Network.GetStructSize();

			TLV_V_Network network_t = new TLV_V_Network();

			channel_request2 = network_t.serialize();
			total_len = total_len + TLV_V_Network.GetStructSize();

		} else if (cmdType == 411) {
			header.tlv_len = (short) TLV_V_Record.GetStructSize();

			TLV_V_Record record_t = new TLV_V_Record();
			record_t.channel = channelId;

			channel_request2 = record_t.serialize();
			total_len = total_len + TLV_V_Record.GetStructSize();

		} else if (cmdType == 421) {
			header.tlv_len = (short) TLV_V_System.GetStructSize();

			TLV_V_System System_t = new TLV_V_System();

			channel_request2 = System_t.serialize();
			total_len = total_len + TLV_V_System.GetStructSize();
		}

		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request2);
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建获取配置请求数据包，包长度比createConfigReqPack多加4
	 * 
	 * @param channelId
	 *            通道号
	 * @param cmdType
	 *            配置类型
	 * @param reserve_p2p
	 *            包序列号
	 * @throws IOException
	 */
	public static byte[] createConfigReqPack2(byte channelId, int cmdType,
			int reserve_p2p) throws IOException {
		// Uses the same body selection as createConfigReqPack, including the NullPointerException
		// for an unlisted cmdType. Example: for cmdType 421, with TLV header size H and body size
		// S, packet_length is H + S + 8, where createConfigReqPack sends H + S + 4.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = (short) cmdType;
		byte[] channel_request2 = null;
		int total_len = (TLV_HEADER.GetStructSize());

		// As in createConfigReqPack, channel 0 goes out as 1.
		channelId += 1;

		if (cmdType == 401) {
			header.tlv_len = (short) TLV_V_CameraColor
					.GetStructSize();

			TLV_V_CameraColor cameraColor_t = new TLV_V_CameraColor();
			cameraColor_t.channel = channelId;

			channel_request2 = cameraColor_t.serialize();
			total_len = total_len
					+ TLV_V_CameraColor.GetStructSize();
		} else if (cmdType == 413) {
			header.tlv_len = (short) TLV_V_VideoEncode
					.GetStructSize();

			TLV_V_VideoEncode videoEncode_t = new TLV_V_VideoEncode();
			videoEncode_t.channel = channelId;

			channel_request2 = videoEncode_t.serialize();
			total_len = total_len
					+ TLV_V_VideoEncode.GetStructSize();
		} else if (cmdType == 415) {
			header.tlv_len = (short) TLV_V_AudioEncode
					.GetStructSize();

			TLV_V_AudioEncode audioEncode_t = new TLV_V_AudioEncode();
			audioEncode_t.channel = channelId;
			channel_request2 = audioEncode_t.serialize();

			total_len = total_len
					+ TLV_V_AudioEncode.GetStructSize();
		} else if (cmdType == 417) {
			header.tlv_len = (short) TLV_V_Network.GetStructSize();

			TLV_V_Network network_t = new TLV_V_Network();

			channel_request2 = network_t.serialize();
			total_len = total_len + TLV_V_Network.GetStructSize();
		} else if (cmdType == 411) {
			header.tlv_len = (short) TLV_V_Record.GetStructSize();

			TLV_V_Record record_t = new TLV_V_Record();
			record_t.channel = channelId;
			channel_request2 = record_t.serialize();

			total_len = total_len + TLV_V_Record.GetStructSize();

		} else if (cmdType == 421) {
			header.tlv_len = (short) TLV_V_System.GetStructSize();

			TLV_V_System System_t = new TLV_V_System();

			channel_request2 = System_t.serialize();
			total_len = total_len + TLV_V_System.GetStructSize();
		}
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();

		owsheader.packet_length = total_len + 4;
		owsheader.packet_seq = reserve_p2p;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request2);
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		Log.e("EyeProPacker", "send get config");
		return data1;
	}

	/**
	 * 创建图像颜色配置数据包
	 * 
	 * @param deviceId
	 * @param channel
	 * @param contrast
	 * @param brightness
	 * @param hue
	 * @param saturation
	 * @param sharpness
	 * @param reserve
	 * @param reserve_p2p
	 * @return
	 * @throws IOException
	 */
	public static byte[] createColorConfigPack(int deviceId, byte channel,
			byte contrast, byte brightness, byte hue, byte saturation,
			byte sharpness, byte[] reserve, int reserve_p2p)
			throws IOException {

		// Camera color settings packet with TLV type 301. The channel becomes 1-based through an
		// int, so 0 goes out as 1 and 127 becomes -128 after the cast. The reserve array is stored
		// by reference, not copied.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 301;
		header.tlv_len = (short) TLV_V_CameraColor
				.GetStructSize();

		TLV_V_CameraColor channel_request = new TLV_V_CameraColor();
		channel_request.deviceId = deviceId;

		int channelindex = channel + 1;
		channel_request.channel = (byte) (channelindex);

		channel_request.reserve = reserve;

		channel_request.contrast = contrast;
		channel_request.brightness = brightness;
		channel_request.hue = hue;
		channel_request.saturation = saturation;
		channel_request.sharpness = sharpness;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_CameraColor
				.GetStructSize());
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * 创建网络配置数据包
	 */
	public static byte[] createNetConfigPack(int deviceid, byte[] hostIp,
			String hostname, byte[] gateway, byte[] dnsserver,
			byte[] dnsserver2, byte[] subnetMask, short tcpPort,
			short udpPort, short httpPort, short mobilePort, byte[] MAC,
			byte bitrate, byte ipMode, int reserve_p2p) throws IOException {

		// Network settings packet with TLV type 309. The address arrays and MAC are assigned by
		// reference. hostname is copied byte by byte with a zero terminator at its character
		// count, so it must be shorter than hostName. bitrate and ipMode are printed to standard
		// output as they are set.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 309;
		header.tlv_len = (short) TLV_V_Network.GetStructSize();

		TLV_V_Network channel_request = new TLV_V_Network();
		channel_request.deviceId = deviceid;

		channel_request.hostIP = hostIp;

		byte[] temp = hostname.getBytes();
		int size = hostname.length();
		for (int i = 0; i < size; i++) {
			channel_request.hostName[i] = temp[i];
		}
		/** 补零 */
		channel_request.hostName[size] = '\0';

		channel_request.gateway = gateway;
		channel_request.dnsServer = dnsserver;
		channel_request.dnsServer2 = dnsserver2;
		channel_request.subnetMask = subnetMask;

		channel_request.tcpPort = (short) tcpPort;
		channel_request.udpPort = (short) udpPort;
		channel_request.httpPort = (short) httpPort;
		channel_request.mobilePort = (short) mobilePort;

		channel_request.mac = MAC;
		channel_request.bitrate = bitrate;
		System.out.println("bitrate------" + bitrate);
		channel_request.IPMode = ipMode;
		System.out.println("IPMode------" + ipMode);

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_Network
				.GetStructSize()) + 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;

		owsheader.packet_seq = reserve_p2p;
		reserve_p2p++;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());

			bas.close();
			dos.close();

		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		System.out.println("doing createNetConfigPack!!!!");
		return data1;

	}

	/**
	 * 创建视频编码配置数据包
	 * 
	 * @throws IOException
	 */
	public byte[] createVideoConfigPack(int deviceId, byte channel,
			byte[] reserve, int codec, int bitrate, short width, short height,
			byte framerate, byte colorDepth, byte videoreserve,
			byte frameInterval, int reserve_p2p) throws IOException {
		// Video encoding settings packet with TLV type 307. Unlike the other builders, this is an
		// instance method, so a caller needs an EyeProtocolPacker object. reserve is copied with a
		// trailing zero as in createAudioConfigPack, so it must be shorter than the body's reserve
		// array.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 307;
		header.tlv_len = (short) TLV_V_VideoEncode
				.GetStructSize();

		TLV_V_VideoEncode channel_request = new TLV_V_VideoEncode();
		channel_request.deviceId = deviceId;
		channel_request.channel = channel;

		byte[] m_temp = reserve;
		int size = m_temp.length;

		for (int i = 0; i < size; i++)
			channel_request.reserve[i] = m_temp[i];
		channel_request.reserve[size] = '\0';

		channel_request.codec = codec;
		channel_request.bitrate = bitrate;
		channel_request.width = width;
		channel_request.height = height;
		channel_request.framerate = framerate;
		channel_request.colorDepth = colorDepth;
		channel_request.videoreserve = videoreserve;
		channel_request.frameInterval = frameInterval;

		int total_len = (TLV_HEADER.GetStructSize() + TLV_V_VideoEncode
				.GetStructSize()) + 4;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流

		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());

			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 警报发送配置
	 * 
	 * @param deviceId
	 * @param serverUrl
	 *            警报发送的URL
	 * @param ServerIP
	 *            警报发送的IP
	 * @param port
	 * @param enable
	 *            是否开启警报发送
	 * @param reserve
	 *            预留字段
	 * @param reserve_p2p
	 *            包序列号
	 * @return 配制请求数据包
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private byte[] createAlarmPushConfigPack(int deviceId, byte[] serverUrl,
			byte[] ServerIP, short port, byte enable, byte reserve,
			int reserve_p2p) throws IOException {
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 313;
		header.tlv_len = (short) TLV_V_AlarmPushConfi
				.GetStructSize();

		TLV_V_AlarmPushConfi channel_request = new TLV_V_AlarmPushConfi();
		channel_request.deviceId = deviceId;

		byte[] m_temp = serverUrl;
		int size = m_temp.length;

		int i;
		for (i = 0; i < size; i++)
			channel_request.serverUrl[i] = m_temp[i];
		channel_request.serverUrl[size] = '\0';

		m_temp = ServerIP;
		size = m_temp.length;

		for (i = 0; i < size; i++)
			channel_request.serverIP[i] = m_temp[i];
		channel_request.serverIP[size] = '\0';

		channel_request.serverPort = port;

		channel_request.enable = enable;
		channel_request.reserve = reserve;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_AlarmPushConfi
				.GetStructSize()) + 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;

		owsheader.packet_seq = reserve_p2p;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu

		try {
			// 写入整体报头、类型/长度、协议体
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建录像配置数据包
	 * 
	 * @throws IOException
	 */
	public static byte[] createRecordRequestPack(int deviceId, byte channel,
			byte fps, byte quality, byte audio, byte[][] schedule, byte mode,
			byte resolution, byte bitrate, byte reserve, int reserve_p2p)
			throws IOException {

		// Recording settings packet with TLV type 306. The schedule array is stored by reference,
		// and every other field is copied as given.
		int total_len = 0;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 306;
		header.tlv_len = (short) TLV_V_Record.GetStructSize();

		TLV_V_Record channel_request = new TLV_V_Record();
		channel_request.deviceId = deviceId;

		channel_request.channel = channel;
		channel_request.fps = fps;
		channel_request.quality = quality;

		channel_request.audio = audio;
		channel_request.schedule = schedule;

		channel_request.mode = mode;
		channel_request.resolution = resolution;

		channel_request.bitrate = bitrate;
		channel_request.reserve = reserve;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_Record
				.GetStructSize()) + 4;
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;

		owsheader.packet_seq = reserve_p2p;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建搜索录像发送包
	 * 
	 * @param deviceId
	 *            //设备标识
	 * @param channelMask
	 *            //通道掩码
	 * @param recordTypeMask
	 *            //录像类型掩码，
	 * @param index
	 *            //起始索引
	 * @param count
	 *            //一次请求的录像文件个数
	 * @param startTime
	 *            //开始时间
	 * @param endTime
	 *            结束时间
	 * @param channelMask2
	 *            //扩展通道掩码
	 * @param reserve_p2p
	 * @throws IOException
	 */
	public static byte[] createSearchRecordReqPack(int deviceId,
			int channelMask, int recordTypeMask, int index, int count,
			OWSP_DateTime startTime, OWSP_DateTime endTime,
			int channelMask2, int reserve_p2p) throws IOException {
		// Record file search request with TLV type 333. It covers the channels in channelMask and
		// channelMask2, the record types in recordTypeMask, a start-to-end time range, and a
		// window of results given by index and count. As in createLockPacket, the body length is
		// the character count of the header and body bytes decoded into a String, plus 4.
		TLV_HEADER header_temp = new TLV_HEADER();
		header_temp.tlv_type = 333;
		header_temp.tlv_len = (short) TLV_V_SearchFileRequestNew
				.GetStructSize();

		TLV_V_SearchFileRequestNew channel_request = new TLV_V_SearchFileRequestNew();
		channel_request.deviceId = deviceId;
		channel_request.channelMask = channelMask;
		channel_request.recordTypeMask = recordTypeMask;
		channel_request.index = index;
		channel_request.count = count;
		channel_request.Sm_year = startTime.m_year;
		channel_request.Sm_month = startTime.m_month;
		channel_request.Sm_day = startTime.m_day;
		channel_request.Sm_hour = startTime.m_hour;
		channel_request.Sm_minute = startTime.m_minute;
		channel_request.Sm_second = startTime.m_second;
		channel_request.Sm_microsecond = startTime.m_microsecond;
		channel_request.Em_year = endTime.m_year;
		channel_request.Em_month = endTime.m_month;
		channel_request.Em_day = endTime.m_day;
		channel_request.Em_hour = endTime.m_hour;
		channel_request.Em_minute = endTime.m_minute;
		channel_request.Em_second = endTime.m_second;
		channel_request.Em_microsecond = endTime.m_microsecond;
		channel_request.channelMask2 = channelMask2;

		String temp_data = null;
		try {
			temp_data = new String(header_temp.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return null;
		}

		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		try {
			dos.write(owsheader.serialize());
			dos.write(header_temp.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] createSearchRecordReqPack(int deviceId,
			int channelMask, int recordTypeMask, int index, int count,
			OWSP_DateTime startTime, OWSP_DateTime endTime, int reserve_p2p)
			throws IOException {
		// Same search request as the overload above, but channelMask2 is never assigned and keeps
		// the request object's initial value.
		TLV_HEADER header_temp = new TLV_HEADER();
		header_temp.tlv_type = 333;
		header_temp.tlv_len = (short) TLV_V_SearchFileRequestNew
				.GetStructSize();

		TLV_V_SearchFileRequestNew channel_request = new TLV_V_SearchFileRequestNew();
		channel_request.deviceId = deviceId;
		channel_request.channelMask = channelMask;
		channel_request.recordTypeMask = recordTypeMask;
		channel_request.index = index;
		channel_request.count = count;
		channel_request.Sm_year = startTime.m_year;
		channel_request.Sm_month = startTime.m_month;
		channel_request.Sm_day = startTime.m_day;
		channel_request.Sm_hour = startTime.m_hour;
		channel_request.Sm_minute = startTime.m_minute;
		channel_request.Sm_second = startTime.m_second;
		channel_request.Sm_microsecond = startTime.m_microsecond;
		channel_request.Em_year = endTime.m_year;
		channel_request.Em_month = endTime.m_month;
		channel_request.Em_day = endTime.m_day;
		channel_request.Em_hour = endTime.m_hour;
		channel_request.Em_minute = endTime.m_minute;
		channel_request.Em_second = endTime.m_second;
		channel_request.Em_microsecond = endTime.m_microsecond;

		String temp_data = null;
		try {
			temp_data = new String(header_temp.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return null;
		}

		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流

		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		try {
			dos.write(owsheader.serialize());
			dos.write(header_temp.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] createSystemConfig(int deviceId, byte[] deviceName,
			byte hdOverwrite, byte videoFormat, byte language, byte dateFormat,
			byte timeFormat, byte[] reserve, int reserve_p2p) throws IOException {
		// System settings packet with TLV type 311. deviceName and reserve are stored by
		// reference, and the single-byte settings are copied as given.
		int total_len = 0;

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 311;
		header.tlv_len = (short) TLV_V_System.GetStructSize();

		TLV_V_System channel_request = new TLV_V_System();
		channel_request.deviceId = deviceId;
		channel_request.deviceName = deviceName;
		channel_request.reserve = reserve;

		channel_request.hdOverwrite = hdOverwrite;
		channel_request.videoFormat = videoFormat;
		channel_request.language = language;

		channel_request.dateFormat = dateFormat;
		channel_request.timeFormat = timeFormat;

		total_len += (TLV_HEADER.GetStructSize() + TLV_V_System
				.GetStructSize()) + 4;
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流

		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] TalkRequestReqPack(int deviceId, byte action,
			byte[] reserve, int samplesPerSecond, int audiobitrate,
			short waveFormat, short channelNumber, short blockAlign,
			short bitsPerSample, short frameInterval, short audioreserve,
			int reserve_p2p) {
		// Talk request with TLV type 331, whose body sets only deviceId and action. Its length is
		// measured through a decoded String, as in createLockPacket.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 331;
		header.tlv_len = (short) TLV_V_TalkRequest
				.GetStructSize();

		TLV_V_TalkRequest channel_request = new TLV_V_TalkRequest();

		channel_request.deviceId = deviceId;
		channel_request.action = action;

		String temp_data = null;
		try {
			temp_data = new String(header.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return null;
		}
		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		byte[] data1 = bas.toByteArray();

		return data1;
	}

	/*
	 * 创建音频信息请求数据包
	 */
	public static byte[] AudioInfoPack(byte channel, int reserve_p2p) {
		// Sends the audio info record, TLV type 97, on its own, with zero checksum and reserve and
		// a time field of 0xC8. AudioInfoRequestPack sends the same record followed by a TLV 98
		// data record.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 97;
		header.tlv_len = (short) TLV_V_AudioInfoRequest
				.GetStructSize();

		TLV_V_AudioInfoRequest channel_request = new TLV_V_AudioInfoRequest();
		channel_request.checksum = 0;
		channel_request.reserve = 0;
		channel_request.channelId = channel;
		channel_request.time = 0xC8;

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() + TLV_V_AudioInfoRequest
					.GetStructSize()) + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;

			// 将包头 命令类型 命令负载打包到dos数据流
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();

		return data1;
	}

	/**
	 * Wraps raw audio bytes in a TLV 98 record. Example: 320 bytes give tlv_len 320 and, for a TLV
	 * header size H, packet_length H + 324. tlv_len is narrowed to short, so a buffer over 32767
	 * bytes gives a negative length while packet_length keeps the full count.
	 */
	public static byte[] AudioDataPack(byte[] TmpEnArr, int reserve_p2p) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header2 = new TLV_HEADER();
		header2.tlv_type = 98;
		header2.tlv_len = (short) TmpEnArr.length;

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() + TmpEnArr.length) + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;

			// 将包头和header2 分别装入dos中 先协议头，然后类型合长度
			dos.write(owsheader.serialize());
			dos.write(header2.serialize());
			dos.write(TmpEnArr);// 写入音频数据
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();

		return data1;
	}

	/*
	 * 创建音频请求数据包
	 */
	public static byte[] AudioReqPack(int channelMask, byte audioMode,
			byte[] reserve, int sequence) {

		// Audio request with TLV type 77. Its sequence parameter shadows the static counter, so
		// the packet carries the caller's number and the counter is left untouched.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 77;
		header.tlv_len = (short) _TLV_V_AudioRequest
				.GetStructSize();

		_TLV_V_AudioRequest audio_request = new _TLV_V_AudioRequest();
		audio_request.channelMask = channelMask;

		audio_request.audioMode = audioMode;
		audio_request.reserve = reserve;// 预留

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() + _TLV_V_AudioRequest
					.GetStructSize()) + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = sequence;

			// 将包头 命令类型 命令负载打包到dos数据流
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(audio_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * 创建音频信息加音频数据的请求包
	 * 
	 * @param data
	 *            音频数据
	 * @param channel
	 *            通道号
	 * @param reserve_p2p
	 *            包序列号
	 * @return
	 */
	public static byte[] AudioInfoRequestPack(byte[] data,
			byte channel, int reserve_p2p) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 97;
		header.tlv_len = (short) TLV_V_AudioInfoRequest
				.GetStructSize();

		TLV_V_AudioInfoRequest channel_request = new TLV_V_AudioInfoRequest();
		channel_request.checksum = 0;
		channel_request.reserve = 0;
		channel_request.channelId = channel;
		channel_request.time = 0xC8;

		TLV_HEADER header2 = new TLV_HEADER();
		header2.tlv_type = 98;
		header2.tlv_len = (short) data.length;

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() * 2)
					+ TLV_V_AudioInfoRequest.GetStructSize() + data.length + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;

			// 将包头 命令类型 命令负载打包到dos数据流
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.write(header2.serialize());
			dos.write(data);// 写入音频数据
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建音频信息加两段音频数据的请求包
	 * 
	 * @param data
	 *            第一段音频数据
	 * @param data_audio
	 *            第二段音频数据
	 * @param channel
	 *            通道号
	 * @param reserve_p2p
	 *            包序列号
	 * @return
	 */
	public static byte[] AudioInfoRequestPack(byte[] data,
			byte[] data_audio, byte channel, int reserve_p2p) {
		// Both buffers are sent back to back under a single TLV 98 record whose length is their
		// sum. For example, 100 and 60 bytes give tlv_len 160, and that sum is narrowed to short.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 97;
		header.tlv_len = (short) TLV_V_AudioInfoRequest
				.GetStructSize();

		TLV_V_AudioInfoRequest channel_request = new TLV_V_AudioInfoRequest();
		channel_request.checksum = 0;
		channel_request.reserve = 0;
		channel_request.channelId = channel;
		channel_request.time = 0xC8;

		TLV_HEADER header2 = new TLV_HEADER();
		header2.tlv_type = 98;
		header2.tlv_len = (short) (data.length + data_audio.length);

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() * 2)
					+ TLV_V_AudioInfoRequest.GetStructSize() + data.length
					+ data_audio.length + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;

			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			dos.write(header2.serialize());
			dos.write(data);
			dos.write(data_audio);
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] KeepAliveRequestPack(int reserve_p2p) {

		// Keep-alive packet: a TLV 49 header with length 0 and no body, so packet_length is the
		// TLV header size plus 4.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 49;
		header.tlv_len = 0;
		byte[] data1 = null;
		try {
			int total_len = TLV_HEADER.GetStructSize() + 4;
			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;
			dos.write(owsheader.serialize());// 将包头写入dos
			dos.write(header.serialize());// 将类型/长度写入dos
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	public static byte[] createTimeSyncRequestPack(byte istwelve, byte zone,
			int sec, int usec, int reserve_p2p) {
		// Time sync request with TLV type 1007. It carries the 12-hour flag, the zone byte, and
		// the seconds and microseconds exactly as the caller gives them. Nothing here reads the
		// clock.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 1007;
		header.tlv_len = (short) _TLV_V_TIMESYNREQ
				.GetStructSize();
		_TLV_V_TIMESYNREQ TimeSysReq = new _TLV_V_TIMESYNREQ();
		TimeSysReq.istwelve = istwelve;
		TimeSysReq.zone = zone;
		TimeSysReq.sec = sec;
		TimeSysReq.usec = usec;

		byte[] data1 = null;

		try {
			int total_len = (TLV_HEADER.GetStructSize() + _TLV_V_TIMESYNREQ
					.GetStructSize()) + 4;

			OwspPacketHeader owsheader = new OwspPacketHeader();
			owsheader.packet_length = total_len;
			owsheader.packet_seq = reserve_p2p;
			// 将owsheader，header，TimeSysReq 写入dos中
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(TimeSysReq.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}

		data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 按分隔符拆分字符串，参数为空时返回null
	 * 
	 * @param str
	 * @param splitsign
	 */
	public static String[] split(String str, String splitsign) {
		// Splits on the literal separator rather than a regular expression, so "|" needs no
		// escaping. Empty fields are kept, including trailing ones: "a|b|c" gives {"a","b","c"},
		// "a||" gives {"a","",""}, and "" gives {""}. A null string or a null separator returns
		// null. With an empty separator, indexOf keeps finding it at 0, the string never shrinks,
		// and the loop does not end.
		if (str == null || splitsign == null)
			return null;
		ArrayList<String> al = new ArrayList<String>();
		int index;
		while ((index = str.indexOf(splitsign)) != -1) {
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		al.add(str);
		return al.toArray(new String[0]);
	}

	/**
	 * 创建点播控制请求数据包
	 * 
	 * @param cmd
	 * @param datatype
	 * @param cmdvalue
	 * @param reverse
	 * @param starttime
	 * @param endtime
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] createVodctrlRequestPack(int cmd, int datatype,
			int cmdvalue, byte[] reverse, int starttime, int endtime,
			int reserve_p2p) throws IOException {
		// Playback control request with TLV type 1001. cmd, datatype and cmdvalue are narrowed to
		// bytes, so 300 would be sent as 44. reverse fills reserve8 by reference, and starttime
		// and endtime go in unchanged.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER requestheader = new TLV_HEADER();
		requestheader.tlv_type = 1001;
		requestheader.tlv_len = (short) TLV_V_VODCTRLREQ
				.GetStructSize();
		TLV_V_VODCTRLREQ request = new TLV_V_VODCTRLREQ();
		request.cmd = (byte) cmd;
		request.datatype = (byte) datatype;
		request.cmdValue = (byte) cmdvalue;
		request.reserve8 = reverse;
		request.starttime = starttime;
		request.endtime = endtime;

		OwspPacketHeader header = new OwspPacketHeader();
		header.packet_seq = reserve_p2p;
		header.packet_length = TLV_HEADER.GetStructSize()
				+ TLV_V_VODCTRLREQ.GetStructSize() + 4;
		byte[] data1 = null;
		try {
			dos.write(header.serialize());
			dos.write(requestheader.serialize());
			dos.write(request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 警报设置
	 * 
	 * @param deviceId
	 * @param command
	 *            命令类型
	 * @param mode
	 *            警报方式
	 * @param reserve_p2p
	 *            p2p包序列号
	 * @return
	 */
	public static byte[] createAlarmConfiPack(int deviceId, byte channel,
			byte command, byte mode, int reserve_p2p) {

		// Sends the same TLV type 341 as createAlarmControlPack, but built on _TLV_V_AlarmControl
		// with no reserve argument. The length uses that struct's size.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 341;
		header.tlv_len = (short) _TLV_V_AlarmControl.GetStructSize();
		_TLV_V_AlarmControl channel_request = new _TLV_V_AlarmControl();
		channel_request.deviceId = deviceId;
		channel_request.channel = channel;
		channel_request.command = command;
		channel_request.mode = mode;

		int total_len = (TLV_HEADER.GetStructSize() + _TLV_V_AlarmControl
				.GetStructSize()) + 4;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve_p2p;
		byte[] data1 = null;
		try {
			// 写入整体报头、类型/长度、协议体
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建带延时的开锁请求数据包
	 */
	public static byte[] createLockPacket(String password, byte channelId,
			byte action, int lockdealy, int reserve) {
		// Builds the same lock packet as the four-argument createLockPacket, except that lockdelay
		// is also set. It is narrowed to short, so 70000 would be sent as 4464.
		Log.e("createLockPacket", "action:" + action
				+ "lockdeayl:" + lockdealy + " channel " + channelId);
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流

		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 425;
		_TLV_V_Lock_Req channel_request = new _TLV_V_Lock_Req();
		header.tlv_len = (short) _TLV_V_Lock_Req.GetStructSize();
		byte[] temp = password.getBytes();
		int size = password.length();
		for (int i = 0; i < size; i++) {
			channel_request.lockPwd[i] = temp[i];
		}
		/* 补零 */
		channel_request.lockPwd[size] = '\0';

		channel_request.deviceId = 0x00; // 写死 0
		channel_request.channel = channelId;
		channel_request.action = action;
		channel_request.lockdelay = (short)lockdealy;

		String temp_data = null;
		try {
			temp_data = new String(header.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return null;
		}

		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * @param name
	 *            热点名称
	 * @param ssid
	 *            sid
	 * @param passWord
	 *            密码
	 * @param reserve
	 *            包序列号
	 * @return 返回wifi配置数据包
	 */
	public static byte[] createWifiPacket(String name, String ssid,
			String passWord, int reserve) {

		// Wi-Fi configuration packet with TLV type 435. name, ssid and passWord are each copied
		// with a zero terminator at their character count, so each must be shorter than its field.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 435;
		_TLV_V_WifiConfigRequest channel_request = new _TLV_V_WifiConfigRequest();
		header.tlv_len = (short) _TLV_V_WifiConfigRequest.GetStructSize();
		byte[] temp = name.getBytes();
		int size = name.length();
		for (int i = 0; i < size; i++) {
			channel_request.name[i] = temp[i];
		}
		/* 补零 */
		channel_request.name[size] = '\0';
		temp = ssid.getBytes();
		size = ssid.length();
		for (int i = 0; i < size; i++) {
			channel_request.ssid[i] = temp[i];
		}
		/* 补零 */
		channel_request.ssid[size] = '\0';
		temp = passWord.getBytes();
		size = passWord.length();
		for (int i = 0; i < size; i++) {
			channel_request.password[i] = temp[i];
		}
		/* 补零 */
		channel_request.password[size] = '\0';

		int total_len = TLV_HEADER.GetStructSize()
				+ _TLV_V_WifiConfigRequest.GetStructSize();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * @param oldPass
	 *            旧密码
	 * @param newPass
	 *            新密码
	 * @param reserve
	 *            包序列号
	 * @return
	 */
	public static byte[] createLockPassPacket(String oldPass,
			String newPass, int reserve) {

		// Lock password change packet with TLV type 440, carrying the old and new passwords. Each
		// is copied with a zero terminator at its character count, so it must be shorter than its
		// field.
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 440;
		_TLV_V_MODEIF_LOCKPASS_Req channel_request = new _TLV_V_MODEIF_LOCKPASS_Req();
		header.tlv_len = (short) _TLV_V_MODEIF_LOCKPASS_Req.GetStructSize();
		byte[] temp = oldPass.getBytes();
		int size = oldPass.length();
		for (int i = 0; i < size; i++) {
			channel_request.old_lockPwd[i] = temp[i];
		}
		/* 补零 */
		channel_request.old_lockPwd[size] = '\0';
		temp = newPass.getBytes();
		size = newPass.length();
		for (int i = 0; i < size; i++) {
			channel_request.new_lockPwd[i] = temp[i];
		}
		/* 补零 */
		channel_request.new_lockPwd[size] = '\0';

		int total_len = TLV_HEADER.GetStructSize()
				+ _TLV_V_MODEIF_LOCKPASS_Req.GetStructSize();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		byte[] data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * 创建wifi搜索请求数据包
	 * 
	 * @param reserve
	 *            包序列号
	 * @return
	 */
	public static byte[] createWifiSearchPacket(int reserve) {
		// Wi-Fi search request with TLV type 433 and a zero reverse field. On failure it returns
		// data1, which is still null at that point. Its length is measured through a decoded
		// String, as in createLockPacket.
		byte[] data1 = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节lius

		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 433;
		_TLV_V_WifiSearchRequest channel_request = new _TLV_V_WifiSearchRequest();
		header.tlv_len = (short) _TLV_V_WifiSearchRequest.GetStructSize();

		channel_request.reverse = (int) 0;

		String temp_data = null;
		try {
			temp_data = new String(header.serialize())
					+ new String(channel_request.serialize());
		} catch (IOException e1) {
			return data1;
		}

		int total_len = temp_data.length();
		total_len += 4;

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve;

		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return data1;
		}
		data1 = bas.toByteArray();
		return data1;

	}

	/**
	 * @param deviceId
	 * @param channel
	 * @param reserve
	 *            预留字段
	 * @param mode
	 *            屏幕显示模式
	 * @param reserve2
	 *            包序列号
	 * @return data
	 */
	public static byte[] createVideoModePack(int deviceId, byte channel,
			short reserve, int mode, int reserve2) {
		// Display mode request with TLV type 431. reserve2, not reserve, becomes the packet
		// sequence number, while reserve fills the body's reserve field.
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_type = 431;
		header.tlv_len = (short) _TLV_V_VideoModeRequest.GetStructSize();
		_TLV_V_VideoModeRequest channel_request = new _TLV_V_VideoModeRequest();
		channel_request.deviceId = deviceId;
		channel_request.channel = channel;
		channel_request.reserve = reserve;
		channel_request.mode = mode;

		int total_len = (TLV_HEADER.GetStructSize() + _TLV_V_VideoModeRequest
				.GetStructSize()) + 4;

		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu

		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_length = total_len;
		owsheader.packet_seq = reserve2;
		byte[] data1 = null;
		try {
			dos.write(owsheader.serialize());
			dos.write(header.serialize());
			dos.write(channel_request.serialize());
			bas.close();
			dos.close();
		} catch (IOException e1) {
			return null;
		}
		data1 = bas.toByteArray();
		return data1;
	}

	/**
	 * 创建公共协议数据包
	 * 
	 * @param cmdType
	 *            命令类型
	 * @param data2
	 *            数据
	 * @return
	 * @throws IOException
	 */
	public static byte[] createCommonProtocolPacket(int cmdType,
			byte[] data2) throws IOException {
		// Wraps an arbitrary payload under the given TLV type, using the static sequence counter
		// and then advancing it. With the counter at 5, the packet carries 5 and the next call
		// gets 6. Unlike the other builders, it lets IOException propagate instead of returning
		// null. A null payload throws NullPointerException at data2.length.
		OwspPacketHeader owsheader = new OwspPacketHeader();
		owsheader.packet_seq = sequence++;
		// Example: a 10-byte payload with TLV header size H gives packet_length H + 14.
		owsheader.packet_length = TLV_HEADER.GetStructSize() + 4
				+ data2.length;
		TLV_HEADER header = new TLV_HEADER();
		header.tlv_len = data2.length;
		header.tlv_type = (short) cmdType;
		ByteArrayOutputStream bas = new ByteArrayOutputStream(); // 存在内存里的流
		DataOutputStream dos = new DataOutputStream(bas);// 包装字节liu
		dos.write(owsheader.serialize());
		dos.write(header.serialize());
		dos.write(data2);
		dos.close();
		bas.close();
		return bas.toByteArray();
	}
}
