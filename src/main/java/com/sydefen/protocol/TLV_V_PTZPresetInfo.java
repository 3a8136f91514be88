/*
 * Parses a 38-byte preset record at offset iReadBefore: a 4-byte device id, a 32-byte name, then
 * the PTZ node and preset id bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PTZPresetInfo 
{
	public int	    deviceId;
	public byte    ptzNode;
	public byte    presetId;
	public byte[]  name=new byte[32];
	
	public static int GetStructSize()
	{
		return 38;
	}
	
	public static TLV_V_PTZPresetInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_PTZPresetInfo daHead=new TLV_V_PTZPresetInfo();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		// Wire order differs from field order: the device id bytes are read first and the name
		// next. bytes2int can run afterwards because the name read does not touch testbyte.
		byte []testbyte=new byte[4];
		dis.read(testbyte,0,4);
		dis.read(daHead.name,0,32);
		daHead.deviceId=m_util.bytes2int(testbyte);
		daHead.ptzNode=dis.readByte();
		daHead.presetId=dis.readByte();
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
