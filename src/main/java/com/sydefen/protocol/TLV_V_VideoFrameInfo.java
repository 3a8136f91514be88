/*
 * Parses a 12-byte video-frame header found iReadBefore bytes into data. It reads channelId and
 * reserve as single bytes, a 2-byte checksum, a 4-byte frameIndex and a 4-byte time widened to
 * long by MyUtil's byte2longB, so 1 + 1 + 2 + 4 + 4 = 12.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VideoFrameInfo
{
	public byte channelId;//0-主码流 1-子码流
	public byte reserve;
	public short checksum;
	public int frameIndex;//auto increase,from 0
	public long time;
	
	public static int GetStructSize()
	{
		int structsize = 12;
		return structsize;
	}
	
	public static TLV_V_VideoFrameInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data,iReadBefore,data.length - iReadBefore);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_VideoFrameInfo daHead = new TLV_V_VideoFrameInfo();
		MyUtil m_util = new MyUtil();
		
		byte[] testbyte = new byte[4];
		daHead.channelId = dis.readByte();
		daHead.reserve = dis.readByte();
		dis.read(testbyte,0,2);
		daHead.checksum = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.frameIndex = m_util.bytes2int(testbyte);
		dis.read(testbyte, 0, 4);
		// byte2longB is given the scratch array with offset 0 and length 4, so only the 4 bytes
		// just read feed time.
		daHead.time = m_util.byte2longB(testbyte,0, 4);
		// One more byte past the 12-byte record is read and dropped when the buffer holds one.
		if (dis.available() > 0)
			dis.readUnsignedByte();
		bais.close();
		dis.close();
		return daHead;		
	}	
}
