/*
 * Holds the combined video and audio stream format reply and rebuilds it from a received byte
 * array. deserialize skips a caller-given prefix of iReadBefore bytes. It then reads the fields in
 * declaration order: four single bytes, the video ints and shorts converted through MyUtil, four
 * more single bytes, then the audio ints and shorts. GetStructSize returns 40, the same byte count
 * that deserialize consumes after the prefix.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_StreamDataFormat {
	byte videoChannel;
	
	byte audioChannel;
	
	byte dataType;
	
	byte reserve;
	
	int codecId;
	
	int videobitrate;
	
	short width;
	
	short height;
	
	byte framerate;
	
	byte colorDepth;
	
	byte videoframeInterval;
	
	byte videoreserve;
	
	int samplesPerSecond;
	
	int audiobitrate;
	
	short waveFormat;
	
	short channelNumber;
	
	short blockAlign;
	
	short bitsPerSample;
	
	short audioframeInterval;
	
	short audioreserve;
	
	public TLV_V_StreamDataFormat() {
	}
	
	public static int GetStructSize() {
		// The terms follow the read order. That is 4 single bytes, codecId 4, videobitrate 4,
		// width 2 and height 2, then 4 single bytes, samplesPerSecond 4 and audiobitrate 4, then
		// six 2-byte audio fields, for a total of 40.
		return (4 + 4 + 4 + 2 + 2 + 4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 2);
	}
	
	public static TLV_V_StreamDataFormat deserialize(byte[] b, int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_StreamDataFormat daHead = new TLV_V_StreamDataFormat();
		MyUtil m_util = new MyUtil();
		// Reading iReadBefore bytes moves the stream past the prefix. The target is b itself at
		// the same offset, so b's contents stay the same. If b is shorter than the prefix, the
		// stream is exhausted and the first readByte throws EOFException.
		dis.read(b, 0, iReadBefore);
		byte[] testbyte = new byte[4];
		
		daHead.videoChannel = dis.readByte();
		daHead.audioChannel = dis.readByte();
		daHead.dataType = dis.readByte();
		daHead.reserve = dis.readByte();

		dis.read(testbyte, 0, 4);
		daHead.codecId = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.videobitrate = m_util.bytes2int(testbyte);

		// The 2-byte reads overwrite only testbyte[0] and [1]. Indices [2] and [3] still hold the
		// last two bytes of videobitrate.
		dis.read(testbyte, 0, 2);
		daHead.width = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.height = m_util.bytes2short(testbyte);

		daHead.framerate = dis.readByte();
		daHead.colorDepth = dis.readByte();
		daHead.videoframeInterval = dis.readByte();
		daHead.videoreserve = dis.readByte();
		
		dis.read(testbyte, 0, 4);
		daHead.samplesPerSecond = m_util.bytes2int(testbyte);
		
		dis.read(testbyte, 0, 4);
		daHead.audiobitrate = m_util.bytes2int(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.waveFormat = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.channelNumber = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.blockAlign = m_util.bytes2short(testbyte);

		dis.read(testbyte, 0, 2);
		daHead.bitsPerSample = m_util.bytes2short(testbyte);
		
		dis.read(testbyte, 0, 2);
		daHead.audioframeInterval = m_util.bytes2short(testbyte);
		
		dis.read(testbyte, 0, 2);
		daHead.audioreserve = m_util.bytes2short(testbyte);
		
		// Closing a ByteArrayInputStream has no effect, so the order of these two closes does not
		// matter.
		bais.close();
		dis.close();
		
		return daHead;
	}
}
