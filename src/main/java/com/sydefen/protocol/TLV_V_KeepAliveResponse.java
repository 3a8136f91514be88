/*
 * Parses a 4-byte keep-alive reply at offset iReadBefore of a received array into two shorts,
 * result then reserve, each built from two bytes by MyUtil.bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_KeepAliveResponse 
{
	public short    result;
	public short    reserve;
	
	public static int GetStructSize()
	{
		return 4;
	}
	
	public static TLV_V_KeepAliveResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_KeepAliveResponse daHead=new TLV_V_KeepAliveResponse();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		// The two-byte buffer is refilled for each short; if the data ends early, read returns
		// fewer bytes and the buffer keeps what it held before.
		byte []testbyte=new byte[2];
		
		dis.read(testbyte,0,2);
		daHead.result=m_util.bytes2short(testbyte);		
		dis.read(testbyte,0,2);
		daHead.reserve=m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
