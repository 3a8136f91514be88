/*
 * Decodes a 10-byte add-stream reply that starts after the first iReadBefore bytes of data: a
 * two-byte result, a four-byte channel mask and four reserved bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_AddChannelStreamResponse
{
	public short result;// Result :0表示成功;-1表示失败
	public int currentChannelMask;// 已传输的通道掩码，用来校验
	public int reserve;// 按4字节对齐，预留,目前填0

	public static TLV_V_AddChannelStreamResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_AddChannelStreamResponse daHead = new TLV_V_AddChannelStreamResponse();
		MyUtil m_util = new MyUtil();
		// Skips the prefix by reading the first iReadBefore bytes back into the same positions of
		// data, which leaves the array's contents unchanged.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte = new byte[4];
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
    public static int GetStructSize() {
        return 10;
    }
}
