/*
 * Packs the audio encoding settings for one channel into a 28-byte record. serialize writes each
 * public field in declaration order. Every int and short goes through int2bytes or short2bytes and
 * then ChangeByteOrder, while single bytes and the reserve array are written as they are.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_AudioEncode {
	public int deviceId;// 客户端ID
	public byte channel;// 通道号
	public byte[] reserve = new byte[3];// 保留参数
	public int samplesPerSecond;// 采样率
	public int audiobitrate; // 编码率
	public short waveFormat;// 采样格式
	public short channelNumber;// 通道数
	public short blockAlign;// 编码方式
	public short bitsPerSample;// 采样位
	public short frameInterval;// 数据帧间隔
	public short audioreserve;// 保留位

	/**
	 * 28 = 4 (deviceId) + 1 (channel) + 3 (reserve) + 4 + 4 + six 2-byte shorts.
	 */
	public static int GetStructSize() {
		return 28;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(channel);
		// reserve must have at least 3 elements or write throws IndexOutOfBoundsException; these 3
		// bytes place samplesPerSecond at offset 8.
		dos.write(reserve, 0, 3);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesPerSecond), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(audiobitrate), 4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(channelNumber), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(frameInterval), 2), 0, 2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(audioreserve), 2), 0, 2);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
