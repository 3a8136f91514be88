/*
 * Serializes an 8-byte channel switch request. deviceId is written as 4 bytes through int2bytes
 * and ChangeByteOrder, the current and target channels as single bytes, and 2 reserve bytes bring
 * the record to 8.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_ChannelRequest {
	public int deviceId;//  客户端ID
	public byte sourceChannel;// 当前通道号
	public byte destChannel;// 切换通道号
	public byte[] reserve = new byte[2];// 保留参数/用于结构对齐有些结构体需要8的倍数

	public static int GetStructSize() {
		// 4 + 1 + 1 + 2 = 8.
		return 8;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(sourceChannel);
		dos.writeByte(destChannel);
		dos.write(reserve, 0, 2);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
