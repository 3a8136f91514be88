/*
 * Decodes a 4-byte channel switch reply that begins at offset iReadBefore: a 2-byte result read
 * through bytes2short, then the current channel and one reserve byte.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_ChannelResponse {
	public short result;// 错误信息
	public byte currentChannel;// 当前通道号
	public byte reserve;// 保留

	public static int GetStructSize() {
		return 4;
	}

	public static TLV_V_ChannelResponse deserialize(byte[] data, int iReadBefore) throws IOException {
		// Bounding the stream to the bytes after iReadBefore takes the place of a separate skip;
		// if too few bytes follow, readByte throws EOFException.
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_ChannelResponse daHead = new TLV_V_ChannelResponse();
		MyUtil m_util = new MyUtil();


		byte[] testbyte = new byte[2];
		dis.read(testbyte, 0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		daHead.currentChannel = dis.readByte();// 当前通道号
		daHead.reserve = dis.readByte();// 保留参数/用于结构对齐有些结构体需要8的倍数
		bais.close();
		dis.close();

		return daHead;
	}
}
