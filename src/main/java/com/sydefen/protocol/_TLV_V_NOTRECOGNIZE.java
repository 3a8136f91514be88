/*
 * Parses an 8-byte record of four 2-byte values, tlvtye followed by reserve16[0..2], starting at
 * offset iReadBefore in rawData.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_NOTRECOGNIZE {
	public short tlvtye;
	public short[] reserve16 = new short[3];
	public static int GetStructSize() {
		return 8;
	}

	public static _TLV_V_NOTRECOGNIZE deserialize(byte[] rawData, int iReadBefore)
			throws IOException {
		// The stream is opened at iReadBefore directly, so no leading bytes have to be read and
		// discarded first, unlike the other deserializers in this package.
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData, iReadBefore, rawData.length - iReadBefore);
		DataInputStream diStream = new DataInputStream(baInputStream);
		_TLV_V_NOTRECOGNIZE daHead = new _TLV_V_NOTRECOGNIZE();

		MyUtil m_util = new MyUtil();
		// Each 2-byte value is read into the start of this reused buffer before it is converted.
		byte[] testbyte = new byte[8];
		diStream.read(testbyte, 0, 2);
		daHead.tlvtye = m_util.bytes2short(testbyte);
		diStream.read(testbyte, 0, 2);
		daHead.reserve16[0] = m_util.bytes2short(testbyte);
		diStream.read(testbyte, 0, 2);
		daHead.reserve16[1] = m_util.bytes2short(testbyte);
		diStream.read(testbyte, 0, 2);
		daHead.reserve16[2] = m_util.bytes2short(testbyte);
		
		baInputStream.close();
		diStream.close();
		return daHead;
	}
}
