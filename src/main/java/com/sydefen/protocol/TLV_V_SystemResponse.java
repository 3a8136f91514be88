/*
 * Parses the system-settings reply in the same 44-byte layout that the request side writes.
 * deserialize skips iReadBefore leading bytes of data, then fills deviceId, the 32-byte name, the
 * five one-byte settings and the 3 reserve bytes in that order.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SystemResponse
{
	public int deviceId;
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
	
	public static TLV_V_SystemResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_SystemResponse	daHead = new TLV_V_SystemResponse();
		MyUtil m_util = new MyUtil();
		
		// Reading the prefix back into the start of data only moves the stream past it; the bytes
		// copied are the same bytes, so data is left as it was.
		dis.read(data,0,iReadBefore);
		byte[] testbyte = new byte[4];
		dis.read(testbyte,0,4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		
		dis.read(daHead.deviceName,0,32);
		daHead.hdOverwrite = dis.readByte();
		daHead.videoFormat = dis.readByte();
		daHead.language =dis.readByte();
		daHead.dateFormat = dis.readByte();
		daHead.timeFormat = dis.readByte();
		dis.read(daHead.reserve,0,3);
		
		bais.close();
		dis.close();
		return daHead;
	}
}
