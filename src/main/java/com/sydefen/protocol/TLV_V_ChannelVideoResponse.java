/*
 * Decodes a 10-byte reply that starts at offset iReadBefore: a 2-byte result, a 4-byte channel
 * mask and a 4-byte reserve. All three are rebuilt by bytes2short or bytes2int from one 4-byte
 * scratch array.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_ChannelVideoResponse {
	public short result;// 错误信息
	public int currentChannelMask;// 当前修改通道号
	public int reserve;// 保留

	public static int GetStructSize() {
		return 10;
	}

	public static TLV_V_ChannelVideoResponse deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_ChannelVideoResponse daHead = new TLV_V_ChannelVideoResponse();
		MyUtil m_util = new MyUtil();


		byte[] testbyte = new byte[4];
		// Only two bytes are read here, so testbyte[2] and testbyte[3] are still zero when
		// bytes2short is called.
		dis.read(testbyte, 0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.currentChannelMask = m_util.bytes2int(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.reserve = m_util.bytes2int(testbyte);
		bais.close();
		dis.close();

		return daHead;
	}
}
