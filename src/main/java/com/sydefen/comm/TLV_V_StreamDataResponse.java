/*
 * Reads a two-field status reply from a byte array after skipping iReadBefore prefix bytes. The
 * fields are result then reserve, each a 2-byte value converted with MyUtil.bytes2short, and
 * GetStructSize's 4 matches the bytes consumed.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_StreamDataResponse {
	short result;
	
	short reserve;
	
	public TLV_V_StreamDataResponse() {
	}
	
	public static int GetStructSize() {
		return 2 + 2;
	}
	
	public static TLV_V_StreamDataResponse deserialize(byte[] b, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_StreamDataResponse daHead = new TLV_V_StreamDataResponse();
		MyUtil m_util = new MyUtil();
		// Advances past the prefix by copying that part of b onto itself, so b is left unchanged.
		dis.read(b, 0, iReadBefore);
		byte[] testbyte = new byte[2];

		dis.read(testbyte, 0, 2);
		daHead.result = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.reserve = m_util.bytes2short(testbyte);

		bais.close();
		dis.close();

		return daHead;
	}
}
