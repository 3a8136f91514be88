/*
 * Reads a fixed 16-byte record from a byte array after skipping iReadBefore bytes. The fields are
 * channelId, reserve, checksum, frameIndex, time and dataSize, whose sizes total GetStructSize's
 * 16 (1+1+2+4+4+4).
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VideoFrameInfoEx
{
	public byte channelId;
	public byte reserve;
	public short checksum;
	public int frameIndex;
	public int time;
	public int dataSize;
	public static int GetStructSize()
	{
		return 16;
	}
	public static TLV_V_VideoFrameInfoEx deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais=new ByteArrayInputStream(data);
		DataInputStream dis=new DataInputStream(bais);
		TLV_V_VideoFrameInfoEx daHead=new TLV_V_VideoFrameInfoEx();
		MyUtil m_util=new MyUtil();
		// The read copies data's leading bytes onto themselves, so data stays unchanged and the
		// stream simply starts at offset iReadBefore.
		dis.read(data, 0, iReadBefore);//读取之前已读出的
		
		byte[] testbyte=new byte[4];
		daHead.channelId=dis.readByte();
		daHead.reserve=dis.readByte();
		dis.read(testbyte,0,2);
		daHead.checksum=m_util.bytes2short(testbyte);
		//int型
		dis.read(testbyte,0,4);
		daHead.frameIndex=m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		daHead.time=m_util.bytes2int(testbyte);
		// dataSize reuses testbyte. If the array ends early, read returns -1 and dataSize gets the
		// bytes left over from time.
		dis.read(testbyte,0,4);
		daHead.dataSize=m_util.bytes2int(testbyte);
		bais.close();
		dis.close();
		return daHead;
		
	}
}
