/*
 * Builds the 44-byte system-settings request body: serialize writes deviceId as 4 bytes through
 * MyUtil's int2bytes and ChangeByteOrder, then the raw 32-byte name, the five single-byte settings
 * and the 3 reserve bytes. GetStructSize counts the same 4 + 32 + 5 + 3 = 44.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_System
{
	public int deviceId;
	/**
	 * serialize writes exactly 32 bytes from this array, so a shorter replacement array makes it
	 * throw IndexOutOfBoundsException.
	 */
	public byte[] deviceName = new byte[32];
	public byte hdOverwrite;	// 硬盘满是否覆盖, 1-是 0-否.
	public byte videoFormat;	// 电视制式, 1-PAL, 0-NTSC.
	public byte language;	// 语言选择, 参见 DAP_LANGUAGE.
	public byte dateFormat;	// 日期格式,参见 DAP_DATEFORMAT.
	public byte timeFormat;	// 时间格式, 1-24小时制, 0-12小时制.
	public byte[] reserve = new byte[3];

	public static int GetStructSize()
	{
		int structsize = 4;
		structsize += 32;
		structsize += 5;
		structsize += 3;		//对齐
		return structsize;
	}
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
		DataOutputStream dos =new DataOutputStream(baos);
		
		MyUtil m_util = new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4),0,4);
		dos.write(deviceName,0,32);
		dos.writeByte(hdOverwrite);
		dos.writeByte(videoFormat);
		dos.writeByte(language);
		dos.writeByte(dateFormat);
		dos.writeByte(timeFormat);
		dos.write(reserve,0,3);
		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
