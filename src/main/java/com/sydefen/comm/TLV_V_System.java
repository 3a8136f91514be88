/*
 * Holds system settings to send: a device id, a 32-byte device name, five one-byte settings and
 * three reserve bytes. serialize writes them in that order, 44 bytes as GetStructSize states. Only
 * the int goes through ChangeByteOrder.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_System
{
	int deviceId;
	
	byte[] deviceName = new byte[32];
	
	byte hdOverwrite;
	
	byte videoFormat;
	
	byte language;
	
	byte dateFormat;
	
	byte timeFormat;
	
	byte[] reserve = new byte[3];
	
	public TLV_V_System()
	{
	}
	
	public static int GetStructSize()
	{
		return (4+32+1+1+1+1+1+3);
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4), 0, 4);
		// Writes exactly 32 bytes, so deviceName must hold at least 32 or write throws
		// IndexOutOfBoundsException. The default array is 32 zero bytes.
		dos.write(deviceName, 0, 32);
		dos.writeByte(hdOverwrite);
		dos.writeByte( videoFormat);
		dos.writeByte( language);
		dos.writeByte( dateFormat);
		dos.writeByte( timeFormat);
		dos.write(reserve, 0, 3);

		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
}
