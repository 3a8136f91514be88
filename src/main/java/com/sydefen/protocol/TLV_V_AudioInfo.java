/*
 * Decodes an 8-byte audio frame header that starts at offset iReadBefore in data. It holds a
 * channel byte, a reserve byte, a 2-byte checksum and a 4-byte timestamp, which is widened into a
 * long.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_AudioInfo {
	public byte channelId;//  通道号
	public byte reserve;// 保留
	public short checksum;// 校验码
	public long time;// 时间戳
	public static int GetStructSize() {
		return 8;
	}

	public static TLV_V_AudioInfo deserialize(byte[] data, int iReadBefore) throws IOException {
		// The stream is bounded to data from iReadBefore onward, so no skip step is needed;
		// readByte throws EOFException if no bytes remain.
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_AudioInfo daHead = new TLV_V_AudioInfo();
		MyUtil m_util = new MyUtil();


		byte[] testbyte = new byte[4];
		daHead.channelId = dis.readByte();
		daHead.reserve = dis.readByte();
		dis.read(testbyte, 0, 2);
		daHead.checksum = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 4);
		daHead.time = m_util.byte2longB(testbyte, 0,4);
		bais.close();
		dis.close();

		return daHead;
	}
}
