/*
 * Builds the 24-byte video-encoding request. deviceId, codec and bitrate go out as 4 bytes each,
 * and width and height as 2 bytes each, through MyUtil's int2bytes or short2bytes plus
 * ChangeByteOrder. channel, the 3 reserve bytes and the four trailing single bytes are written as
 * they are: 4 + 1 + 3 + 4 + 4 + 2 + 2 + 4 = 24.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_VideoEncode
{
	public int deviceId;
	public byte channel;//0-主码流 1-子码流
	public byte[] reserve = new byte[3];
	public int codec;
	public int bitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth; 
	public byte frameInterval;	//圖像組的一個編碼幀的最大幀數
	public byte videoreserve;
	
	public static int GetStructSize()
	{
		// 20 plus 4 gives the 24 bytes that serialize writes.
		int structsize = 20;
		structsize += 4;		//对齐
		return structsize;
	}
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
		DataOutputStream dos =new DataOutputStream(baos);
		
		MyUtil m_util = new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4),0,4);
		dos.writeByte(channel);
		dos.write(reserve,0,3);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec), 4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate), 4),0,4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width), 2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height), 2),0,2);
		dos.writeByte(framerate);
		dos.writeByte(colorDepth);
		dos.writeByte(frameInterval);
		dos.writeByte(videoreserve);
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
