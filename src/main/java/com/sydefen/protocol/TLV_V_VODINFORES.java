/*
 * Parses the playback-information reply, starting iReadBefore bytes into data. It reads an 8-byte
 * head (result, datatype and 6 reserve bytes), then duration and reserve32, then a 16-byte video
 * block (codec, bitrate, width, height and four single bytes). A 20-byte audio block (two ints and
 * six shorts) and a final 4-byte field follow, 56 bytes in all. Multi-byte fields go through
 * MyUtil's bytes2int or bytes2short on a shared scratch array.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_VODINFORES
{
	public byte result;			//0:正常	1:不支持VOD 2:无录像
	public byte datatype;
	public byte[] reserve8 = new byte[6];
	public int duration;
	public int reserve32;
	public int codecId;				//OWSP_VideoDataFormat
	public int videobitrate;
	public short width;
	public short height;
	public byte framerate;
	public byte colorDepth;
	public byte videoframeInterval;
	public byte videoreserve;
	
	public int samplesPerSecond;
	public int audiobitrate;
	public short waveFormat;
	public short channelNumber;
	public short blockAlign;
	public short bitsPerSample;
	public short audioframeInterval;
	public short audioreserve;
	public int reserve16;

	public static int GetStructSize()
	{
		// The fixed 16 counted here covers the head, duration and reserve32. The audio and video
		// block sizes come from the OWSP_ classes, and the last 4 is the trailing field.
		int structsize = 16;		//用于构造TLV报文
		structsize += OWSP_AudioDataFormat.GetStructSize();
		structsize += OWSP_VideoDataFormat.GetStructSize();
		structsize += 4;
		return structsize;
	}	
	public static TLV_V_VODINFORES deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream bis =new ByteArrayInputStream(data,iReadBefore,data.length - iReadBefore);
		DataInputStream dis =new DataInputStream(bis);
		
		TLV_V_VODINFORES infores = new TLV_V_VODINFORES();		
		// readByte throws EOFException if the buffer ends here, whereas the later read calls copy
		// only what remains and return without error.
		infores.result = dis.readByte();
		infores.datatype = dis.readByte();

		byte[] testbyte = new byte[6];
		dis.read(testbyte,0,6);
		infores.reserve8 = testbyte;
		
		MyUtil m_util = new MyUtil();
		dis.read(testbyte,0,4);
		infores.duration = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		infores.reserve32 = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		infores.codecId = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		infores.videobitrate = m_util.bytes2int(testbyte);
		// Two-byte fields reuse the same scratch array; only its first two slots are refilled
		// before bytes2short.
		dis.read(testbyte,0,2);
		infores.width = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.height = m_util.bytes2short(testbyte);
		infores.framerate = dis.readByte();
		infores.colorDepth = dis.readByte();
		infores.videoframeInterval = dis.readByte();
		infores.videoreserve = dis.readByte();
		dis.read(testbyte,0,4);
		infores.samplesPerSecond = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,4);
		infores.audiobitrate = m_util.bytes2int(testbyte);
		dis.read(testbyte,0,2);
		infores.waveFormat = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.channelNumber = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.blockAlign = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.bitsPerSample = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.audioframeInterval = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		infores.audioreserve = m_util.bytes2short(testbyte);
		dis.read(testbyte,0,4);
		infores.reserve16 = m_util.bytes2short(testbyte);
		
		bis.close();
		dis.close();
		return infores;
	}
}
