/*
 * Decodes the 28-byte audio encoding record from a byte array whose first iReadBefore bytes come
 * before it. Fields are read in the same order and widths that TLV_V_AudioEncode writes. Ints and
 * shorts are rebuilt by bytes2int and bytes2short from one shared 4-byte scratch array.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_AudioEncodeResponse {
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

	public static int GetStructSize() {
		return 28;
	}

	public static TLV_V_AudioEncodeResponse deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_AudioEncodeResponse daHead = new TLV_V_AudioEncodeResponse();
		MyUtil m_util = new MyUtil();

		// Acts as a skip: the first iReadBefore bytes are read back into data at the indexes they
		// came from, so data keeps its contents and the stream stops at the start of the record.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte = new byte[4];
		dis.read(testbyte, 0, 4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		daHead.channel = dis.readByte();
		dis.read(daHead.reserve, 0, 3);
		dis.read(testbyte, 0, 4);
		daHead.samplesPerSecond = m_util.bytes2int(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.audiobitrate = m_util.bytes2int(testbyte);

		// Each 2-byte read refreshes only testbyte[0] and testbyte[1]; the last two bytes still
		// hold part of the audiobitrate value.
		dis.read(testbyte, 0, 2);
		daHead.waveFormat = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.channelNumber = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.blockAlign = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.bitsPerSample = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.frameInterval = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.audioreserve = m_util.bytes2short(testbyte);

		bais.close();
		dis.close();

		return daHead;
	}
}
