/*
 * Parses the video-encoding reply in the same 24-byte layout the request side writes, field for
 * field in the same order. After skipping iReadBefore leading bytes, it decodes multi-byte values
 * with MyUtil's bytes2int and bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VideoEncodeResponse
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
		int structsize = 20;
		structsize += 4;		//对齐
		return structsize;
	}
	public static TLV_V_VideoEncodeResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_VideoEncodeResponse daHead = new TLV_V_VideoEncodeResponse();
		MyUtil m_util = new MyUtil();
		
		// The skip reads the prefix into data's own first slots, which only moves the stream
		// forward and leaves data unchanged.
		dis.read(data,0,iReadBefore);
		byte[] testbyte = new byte[4];
		dis.read(testbyte,0,4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		// readByte throws EOFException when the buffer ends here.
		daHead.channel = dis.readByte();
		dis.read(daHead.reserve, 0, 3);
		dis.read(testbyte, 0, 4);
		daHead.codec = m_util.bytes2int(testbyte);
		dis.read(testbyte, 0, 4);
		daHead.bitrate = m_util.bytes2int(testbyte);
		// The 4-byte scratch array is reused; these 2-byte reads refill only its first two slots
		// before bytes2short.
		dis.read(testbyte,0,2);
		daHead.width = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.height = m_util.bytes2short(testbyte);
		daHead.framerate = dis.readByte();
		daHead.colorDepth = dis.readByte();
		daHead.frameInterval = dis.readByte();
		daHead.videoreserve = dis.readByte();
		bais.close();
		dis.close();
		return daHead;
	}
}
