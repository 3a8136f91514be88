/*
 * Encodes a 28-byte audio encoding request in a fixed field order: device id, channel, three
 * reserved bytes, sample rate and bitrate as 4-byte ints, then six 2-byte shorts from wave format
 * to a reserved value. Each multi-byte value goes through int2bytes or short2bytes and then
 * ChangeByteOrder before being written. The trailing comments give the running byte count.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_AudioEncode {
	
	

	int deviceId;
	byte channel;
	/**
	 * Fixed at 3 bytes so the fields after the channel start at offset 8. serialize writes exactly
	 * 3 bytes from it.
	 */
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
	public byte[] serialize() throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        // temp is replaced by each conversion result, so its initial size does not matter.
        byte[] temp = new byte[4];


        temp = m_util.int2bytes(deviceId);//4
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        
        dos.writeByte(channel);//5

        dos.write(reserve, 0, 3);//8
        
        temp = m_util.int2bytes(samplesPerSecond);//12
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        
        temp = m_util.int2bytes(audiobitrate);//16
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        
        temp = m_util.short2bytes(waveFormat);//18
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);
        
        temp = m_util.short2bytes(channelNumber);//20
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);
        
        temp = m_util.short2bytes(blockAlign);//22
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);
        
        
        temp = m_util.short2bytes(bitsPerSample);//24
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);
        
        temp = m_util.short2bytes(frameInterval);//26
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);
        
        temp = m_util.short2bytes(audioreserve);//28
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
