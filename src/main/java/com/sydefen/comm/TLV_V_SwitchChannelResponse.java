/*
 * Parses a channel switch reply after skipping iReadBefore prefix bytes, 4 bytes in total. It
 * holds a 2-byte result, the current channel as one byte and a reserve byte.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_SwitchChannelResponse
{
	short result;
	
	byte currentChannel;
	
	byte reserve;
	
	public TLV_V_SwitchChannelResponse()
	{
	}
	
	public static int GetStructSize()
	{
		return 2+1+1;
	}
	
	public static TLV_V_SwitchChannelResponse deserialize(byte[] b,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_SwitchChannelResponse daHead = new TLV_V_SwitchChannelResponse();
		MyUtil m_util =new MyUtil();
		dis.read(b,0,iReadBefore);
		
		byte[] testbyte = new byte[2];
		
		dis.read(testbyte,0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		
		// Single bytes need no conversion and come straight from readByte, which throws
		// EOFException if b runs out.
		daHead.currentChannel = dis.readByte();
		daHead.reserve = dis.readByte();
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
