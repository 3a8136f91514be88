/*
 * Parses the 8-byte playback-control reply. The stream is opened at offset iReadBefore of data,
 * then result, cmd and the 6 reserve bytes are read, so 1 + 1 + 6 = 8.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VODCTRLRES
{
	public byte result;		//返回值，0成功，非0失败
	public byte cmd;			//0:Seek 1:Stop
	public byte[] reserve = new byte[6];

	public static int GetStructSize()
	{
		int structsize = 8;
		return structsize;
	}	
	public static TLV_V_VODCTRLRES deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data,iReadBefore,data.length - iReadBefore);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_VODCTRLRES res = new TLV_V_VODCTRLRES();
		MyUtil myUtil = new MyUtil();
		
		// readByte throws EOFException when fewer than two bytes follow the offset.
		res.result = dis.readByte();
		res.cmd = dis.readByte();
		dis.read(res.reserve,0,6);
		bais.close();
		dis.close();
		return res;						
	}
}
