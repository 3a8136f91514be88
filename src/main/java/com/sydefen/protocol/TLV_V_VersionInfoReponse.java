/*
 * Parses the 4-byte version reply. The stream starts iReadBefore bytes into data, and two 2-byte
 * values, versionMajor then versionMinor, are each decoded by MyUtil's bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VersionInfoReponse
{
	public short versionMajor;         
	public short versionMinor;         	  

	public static int GetStructSize()
	{
		int structsize = 4;
		return structsize;
	}

	public static TLV_V_VersionInfoReponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data,iReadBefore,data.length - iReadBefore);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_VersionInfoReponse daHead = new TLV_V_VersionInfoReponse();
		MyUtil m_util = new MyUtil();
		
		// Near the end of data, read copies fewer bytes and does not throw, unlike readByte.
		byte[] testbyte = new byte[2];
		dis.read(testbyte,0,2);
		daHead.versionMajor = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.versionMinor = m_util.bytes2short(testbyte);
		
		bais.close();
		dis.close();
		return daHead;
	}	
}
