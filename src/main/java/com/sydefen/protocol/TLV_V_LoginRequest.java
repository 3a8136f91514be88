/*
 * Builds the 56-byte login request payload: 32 name bytes, 16 password bytes, the device id as
 * four bytes passed through MyUtil.ChangeByteOrder, then flag, channel and two reserve bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_LoginRequest 
{
	public byte[]   userName=new byte[32];			//用户名，32字节
	public byte[]   password=new byte[16];
	public int      deviceId;						//设备ID
	public byte	 flag;                         	//标志
	public byte     channel;                       //通道  01 02 etc
	public byte[]   reserve=new byte[2];			//保留
	
	/**
	 * 32 + 16 + 4 + 1 + 1 + 2 = 56; serialize copies exactly 32 and 16 bytes from the arrays, so a
	 * shorter replacement array throws IndexOutOfBoundsException.
	 */
	public static int GetStructSize()
	{
		return 56;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream  baos=null;
		DataOutputStream       dos=null;
		baos=new ByteArrayOutputStream();
		dos=new DataOutputStream(baos);
		
		MyUtil m_util=new MyUtil();
		
		dos.write(userName,0,32);
		dos.write(password,0,16);
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

		dos.writeByte(flag);
		
		dos.writeByte(channel);
		dos.write(reserve,0,2);
		
		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
}
