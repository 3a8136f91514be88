/*
 * Parses the 4-byte PTZ control reply at offset iReadBefore into result and reserve, two shorts
 * decoded by MyUtil.bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZControlResponse 
{	
	public short    result;
	public short    reserve;
	
	public static int GetStructSize()
	{
		return 4;
	}
	
	public static TLV_V_PTZControlResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZControlResponse daHead=new TLV_V_PTZControlResponse();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		// The stream has already been advanced by reading the iReadBefore leading bytes back into
		// data itself; for iReadBefore 8 this reply comes from data[8..11].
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
