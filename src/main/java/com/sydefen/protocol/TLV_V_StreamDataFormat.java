/*
 * Decodes the 40-byte video and audio format description laid out as the C struct in the block
 * comment. The layout is four channel and type bytes, codec and video bitrate, frame size, four
 * video bytes, then audio rate, bitrate and six 2-byte audio fields. Reading starts at offset
 * iReadBefore through the ByteArrayInputStream constructor, and each multi-byte field goes through
 * MyUtil's bytes2int or bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_StreamDataFormat {
    /**
     * 40 is 8 single bytes, 4 ints of 4 bytes and 8 shorts of 2 bytes: 8 + 16 + 16.
     */
    public static int GetStructSize(){
        return 40;
    }

    /**
     * These fields use Java's signed types for the struct's unsigned members. An unsigned value
     * above 127 in a byte, 32767 in a short or 2147483647 in an int reads back negative. Masking
     * with 0xFF, 0xFFFF or 0xFFFFFFFFL recovers the unsigned number.
     */
    public byte videoChannel;
    public byte audioChannel;
    public byte dataType;
    public byte reserve;
    public int codecId;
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


/*
    struct
    {
        unsigned char videoChannel;
        unsigned char audioChannel;
        unsigned char dataType;
        unsigned char reserve;
        unsigned int codecId;
        unsigned int videobitrate;
        unsigned short width;
        unsigned short height;
        unsigned char framerate;
        unsigned char colorDepth;
        unsigned char videoframeInterval;
        unsigned char videoreserve;
        unsigned int samplesPerSecond;
        unsigned int audiobitrate;
        unsigned short waveFormat;
        unsigned short channelNumber;
        unsigned short blockAlign;
        unsigned short bitsPerSample;
        unsigned short audioframeInterval;
        unsigned short audioreserve;
    };
    */
    public static TLV_V_StreamDataFormat deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf,iReadBefore,_buf.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_StreamDataFormat daHead = new TLV_V_StreamDataFormat();
        MyUtil m_util=new MyUtil();

        // This one 4-byte array serves both widths. For the 2-byte fields only slots 0 and 1 are
        // refreshed, so bytes2short also sees two slots left over from an earlier read.
        byte[]testbyte=new byte[4];
        daHead.videoChannel=dis.readByte();
        daHead.audioChannel = dis.readByte();
        daHead.dataType = dis.readByte();
        daHead.reserve = dis.readByte();

        dis.read(testbyte,0,4);
        daHead.codecId=m_util.bytes2int(testbyte);

        dis.read(testbyte,0,4);
        daHead.videobitrate=m_util.bytes2int(testbyte);

        dis.read(testbyte,0,2);
        daHead.width=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,2);
        daHead.height=m_util.bytes2short(testbyte);

        // These four single bytes sit at offsets 16 to 19, between height at 14 and
        // samplesPerSecond at 20. The six audio shorts then fill offsets 28 to 39.
        daHead.framerate = dis.readByte();
        daHead.colorDepth = dis.readByte();
        daHead.videoframeInterval = dis.readByte();
        daHead.videoreserve = dis.readByte();


        dis.read(testbyte,0,4);
        daHead.samplesPerSecond=m_util.bytes2int(testbyte);

        dis.read(testbyte,0,4);
        daHead.audiobitrate=m_util.bytes2int(testbyte);


        dis.read(testbyte,0,2);
        daHead.waveFormat=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,2);
        daHead.channelNumber=m_util.bytes2short(testbyte);


        dis.read(testbyte,0,2);
        daHead.blockAlign=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,2);
        daHead.bitsPerSample=m_util.bytes2short(testbyte);


        dis.read(testbyte,0,2);
        daHead.audioframeInterval=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,2);
        daHead.audioreserve=m_util.bytes2short(testbyte);



        bais.close();
        dis.close();
        return daHead;
    }
}
