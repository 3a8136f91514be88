/*
 * Decodes a 74-byte device description that follows the first iReadBefore bytes of data. It holds
 * four raw 16-byte identity fields, a 2-byte year read through bytes2short, then month, day,
 * channel count, alarm type and four reserve bytes. The layout is that of TLV_V_DVSInfoRequest
 * plus alarmType and a fourth reserve byte.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_DeviceInfo {
	public byte[] companyIdentity = new byte[16];// 公司标识
	public byte[] equipmentIdentity = new byte[16];// 硬件标识
	public byte[] equipmentName = new byte[16];// 设备名称
	public byte[] equipmentVersion = new byte[16];// 软件设备启动版本
	public short m_year;
	public byte m_month;
	public byte m_day;
	public byte channleNumber;// 通道数
	public byte alarmType;// 报警类型
	public byte reserve1;// 预留
	public byte reserve2;// 预留
	public byte reserve3;// 预留
	public byte reserve4;// 预留

	public static int GetStructSize() {
		// 74 = 4 × 16 + 2 + 1 + 1 + 1 + 1 (alarmType) + 4 reserve bytes.
		return 74;
	}

	public static TLV_V_DeviceInfo deserialize(byte[] data, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		TLV_V_DeviceInfo daHead = new TLV_V_DeviceInfo();
		MyUtil m_util = new MyUtil();

		// Skips the leading bytes by reading them onto their own positions in data, so the array
		// is unchanged and the stream is positioned at companyIdentity.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte = new byte[2];
		dis.read(daHead.companyIdentity, 0, 16);
		dis.read(daHead.equipmentIdentity, 0, 16);
		dis.read(daHead.equipmentName, 0, 16);
		dis.read(daHead.equipmentVersion, 0, 16);

		dis.read(testbyte, 0, 2);
		daHead.m_year = m_util.bytes2short(testbyte);
		daHead.m_month = dis.readByte();
		daHead.m_day = dis.readByte();
		daHead.channleNumber = dis.readByte();
		daHead.alarmType = dis.readByte();// 报警类型
		daHead.reserve1 = dis.readByte();// 预留
		daHead.reserve2 = dis.readByte();// 预留
		daHead.reserve3 = dis.readByte();// 预留
		daHead.reserve4 = dis.readByte();// 预留
		bais.close();
		dis.close();

		return daHead;
	}
}
