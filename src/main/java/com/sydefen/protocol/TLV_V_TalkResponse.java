/*
 * Decodes the 26-byte talk reply. After skipping iReadBefore bytes it reads three 4-byte ints and
 * seven 2-byte shorts in field order, converting each through MyUtil's bytes2int or bytes2short,
 * so 3 × 4 + 7 × 2 = 26 matches GetStructSize.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_TalkResponse
{
	public int result;		//0:成功，-1:失败
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short frameInterval;
	public short audioreserve;
	public short reserve;
	
	public static int GetStructSize()
	{
		int structsize = 26;
		return structsize;
	}
		
	public static TLV_V_TalkResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bais =new ByteArrayInputStream(data);
		DataInputStream dis =new DataInputStream(bais);
		
		TLV_V_TalkResponse daHead = new TLV_V_TalkResponse();
		MyUtil m_util = new MyUtil();
		
		// The skip reads the prefix into data's own first iReadBefore slots, which moves the
		// stream forward and leaves data unchanged.
		dis.read(data,0,iReadBefore);
		
		// One 4-byte scratch array is reused for every field; each 2-byte read overwrites only its
		// first two slots before bytes2short is called on it.
		byte[] testbyte = new byte[4];
		dis.read(testbyte,0,4);
		daHead.result = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		daHead.samplesPerSecond = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		daHead.audiobitrate = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,2);
		daHead.waveFormat = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.channelNumber = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.blockAlign = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.bitsPerSample = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.frameInterval = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.audioreserve = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.reserve = m_util.bytes2short(testbyte);		
		bais.close();
		dis.close();
		return daHead;
	}
}
