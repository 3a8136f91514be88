/*
 * Builds an 8-byte PTZ control payload. The device id (four bytes) and size (two bytes) both pass
 * through MyUtil ChangeByteOrder, with the channel and command code written as single bytes
 * between them.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_PTZControlRequest 
{
	public int	    deviceId;
	public byte    channel;
	public byte    cmdCode;
	public short   size;
	
	/**
	 * 4 + 1 + 1 + 2 = 8.
	 */
	public static int GetStructSize()
	{
		return 8;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream  baos=null;
		DataOutputStream       dos=null;
		baos=new ByteArrayOutputStream();
		dos=new DataOutputStream(baos);
		
		MyUtil m_util=new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);
		dos.writeByte(channel);
		dos.writeByte(cmdCode);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(size),2),0,2);
		
		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
}
