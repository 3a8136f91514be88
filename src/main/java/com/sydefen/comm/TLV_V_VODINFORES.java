/*
 * Parses the playback information reply, which nests a video format and an audio format between a
 * fixed header and trailer. deserialize reads the result and datatype bytes, six reserve bytes,
 * duration and a reserve int. It then reads 16 bytes into a new OWSP_VideoDataFormat, 20 bytes
 * into a new OWSP_AudioDataFormat, and finally a 2-byte reserve. It is an instance method that
 * returns a new object and leaves the receiver unchanged.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VODINFORES {
	byte result;

	byte datatype;

	byte[] reserve8 = new byte[6];

	int duration;

	int reserve32;

	OWSP_VideoDataFormat videoformatDataFormat;

	OWSP_AudioDataFormat audioDataFormat;

	short reserve16;
	
	
	public static int GetStructSize()
	{
		// The nested formats add whatever their own GetStructSize returns. deserialize itself
		// consumes 16 video bytes and 20 audio bytes between the 16-byte header and the final
		// short.
		return (1+1+6+4+4+OWSP_VideoDataFormat.GetStructSize()+OWSP_AudioDataFormat.GetStructSize()+2);
	}

	/**
	 * b must begin with this structure, because reading starts at offset 0 and iReadBefore is
	 * never used.
	 */
	public TLV_V_VODINFORES deserialize(byte[] b, int iReadBefore)
			throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bis);
		TLV_V_VODINFORES infores = new TLV_V_VODINFORES();

		infores.result = dis.readByte();
		infores.datatype = dis.readByte();
		byte[] testbyte = new byte[4];

		dis.read(infores.reserve8, 0, 6);

		MyUtil myUtil = new MyUtil();

		dis.read(testbyte, 0, 4);
		infores.duration = myUtil.bytes2int(testbyte);

		dis.read(testbyte, 0, 4);
		infores.reserve32 = myUtil.bytes2int(testbyte);

		OWSP_VideoDataFormat videoDataFormat = new OWSP_VideoDataFormat();
		dis.read(testbyte,0, 4);
		videoDataFormat.codec = myUtil.bytes2int(testbyte);
		
		dis.read(testbyte,0, 4);
		videoDataFormat.bitrate = myUtil.bytes2int(testbyte);
		
		// The 2-byte reads overwrite only testbyte[0] and [1]. Indices [2] and [3] keep the tail
		// of the video bitrate just read.
		dis.read(testbyte,0, 2);
		videoDataFormat.width = myUtil.bytes2short(testbyte);
		
		dis.read(testbyte,0, 2);
		videoDataFormat.height = myUtil.bytes2short(testbyte);
		
        // The four single-byte video fields come straight from readByte, which throws EOFException
        // once b is exhausted.
        videoDataFormat.framerate = dis.readByte();
        videoDataFormat.colorDepth = dis.readByte();
        videoDataFormat.frameInterval = dis.readByte();
        videoDataFormat.reserve = dis.readByte();
		
        infores.videoformatDataFormat = videoDataFormat;
        
        OWSP_AudioDataFormat audioDataFormat = new OWSP_AudioDataFormat();
        dis.read(testbyte,0, 4);
        audioDataFormat.samplesRate = myUtil.bytes2int(testbyte);

        dis.read(testbyte,0, 4);
        audioDataFormat.bitrate = myUtil.bytes2int(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.waveFormat = myUtil.bytes2short(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.channelNumber = myUtil.bytes2short(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.blockAlign = myUtil.bytes2short(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.bitsPerSample = myUtil.bytes2short(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.frameInterval = myUtil.bytes2short(testbyte);
        
        dis.read(testbyte,0, 2);
        audioDataFormat.reserve = myUtil.bytes2short(testbyte);
        infores.audioDataFormat = audioDataFormat;
        
        dis.read(testbyte,0,2);
        infores.reserve16 = myUtil.bytes2short(testbyte);
        

		bis.close();
		dis.close();

		return infores;
	}
}
