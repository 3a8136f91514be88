/*
 * Encodes a 12-byte camera color control request. The 4-byte device id is passed through int2bytes
 * and ChangeByteOrder, then come one byte each for channel, contrast, brightness, hue, saturation
 * and sharpness, then two reserved bytes.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// CCD色度控制 TLV_V_CameraColor
class TLV_V_CameraColor {
	int deviceId; // 摄像头的序列号 [IN][UNSIGN]

	byte channel; // 通道 [IN][UNSIGN]
	/**
	 * Java bytes are signed, so values above 127 are held here as negative numbers. writeByte
	 * sends the same 8 bits.
	 */
	byte contrast; // 对比度 [IN][UNSIGN]
	byte brightness; // 亮度 [IN][UNSIGN]
	byte hue; // 色度 [IN][UNSIGN]
	byte saturation; // 饱和度 [IN][UNSIGN]
	byte sharpness; // 清晰度 [IN][UNSIGN]
	byte[] reserve = new byte[2]; // 保留字，用于扩展 [IN/OUT][UNSIGN]

	public static int GetStructSize() {
		return 12;
	}

	public byte[] serialize() throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();
		byte[] temp = new byte[4];

		temp = m_util.int2bytes(deviceId);//4
		temp = m_util.ChangeByteOrder(temp, 4);
		dos.write(temp, 0, 4);

		dos.writeByte(channel);//5

		dos.writeByte(contrast);//6

		dos.writeByte(brightness);//7

		dos.writeByte(hue);//8

		dos.writeByte(saturation);//9

		dos.writeByte(sharpness);//10

		dos.write(reserve, 0, 2);//12

		

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
