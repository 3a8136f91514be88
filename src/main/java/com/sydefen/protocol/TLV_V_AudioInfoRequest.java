/*
 * Serializes the 8-byte audio info request: two single bytes, then checksum and time, each passed
 * through short2bytes or int2bytes and then ChangeByteOrder.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_AudioInfoRequest {
	public byte channelId;// 通道号
	public byte reserve;// 保留
	public short checksum;// 校验码
	/**
	 * Held as an int so it fills exactly 4 bytes, the same 4 bytes that TLV_V_AudioInfo reads into
	 * its long time.
	 */
	public int time;// 时间戳

	public static int GetStructSize() {
		return 8;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.writeByte(channelId);
		dos.writeByte(reserve);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(checksum), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(time), 4), 0, 4);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
