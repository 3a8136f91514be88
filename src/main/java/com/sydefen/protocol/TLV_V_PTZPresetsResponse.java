/*
 * Parses the 8-byte preset-list header at offset iReadBefore: a 2-byte result, the count and PTZ
 * node bytes, then a 4-byte device id.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZPresetsResponse 
{
	public short  result;
	public byte   count;
	public byte   ptzNode;	//云台线路
	public int    deviceId;
	
	public static int GetStructSize()
	{
		return 8;
	}
	
	public static TLV_V_PTZPresetsResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZPresetsResponse daHead=new TLV_V_PTZPresetsResponse();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		byte []testbyte=new byte[4];
		// Only two bytes go into the fresh four-byte buffer, so bytes 2 and 3 are still zero when
		// bytes2short converts result; the next read refills all four for the device id.
		dis.read(testbyte,0,2);
		daHead.result=m_util.bytes2short(testbyte);
		daHead.count=dis.readByte();
		daHead.ptzNode=dis.readByte();
		dis.read(testbyte,0,4);
		daHead.deviceId=m_util.bytes2int(testbyte);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
