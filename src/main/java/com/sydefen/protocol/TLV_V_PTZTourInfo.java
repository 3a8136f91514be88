/*
 * Parses a 40-byte tour record at offset iReadBefore: a 4-byte device id, a 32-byte name, then the
 * PTZ node, tour id, tour point count and a reserved byte.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZTourInfo 
{
	public byte    ptzNode;
	public byte    tourId;
	public byte    numTourPoints;
	public byte    reserve;
	public byte[]  name=new byte[32];
	public int	    deviceId;
	
	public static int GetStructSize()
	{
		// 4 + 32 + 4 single bytes = 40; the wire order is not the declaration order, which lists
		// the four bytes first and the device id last.
		return 40;
	}
	
	public static TLV_V_PTZTourInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZTourInfo daHead=new TLV_V_PTZTourInfo();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		byte []testbyte=new byte[4];
		dis.read(testbyte,0,4);
		dis.read(daHead.name,0,32);
		daHead.deviceId=m_util.bytes2int(testbyte);
		daHead.ptzNode=dis.readByte();
		daHead.tourId=dis.readByte();
		daHead.numTourPoints=dis.readByte();
		daHead.reserve=dis.readByte();
		
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
