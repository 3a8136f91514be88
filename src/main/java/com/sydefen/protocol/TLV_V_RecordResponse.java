/*
 * Decodes the 180-byte recording settings block in the same field order and sizes that
 * TLV_V_Record writes. The block holds a 4-byte device id, four setting bytes, a 7-by-24 schedule
 * grid read row by row, then mode, resolution, bitrate and reserve. Reading begins iReadBefore
 * bytes into the buffer.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_RecordResponse {
    public static int GetStructSize(){
        return 180;
    }
    public int deviceId;
    public byte channel;
    public byte fps;
    public byte quality;
    public byte audio;
    public byte schedule[][]=new byte[7][24];
    public byte mode;
    public byte resolution;
    public byte bitrate;
    public byte reserve;
    public static TLV_V_RecordResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf);
        DataInputStream dis = new DataInputStream(bais);

        TLV_V_RecordResponse daHead = new TLV_V_RecordResponse();
        MyUtil m_util=new MyUtil();
        // skip the bytes that precede this value
        dis.read(_buf,0,iReadBefore);
        byte []testbyte=new byte[4];


        dis.read(testbyte,0,4);
        daHead.deviceId=m_util.bytes2int(testbyte);




        daHead.channel=dis.readByte();
        daHead.fps=dis.readByte();
        daHead.quality=dis.readByte();
        daHead.audio=dis.readByte();
        // Each readByte throws EOFException if the buffer ends early, so a block shorter than 180
        // bytes fails with an exception instead of returning partial settings.
        for (int i=0;i<7;i++){
            for (int j=0;j<24;j++){
                daHead.schedule[i][j]=dis.readByte();
            }
        }

        daHead.mode=dis.readByte();
        daHead.resolution=dis.readByte();
        daHead.bitrate=dis.readByte();
        daHead.reserve=dis.readByte();


        bais.close();
        dis.close();
        return daHead;
    }
}
