/*
 * Decodes the 12-byte camera color record in the layout that TLV_V_CameraColor writes: a 4-byte
 * deviceId rebuilt by bytes2int, six single-byte settings and 2 reserve bytes. The record begins
 * iReadBefore bytes into data.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_CameraColorResponse {
	public int deviceId;// 客户端ID
	public byte channel;// 通道号
	public byte contrast;// 对比度
	public byte brightness;// 亮度
	public byte hue;// 色度
	public byte saturation;// 饱和度
	public byte sharpness;// 清晰度
	public byte[] reserve = new byte[2];// 保留参数

	public static int GetStructSize() {
		return 12;
	}

	public static TLV_V_CameraColorResponse deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_CameraColorResponse daHead = new TLV_V_CameraColorResponse();
		MyUtil m_util = new MyUtil();

		// Consumes the leading iReadBefore bytes; because they are read onto the same indexes they
		// came from, data is not altered.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte = new byte[4];
		dis.read(testbyte, 0, 4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		daHead.channel = dis.readByte();
		// readByte throws EOFException if data ends before the record does, whereas the array
		// reads only fill what is left.
		daHead.contrast = dis.readByte();
		daHead.brightness = dis.readByte();
		daHead.hue = dis.readByte();
		daHead.saturation = dis.readByte();
		daHead.sharpness = dis.readByte();

		dis.read(daHead.reserve, 0, 2);

		bais.close();
		dis.close();

		return daHead;
	}
}
