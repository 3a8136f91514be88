/*
 * Builds the 16-byte playback-control request: cmd, datatype and cmdValue go out as single bytes,
 * then the 5 reserve bytes, then starttime and endtime as 4 bytes each through MyUtil's int2bytes
 * and ChangeByteOrder, so 3 + 5 + 4 + 4 = 16.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_VODCTRLREQ
{
	public byte cmd;		//0:Seek 1:Stop
	public byte datatype;		//rec type
	public byte cmdValue;		//0:正常播放			1:快进		2:慢放
	public byte[] reserve8 = new byte[5];
	public int starttime;				//时间戳，单位秒，相对1970年1月1日0时0分0秒
	public int endtime;

	public static int GetStructSize()
	{
		int structsize = 16;		//用于构造TLV报文
		return structsize;
	}	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos =new DataOutputStream(baos);
		
		MyUtil myUtil = new MyUtil();
				
		// write(int) keeps only the low 8 bits, so each byte field goes out unchanged.
		dos.write(cmd);
		dos.write(datatype);
		dos.write(cmdValue);
		dos.write(reserve8,0,5);
		dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(starttime), 4),0,4);
		dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(endtime), 4),0,4);
		
		return baos.toByteArray();		
	}
}
