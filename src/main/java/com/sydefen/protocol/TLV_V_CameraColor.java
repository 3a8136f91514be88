/*
 * Serializes a 12-byte camera image adjustment record for one channel. deviceId goes through
 * int2bytes and ChangeByteOrder, the six adjustment values go out as single bytes, and 2 reserve
 * bytes close the record.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_CameraColor {
	public int deviceId;// 客户端ID
	public byte channel;// 通道号
	public byte contrast;// 对比度
	public byte brightness;// 亮度
	public byte hue;// 色度
	public byte saturation;// 饱和度
	public byte sharpness;// 清晰度
	public byte[] reserve = new byte[2];// 保留参数

	/**
	 * 12 = 4 + six single bytes + 2 reserve bytes.
	 */
	public static int GetStructSize() {
		return 12;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(channel);
		dos.writeByte(contrast);
		dos.writeByte(brightness);
		dos.writeByte(hue);
		dos.writeByte(saturation);
		dos.writeByte(sharpness);
		// reserve must have at least 2 elements or write throws IndexOutOfBoundsException.
		dos.write(reserve, 0, 2);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
