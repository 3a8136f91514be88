/*
 * Builds the 24-byte video encoding settings request for one device channel. serialize writes the
 * device id, the channel byte and three reserve bytes. Then come codec and bitrate as ints and
 * width and height as shorts, each passed through MyUtil.ChangeByteOrder, and last four single
 * bytes.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_VideoEncode {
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

	public TLV_V_VideoEncode() {
	}

	public static int GetStructSize() {
		// 4 device id + 1 channel + 3 reserve + 4 codec + 4 bitrate + 2 width + 2 height + 4
		// single bytes = 24.
		return (4 + 1 + 3 + 4 + 4 + 2 + 2 + 1 + 1 + 1 + 1);
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);

		dos.writeByte(channel);

		dos.write(reserve, 0, 3);

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec), 4), 0, 4);

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate), 4), 0, 4);

		// Shorts use short2bytes and write a length of 2, so each adds exactly 2 bytes.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width), 2), 0, 2);

		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height), 2), 0, 2);

		dos.writeByte(framerate);

		dos.writeByte(colorDepth);

		dos.writeByte(frameInterval);

		dos.writeByte(videoreserve);

		baos.close();
		dos.close();

		return baos.toByteArray();
	}
}
