/*
 * Decodes a 72-byte device description found at offset iReadBefore in data. Four 16-byte identity
 * and version fields are copied as raw bytes with no text decoding. They are followed by a 2-byte
 * year rebuilt by bytes2short, then month, day, channel count and three reserve bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_DVSInfoRequest {
	public byte[] companyIdentity = new byte[16];// 公司标识
	public byte[] equipmentIdentity = new byte[16];// 硬件标识
	public byte[] equipmentName = new byte[16];// 设备名称
	public byte[] equipmentVersion = new byte[16];// 软件设备启动版本
	public short m_year;
	public byte m_month;
	public byte m_day;
	public byte channleNumber;// 通道数
	public byte reserve1;// 预留
	public byte reserve2;// 预留
	public byte reserve3;// 预留

	public static int GetStructSize() {
		// 72 = 4 × 16 + 2 (year) + 1 (month) + 1 (day) + 1 (channel count) + 3 reserve bytes.
		return 72;
	}

	public static TLV_V_DVSInfoRequest deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_DVSInfoRequest daHead = new TLV_V_DVSInfoRequest();
		MyUtil m_util = new MyUtil();

		byte[] testbyte = new byte[2];
		// Each 16-byte read goes straight into the field's preallocated array; if data runs short,
		// read fills only what remains and the rest stays zero.
		dis.read(daHead.companyIdentity, 0, 16);
		dis.read(daHead.equipmentIdentity, 0, 16);
		dis.read(daHead.equipmentName, 0, 16);
		dis.read(daHead.equipmentVersion, 0, 16);

		dis.read(testbyte, 0, 2);
		daHead.m_year = m_util.bytes2short(testbyte);
		daHead.m_month = dis.readByte();
		daHead.m_day = dis.readByte();
		daHead.channleNumber = dis.readByte();
		daHead.reserve1 = dis.readByte();// 预留
		daHead.reserve2 = dis.readByte();// 预留
		daHead.reserve3 = dis.readByte();// 预留
		bais.close();
		dis.close();

		return daHead;
	}
}
