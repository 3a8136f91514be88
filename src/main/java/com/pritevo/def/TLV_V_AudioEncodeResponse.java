/*
 * Decodes the 28-byte audio encoding reply, whose layout matches the request in TLV_V_AudioEncode,
 * starting iReadBefore bytes into the buffer. Fields are read in layout order. Multi-byte values
 * are converted with bytes2int or bytes2short without a ChangeByteOrder step, and the reserve
 * array is filled directly.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_AudioEncodeResponse {
	

	
	int deviceId;
	byte channel;
	byte[] reserve =new byte[3];
	int samplesPerSecond;
	int audiobitrate;
	short waveFormat;
	short channelNumber;
	short blockAlign;
	short bitsPerSample;
	short frameInterval;
	short audioreserve;
	public static int GetStructSize(){
		return 28;
	}
	public static TLV_V_AudioEncodeResponse deserialize(byte[] data,int iReadBefore) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_AudioEncodeResponse  daHead=new TLV_V_AudioEncodeResponse();
        MyUtil m_util=new MyUtil();

        byte[] temp = new byte[4];

        // Moves the stream to the offset. The bytes read go back into the same positions of data.
        dis.read(data, 0, iReadBefore);

        dis.read(temp, 0, 4);
        daHead.deviceId=m_util.bytes2int(temp);

        daHead.channel=dis.readByte();
        
        // Consumes the three reserved bytes, so samplesPerSecond is read starting 8 bytes after
        // the offset.
        dis.read(daHead.reserve, 0, 3);

        dis.read(temp, 0, 4);
        daHead.samplesPerSecond=m_util.bytes2int(temp);
        
        dis.read(temp, 0, 4);
        daHead.audiobitrate=m_util.bytes2int(temp);
        
        dis.read(temp, 0, 2);
        daHead.waveFormat=m_util.bytes2short(temp);
        
        dis.read(temp, 0, 2);
        daHead.channelNumber=m_util.bytes2short(temp);
        
        dis.read(temp, 0, 2);
        daHead.blockAlign=m_util.bytes2short(temp);
        
        dis.read(temp, 0, 2);
        daHead.bitsPerSample=m_util.bytes2short(temp);
        
        dis.read(temp, 0, 2);
        daHead.frameInterval=m_util.bytes2short(temp);
        
        dis.read(temp, 0, 2);
        daHead.audioreserve=m_util.bytes2short(temp);
        
        bais.close();
        dis.close();
       
        return daHead;
    }
}
