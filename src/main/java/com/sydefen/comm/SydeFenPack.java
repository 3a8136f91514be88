/*
 * Builds and parses a small binary protocol, in which each message is a 4-byte _GooPacketHeader
 * (type, then payload length) followed by a fixed-size struct, and uses it to find a way to reach
 * the device an EyeDeviceInfo describes. queryNetAdd tries LAN discovery (WlanConnect), then a
 * cached mode, then a TCP open-connection query to a GSERVER. GooCUdpGetTermAddr2 followed by
 * UdpHoleReq2 attempts UDP hole punching, and FailedOpenUdp and FailedOpenUpnp ask the server for
 * relays. Every outcome is written back through the device's setters. Instance state (mSocket, the
 * two udp sockets, punchMode, socketList) ties these calls together, while the static
 * datagramSocket serves LAN search.
 */
package com.sydefen.comm;

import com.altevel.test.recvAddressOut;
import com.altevel.test.udp;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.Log;
import common.util.MyUtil;
import common.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.LinkedList;

public class SydeFenPack {
	private static final String TAG = SydeFenPack.class.getSimpleName();
	/**
	 * Read once from GlobalUtil when the class loads. It enables the fallback at the end of
	 * UdpHoleReq2, which accepts the peer's external address when only the server answered.
	 */
	private static final boolean ImproveDigHole = GlobalUtil.ImproveDigHole;// 改进打洞

	/**
	 * Wire constants: field widths in bytes, timeouts, discovery addresses, and the message type
	 * codes placed in _GooPacketHeader.msgType. GROUP_IP and BROAD_IP come from GlobalUtil.netHost
	 * rather than being literal values.
	 */
	public class Define {
		/**
		 * ID_LEN bounds every device id field. Builders copy the id characters into it and write a
		 * NUL after ids that are shorter.
		 */
		public static final int ID_LEN = 32;
		public static final int ADDR_LEN = 32;
		public static final int IP_LEN = 16;
		public static final int COMMON_LEN = 16;

		/**
		 * Milliseconds. It is used both as the TCP connect timeout and as the read timeout on
		 * mSocket in queryNetAdd, FailedOpenUdp and FailedOpenUpnp.
		 */
		public static final int timeOut = 10000;

		/**
		 * LAN search requests go to this port at both the GROUP_IP and the BROAD_IP destination.
		 */
		public static final int GROUP_PORT = 1500;
		public static final String GROUP_IP = GlobalUtil.netHost("235.10.10.10");
		public static final String BROAD_IP = GlobalUtil.netHost("255.255.255.255");

		public static final int UDP_RECEIVE_PORT = 23456;
		public static final int UDP_REPEATED_SEND_INTERVAL = 30;

		public static final int GCTUDP_OPEN_STREAM = 0x2008;
		public static final int GCTUDP_STOP_STREAM = 0x2009;

		/**
		 * UdpHoleReq2 sends GUDP_HOLE_REQ to the terminal server and treats a GUDP_HOLE_RES reply
		 * as the server's answer, not the peer's.
		 */
		public static final int GUDP_HOLE_REQ = 0x3001;
		public static final int GUDP_HOLE_RES = 0x3002;

		public static final int GCUDP_LOGIN = 0x2001;
		/**
		 * GetTUDPPorterr uses the GCUDP_GET_T_ADDR_REQUEST/RESPONSE pair. The similarly named
		 * REQ/RES pair below is the one GooCUdpGetTermAddr2 uses.
		 */
		public static final int GCUDP_GET_T_ADDR_RESPONSE = 0x2003;
		public static final int GCUDP_GET_T_ADDR_REQUEST = 0x2002;

		public static final int GCUDP_GET_T_ADDR_REQ = 0x2010;
		public static final int GCUDP_GET_T_ADDR_RES = 0x2011;

		public static final int GCUDP_LOGOUT = 0x2004;

		public static final int GCUDP_KEEP_ALIVE = 0x2005;

		public static final int GCUDP_HOLE = 0x2006;

		public static final int GCUDP_HOLE_TO_PEER = 0x2007;
		/**
		 * UdpHoleReq2 both sends GUDP_PUNCH and expects it back from the peer. Receiving it is
		 * what marks a punch as successful.
		 */
		public static final int GUDP_PUNCH = 0x1008;
		public static final int GUDP_PUNCH_RES = 0x1009;
		public static final int GTUDP_HOLE_TO_PEER = 0x1006;

		/**
		 * WlanConnect and WlanSearch send this request pair, as multicast and as broadcast.
		 */
		public static final int GC_SEARCH_DEVICE_REQUEST = 0xA007;
		public static final int GC_SEARCH_DEVICE_RESPONSE = 0xA008;

		public static final int GC_DEVICE_STATUS_REQUEST = 0xA005;
		public static final int GC_DEVICE_STATUS_RESPONSE = 0xA006;

		public static final int GC_CLOSE_CONN_REQUEST = 0xA003;
		public static final int GC_CLOSE_CONN_RESPONSE = 0xA004;

		/**
		 * queryNetAdd sends the open-connection request, using GC_OPEN_CONN_REQUEST4 in its place
		 * when GlobalUtil.Distribution is set. Both of these, and the two failure requests below,
		 * are answered with GC_OPEN_CONN_RESPONSE.
		 */
		public static final int GC_OPEN_CONN_REQUEST = 0xA017;
		public static final int GC_OPEN_CONN_REQUEST4 = 0xA020;
		public static final int GC_OPEN_CONN_RESPONSE = 0xA002;

		public static final int GC_FAILED_OPENUDP_CONN_REQUEST = 0xA013;// 穿透失败
		public static final int GC_FAILED_OPENUDP_CONN_RESPONSE = 0xA014;

		public static final int GC_FAILED_OPENUPNP_CONN_REQUEST = 0xA019;// 转发
		public static final int GC_FAILED_OPENUPNP_CONN_RESPONSE = 0xA016;

		public static final int GC_RENEW_CLOUDYSTORAGE_REQUEST = 0xA011;
		public static final int GC_RENEW_CLOUDYSTORAGE_RESPONSE = 0xA012;

		public static final int GC_CREATE_CLOUDYSTORAGE_REQUEST = 0xA009;
		public static final int GC_CREATE_CLOUDYSTORAGE_RESPONSE = 0xA010;

		/**
		 * The DS_* codes go with the PCS_DS_* structs. Of these, only DS_LOGIN4CLIENT_REQ is
		 * placed in a header by the code in this class.
		 */
		public static final int DS_LOGIN4DEV_REQ = 0x0101;
		public static final int DS_LOGIN4DEV_RES = 0x0102;
		public static final int DS_LOGIN4CLIENT_REQ = 0x0103;
		public static final int DS_LOGIN4CLIENT_RES = 0x0104;
		public static final int DS_CMD = 0x0105;
		public static final int DS_DEV_DATA = 0x0106;
		public static final int DS_CLIENT_DATA = 0x0107;
		public static final int DS_LINK_KEEP_ALIVE = 0x0110;

		public static final int DS_CMD_RECOVERY = 0x0001;
		public static final int DS_CMD_PAUSE = 0x0002;

	}

	public int getUdpFd() {
		return MyTools.setAllComponentsName(datagramSocket, "impl");
	}

	/**
	 * Returns the descriptor of whichever udp socket won the punch in UdpHoleReq2: sockFd for
	 * punchMode 1, sockFd2 for punchMode 2. Before any punch has succeeded it returns 0.
	 */
	public int getUdpFd2() {
		if (punchMode == 1)
			return this.sockFd;
		else if (punchMode == 2)
			return this.sockFd2;

		return 0;
	}

	/**
	 * Overwrites sockFd without touching udpTest. A later UdpClose in closePUNCHSocket2 or
	 * GooCUdpGetTermAddr2 therefore acts on this value.
	 */
	public void setUdpFd(int fd) {
		this.sockFd = fd;
	}

	/**
	 * TCP connection to a GSERVER. It is created lazily and set back to null by closeSocket, so
	 * each query starts from a fresh Socket; a Socket that has been connected or closed cannot be
	 * connected again.
	 */
	private Socket mSocket = null;

	/**
	 * Set to 1 or 2 when UdpHoleReq2 succeeds, naming which of the two udp sockets holds the
	 * punched path. getUdpFd2 reads it.
	 */
	private int punchMode;
	/**
	 * udpTest/sockFd and udpTest2/sockFd2 are the two probe sockets opened by GooCUdpGetTermAddr2
	 * and used again by UdpHoleReq2. They stay open only while a hole result is usable, and
	 * closePUNCHSocket2 releases them.
	 */
	private udp udpTest = null;
	private int sockFd;
	private udp udpTest2 = null;
	private int sockFd2;

	/**
	 * Frames a terminal-address query: header {GCUDP_GET_T_ADDR_REQ, 32} plus the 32-byte id
	 * field, 36 bytes in all. Each character position of uid is filled from getBytes(), so uid
	 * must be at most ID_LEN characters, each encoding to one byte. Shorter ids get a NUL after
	 * them, and the rest of the field keeps the zeros it was allocated with. Returns null if
	 * serialization throws.
	 */
	public static byte[] GooCUdpGetTermAddrReq(String uid) {
		_GooCUdpGetTermAddrReq req = new _GooCUdpGetTermAddrReq();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}
		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = Define.GCUDP_GET_T_ADDR_REQ;
		head.msgLength = (short) _GooCUdpGetTermAddrReq.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			// Closing both streams before toByteArray does no harm, because a
			// ByteArrayOutputStream keeps its buffer readable after close.
			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Frames a hole request for the terminal server: the 4-byte header plus the 72-byte
	 * _GooUdpHoleReq. toAddress and fromAddress land in IP_LEN-byte fields, so they must be
	 * shorter than IP_LEN characters to leave room for the terminator written after them.
	 */
	public static byte[] GooUdoHoleReq(String uid, String toAddress,
			String fromAddress, int toport, int fromport) {
		_GooUdpHoleReq req = new _GooUdpHoleReq();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		// The request id is always 0 for requests built here.
		req.id = 0;

		temp = toAddress.getBytes();
		length = toAddress.length();
		for (int i = 0; i < length; ++i) {
			req.dst_addr[i] = temp[i];
		}
		if (length < Define.ADDR_LEN) {
			req.dst_addr[length] = 0;
		}

		temp = fromAddress.getBytes();
		length = fromAddress.length();
		for (int i = 0; i < length; ++i) {
			req.src_addr[i] = temp[i];
		}
		if (length < Define.ADDR_LEN) {
			req.src_addr[length] = 0;
		}

		// Ports above 32767 wrap to negative shorts but keep their 16 bits. For example, 50000
		// becomes -15536, and the serialized bytes still encode 50000.
		req.dst_port = (short) toport;
		req.src_port = (short) fromport;

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = Define.GUDP_HOLE_REQ;
		head.msgLength = (short) _GooUdpHoleReq.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Frames the open-connection request that queryNetAdd writes to the GSERVER socket: header
	 * {GC_OPEN_CONN_REQUEST, 32} plus the 32-byte id. This builder logs when serialization fails;
	 * like the others, it returns null in that case.
	 */
	public static byte[] GooOpenConnRequest(String uid) {
		_GooOpenConnRequest req = new _GooOpenConnRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_OPEN_CONN_REQUEST;
		head.msgLength = (short) _GooOpenConnRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "GooOpenConnRequest DatagramPacket Exception");
		}

