/*
 * Parses the 4-byte login reply found at offset iReadBefore: two shorts, result then reserve,
 * decoded by MyUtil.bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_LoginResponse 
{
	public short    result;
	public short    reserve;

	public static int GetStructSize()
	{
		return 4;
	}
	
	public static TLV_V_LoginResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		// The stream itself starts at iReadBefore, so no skip read is needed; with iReadBefore 8,
		// result comes from data[8..9] and reserve from data[10..11].
		bais=new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		dis=new DataInputStream(bais);
		
		TLV_V_LoginResponse daHead=new TLV_V_LoginResponse();
		MyUtil m_util=new MyUtil();
		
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
