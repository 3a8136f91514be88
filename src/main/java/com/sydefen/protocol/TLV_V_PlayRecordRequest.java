/*
 * Packs a play-record request into a fixed 297-byte array. The caller fills the public fields,
 * then serialize writes them in declaration order. Each int passes through MyUtil's int2bytes and
 * ChangeByteOrder, and only its first 4 bytes are written, so every int takes exactly 4 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_PlayRecordRequest {
    /**
     * 297 is the sum of what serialize writes: 4 for deviceId, 260 for fileName, seven time ints
     * of 4 bytes (28), three single bytes and the 2 reserve bytes.
     */
    public static int GetStructSize(){
        return 297;
    }

    public int deviceId;

    public byte[] fileName=new byte[260];

    public int Sm_microsecond;



    public int Sm_year;

    public int Sm_month;

    public int Sm_day;

    public int Sm_hour;

    public int Sm_minute;

    public int Sm_second;

    public byte channelId;

    public byte mode;

    public byte command;

    public byte []reserve=new byte[2];
    public byte []serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

        // fileName must hold at least 260 bytes, or write throws IndexOutOfBoundsException.
        dos.write(fileName,0,260);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_microsecond),4),0,4);


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_year),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_month),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_day),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_hour),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_minute),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_second),4),0,4);

        dos.writeByte(channelId);
        dos.writeByte(mode);
        dos.writeByte(command);
        dos.write(reserve,0,2);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
        // written, since DataOutputStream writes straight through to baos.
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