		return datagram;
	}

	/**
	 * Same 36-byte layout as GooOpenConnRequest; only the header type differs. queryNetAdd picks
	 * this form when GlobalUtil.Distribution is true.
	 */
	public static byte[] GooOpenConnRequest4(String uid) {
		_GooOpenConnRequest4 req = new _GooOpenConnRequest4();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_OPEN_CONN_REQUEST4;
		head.msgLength = (short) _GooOpenConnRequest4.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {

		}

		return datagram;
	}

	/**
	 * Builds a device status query in the same id-only, 36-byte layout. The matching reply layout
	 * is _GooQueryStatusResponse.
	 */
	public static byte[] GooQueryStatusRequest(String uid) {
		_GooQueryStatusRequest req = new _GooQueryStatusRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_DEVICE_STATUS_REQUEST;
		head.msgLength = (short) _GooQueryStatusRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * An instance method, unlike the other builders. Only deviceId and connectionId are filled,
	 * while the address field stays zero and port stays 0. The datagram is 4 + 70 = 74 bytes.
	 */
	public byte[] GooCloseConnRequest(String uid, int connectionId) {
		_GooCloseConnRequest req = new _GooCloseConnRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}
		req.connectionId = connectionId;

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_CLOSE_CONN_REQUEST;
		head.msgLength = (short) _GooCloseConnRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * The header carries the literal type 0xA007, which is the value of
	 * Define.GC_SEARCH_DEVICE_REQUEST. WlanConnect and WlanSearch multicast and broadcast the
	 * resulting 36 bytes.
	 */
	public static byte[] GooSearchDeviceRequest(String uid) {
		_GooSearchDeviceRequest req = new _GooSearchDeviceRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) 0xA007;
		head.msgLength = (short) _GooSearchDeviceRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Asks the GSERVER for a relay after UDP punching has failed. reverse is written as a 4-byte
	 * int after the id, and FailedOpenUdp always passes 0. The datagram totals 4 + 36 = 40 bytes.
	 */
	public static byte[] GooFailedOpenUdpConnRequest(String uid, int reverse) {
		_GooFailedOpenUdpConnRequest req = new _GooFailedOpenUdpConnRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}
		req.reverse = reverse;

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_FAILED_OPENUDP_CONN_REQUEST;
		head.msgLength = (short) _GooFailedOpenUdpConnRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Same 40-byte layout as the UDP variant, with type GC_FAILED_OPENUPNP_CONN_REQUEST.
	 * FailedOpenUpnp sends it with reverse 0.
	 */
	public static byte[] GooFailedOpenUpnpConnRequest(String uid, int reverse) {
		_GooFailedOpenUpnpConnRequest req = new _GooFailedOpenUpnpConnRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}
		req.reverse = reverse;

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = (short) Define.GC_FAILED_OPENUPNP_CONN_REQUEST;
		head.msgLength = (short) _GooFailedOpenUpnpConnRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Builds the GCUDP_GET_T_ADDR_REQUEST datagram that GetTUDPPorterr sends over a connected UDP
	 * socket. The reply is matched by the GCUDP_GET_T_ADDR_RESPONSE type.
	 */
	public static byte[] GooGetTUDPPortRequest(String uid) {
		_GooGetTUDPPortRequest req = new _GooGetTUDPPortRequest();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = Define.GCUDP_GET_T_ADDR_REQUEST;
		head.msgLength = (short) _GooGetTUDPPortRequest.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Builds a GUDP_PUNCH datagram whose 32-byte body is str followed by a terminator, so str must
	 * be at most ID_LEN characters. UdpHoleReq2 sends it to the peer's external address and treats
	 * an incoming message of the same type as a successful punch.
	 */
	public static byte[] sendPunchPackage(String str) {
		_GooUdpPunch record = new _GooUdpPunch();
		byte[] temp = str.getBytes();
		int length = str.length();
		for (int i = 0; i < length; ++i) {
			record.buffer[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			record.buffer[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = Define.GUDP_PUNCH;
		head.msgLength = (short) _GooUdpPunch.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(record.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Builds the client login for the DS relay: header {DS_LOGIN4CLIENT_REQ, 32} plus the id. With
	 * GlobalUtil.XSJDDNS set, only the part before the first '|' is used, so an id of the form A|B
	 * is sent as A. The same trimming is repeated wherever an id is sent to a server.
	 */
	public static byte[] PCS_DS_Login4Client(EyeDeviceInfo device) {
		String uid = device.getUID();
		if (GlobalUtil.XSJDDNS) {
			int index = uid.indexOf("|");
			if (index != -1) {
				uid = uid.substring(0, index);
			}
		}
		PCS_DS_Login4Client req = new PCS_DS_Login4Client();
		byte[] temp = uid.getBytes();
		int length = uid.length();
		for (int i = 0; i < length; ++i) {
			req.deviceId[i] = temp[i];
		}
		if (length < Define.ID_LEN) {
			req.deviceId[length] = 0;
		}

		_GooPacketHeader head = new _GooPacketHeader();
		head.msgType = Define.DS_LOGIN4CLIENT_REQ;
		head.msgLength = (short) PCS_DS_Login4Client.GetStructSize();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		byte[] datagram = null;

		try {
			dos.write(head.serialize());
			dos.write(req.serialize());

			dos.close();
			bos.close();
			datagram = bos.toByteArray();
		} catch (Exception e) {
		}

		return datagram;
	}

	/**
	 * Single-int body. serialize passes the int through MyUtil.ChangeByteOrder before writing,
	 * while deserialize decodes it with bytes2int alone. Changing either side must keep the byte
	 * order the other end expects.
	 */
	public static class PCS_DS_Cmd {
		int cmd;

		public static int GetStructSize() {
			return 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(
					m_util.ChangeByteOrder(m_util.int2bytes(cmd), 4),
					0, 4);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

		/**
		 * The first iReadBefore bytes are skipped by reading them back into data's own leading
		 * positions, which leaves data unchanged, so the int comes from offset iReadBefore. If
		 * fewer than four bytes remain, the unread positions of testbyte keep their initial zeros.
		 */
		public static PCS_DS_Cmd deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			PCS_DS_Cmd daHead = new PCS_DS_Cmd();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			daHead.cmd = m_util.bytes2int(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Device-side login body: just the 32-byte id.
	 */
	public static class PCS_DS_Login4Dev {
		byte[] deviceId = new byte[32];

		public static int GetStructSize() {
			return 32;
		}

		public byte[] serialize() throws IOException {

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	/**
	 * Login reply. On the wire the 32-byte id comes first and the 4-byte rc after it, the reverse
	 * of the field order here; GetStructSize is 36.
	 */
	public static class PCS_DS_Login4DevRes {
		int rc;
		byte[] deviceId = new byte[32];

		public PCS_DS_Login4DevRes() {
		}

		public static int GetStructSize() {
			return 4 + 32;
		}

		/**
		 * Skips iReadBefore bytes the same way as the other deserializers, then reads the id
		 * before rc.
		 */
		public static PCS_DS_Login4DevRes deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			PCS_DS_Login4DevRes daHead = new PCS_DS_Login4DevRes();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(daHead.deviceId, 0, 32);
			dis.read(testbyte, 0, 4);
			daHead.rc = m_util.bytes2int(testbyte);

			bais.close();
			dis.close();
			return daHead;

		}
	}

	/**
	 * Client login body written by the PCS_DS_Login4Client builder above; deserialize reads the
	 * same 32 bytes back.
	 */
	public static class PCS_DS_Login4Client {
		byte[] deviceId = new byte[32];

		public static int GetStructSize() {
			return 32;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

		public static PCS_DS_Login4Client deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			PCS_DS_Login4Client daHead = new PCS_DS_Login4Client();

			dis.read(data, 0, iReadBefore);
			dis.read(daHead.deviceId, 0, 32);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Client login reply: a single result int, byte-order handled as in PCS_DS_Cmd.
	 */
	public static class PCS_DS_Login4ClientRes {
		int rc;

		public static int GetStructSize() {
			return 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();

			dos.write(
					m_util.ChangeByteOrder(m_util.int2bytes(rc), 4),
					0, 4);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

		public static PCS_DS_Login4ClientRes deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			PCS_DS_Login4ClientRes daHead = new PCS_DS_Login4ClientRes();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			daHead.rc = m_util.bytes2int(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}
	}

	/**
	 * Scans a buffer of back-to-back messages for the first one whose header type equals anlyType,
	 * and returns a copy of just its payload, or null. Each step reads a 4-byte header at offset,
	 * then skips msgLength payload bytes. For example, a 1024-byte receive buffer starting with
	 * header {0xA008, 68} yields bytes 4..71 when anlyType is 0xA008; otherwise the scan moves on
	 * to offset 72.
	 */
	public static byte[] anlyData(byte[] datagram, short anlyType) {
		byte[] data = null;
		int offset = 0;
		boolean isVaild = false;
		if (datagram != null) {
			while ((datagram.length - offset) >= (_GooPacketHeader
					.GetStructSize())) {
				try {
					_GooPacketHeader Head = _GooPacketHeader.deserialize(
							datagram, offset);

					offset += _GooPacketHeader.GetStructSize();
					short msgType = Head.msgType;
					int length = Head.msgLength;
					// msgLength is a signed short, so a value above 32767 arrives negative. Both
					// that case and a length running past the buffer end stop the scan instead of
					// copying.
					if (length < 0 || length > datagram.length - offset) {
						break;
					}
					data = new byte[length];
					System.arraycopy(datagram, offset, data, 0, length);
					offset += length;

					if (msgType == anlyType) {
						isVaild = true;
						break;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// data still holds the payload of the last record examined, so it has to be cleared
			// when no record matched.
			if (!isVaild) {
				data = null;
			}
		}
		return data;

	}

	private static void addSearchDevice(byte[] data) {
		try {
			_GooSearchDeviceResponse res = _GooSearchDeviceResponse
					.deserialize(data, 0);
			String deviceId = new String(res.deviceId);
			String address = new String(res.addr);
			int port = res.bindport;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decides how to reach the device and fills in its host and port. The order of preference is:
	 * LAN discovery unless GlobalUtil.ONLYFORWARDING; FAILMODE if needMode is false; the mode and
	 * address saved by an earlier successful query; otherwise a fresh open-connection request to
	 * GSERVER number serverIndex, which is 1-based. A failure reply moves on to the next server by
	 * recursion when the device has no assigned server.
	 */
	public NetMode queryNetAdd(EyeDeviceInfo device, int serverIndex, boolean needMode) {
		Log.d(TAG, device.getUID() + " queryNetAdd" + " serverIndex " + serverIndex
				+ " needMode " + needMode);
		NetMode mode;
		if (!GlobalUtil.ONLYFORWARDING && WlanConnect(device)) {
			mode = NetMode.INTMODE;
		} else if (!needMode) {
			Log.d(TAG, device.getUID() + " queryNetAdd" + " no need mode ");
			mode = NetMode.FAILMODE;
		} else {
			int connMode = device.getConnectMode();
			Log.d(TAG, device.getUID() + " queryNetAdd" + " getConnectMode " + connMode
					+ " SydeFenIp " + device.getSydeFenIp() + " SydeFenPort "
					+ device.getSydeFenPort());
			// The cached path needs all three of a known mode, a non-empty SydeFen IP and a
			// non-zero port. connMode values 0..3 map to DIRECTMODE, FORWARDING_MODE,
			// FORWARDING_BY_UDP and FORWARDING_BY_DS; any other value maps to FAILMODE.
			if (connMode != -1 && device.getSydeFenIp() != null
					&& !device.getSydeFenIp().equals("")
					&& device.getSydeFenPort() != 0) {
				// reuse the address remembered from the last successful query
				if (connMode == 0) {
					device.setHost(device.getSydeFenIp());
					device.setPort(device.getSydeFenPort());
					mode = NetMode.DIRECTMODE;
				} else if (connMode == 1) {
					device.setHost(device.getSydeFenIp());
					device.setPort(device.getSydeFenPort());
					mode = NetMode.FORWARDING_MODE;
				} else if (connMode == 2) {
					device.setHost(device.getSydeFenIp());
					device.setPort(device.getSydeFenPort());
					mode = NetMode.FORWARDING_BY_UDP;
				} else if (connMode == 3) {
					device.setHost(device.getSydeFenIp());
					device.setPort(device.getSydeFenPort());
					// Returns directly, so this mode skips the log line below.
					return NetMode.FORWARDING_BY_DS;
				} else {
					mode = NetMode.FAILMODE;
				}
				Log.d(TAG, device.getUID() + " NetMode " + mode + " ip "
						+ device.getHost() + " port " + device.getPort());
			} else {
				// serverIndex 0 means no server has been chosen, so LBSConnect.queryDevice is
				// asked to assign one through the device. If the device still reports 0, the first
				// server is used. For example, index 0 with no LBS answer becomes 1, which selects
				// GSERVER_IP()[0].
				if (serverIndex == 0) {
					device.setServer(null);
					device.setServerIndex(0);
					LBSConnect.getInstance(null).queryDevice(device);
					serverIndex = device.getServerIndex();
					Log.d(TAG, " new serverIndex is " + serverIndex);
					if (serverIndex == 0)
						serverIndex = 1;
				}
				try {
					if (mSocket == null)
						mSocket = new Socket();
					InetSocketAddress remoteAddr = new InetSocketAddress(
							GooHost.GSERVER_IP()[serverIndex - 1],
							GooHost.GSERVER_PORT()[serverIndex - 1]);
					// The connect and every later read each wait at most Define.timeOut (10 s). A
					// timeout lands in the catch below and ends in FAILMODE.
					mSocket.connect(remoteAddr, Define.timeOut);
					mSocket.setKeepAlive(true);
					mSocket.setSoTimeout(Define.timeOut);
					InputStream mInput = mSocket.getInputStream();
					OutputStream mOutput = mSocket.getOutputStream();
					byte[] datas = new byte[1024];

					String uid = device.getUID();
					if (GlobalUtil.XSJDDNS) {
						int index = uid.indexOf("|");
						if (index != -1) {
							uid = uid.substring(0, index);
						}
					}
					byte[] data;
					if (GlobalUtil.Distribution) {
						data = GooOpenConnRequest4(uid);
					} else {
						data = GooOpenConnRequest(uid);
					}
					mOutput.write(data, 0, data.length);
					// A single read is taken as the whole reply. anlyData then looks for the
					// GC_OPEN_CONN_RESPONSE (0xA002) record inside the 1024-byte buffer.
					if (mInput.read(datas, 0, datas.length) != -1) {
						Log.d(TAG, device.getUID() + " tcp connect request return data ");
						datas = anlyData(datas, (short) 0xA002);
						if (datas != null) {
							_GooOpenConnResponse res = _GooOpenConnResponse
									.deserialize(datas, 0);
							Log.d(TAG, device.getUID() + " _GooResponseResult result "
									+ res.result);
							if (res.result == _GooResponseResult._RESPONSE_SUCCESS) {
								device.setServerIndex(serverIndex);
								int connectMode = res.mode;
								// Fixed-width fields are NUL-padded, so each string is cut at its
								// first zero character.
								String deviceId = new String(res.deviceId);
								int i = deviceId.indexOf(0);
								if (i != -1) {
									deviceId = deviceId.substring(0, i);
								}
								String address = new String(res.address);
								i = address.indexOf(0);
								if (i != -1) {
									address = address.substring(0, i);
								}
								int connectionId = res.connectionId;
								int port = res.port;
								Log.e(TAG, "_GooResponseResult " + deviceId + " mode "
										+ connectMode + " connectionId " + connectionId
										+ " address " + address + " port " + port);
								// The reply must name the id that was sent, after any '|'
								// trimming. Its address, port and mode are cached on the device so
								// the next call can take the cached path above, and the socket is
								// closed before returning.
								if (deviceId.equals(uid)) {
									device.setSydeFenIP(address);
									device.setSydeFenPort(port);
									device.setConnectMode(connectMode);
									device.setHost(address);
									device.setPort(port);
									closeSocket();
									if (connectMode == 0)
										return NetMode.DIRECTMODE;
									if (connectMode == 1)
										return NetMode.FORWARDING_MODE;
									if (connectMode == 2)
										return NetMode.FORWARDING_BY_UDP;
									if (connectMode == 3)
										return NetMode.FORWARDING_BY_DS;
									return NetMode.FAILMODE;
								}
							} else if (res.result == _GooResponseResult._RESPONSE_DEVICE_OFFLINE) {
								if (device.getServerIndex() == 0
										&& serverIndex < GooHost.GSERVER_IP().length) {
									Log.d(TAG, "GooHost.GSERVER_IP().length "
											+ GooHost.GSERVER_IP().length);
									serverIndex++;
									closeSocket();
									Log.d(TAG, "offline1 queryNetAdd ");
									return queryNetAdd(device, serverIndex, needMode);
								}
							} else if (res.result == _GooResponseResult._RESPONSE_NODEVICE) {
								device.setServer(null);
								device.setServerIndex(0);
								LBSConnect.getInstance(null).queryDevice(device);
							} else if (device.getServerIndex() == 0
									&& serverIndex < GooHost.GSERVER_IP().length) {
								// Any result code not handled above also advances to the next
								// server, under the same conditions as the offline case.
								serverIndex++;
								closeSocket();
								Log.d(TAG, "else queryNetAdd ");
								return queryNetAdd(device, serverIndex, needMode);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Every path that did not return above closes the socket here.
				closeSocket();
				mode = NetMode.FAILMODE;
			}
		}
		return mode;
	}

	/**
	 * Shuts down each direction and then closes, ignoring failures at each step so that a
	 * half-broken socket is still released. Setting mSocket to null makes the next query build a
	 * new Socket.
	 */
	public void closeSocket() {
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
			mSocket = null;
		}
	}

	/**
	 * Returns true only when GlobalUtil.LocalHost and the device's SydeFen IP are both non-empty
	 * and differ. If either one is unknown, this check does not block LAN discovery.
	 */
	private static boolean diffNetwork(EyeDeviceInfo device) {
		Log.e(TAG, device.getUID() + " localAddress "
				+ GlobalUtil.LocalHost + " deviceAddress "
				+ device.getSydeFenIp());

		boolean isDiff = false;
		String deviceIp = device.getSydeFenIp();
		if ((GlobalUtil.LocalHost != null && deviceIp != null)
				&& (GlobalUtil.LocalHost.length() > 0 && deviceIp.length() > 0)
				&& (!GlobalUtil.LocalHost.equals(deviceIp))) {
			Log.e("", "不在同一个局域网");
			isDiff = true;
		}
		return isDiff;
	}

	/**
	 * Tries to reach the device on the local network and, on success, sets its host and port. It
	 * runs only when Utils.getCurrentNetType() returns 1 and diffNetwork is false. It first uses
	 * remembered intranet details (with REMBERWLANINFO), then waits on a background search
	 * (UpdataStatus.isWlanSearch), and finally sends its own search requests.
	 */
	private static boolean WlanConnect(EyeDeviceInfo device) {
		boolean result = false;
		int netType = Utils.getCurrentNetType();
		Log.d(TAG, device.getUID() + " WlanConnect " + " netType" + netType);
		if (netType == 1) {
			if (diffNetwork(device)) {
				Log.d(TAG, device.getUID()
						+ " WlanConnect diffNetwork = yes return false");
				return result;
			}

			if (GlobalUtil.REMBERWLANINFO) {
				String intIp = device.getPeerintIp();
				int intPort = device.getPeerintPort();
				int initUdpPort = device.getPeerintUdpPort();
				// Both ports may be set, but the UDP port is applied second and so wins. For
				// example, intPort 8000 with initUdpPort 9000 leaves the device port at 9000.
				if (intIp != null && !intIp.equals("")
						&& ((intPort > 0) || (initUdpPort > 0))) {
					device.setHost(intIp);
					if (intPort > 0)
						device.setPort(intPort);
					if (initUdpPort > 0)
						device.setPort(initUdpPort);
					Log.d(TAG, device.getUID() + " has rember Intranet info");
					Log.i(TAG, device.getUID() + " intIp " + intIp
							+ " intPort " + intPort + " initUdpPort "
							+ initUdpPort);
					return true;
				}
			}

			// Polls UpdataStatus.UIDArray every 500 ms for about 5 s. If another search has
			// recorded this UID, its intranet IP and UDP port are used without sending anything.
			if (UpdataStatus.isWlanSearch) {
				Log.d(TAG, device.getUID() + " the wlanSearch is using");
				long startTime = System.currentTimeMillis();
				do {
					for (int i = 0; i < UpdataStatus.UID_NUM; i++) {
						if (UpdataStatus.UIDArray[i].equals(device.getUID())) {
							device.setHost(device.getPeerintIp());
							device.setPort(device.getPeerintUdpPort());
							return true;
						}
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while ((System.currentTimeMillis() - startTime) <= 5000);
			}

			Log.d(TAG, device.getUID() + " WlanConnect send DatagramPacket");

			// The static datagramSocket is replaced here. lockAcquire and lockRelease bracket its
			// use, and WlanSearch and GetTUDPPorterr do the same.
			GlobalUtil.lockAcquire();
			byte[] message = new byte[1024];
			try {
				String uid = device.getUID();
				if(GlobalUtil.XSJDDNS){
					int index = uid.indexOf("|");
					if (index != -1) {
						uid = uid.substring(0, index);
					}
				}
				byte[] data = GooSearchDeviceRequest(uid);

				DatagramPacket datagramPack = new DatagramPacket(message, 0,
						message.length);

				datagramSocket = new DatagramSocket();
				datagramSocket.setSoTimeout(1000);
				InetAddress serverAddr = InetAddress.getByName(Define.GROUP_IP);
				DatagramPacket dp = new DatagramPacket(data, data.length,
						serverAddr, Define.GROUP_PORT);
				// Each request goes out three times to the multicast group and three times to
				// broadcast, all at GROUP_PORT.
				datagramSocket.send(dp);
				datagramSocket.send(dp);
				datagramSocket.send(dp);

				InetAddress serverAddr_broad = InetAddress
						.getByName(Define.BROAD_IP);
				DatagramPacket dp_broad = new DatagramPacket(data, data.length,
						serverAddr_broad, Define.GROUP_PORT);
				datagramSocket.send(dp_broad);
				datagramSocket.send(dp_broad);
				datagramSocket.send(dp_broad);

				_GooSearchDeviceResponse responseMessage = null;
				String deviceId;
				String address;
				int type;
				int port;
				long startTime = System.currentTimeMillis();
				// Listens for up to 6 s. Each 1 s receive timeout resends one group copy and one
				// broadcast copy, so at most about six extra pairs go out.
				while (true) {
					if (System.currentTimeMillis() - startTime >= 6000) {
						break;
					}
					try {
						datagramSocket.receive(datagramPack);
					} catch (SocketTimeoutException e) {
						Log.e(TAG, device.getUID()
								+ " WlanConnect datagramSocket recv TimeOut Exception");

						datagramSocket.send(dp);
						datagramSocket.send(dp_broad);
						continue;
					}
					// getData returns the whole 1024-byte message buffer regardless of how many
					// bytes were received. anlyData locates the search-response record by its
					// header.
					byte[] datas = datagramPack.getData();
					if (datas == null) {
						continue;
					}
					datas = anlyData(datas, (short) 0xA008);
					if (datas == null) {
						continue;
					}
					responseMessage = _GooSearchDeviceResponse.deserialize(
							datas, 0);

					deviceId = new String(responseMessage.deviceId);
					int i = deviceId.indexOf(0);
					if (i != -1) {
						deviceId = deviceId.substring(0, i);
					}
					address = new String(responseMessage.addr);
					i = address.indexOf(0);
					if (i != -1) {
						address = address.substring(0, i);
					}
					type = responseMessage.type;
					port = responseMessage.bindport;
					uid = device.getUID();
					if(GlobalUtil.XSJDDNS){
						int index = uid.indexOf("|");
						if (index != -1) {
							uid = uid.substring(0, index);
						}
					}
					// Replies for other devices are ignored, and listening continues.
					if (deviceId.equals(uid)) {
						if (!address.equals("") && port > 0 && port < 0xFFFF) {
							// With ISCAMVIEW_WIFICONFI, the reported address is replaced. The last
							// non-loopback IPv4 address of this host is taken, its last dotted
							// part is dropped and GlobalUtil.WIFICONFIG_IPSUB is appended, so
							// a.b.c.d becomes a.b.c plus that suffix.
							if (GlobalUtil.ISCAMVIEW_WIFICONFI) {
								try {
									Enumeration<NetworkInterface> en = NetworkInterface
											.getNetworkInterfaces();
									while (en.hasMoreElements()) {
										NetworkInterface intf = en
												.nextElement();
										Enumeration<InetAddress> enumIpAddr = intf
												.getInetAddresses();
										while (enumIpAddr.hasMoreElements()) {
											InetAddress inetAddress = enumIpAddr
													.nextElement();
											if (!inetAddress.isLoopbackAddress()
													&& inetAddress instanceof Inet4Address) {

												address = inetAddress
														.getHostAddress()
														.toString();
											}
										}
									}
								} catch (SocketException ex) {
									ex.printStackTrace();
								}
								address = address.substring(0,
										address.lastIndexOf("."));
								address += GlobalUtil.WIFICONFIG_IPSUB;
							}

							device.setHost(address);
							device.setPort(port);
							device.setPeerintIp(address);
							device.setPeerintPort(port);
							result = true;
							Log.i(TAG, device.getUID() + " WlanConnect "
									+ " setHost " + address + " tcpPort " + port);
						}
						// The type field is the UDP port. Because the else branch resets result,
						// the call succeeds only when this port is in range, even if the TCP port
						// above was accepted and already stored.
						if (!address.equals("") && type > 0 && type < 0xFFFF) {
							device.setHost(address);
							device.setPort(type);
							device.setPeerintIp(address);
							device.setPeerintUdpPort(type);
							result = true;
							Log.i(TAG, device.getUID() + " WlanConnect "
									+ " setHost " + address + " udpPort " + type);
						} else {
							result = false;
						}
						Log.i(TAG, "device info:\n"
								+ "\n device id:" + deviceId + "\n address:"
								+ address + "\n type:" + type + "\n port:"
								+ port);

						break;
					}
				}
				Log.i(TAG,
						"search time:" + (System.currentTimeMillis() - startTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The socket is closed on every path, including after an exception.
			if (datagramSocket != null) {
				datagramSocket.disconnect();
				datagramSocket.close();
			}

			GlobalUtil.lockRelease();
		}
		return result;
	}

	/**
	 * Works like the discovery step of WlanConnect, but without the remembered-info and
	 * background-search shortcuts, the XSJDDNS trimming or the same-network check, and with a 5 s
	 * window. It also records a NetMode on the device.
	 */
	public static boolean WlanSearch(EyeDeviceInfo device) {
		boolean result = false;
		int netType = Utils.getCurrentNetType();
		Log.d(TAG, device.getUID() + "WlanSearch " + " netType" + netType);
		if (netType == 1) {
			Log.d(TAG, device.getUID() + "WlanSearch send DatagramPacket");

			GlobalUtil.lockAcquire();
			byte[] message = new byte[1024];
			try {
				byte[] data = GooSearchDeviceRequest(device.getUID());

				DatagramPacket datagramPack = new DatagramPacket(message, 0,
						message.length);

				datagramSocket = new DatagramSocket();
				datagramSocket.setSoTimeout(1000);
				InetAddress serverAddr = InetAddress.getByName(Define.GROUP_IP);
				DatagramPacket dp = new DatagramPacket(data, data.length,
						serverAddr, Define.GROUP_PORT);
				datagramSocket.send(dp);
				datagramSocket.send(dp);
				datagramSocket.send(dp);

				InetAddress serverAddr_broad = InetAddress
						.getByName(Define.BROAD_IP);
				DatagramPacket dp_broad = new DatagramPacket(data, data.length,
						serverAddr_broad, Define.GROUP_PORT);
				datagramSocket.send(dp_broad);
				datagramSocket.send(dp_broad);
				datagramSocket.send(dp_broad);

				_GooSearchDeviceResponse responseMessage = null;
				String deviceId;
				String address;
				int type;
				int port;
				long startTime = System.currentTimeMillis();
				while (true) {

					if (System.currentTimeMillis() - startTime >= 5000) {
						break;
					}
					try {
						datagramSocket.receive(datagramPack);
					} catch (SocketTimeoutException e) {
						Log.e(TAG, device.getUID()
								+ " WlanSearch datagramSocket recv TimeOut Exception");

						datagramSocket.send(dp);
						datagramSocket.send(dp_broad);
						continue;
					}
					byte[] datas = datagramPack.getData();
					if (datas == null) {
						continue;
					}
					datas = anlyData(datas, (short) 0xA008);
					if (datas == null) {
						continue;
					}
					responseMessage = _GooSearchDeviceResponse.deserialize(
							datas, 0);

					deviceId = new String(responseMessage.deviceId);
					int i = deviceId.indexOf(0);
					if (i != -1) {
						deviceId = deviceId.substring(0, i);
					}
					address = new String(responseMessage.addr);
					i = address.indexOf(0);
					if (i != -1) {
						address = address.substring(0, i);
					}
					type = responseMessage.type;
					port = responseMessage.bindport;

					if (deviceId.equals(device.getUID())) {
						// Here the UDP check comes first and the TCP check decides. A valid
						// bindport overrides the port and sets INTMODE, while a missing one resets
						// result to false even though TERMINA_INT was already stored.
						if (!address.equals("") && type > 0 && type < 0xFFFF) {
							device.setHost(address);
							device.setPort(type);
							device.setPeerintIp(address);
							device.setPeerintUdpPort(type);
							result = true;
							Log.i(TAG, device.getUID() + " WlanConnect "
									+ " setHost " + address + " udpPort " + type);
							device.setNetMode(NetMode.TERMINA_INT);
						}
						if (!address.equals("") && port > 0 && port < 0xFFFF) {
							device.setHost(address);
							device.setPort(port);
							device.setPeerintIp(address);
							device.setPeerintPort(port);
							result = true;
							Log.i(TAG, device.getUID() + " WlanConnect "
									+ " setHost " + address + " tcpPort " + port);
							device.setNetMode(NetMode.INTMODE);
						} else {
							result = false;
						}
						Log.i(TAG, "device info:\n"
								+ "\n device id:" + deviceId + "\n address:"
								+ address + "\n type:" + type + "\n port:"
								+ port);

						break;
					}
				}
				Log.i(TAG,
						"search time:" + (System.currentTimeMillis() - startTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (datagramSocket != null) {
				datagramSocket.disconnect();
				datagramSocket.close();
			}

			GlobalUtil.lockRelease();
		}
		return result;
	}

	/**
	 * Asks the server at host:TUDPport for a terminal UDP address and stores it as the device's
	 * host and port. The socket is connected, so send goes only to that peer and receive accepts
	 * packets only from it.
	 */
	public static boolean GetTUDPPorterr(EyeDeviceInfo device, String host, int TUDPport) {
		boolean result = false;
		GlobalUtil.lockAcquire();
		byte[] message = new byte[1024];
		try {

			String uid = device.getUID();
			if(GlobalUtil.XSJDDNS){
				int index = uid.indexOf("|");
				if (index != -1) {
					uid = uid.substring(0, index);
				}
			}
			byte[] data = GooGetTUDPPortRequest(uid);

			DatagramPacket datagramPack = new DatagramPacket(message, 0,
					message.length);

			datagramSocket = new DatagramSocket();
			datagramSocket.setSoTimeout(3000);
			InetAddress serverAddr = InetAddress.getByName(host);
			datagramSocket.connect(serverAddr, TUDPport);
			DatagramPacket dp = new DatagramPacket(data, data.length);

			byte[] datas = null;
			// Makes up to five send/receive attempts with a 3 s timeout each, about 15 s at most.
			// datas stays null unless a receive succeeded.
			int i_recv_time = 5;
			while (i_recv_time > 0) {
				i_recv_time--;
				try {
					datagramSocket.send(dp);
					datagramSocket.receive(datagramPack);
					datas = datagramPack.getData();
					break;
				} catch (Exception ex) {
					Log.e("GetTUDPPort", "recv fail");

				}
			}
			if (datas != null) {
				Log.e(TAG, "GetTUDPPort request return data");
				// 0x2003 is Define.GCUDP_GET_T_ADDR_RESPONSE.
				datas = anlyData(datas, (short) 0x2003);
				if (datas != null) {
					_GooGetTUDPPortResponse res = _GooGetTUDPPortResponse
							.deserialize(datas, 0);
					String deviceId = new String(res.deviceId);
					int i = deviceId.indexOf(0);
					if (i != -1) {
						deviceId = deviceId.substring(0, i);
					}
					String ip = new String(res.IP);
					i = ip.indexOf(0);
					if (i != -1) {
						ip = ip.substring(0, i);
					}
					int port = res.port;
					Log.e("", "udt info:\n" + "\n device id:" + deviceId
							+ "\n address:" + ip + "\n port:" + port);
					device.setHost(ip);
					device.setPort(port);
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (datagramSocket != null) {
			datagramSocket.disconnect();
			datagramSocket.close();
		}

		GlobalUtil.lockRelease();

		return result;
	}

	/**
	 * Outcome of route discovery. queryNetAdd, GooCUdpGetTermAddr2 and FailedOpenUpnp return these
	 * values, and WlanSearch and FailedOpenUpnp also store one on the device.
	 */
	public enum NetMode {
		INTMODE, DIRECTMODE, FORWARDING_MODE, FORWARDING_BY_UDP, FORWARDING_BY_DS, TERMINA_INT, TERMINA_EXT, GUDP_HOLE_FAIL,GUDP_HOLE_SUCC, FAILMODE, DEVICE_OFFLINE
	}

	/**
	 * Resolves a host name to its textual address. Returns the empty string when resolution fails,
	 * and the udp calls then receive that empty string as the address.
	 */
	private String hostName2String(String hostName) {
		String hostAddress = "";
		InetAddress address;
		try {
			address = InetAddress.getByName(hostName);
			hostAddress = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return hostAddress;
	}

	class GooTermHoleResult {
		int _HOLE_FAILED = 0;
		int _HOLE_SUCCESS = 1;
		int _HOLE_ON_WLAN = 2;
	}

	/**
	 * First half of UDP punching: over one or two fresh udp sockets, asks the terminal server for
	 * this client's and the device's external addresses. addr 1 runs both probes; otherwise the
	 * device's holeMode (1 or 2) picks one, and any other value returns FAILMODE without opening
	 * sockets. TERMINA_INT means both sides report the same external address, and TERMINA_EXT
	 * means they differ. In either case the sockets stay open for UdpHoleReq2.
	 */
	public NetMode GooCUdpGetTermAddr2(EyeDeviceInfo device, int addr) {
		int holeRet = 0;
		Log.d(TAG, "GooCUdpGetTermAddr2");

		// Server indexes are 1-based on the device but 0-based into the GooHost arrays. An
		// unassigned index is refreshed through LBSConnect and, if it is still 0, clamps to the
		// first entry.
		int server_index = device.getServerIndex();
		if (server_index == 0) {
			device.setServer(null);
			device.setServerIndex(0);
			LBSConnect.getInstance(null).queryDevice(device);
			server_index = device.getServerIndex();
			Log.d(TAG, device.getUID() + " GooCUdpGetTermAddr2"
					+ " new serverIndex is " + server_index);
		}
		server_index = server_index - 1;
		if (server_index < 0)
			server_index = 0;

		boolean StartHoleTest1 = false;
		boolean StartHoleTest2 = false;
		if (addr == 1) {

			// wlan or wan 打洞测试
			StartHoleTest1 = true;
			StartHoleTest2 = true;
		} else if (device.getholeMode() == 1) {

			StartHoleTest1 = true;
		} else if (device.getholeMode() == 2) {

			StartHoleTest2 = true;
		} else
			return NetMode.FAILMODE;

		GlobalUtil.lockAcquire();
		try {
			byte[] Reqdata = GooCUdpGetTermAddrReq(device.getUID());

			recvAddressOut dataOut = new recvAddressOut();
			holeRet = 0;
			if (StartHoleTest1) {
				udpTest = new udp();
				udpTest.SockInit();

				// The sockFd opened here is what UdpHoleReq2 and getUdpFd2 use later; it is valid
				// only while udpTest is non-null.
				sockFd = udpTest.UdpOpen(0);

				udpTest.UdpSendto(sockFd, hostName2String(GooHost.TERMINAL_ADDRESS()[server_index]),
						GooHost.TERMINAL_PORT()[server_index], Reqdata, Reqdata.length);

				byte[] datas = new byte[1024];
				// The reply lands in datas and the received length is not used. anlyData locates
				// the GCUDP_GET_T_ADDR_RES (0x2011) record by its header.
				udpTest.UdpRecvfromTimeOut(sockFd, hostName2String(GooHost.TERMINAL_ADDRESS()[server_index]),
						GooHost.TERMINAL_PORT()[server_index], datas, datas.length, 10000, dataOut, 0);

				if (datas != null) {
					Log.e(TAG, device.getUID()
							+ " GooCUdpGetTermAddr request return data");
					datas = anlyData(datas, (short) 0x2011);
					if (datas != null) {
						_GooCUdpGetTermAddrRes res = _GooCUdpGetTermAddrRes
								.deserialize(datas, 0);
						String deviceId = new String(res.deviceId);
						int i = deviceId.indexOf(0);
						if (i != -1) {
							deviceId = deviceId.substring(0, i);
						}

						String local_ext_addr = new String(res.local_ext_addr);
						i = local_ext_addr.indexOf(0);
						if (i != -1) {
							local_ext_addr = local_ext_addr.substring(0, i);
						}
						String peer_ext_addr = new String(res.peer_ext_addr);
						i = peer_ext_addr.indexOf(0);
						if (i != -1) {
							peer_ext_addr = peer_ext_addr.substring(0, i);
						}
						String peer_int_addr = new String(res.peer_int_addr);
						i = peer_int_addr.indexOf(0);
						if (i != -1) {
							peer_int_addr = peer_int_addr.substring(0, i);
						}

						int local_ext_port = res.local_ext_port;
						int peer_ext_port = res.peer_ext_port;
						int peer_int_port = res.peer_int_port;
						Log.i(TAG, deviceId + " GetTermAddr Info 1 ");
						Log.i(TAG, deviceId + " local_ext_addr " + local_ext_addr + " local_ext_port " + local_ext_port);
						Log.i(TAG, deviceId + " peer_ext_addr " + peer_ext_addr + " peer_ext_port " + peer_ext_port);
						Log.i(TAG, deviceId + " peer_int_addr " + peer_int_addr + " peer_int_port " + peer_int_port);

						// The peer addresses and this side's external address are cached on the
						// device. The external port goes to LocalextPort1 here and to
						// LocalextPort2 in the second probe, matching the socket each came from,
						// because UdpHoleReq2 sends one hole request per socket.
						if (deviceId.equals(device.getUID())) {
							device.setPeerextIp(peer_ext_addr);
							device.setPeerextPort(peer_ext_port);
							device.setPeerintIp(peer_int_addr);
							device.setPeerintUdpPort(peer_int_port);
							device.setLocalextIp(local_ext_addr);
							device.setLocalextPort1(local_ext_port);

							// A usable peer address yields 1 when both sides share the same
							// external address and 2 otherwise. An empty or zero peer address
							// leaves holeRet unchanged.
							if (!peer_ext_addr.equals("") && peer_ext_port != 0) {
								if (local_ext_addr.equals(peer_ext_addr))
									holeRet = 1;
								else
									holeRet = 2;
							}
						}
					}
				}
			}
			// The second probe repeats the first on its own socket. When it gets a matching reply,
			// its values replace those from the first probe in holeRet and the shared device
			// fields.
			if (StartHoleTest2) {
				udpTest2 = new udp();
				udpTest2.SockInit();

				sockFd2 = udpTest2.UdpOpen(0);

				byte[] datas2 = new byte[1024];
				udpTest2.UdpSendto(sockFd2, hostName2String(GooHost.TERMINAL_ADDRESS()[server_index]),
						GooHost.TERMINAL_PORT()[server_index], Reqdata, Reqdata.length);
				udpTest2.UdpRecvfromTimeOut(sockFd2, hostName2String(GooHost.TERMINAL_ADDRESS()[server_index]),
						GooHost.TERMINAL_PORT()[server_index], datas2, datas2.length, 10000, dataOut, 0);

				if (datas2 != null) {
					Log.e(TAG, "GooCUdpGetTermAddr request return data");
					datas2 = anlyData(datas2, (short) 0x2011);
					if (datas2 != null) {
						_GooCUdpGetTermAddrRes res = _GooCUdpGetTermAddrRes
								.deserialize(datas2, 0);
						String deviceId = new String(res.deviceId);
						int i = deviceId.indexOf(0);
						if (i != -1) {
							deviceId = deviceId.substring(0, i);
						}

						String local_ext_addr = new String(res.local_ext_addr);
						i = local_ext_addr.indexOf(0);
						if (i != -1) {
							local_ext_addr = local_ext_addr.substring(0, i);
						}
						String peer_ext_addr = new String(res.peer_ext_addr);
						i = peer_ext_addr.indexOf(0);
						if (i != -1) {
							peer_ext_addr = peer_ext_addr.substring(0, i);
						}
						String peer_int_addr = new String(res.peer_int_addr);
						i = peer_int_addr.indexOf(0);
						if (i != -1) {
							peer_int_addr = peer_int_addr.substring(0, i);
						}

						int local_ext_port = res.local_ext_port;
						int peer_ext_port = res.peer_ext_port;
						int peer_int_port = res.peer_int_port;
						Log.e(TAG, deviceId + " GetTermAddr Info 2 ");
						Log.e(TAG, deviceId + " local_ext_addr " + local_ext_addr + " local_ext_port " + local_ext_port);
						Log.e(TAG, deviceId + " peer_ext_addr " + peer_ext_addr + " peer_ext_port " + peer_ext_port);
						Log.e(TAG, deviceId + " peer_int_addr " + peer_int_addr + " peer_int_port " + peer_int_port);

						if (deviceId.equals(device.getUID())) {
							device.setPeerextIp(peer_ext_addr);
							device.setPeerextPort(peer_ext_port);
							device.setPeerintIp(peer_int_addr);
							device.setPeerintUdpPort(peer_int_port);
							device.setLocalextIp(local_ext_addr);
							device.setLocalextPort2(local_ext_port);

							if (!peer_ext_addr.equals("") && peer_ext_port != 0) {
								if (local_ext_addr.equals(peer_ext_addr))
									holeRet = 1;
								else
									holeRet = 2;
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a usable result, both sockets are closed and cleared; on success they are kept
		// for UdpHoleReq2.
		if (holeRet != 1 && holeRet != 2) {
			if (udpTest != null) {
				udpTest.UdpClose(sockFd);
				udpTest.SockExit();
			}
			udpTest = null;

			if (udpTest2 != null) {
				udpTest2.UdpClose(sockFd2);
				udpTest2.SockExit();
			}
			udpTest2 = null;
		}
		GlobalUtil.lockRelease();
		if (holeRet == 1)
			return NetMode.TERMINA_INT;
		else if (holeRet == 2)
			return NetMode.TERMINA_EXT;
		else
			return NetMode.FAILMODE;

	}

	/**
	 * Second half of UDP punching. It must follow a successful GooCUdpGetTermAddr2 with the same
	 * addr and holeMode, since it sends on udpTest/udpTest2 and uses the external addresses that
	 * call cached. Returns true when a socket receives a GUDP_PUNCH message; the sender is
	 * recorded as the device's UDP packet address and only that socket is kept open.
	 */
	public boolean UdpHoleReq2(EyeDeviceInfo device, int addr) {
		Log.d(TAG, device.getUID() + " UdpHoleReq2 " + " mode " + addr + " holeMode " + device.getholeMode());
		boolean StartHoleTest1 = false;
		boolean StartHoleTest2 = false;
		if (addr == 1) {

			// wlan or wan 打洞测试
			StartHoleTest1 = true;
			StartHoleTest2 = true;
		} else if (device.getholeMode() == 1) {

			StartHoleTest1 = true;
		} else if (device.getholeMode() == 2) {

			StartHoleTest2 = true;
		} else {
			Log.i(TAG, device.getUID() + " UdpHoleReq2 mode reason =========return false ============ ");
			return false;
		}
		boolean result = false;

		// The device index is 1-based while the GooHost arrays are 0-based; an index of 0 clamps
		// to the first terminal server.
		int server_index = device.getServerIndex() - 1;
		if (server_index < 0)
			server_index = 0;

		GlobalUtil.lockAcquire();

		Log.d(TAG, device.getUID() + " UdpHoleReq2 " + "try");

		try {
			byte[] datas = new byte[1024];
			byte[] CloseReqdata2 = sendPunchPackage("android_punch_test");

			// The two hole requests differ only in source port. LocalextPort1 matches socket 1 and
			// LocalextPort2 matches socket 2, as recorded by GooCUdpGetTermAddr2.
			byte[] Reqdata = GooUdoHoleReq(device.getUID(),
					device.getPeerextIp(), device.getLocalextIp(),
					device.getPeerextPort(), device.getLocalextPort1());
			byte[] Reqdata2 = GooUdoHoleReq(device.getUID(),
					device.getPeerextIp(), device.getLocalextIp(),
					device.getPeerextPort(), device.getLocalextPort2());

			// Two rounds are run, and each active probe waits with a 5000 timeout per round, so a
			// failing run with both probes waits through four receive timeouts.
			int sendNum = 2;

			recvAddressOut dataOut = new recvAddressOut();

			boolean isLive1 = true;
			boolean isLive2 = true;

			String punch_ip = hostName2String(device.getPeerextIp());
			int punch_port = device.getPeerextPort();
			String ip = hostName2String(GooHost.TERMINAL_ADDRESS()[server_index]);
			int port = GooHost.TERMINAL_PORT()[server_index];
			while (sendNum > 0) {
				sendNum--;

				if (StartHoleTest1) {

					// Socket 1 sends the punch packet straight to the peer's external address and
					// the hole request twice to the terminal server. isLive1 turns false once the
					// server's GUDP_HOLE_RES has been seen, and after that this socket only
					// listens.
					if (isLive1) {
						udpTest.UdpSendto(sockFd, punch_ip, punch_port,
								CloseReqdata2, CloseReqdata2.length);
						udpTest.UdpSendto(sockFd, ip, port, Reqdata,
								Reqdata.length);
						udpTest.UdpSendto(sockFd, ip, port, Reqdata,
								Reqdata.length);
					}

					int iRecvLen = udpTest.UdpRecvfromTimeOut(sockFd, punch_ip,
							punch_port, datas, datas.length, 5000, dataOut, 0);

					if (iRecvLen > 0) {
						if (iRecvLen > 0 && datas != null) {

							// 0x1008 is GUDP_PUNCH. The host and port it came from, as reported in
							// dataOut, replace the peer address and become the device's UDP packet
							// address.
							byte[] data2 = anlyData(datas, (short) 0x1008);
							if (data2 != null) {
								Log.i(TAG, device.getUID() + " punch1 Success");
								punch_ip = dataOut.getHost();
								punch_port = dataOut.getPort();
								Log.i(TAG, device.getUID() + " punch1 recvIp:"+ punch_ip + " recvPort:" + punch_port);

								device.setUdpPacketIp(punch_ip);
								device.setUdpPacketPort(punch_port);
								result = true;
								punchMode=1;

								device.setHoleMode(1);
								if (udpTest2 != null) {
									udpTest2.UdpClose(sockFd2);
									udpTest2.SockExit();
								}

								udpTest2 = null;
								// Leaves the round loop at once, after the other socket has been
								// closed.
								break;
							} else {
								// 0x3002 is GUDP_HOLE_RES, the server's reply rather than the
								// peer's.
								if (anlyData(datas, (short) 0x3002) != null)
									isLive1 = false;
							}

						}
					}
				}

				if (StartHoleTest2) {

					// Socket 2 sends only the hole request to the server, never the punch packet.
					if (isLive2) {

						udpTest2.UdpSendto(sockFd2, ip, port, Reqdata2,
								Reqdata2.length);
					}
					// punch_ip and punch_port still hold the peer's external address here, since a
					// socket-1 success leaves the loop before this point.
					int iRecvLen = udpTest2.UdpRecvfromTimeOut(sockFd2,
							punch_ip, punch_port, datas, datas.length, 5000,
							dataOut, 0);
					if (iRecvLen > 0) {
						if (iRecvLen > 0 && datas != null) {
							byte[] data2 = anlyData(datas, (short) 0x1008);
							if (data2 != null) {
								Log.i(TAG, device.getUID() + " punch2 Success");
								punch_ip = dataOut.getHost();
								punch_port = dataOut.getPort();
								Log.i(TAG, device.getUID()
										+ " punch2 recvIp:" + punch_ip
										+ " recvPort:" + punch_port);

								device.setUdpPacketIp(punch_ip);
								device.setUdpPacketPort(punch_port);
								result = true;
								punchMode=2;

								device.setHoleMode(2);
								if (udpTest != null) {
									udpTest.UdpClose(sockFd);
									udpTest.SockExit();
								}

								udpTest = null;
								break;
							} else {
								if (anlyData(datas, (short) 0x3002) != null)
									isLive2 = false;
							}

						}
					}
				}
			}

			// With ImproveDigHole, a socket 2 whose server answered but whose peer never punched
			// is still accepted. The peer's external address from GooCUdpGetTermAddr2 becomes the
			// device's UDP packet address.
			if (!isLive2 && !result && ImproveDigHole) {
				Log.w(TAG, device.getUID()+ " UdpHoleReq2 get no punch2, but only server ");
				Log.w(TAG, device.getUID()+ " punch2 ip " + punch_ip + " devicePort " + punch_port);
				device.setUdpPacketIp(punch_ip);
				device.setUdpPacketPort(punch_port);
				result = true;
				punchMode=2;

				device.setHoleMode(2);
				if (udpTest != null) {
					udpTest.UdpClose(sockFd);
					udpTest.SockExit();
				}
				udpTest = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// On failure both sockets are closed, so a new attempt must start again with
		// GooCUdpGetTermAddr2.
		if (!result) {

			Log.e(TAG, device.getUID() + " UdpHoleReq2 fail punch ====END=== ");
			if (udpTest != null) {
				udpTest.UdpClose(sockFd);
				udpTest.SockExit();
			}
			udpTest = null;

			if (udpTest2 != null) {
				udpTest2.UdpClose(sockFd2);
				udpTest2.SockExit();
			}
			udpTest2 = null;
		}

		GlobalUtil.lockRelease();
		Log.d(TAG, device.getUID() + " UdpHoleReq2 result " + result
				+ " =============return ============ ");
		return result;

	}

	/**
	 * Shared by every instance. Each LAN search or port query creates a new socket here and closes
	 * it before returning.
	 */
	private static DatagramSocket datagramSocket = null;

	/**
	 * socketList holds the EyeSockets that use this pack's punched sockets. resetConnect makes the
	 * given socket the only entry.
	 */
	public void resetConnect(EyeSocket socket) {
		if (socketList == null) {
			socketList = new LinkedList<EyeSocket>();
		} else {
			socketList.clear();
		}
		socketList.add(socket);
	}

	public void addConnect(EyeSocket socket) {
		if (socketList == null)
			socketList = new LinkedList<EyeSocket>();

		socketList.add(socket);
	}

	/**
	 * Removes the socket without the teardown that closePUNCHSocket2 performs.
	 */
	public void removeConnect(EyeSocket socket) {
		if (socketList != null) {
			socketList.remove(socket);
		}
	}

	LinkedList<EyeSocket> socketList;

	/**
	 * Removes the socket from the list and, when that leaves the list empty, detaches this pack
	 * from the device, closes both udp sockets and calls GlobalUtil.lockRelease. Nothing happens
	 * if the socket was not in the list, so a second call for the same socket does nothing.
	 */
	public void closePUNCHSocket2(EyeDeviceInfo device, EyeSocket socket) {
		if (socketList != null) {
			boolean isRemove = socketList.remove(socket);
			if (isRemove) {
				if (socketList.size() <= 0) {
					device.setSydeFenPack(null);
					if (udpTest != null) {
						udpTest.UdpClose(sockFd);
						udpTest.SockExit();
						udpTest = null;
					}

					if (udpTest2 != null) {
						udpTest2.UdpClose(sockFd2);
						udpTest2.SockExit();
						udpTest2 = null;
					}
					GlobalUtil.lockRelease();
					Log.e(TAG, "close udtTest");
				}
			}
		}
	}

	/**
	 * Relay fallback after punching fails. Sends GC_FAILED_OPENUDP_CONN_REQUEST to the device's
	 * GSERVER (index 0 is taken as 1) and, if the open-connection reply reports success for the
	 * same id, uses the returned address and port. Returns false at once when
	 * GlobalUtil.IGNOREFORWARDING is set; the reply's mode is logged but not acted on.
	 */
	public boolean FailedOpenUdp(EyeDeviceInfo device) {
		boolean result = false;
		if (GlobalUtil.IGNOREFORWARDING) {
			return result;
		}
		Log.e(TAG, device.getUID() + " FailedOpenUdp");
		int serverIndex = device.getServerIndex();
		if (serverIndex == 0)
			serverIndex = 1;
		try {
			if (mSocket == null)
				mSocket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(
					GooHost.GSERVER_IP()[serverIndex - 1],
					GooHost.GSERVER_PORT()[serverIndex - 1]);
			mSocket.connect(remoteAddr, Define.timeOut);
			mSocket.setKeepAlive(true);
			mSocket.setSoTimeout(Define.timeOut);
			InputStream mInput = mSocket.getInputStream();
			OutputStream mOutput = mSocket.getOutputStream();
			byte[] datas = new byte[4096];
			Log.i(TAG, device.getUID() + " FailedOpenUdp " + " serverIndex " + serverIndex
					+ " GSERVER_IP " + GooHost.GSERVER_IP()[serverIndex - 1]
					+ " GSERVER_IP " + GooHost.GSERVER_PORT()[serverIndex - 1]);

			String uid = device.getUID();
			if (GlobalUtil.XSJDDNS) {
				int index = uid.indexOf("|");
				if (index != -1) {
					uid = uid.substring(0, index);
				}
			}
			byte[] data = GooFailedOpenUdpConnRequest(uid, 0);
			mOutput.write(data, 0, data.length);
			if (mInput.read(datas, 0, datas.length) != -1) {
				Log.i(TAG, device.getUID() + " FailedOpenUdp request return data");
				datas = anlyData(datas, (short) 0xA002);
				if (datas != null) {
					_GooOpenConnResponse res = _GooOpenConnResponse.deserialize(
							datas, 0);
					Log.i(TAG, device.getUID() + " status:" + res.result);
					if (res.result == _GooResponseResult._RESPONSE_SUCCESS) {
						int mode = res.mode;
						String deviceId = new String(res.deviceId);
						int i = deviceId.indexOf(0);
						if (i != -1) {
							deviceId = deviceId.substring(0, i);
						}
						String address = new String(res.address);
						i = address.indexOf(0);
						if (i != -1) {
							address = address.substring(0, i);
						}
						int connectionId = res.connectionId;
						int port = res.port;
						Log.i(TAG, deviceId + " mode " + mode + " address " + address
								+ " port " + port + " connectionId " + connectionId);
						String uid2 = device.getUID();
						if (GlobalUtil.XSJDDNS) {
							int index2 = uid2.indexOf("|");
							if (index2 != -1) {
								uid2 = uid2.substring(0, index2);
							}
						}
						if (deviceId.equals(uid2)) {
							device.setHost(address);
							device.setPort(port);
							result = true;
						} else {
							Log.e(TAG, " deviceId " + deviceId + " device.getUID() "
									+ device.getUID() + " not the same!!!!!");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes on every path, so the next TCP query starts with a fresh Socket.
		closeSocket();
		return result;
	}

	/**
	 * Second relay fallback, sending GC_FAILED_OPENUPNP_CONN_REQUEST over the same TCP pattern. A
	 * successful matching reply with mode 0 or 1 returns DIRECTMODE or FORWARDING_MODE. Any other
	 * mode stores FORWARDING_BY_UDP on the device and returns it. Exceptions are swallowed without
	 * logging.
	 */
	public NetMode FailedOpenUpnp(EyeDeviceInfo device) {
		Log.e("SydeFenPack", "FailedOpenUpnp");
		int serverIndex = device.getServerIndex();
		if (serverIndex == 0)
			serverIndex = 1;
		boolean result = false;
		try {
			if (mSocket == null)
				mSocket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(
					GooHost.GSERVER_IP()[serverIndex - 1],
					GooHost.GSERVER_PORT()[serverIndex - 1]);
			mSocket.connect(remoteAddr, Define.timeOut);
			mSocket.setKeepAlive(true);
			mSocket.setSoTimeout(Define.timeOut);
			InputStream mInput = mSocket.getInputStream();
			OutputStream mOutput = mSocket.getOutputStream();
			byte[] datas = new byte[4096];

			String uid = device.getUID();
			if (GlobalUtil.XSJDDNS) {
				int index = uid.indexOf("|");
				if (index != -1) {
					uid = uid.substring(0, index);
				}
			}
			byte[] data = GooFailedOpenUpnpConnRequest(uid, 0);
			mOutput.write(data, 0, data.length);
			if (mInput.read(datas, 0, datas.length) != -1) {
				Log.e(TAG, "FailedOpenUpnp request return data");
				datas = anlyData(datas, (short) 0xA002);
				if (datas != null) {
					_GooOpenConnResponse res = _GooOpenConnResponse.deserialize(
							datas, 0);
					if (res.result == _GooResponseResult._RESPONSE_SUCCESS) {
						int mode = res.mode;
						String deviceId = new String(res.deviceId);
						int i = deviceId.indexOf(0);
						if (i != -1) {
							deviceId = deviceId.substring(0, i);
						}
						String address = new String(res.address);
						i = address.indexOf(0);
						if (i != -1) {
							address = address.substring(0, i);
						}
						int connectionId = res.connectionId;
						int port = res.port;
						Log.e("", "device info:\n mode:" + mode + "\n device id:"
								+ deviceId + "\n address:" + address
								+ "\n connectionId:" + connectionId + "\n port:" + port);
						if (deviceId.equals(uid)) {
							if (mode == 0 || mode == 1) {
								device.setHost(address);
								device.setPort(port);
								closeSocket();
								if (mode == 0)
									return NetMode.DIRECTMODE;
								if (mode == 1)
									return NetMode.FORWARDING_MODE;
							}
							device.setNetMode(NetMode.FORWARDING_BY_UDP);
							device.setHost(address);
							device.setPort(port);
							closeSocket();
							return NetMode.FORWARDING_BY_UDP;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached only without a successful matching reply. result is still false here, so both
		// branches yield FAILMODE, and the socket is closed if one exists.
		NetMode mode;
		if (mSocket == null) {
			mode = NetMode.FAILMODE;
		} else {
			closeSocket();
			mode = result ? NetMode.FORWARDING_BY_UDP : NetMode.FAILMODE;
		}
		return mode;
	}

	/**
	 * 72-byte hole request body, in this order: a 32-byte id, a 4-byte id, two 16-byte addresses
	 * and two 2-byte ports.
	 */
	public static class _GooUdpHoleReq {
		byte[] deviceId = new byte[Define.ID_LEN];
		int id;
		byte[] dst_addr = new byte[Define.IP_LEN];// 远端ip
		byte[] src_addr = new byte[Define.IP_LEN];// 本地ip
		short dst_port;// 端口
		short src_port;// 本地端口

		public static int GetStructSize() {
			return Define.ID_LEN + 4 + Define.IP_LEN + Define.IP_LEN + 2 + 2;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();

			dos.write(deviceId, 0, deviceId.length);
			dos.write(
					m_util.ChangeByteOrder(m_util.int2bytes(id), 4),
					0, 4);
			dos.write(dst_addr, 0, dst_addr.length);
			dos.write(src_addr, 0, src_addr.length);

			dos.write(
					m_util.ChangeByteOrder(m_util.short2bytes(dst_port), 2),
					0, 2);
			dos.write(
					m_util.ChangeByteOrder(m_util.short2bytes(src_port), 2),
					0, 2);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Same 72-byte layout as the request. The ports are decoded as unsigned values into ints, so
	 * 0xFFFF reads as 65535.
	 */
	public static class _GooUdpHoleRes {
		byte[] deviceId = new byte[Define.ID_LEN];
		int id;
		byte[] dst_addr = new byte[Define.IP_LEN];// 远端ip
		byte[] src_addr = new byte[Define.IP_LEN];// 本地ip
		int dst_port;// 端口
		int src_port;// 本地端口

		public _GooUdpHoleRes() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN + 4 + Define.IP_LEN + Define.IP_LEN + 2 + 2;
		}

		public static _GooUdpHoleRes deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooUdpHoleRes daHead = new _GooUdpHoleRes();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(testbyte, 0, 4);
			daHead.id = m_util.bytes2int(testbyte);
			dis.read(daHead.dst_addr, 0, Define.IP_LEN);
			dis.read(daHead.src_addr, 0, Define.IP_LEN);
			dis.read(testbyte, 0, 2);
			daHead.dst_port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.src_port = m_util.bytes2shortUnsigned(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Reply to the terminal-address query: the id, then the client's external, the device's
	 * external and the device's internal address (16 bytes each), then three unsigned ports and a
	 * reserved short. That is 32 + 48 + 8 = 88 bytes.
	 */
	public static class _GooCUdpGetTermAddrRes {
		byte[] deviceId = new byte[Define.ID_LEN];
		byte[] local_ext_addr = new byte[Define.IP_LEN];
		byte[] peer_ext_addr = new byte[Define.IP_LEN];
		byte[] peer_int_addr = new byte[Define.IP_LEN];

		int local_ext_port;
		int peer_ext_port;
		int peer_int_port;

		short reserve;

		public _GooCUdpGetTermAddrRes() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN + 3 * Define.IP_LEN + 8;
		}

		public static _GooCUdpGetTermAddrRes deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooCUdpGetTermAddrRes daHead = new _GooCUdpGetTermAddrRes();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(daHead.local_ext_addr, 0, Define.IP_LEN);
			dis.read(daHead.peer_ext_addr, 0, Define.IP_LEN);
			dis.read(daHead.peer_int_addr, 0, Define.IP_LEN);
			dis.read(testbyte, 0, 2);
			daHead.local_ext_port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.peer_ext_port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.peer_int_port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.reserve = m_util.bytes2short(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Terminal-address request body: the 32-byte id only.
	 */
	public static class _GooCUdpGetTermAddrReq {
		byte[] deviceId = new byte[Define.ID_LEN];

		public _GooCUdpGetTermAddrReq() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.write(deviceId, 0, deviceId.length);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	/**
	 * Login body: a 16-byte internal address, then port and reserve as 2-byte fields, 20 bytes in
	 * all.
	 */
	public static class _GooCUdpLoginReq {
		byte[] int_addr = new byte[Define.IP_LEN];
		short int_port;
		short reserve;

		public _GooCUdpLoginReq() {
		}

		public static int GetStructSize() {
			return Define.IP_LEN + 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(int_addr, 0, int_addr.length);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(int_port), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(reserve), 2), 0, 2);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	/**
	 * Login reply: client id, 16-byte external address, unsigned port and reserve, 24 bytes in
	 * all.
	 */
	public static class _GooCUdpLoginRes {
		int clientId;
		byte[] ext_addr = new byte[Define.IP_LEN];
		int ext_port;
		short reserve;

		public _GooCUdpLoginRes() {
		}

		public static int GetStructSize() {
			return 4 + Define.IP_LEN + 4;
		}

		public static _GooCUdpLoginRes deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooCUdpLoginRes daHead = new _GooCUdpLoginRes();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			daHead.clientId = m_util.bytes2int(testbyte);
			dis.read(daHead.ext_addr, 0, Define.IP_LEN);
			dis.read(testbyte, 0, 2);
			daHead.ext_port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.reserve = m_util.bytes2short(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}
	}

	public static class _GooCUdpLogoutReq {
		int clientId;

		public static int GetStructSize() {
			return 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(
					m_util.ChangeByteOrder(m_util.int2bytes(clientId), 4),
					0, 4);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	public static class _GooCUdpPunchRes {
		int result;

		public _GooCUdpPunchRes() {
		}

		public static int GetStructSize() {
			return 4;
		}

		public static _GooCUdpPunchRes deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooCUdpPunchRes daHead = new _GooCUdpPunchRes();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			daHead.result = m_util.bytes2int(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Header in front of every message: a 2-byte type, then the 2-byte length of the payload that
	 * follows, not counting the header. Builders set msgLength to the body's GetStructSize, and
	 * anlyData uses it to step to the next record.
	 */
	public static class _GooPacketHeader {
		public static final int GooPacketHeaderSIZE = 4;
		public short msgType;
		public short msgLength;

		public static int GetStructSize() {
			return 4;
		}

		/**
		 * Both fields are decoded as signed shorts, so a type such as 0xA008 comes back negative.
		 * That is why callers compare against (short) casts of the type codes.
		 */
		public static _GooPacketHeader deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			byte[] testbyte = new byte[2];
			_GooPacketHeader daHead = new _GooPacketHeader();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			dis.read(testbyte, 0, 2);
			daHead.msgType = m_util.bytes2short(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.msgLength = m_util.bytes2short(testbyte);
			bais.close();
			dis.close();
			return daHead;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(msgType), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(msgLength), 2), 0, 2);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * 8-byte header variant that carries a further 4-byte int, msgLength2, after msgLength.
	 */
	public static class _GooPacketHeader4 {
		public static final int GooPacketHeaderSIZE = 8;
		public short msgType;
		public short msgLength;
		public int msgLength2;

		public static int GetStructSize() {
			return 8;
		}

		public static _GooPacketHeader4 deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			byte[] testbyte = new byte[4];
			_GooPacketHeader4 daHead = new _GooPacketHeader4();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			dis.read(testbyte, 0, 2);
			daHead.msgType = m_util.bytes2short(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.msgLength = m_util.bytes2short(testbyte);
			dis.read(testbyte, 0, 4);
			daHead.msgLength2 = m_util.bytes2int(testbyte);
			bais.close();
			dis.close();
			return daHead;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(msgType), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(msgLength), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.int2bytes(msgLength2), 4), 0, 4);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Close request body: id, 32-byte address, 2-byte port and 4-byte connection id, 70 bytes in
	 * all.
	 */
	static class _GooCloseConnRequest {
		byte[] deviceId = new byte[Define.ID_LEN];
		byte[] address = new byte[Define.ADDR_LEN];
		short port;
		int connectionId;

		public _GooCloseConnRequest() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN + Define.ADDR_LEN + 2 + 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(deviceId, 0, deviceId.length);
			dos.write(address, 0, address.length);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(port), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.int2bytes(connectionId), 4), 0, 4);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Close reply: the id plus the connection id, 36 bytes.
	 */
	static class _GooCloseConnResponse {
		byte[] deviceId = new byte[Define.ID_LEN];
		int connectionId;

		public _GooCloseConnResponse() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN + 4;
		}

		/**
		 * An instance method that reads from the start of data; iReadBefore is not used.
		 */
		public _GooCloseConnResponse deserialize(byte[] data, int iReadBefore)
				throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooCloseConnResponse daHead = new _GooCloseConnResponse();
			MyUtil m_util = new MyUtil();

			byte[] testbyte = new byte[4];
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(testbyte, 0, 4);
			daHead.connectionId = m_util.bytes2int(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}
	}

	/**
	 * 36-byte body: the id, then the reverse int.
	 */
	static class _GooFailedOpenUdpConnRequest {
		byte[] deviceId = new byte[Define.ID_LEN];
		int reverse;

		public static int GetStructSize() {
			return Define.ID_LEN + 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(deviceId, 0, deviceId.length);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.int2bytes(reverse), 4), 0, 4);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	/**
	 * Same 36-byte layout as the UDP relay request: the id, then the reverse int.
	 */
	static class _GooFailedOpenUpnpConnRequest {
		byte[] deviceId = new byte[Define.ID_LEN];
		int reverse;

		public static int GetStructSize() {
			return Define.ID_LEN + 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(deviceId, 0, deviceId.length);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.int2bytes(reverse), 4), 0, 4);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	public static class _GooGetTUDPPortRequest {
		byte[] deviceId = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.write(deviceId, 0, deviceId.length);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Reply to GetTUDPPorterr: id, connection id, a 32-byte IP, then an unsigned 2-byte port and a
	 * 2-byte reserve, 72 bytes in all. GetStructSize counts port and reserve together as 4.
	 */
	public static class _GooGetTUDPPortResponse {
		byte[] deviceId = new byte[Define.ID_LEN];
		int connectionId;
		byte[] IP = new byte[Define.ADDR_LEN];
		int port;
		short reserve;

		public static int GetStructSize() {
			return Define.ID_LEN + 4 + Define.ADDR_LEN + 4;
		}

		public static _GooGetTUDPPortResponse deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooGetTUDPPortResponse daHead = new _GooGetTUDPPortResponse();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(testbyte, 0, 4);
			daHead.connectionId = m_util.bytes2int(testbyte);
			dis.read(daHead.IP, 0, Define.ADDR_LEN);
			dis.read(testbyte, 0, 2);
			daHead.port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.reserve = m_util.bytes2short(testbyte);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Punch body: 32 bytes holding the text given to sendPunchPackage.
	 */
	public static class _GooUdpPunch {
		byte[] buffer = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.write(buffer, 0, buffer.length);
			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Instance fields mirroring connect modes 0 and 1 as queryNetAdd interprets them, direct and
	 * forwarding.
	 */
	class _GooConnectMode {
		int DIRECT_MODE = 0;
		int FORWARDING_MODE = 1;
	}

	static class _GooOpenConnRequest {
		byte[] deviceId = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}
	
	static class _GooOpenConnRequest4 {
		byte[] deviceId = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Open-connection reply shared by queryNetAdd, FailedOpenUdp and FailedOpenUpnp: result, mode,
	 * id, a 32-byte address, connection id, then an unsigned 2-byte port and a 2-byte reserved
	 * field. That is 80 bytes, with port and reserve counted together as 4 in GetStructSize.
	 */
	static class _GooOpenConnResponse {
		int result;
		int mode;
		byte[] deviceId = new byte[Define.ID_LEN];
		byte[] address = new byte[Define.ADDR_LEN];
		int connectionId;
		int port;
		short revese;

		public static int GetStructSize() {
			return 4 + 4 + Define.ID_LEN + Define.ADDR_LEN + 4 + 4;
		}

		public static _GooOpenConnResponse deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooOpenConnResponse daHead = new _GooOpenConnResponse();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			// result follows the _GooResponseResult codes: 0 for success, 1 for an unknown device,
			// 2 for offline, and negative values for errors.
			daHead.result = m_util.bytes2int(testbyte);
			dis.read(testbyte, 0, 4);
			daHead.mode = m_util.bytes2int(testbyte);
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(daHead.address, 0, Define.ADDR_LEN);
			dis.read(testbyte, 0, 4);
			daHead.connectionId = m_util.bytes2int(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.revese = m_util.bytes2short(testbyte);

			bais.close();
			dis.close();
			return daHead;

		}

	}

	/**
	 * Byte for byte, the same layout and decoding as _GooOpenConnResponse.
	 */
	public static class _GooOpenConnResponse4 {
		int result;
		int mode;
		byte[] deviceId = new byte[Define.ID_LEN];
		byte[] address = new byte[Define.ADDR_LEN];
		int connectionId;
		int port;
		short revese;

		public static int GetStructSize() {
			return 4 + 4 + Define.ID_LEN + Define.ADDR_LEN + 4 + 4;
		}

		public static _GooOpenConnResponse4 deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooOpenConnResponse4 daHead = new _GooOpenConnResponse4();
			MyUtil m_util = new MyUtil();

			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[4];
			dis.read(testbyte, 0, 4);
			daHead.result = m_util.bytes2int(testbyte);
			dis.read(testbyte, 0, 4);
			daHead.mode = m_util.bytes2int(testbyte);
			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(daHead.address, 0, Define.ADDR_LEN);
			dis.read(testbyte, 0, 4);
			daHead.connectionId = m_util.bytes2int(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.port = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.revese = m_util.bytes2short(testbyte);

			bais.close();
			dis.close();
			return daHead;

		}

	}

	static class _GooQueryStatusRequest {
		byte[] deviceId = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * Status reply: the id, one status byte and three padding bytes, 36 bytes in all. It is read
	 * from the start of data, and iReadBefore is unused.
	 */
	static class _GooQueryStatusResponse {
		byte[] deviceId = new byte[Define.ID_LEN];
		byte status;
		byte[] reverse = new byte[3];

		public static int GetStructSize() {
			return Define.ID_LEN + 1 + 3;
		}

		public static _GooQueryStatusResponse deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			_GooQueryStatusResponse daHead = new _GooQueryStatusResponse();

			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			daHead.status = dis.readByte();
			dis.read(daHead.reverse, 0, 3);

			bais.close();
			dis.close();
			return daHead;
		}

	}

	/**
	 * Values of _GooOpenConnResponse.result. queryNetAdd handles SUCCESS, DEVICE_OFFLINE and
	 * NODEVICE separately, and treats every other code like DEVICE_OFFLINE.
	 */
	static class _GooResponseResult {
		static int _RESPONSE_SERVER_ERROR = -1;
		static int _RESPONSE_SUCCESS = 0;
		static int _RESPONSE_DEVICE_NOT_AUTHORITY = -2;
		static int _RESPONSE_NODEVICE = 1;
		static int _RESPONSE_DEVICE_OFFLINE = 2;
	}

	static class _GooSearchDeviceRequest {
		byte[] deviceId = new byte[Define.ID_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}

	}

	/**
	 * LAN search reply: the id, type (logged as the UDP port), bindport (logged as the TCP port),
	 * then the 32-byte address, 68 bytes in all. Both ports are unsigned, so the range checks in
	 * WlanConnect reject 0 and 65535.
	 */
	public static class _GooSearchDeviceResponse {
		public byte[] deviceId = new byte[Define.ID_LEN];
		public int type;
		public int bindport;
		public byte[] addr = new byte[Define.ADDR_LEN];

		public static int GetStructSize() {
			return Define.ID_LEN + 2 + 2 + Define.ADDR_LEN;
		}

		public _GooSearchDeviceResponse() {
		}

		public static _GooSearchDeviceResponse deserialize(byte[] data,
				int iReadBefore) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			_GooSearchDeviceResponse daHead = new _GooSearchDeviceResponse();
			MyUtil m_util = new MyUtil();
			dis.read(data, 0, iReadBefore);
			byte[] testbyte = new byte[2];

			dis.read(daHead.deviceId, 0, Define.ID_LEN);
			dis.read(testbyte, 0, 2);
			daHead.type = m_util.bytes2shortUnsigned(testbyte);
			dis.read(testbyte, 0, 2);
			daHead.bindport = m_util.bytes2shortUnsigned(testbyte);

			dis.read(daHead.addr, 0, Define.ADDR_LEN);

			bais.close();
			dis.close();
			return daHead;

		}

	}

	/**
	 * Terminal login body: the id, a 16-byte internal address, port and reserve, 52 bytes in all.
	 */
	public static class _GooTUdpLoginReq {
		byte[] deviceId = new byte[Define.ID_LEN];
		byte[] int_addr = new byte[Define.IP_LEN];
		short int_port;
		short reserve;

		public _GooTUdpLoginReq() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN + Define.IP_LEN + 4;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			MyUtil m_util = new MyUtil();
			dos.write(deviceId, 0, deviceId.length);
			dos.write(int_addr, 0, int_addr.length);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(int_port), 2), 0, 2);
			dos.write(
					m_util.ChangeByteOrder(
							m_util.short2bytes(reserve), 2), 0, 2);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}

	/**
	 * Terminal logout body: the 32-byte id only.
	 */
	public static class _GooTUdpLogoutReq {
		byte[] deviceId = new byte[Define.ID_LEN];

		public _GooTUdpLogoutReq() {
		}

		public static int GetStructSize() {
			return Define.ID_LEN;
		}

		public byte[] serialize() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.write(deviceId, 0, deviceId.length);

			bos.close();
			dos.close();
			return bos.toByteArray();
		}
	}
}
