/*
 * Reads a fixed 12-byte record from a byte array, starting after the first iReadBefore bytes. The
 * fields are channelId, reserve, checksum, frameIndex and time, and their sizes add up to the 12
 * that GetStructSize returns (1+1+2+4+4).
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VideoFrameInfo
{
	byte channelId;
	byte reserve;
	short checksum;
	int frameIndex;
	int time;
	public static int GetStructSize()
	{
		return 12;
	}
	public static TLV_V_VideoFrameInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais=new ByteArrayInputStream(data);
		DataInputStream dis=new DataInputStream(bais);
		TLV_V_VideoFrameInfo daHead=new TLV_V_VideoFrameInfo();
		MyUtil m_util=new MyUtil();
		// The stream wraps data itself, so this read copies data[0..iReadBefore) back onto the
		// same positions: data is unchanged and only the stream position moves.
		dis.read(data, 0, iReadBefore);//读取之前已读出的
		
		byte[] testbyte=new byte[4];
		// readByte throws EOFException if data has no byte left here; the later read calls instead
		// return -1 and leave testbyte holding whatever it held before.
		daHead.channelId=dis.readByte();
		daHead.reserve=dis.readByte();
		// testbyte is 4 bytes long but only the first 2 are filled here; on this first use bytes 2
		// and 3 are still zero.
		dis.read(testbyte,0,2);
		daHead.checksum=m_util.bytes2short(testbyte);
		//int型
		dis.read(testbyte,0,4);
		daHead.frameIndex=m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		daHead.time=m_util.bytes2int(testbyte);
		bais.close();
		dis.close();
		return daHead;
		
	}
}
