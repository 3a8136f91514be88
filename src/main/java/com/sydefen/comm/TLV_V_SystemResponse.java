/*
 * Reads the system settings reply, whose layout matches the settings request. deserialize skips
 * iReadBefore bytes, then fills the device id via bytes2int. The 32-byte name and the 3 reserve
 * bytes are read straight into the new object's arrays, and the five setting bytes come from
 * readByte. The 44 from GetStructSize equals the bytes consumed.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_SystemResponse
{
	int deviceId;
	
	byte[] deviceName = new byte[32];
	
	byte hdOverwrite;
	
	byte videoFormat;
	
	byte language;
	
	byte dateFormat;
	
	byte timeFormat;
	
	byte[] reserve = new byte[3];
	
	public TLV_V_SystemResponse()
	{
	}
	
	public static int GetStructSize()
	{
		return (4+32+1+1+1+1+1+3);
	}
	
	public static TLV_V_SystemResponse deserialize(byte[] b,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_SystemResponse daHead = new TLV_V_SystemResponse();
		MyUtil m_util =new MyUtil(); 
		dis.read(b,0,iReadBefore);
		byte[] testbyte = new byte[4];
		
		dis.read(testbyte,0, 4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		
		// Reads into the array the new object already owns. A short buffer leaves the tail of
		// deviceName at zero.
		dis.read(daHead.deviceName,0, 32);
		
		daHead.hdOverwrite = dis.readByte();
		daHead.videoFormat = dis.readByte();
		daHead.language = dis.readByte();
		daHead.dateFormat = dis.readByte();
		daHead.timeFormat = dis.readByte();
		
		dis.read(daHead.reserve,0, 3);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
