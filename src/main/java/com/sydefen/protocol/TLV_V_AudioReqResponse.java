/*
 * Decodes an 8-byte reply made of a 4-byte channel mask, a 1-byte result and 3 reserve bytes,
 * after skipping the first iReadBefore bytes of data.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_AudioReqResponse {
	public int channelMask;// 通道掩码
	public byte result;// 错误信息
	public byte[] reserve = new byte[3];// 保留

	public static int GetStructSize() {
		return 8;
	}

	public static TLV_V_AudioReqResponse deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_AudioReqResponse daHead = new TLV_V_AudioReqResponse();
		MyUtil m_util = new MyUtil();

		// Skip step: the bytes before the record are read back onto their own positions in data,
		// which leaves data unchanged and the stream at the record.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte4 = new byte[4];
		dis.read(testbyte4, 0, 4);
		daHead.channelMask = m_util.bytes2int(testbyte4);
		daHead.result = dis.readByte();
		dis.read(daHead.reserve, 0, 3);// 保留参数/用于结构对齐有些结构体需要8的倍数
		bais.close();
		dis.close();

		return daHead;
	}
}
