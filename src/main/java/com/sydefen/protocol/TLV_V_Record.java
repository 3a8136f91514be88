/*
 * Serializes one channel's recording settings into a fixed 180-byte block. The block holds a
 * 4-byte device id from MyUtil's conversions, four single-byte settings, a 7-by-24 schedule grid,
 * and four more single bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_Record {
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
    public byte []serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

        dos.writeByte(channel);
        dos.writeByte(fps);
        dos.writeByte(quality);
        dos.writeByte(audio);
        // The grid is written row by row, so entry [i][j] lands at offset 8 + i*24 + j. For
        // example, [1][0] is byte 32. DataOutputStream.write(int) keeps only the low 8 bits of
        // each value.
        for (int i=0;i<7;i++){
            for (int j=0;j<24;j++){
                dos.write(schedule[i][j]);
            }
        }

        dos.writeByte(mode);
        dos.writeByte(resolution);
        dos.writeByte(bitrate);
        dos.writeByte(reserve);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
