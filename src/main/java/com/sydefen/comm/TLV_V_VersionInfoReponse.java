/*
 * Reads a major and a minor version number, each a 2-byte value converted with bytes2short. Rather
 * than reading past the prefix, the stream is built over b starting at iReadBefore, so b is never
 * written to.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VersionInfoReponse {
	short versionMajor;

	short versionMinor;

	public TLV_V_VersionInfoReponse() {
	}

	public static int GetStructSize() {
		return 2 + 2;
	}

	public static TLV_V_VersionInfoReponse deserialize(byte[] b,
			int iReadBefore) throws IOException {
		// An offset of iReadBefore with length b.length - iReadBefore limits the stream to the
		// bytes after the prefix. For example, a 12-byte b with a prefix of 8 leaves exactly the 4
		// bytes needed.
		ByteArrayInputStream bais = new ByteArrayInputStream(b, iReadBefore,
				b.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VersionInfoReponse daHead = new TLV_V_VersionInfoReponse();
		MyUtil m_util = new MyUtil();
		byte[] testbyte = new byte[2];

		dis.read(testbyte, 0, 2);
		daHead.versionMajor = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.versionMinor = m_util.bytes2short(testbyte);

		bais.close();
		dis.close();

		return daHead;

	}

}
