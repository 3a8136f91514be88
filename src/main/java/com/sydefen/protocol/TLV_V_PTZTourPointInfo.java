/*
 * Parses an 11-byte tour point record at offset iReadBefore. It reads a 4-byte device id via
 * MyUtil.bytes2int, then the PTZ node, tour id, preset id and stay time bytes, then three reserved
 * bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZTourPointInfo 
{
	public int	    deviceId;
	public byte    ptzNode;
	public byte    tourId;
	public byte    presetId;
	public byte    stayTime;
	public byte[]  reserve=new byte[3];
	
	public static int GetStructSize()
	{
		// 4 + 4 × 1 + 3 = 11.
		return 11;
	}
	
	public static TLV_V_PTZTourPointInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZTourPointInfo daHead=new TLV_V_PTZTourPointInfo();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		byte []testbyte=new byte[4];
		dis.read(testbyte,0,4);
		daHead.deviceId=m_util.bytes2int(testbyte);
		// Each readByte throws EOFException if the array ends early, whereas the final reserve
		// read just returns fewer bytes.
		daHead.ptzNode=dis.readByte();
		daHead.tourId=dis.readByte();
		daHead.presetId=dis.readByte();
		daHead.stayTime=dis.readByte();
		dis.read(daHead.reserve,0,3);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
