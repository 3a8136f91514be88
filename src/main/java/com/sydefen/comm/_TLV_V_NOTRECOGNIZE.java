/*
 * Reads an 8-byte record, a type short followed by three reserved shorts, from a byte array
 * starting at offset iReadBefore. It converts each short with MyUtil.bytes2short.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class _TLV_V_NOTRECOGNIZE
{
	short tlvtye;
	short[] reserve16 = new short[3];
	public static int GetStructSize()
	{
		return 8;
	}
	public static _TLV_V_NOTRECOGNIZE deserialize(byte[] data,int iReadBefore) throws IOException
	{
		// Here the offset is applied by the stream's constructor rather than by reading and
		// discarding the leading bytes.
		ByteArrayInputStream bais=new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		DataInputStream dis=new DataInputStream(bais);
		_TLV_V_NOTRECOGNIZE daHead=new _TLV_V_NOTRECOGNIZE();
		MyUtil m_util=new MyUtil();

		// Only the first 2 bytes of testbyte are refilled per field. If the array runs out, read
		// returns -1 and the previous field's bytes remain.
		byte[] testbyte=new byte[8];
		
		//short型
		dis.read(testbyte,0,2);
		daHead.tlvtye=m_util.bytes2short(testbyte);
		
		dis.read(testbyte,0,2);
		daHead.reserve16[0]=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve16[1]=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve16[2]=m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();
		return daHead;
		
	}
}
