/*
 * Parses the reply to a talk request: a 4-byte result followed by an audio format. The format is
 * sample rate and bitrate as ints, then seven 2-byte values ending in two reserve fields.
 * deserialize skips iReadBefore prefix bytes and reads each field in declaration order through
 * MyUtil.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_TalkResponse {
	int result;

	int samplesPerSecond;

	int audiobitrate;

	short waveFormat;

	short channelNumber;

	short blockAlign;

	short bitsPerSample;

	short frameInterval;

	short audioreserve;

	short reserve;

	public TLV_V_TalkResponse() {
	}

	public static int GetStructSize() {
		// result, samplesPerSecond and audiobitrate take 4 bytes each, then seven shorts take 2
		// each: 12 + 14 = 26.
		return (4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 2);
	}

	public static TLV_V_TalkResponse deserialize(byte[] b, int iReadBefore)
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_TalkResponse daHead = new TLV_V_TalkResponse();
		MyUtil m_util = new MyUtil();
		dis.read(b, 0, iReadBefore);
		byte[] testbyte = new byte[4];

		dis.read(testbyte, 0, 4);
		daHead.result = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.samplesPerSecond = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.audiobitrate = m_util.bytes2int(testbyte);

		// From here testbyte is reused for 2-byte reads, so only [0] and [1] change. Indices [2]
		// and [3] keep the last two bytes of audiobitrate.
		dis.read(testbyte, 0, 2);
		daHead.waveFormat = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.channelNumber = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.blockAlign = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.bitsPerSample = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.frameInterval = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.audioreserve = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.reserve = m_util.bytes2short(testbyte);

		bais.close();
		dis.close();

		return daHead;
	}
}
