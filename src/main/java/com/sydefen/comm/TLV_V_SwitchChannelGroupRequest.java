/*
 * Builds the 12-byte request carrying a source channel mask, a destination channel mask and a
 * reserve word. serialize writes each int as 4 bytes after passing it through
 * MyUtil.ChangeByteOrder, in field order, matching GetStructSize.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_SwitchChannelGroupRequest
{
	int sourceChannelMask;
	
	int destChannelMask;
	
	int reserve;
	
	public TLV_V_SwitchChannelGroupRequest()
	{
	}
	
	public static int GetStructSize()
	{
		return 4+4+4;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(sourceChannelMask),4), 0, 4);		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(destChannelMask),4), 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(reserve),4), 0, 4);
		
		baos.close();
		dos.close();
		
		// toByteArray still works after close, because closing a ByteArrayOutputStream has no
		// effect. DataOutputStream writes straight through, so there is no buffer to flush.
		return baos.toByteArray();
	}
	
}
