/*
 * Parses the 8-byte tour-list header at offset iReadBefore: a 2-byte result, the count, the PTZ
 * node, then a 4-byte device id.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZToursResponse 
{
	public short  result;
	public byte   ptzNode;
	public byte   count;
	public int    deviceId;
	
	public static int GetStructSize()
	{
		return 8;
	}
	
	public static TLV_V_PTZToursResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZToursResponse daHead=new TLV_V_PTZToursResponse();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		byte []testbyte=new byte[4];
		dis.read(testbyte,0,2);
		daHead.result=m_util.bytes2short(testbyte);
		// count is read before ptzNode even though the fields are declared the other way round,
		// matching the order TLV_V_PTZPresetsResponse uses.
		daHead.count=dis.readByte();
		daHead.ptzNode=dis.readByte();
		dis.read(testbyte,0,4);
		daHead.deviceId=m_util.bytes2int(testbyte);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
