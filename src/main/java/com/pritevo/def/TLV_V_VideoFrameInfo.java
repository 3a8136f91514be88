/*
 * Parses a 12-byte video frame header from a byte array after skipping a prefix: channel id and
 * reserve bytes, a 2-byte checksum, then two 4-byte ints, frame index and time, each converted by
 * MyUtil.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VideoFrameInfo {

	byte channelId;

	byte reserve;

	short checksum;

	int frameIndex;

	int time;

	public static int GetStructSize() {
		return 12;
	}

	public static TLV_V_VideoFrameInfo deserialize(byte[] data, int iReadBefore)
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VideoFrameInfo daHead = new TLV_V_VideoFrameInfo();
		MyUtil m_util = new MyUtil();
		// Skips the first iReadBefore bytes so the fields are read from that offset.
		dis.read(data, 0, iReadBefore);
		byte testbyte[] = new byte[4];

		daHead.channelId = dis.readByte();

		daHead.reserve = dis.readByte();

		// Byte order comes from MyUtil's bytes2short and bytes2int, not from DataInputStream.
		dis.read(testbyte, 0, 2);
		daHead.checksum = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.frameIndex = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.time = m_util.bytes2int(testbyte);

		bais.close();
		dis.close();

		return daHead;
	}
}
