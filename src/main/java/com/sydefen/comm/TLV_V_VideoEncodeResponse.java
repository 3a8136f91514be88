/*
 * Parses the video encoding settings reply, laid out like the request, in 24 bytes after an
 * iReadBefore-byte prefix. It holds the device id, channel, three reserve bytes, codec, bitrate,
 * width, height and four single bytes. Multi-byte fields go through MyUtil.bytes2int or
 * bytes2short via a shared 4-byte scratch array, and single bytes come from readByte.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VideoEncodeResponse {
	int deviceId;

	byte channel;

	byte[] reserve = new byte[3];

	int codec;

	int bitrate;

	short width;

	short height;

	byte framerate;

	byte colorDepth;

	byte frameInterval;

	byte videoreserve;

	public TLV_V_VideoEncodeResponse() {
	}

	public static int GetStructSize() {
		return (4 + 1 + 3 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1);
	}

	public static TLV_V_VideoEncodeResponse deserialize(byte[] b,
			int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VideoEncodeResponse daHead = new TLV_V_VideoEncodeResponse();
		MyUtil m_util = new MyUtil();
		dis.read(b, 0, iReadBefore);
		byte[] testbyte = new byte[4];

		dis.read(testbyte, 0, 4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		daHead.channel = dis.readByte();
		// Reading the three reserve bytes into the object's own array keeps the stream aligned, so
		// codec starts 8 bytes after the prefix.
		dis.read(daHead.reserve, 0, 3);

		dis.read(testbyte, 0, 4);
		daHead.codec = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.bitrate = m_util.bytes2int(testbyte);

		// From here only testbyte[0] and [1] are refreshed. Indices [2] and [3] keep the last two
		// bytes of bitrate.
		dis.read(testbyte, 0, 2);
		daHead.width = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.height = m_util.bytes2short(testbyte);

		daHead.framerate = dis.readByte();
		daHead.colorDepth = dis.readByte();
		daHead.frameInterval = dis.readByte();
		daHead.videoreserve = dis.readByte();

		bais.close();
		dis.close();

		return daHead;
	}
}
