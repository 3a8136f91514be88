/*
 * Builds the talk request sent to a device. It holds a device id, an action byte and three reserve
 * bytes, then an audio format of two ints and six shorts. serialize writes every multi-byte field
 * through MyUtil.ChangeByteOrder in declaration order, producing the 28 bytes GetStructSize
 * reports. The class and its fields are public, so they can be set from outside the package before
 * serialize is called.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_TalkRequest {
	public int deviceId;

	public byte action;

	public byte[] reserve = new byte[3];

	public int samplesPerSecond;

	public int audiobitrate;

	public short waveFormat;

	public short channelNumber;

	public short blockAlign;

	public short bitsPerSample;

	public short frameInterval;

	public short audioreserve;

	public TLV_V_TalkRequest() {
	}

	public static int GetStructSize() {
		// 4 deviceId + 1 action + 3 reserve + 4 samplesPerSecond + 4 audiobitrate + six shorts at
		// 2 each = 28.
		return (4 + 1 + 3 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 2);
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);

		dos.writeByte(action);

		// reserve must have at least 3 elements or write throws IndexOutOfBoundsException. The
		// default array is three zeros.
		dos.write(reserve, 0, 3);

		dos.write(m_util.ChangeByteOrder(
				m_util.int2bytes(samplesPerSecond), 4), 0, 4);

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(audiobitrate), 4),
				0, 4);

		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat), 2),
				0, 2);

		dos.write(m_util
				.ChangeByteOrder(m_util.short2bytes(channelNumber), 2), 0, 2);

		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign), 2),
				0, 2);

		dos.write(
				m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample), 2),
				0, 2);

		dos
				.write(
						m_util.ChangeByteOrder(
								m_util.short2bytes(frameInterval), 2), 0, 2);

		dos.write(
				m_util.ChangeByteOrder(m_util.short2bytes(audioreserve), 2),
				0, 2);

		baos.close();
		dos.close();

		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the 28
		// written bytes.
		return baos.toByteArray();
	}
}
