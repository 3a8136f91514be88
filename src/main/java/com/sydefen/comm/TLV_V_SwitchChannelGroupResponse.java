/*
 * Parses the reply to a channel group switch, read after an iReadBefore-byte prefix. It holds a
 * 2-byte result, then the current channel mask and a reserve word as ints. GetStructSize's 10 is
 * 2+4+4 in that read order.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_SwitchChannelGroupResponse
{
	short result;
	
	int currentChannelMask;
	
	int reserve;
	
	public TLV_V_SwitchChannelGroupResponse()
	{
	}
	
	public static int GetStructSize()
	{
		return 2+4+4;
	}
	
	public static TLV_V_SwitchChannelGroupResponse deserialize(byte[] b,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_SwitchChannelGroupResponse daHead = new TLV_V_SwitchChannelGroupResponse();
		MyUtil m_util =new MyUtil();
		dis.read(b,0,iReadBefore);
		byte[] testbyte = new byte[4];
		
		// The 2-byte read fills only testbyte[0] and [1]. The array is new here, so [2] and [3]
		// are still zero.
		dis.read(testbyte,0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0, 4);
		daHead.currentChannelMask = m_util.bytes2int(testbyte);
		
		dis.read(testbyte,0, 4);
		daHead.reserve = m_util.bytes2int(testbyte);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
