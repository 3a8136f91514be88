/*
 * Serializes the 26-byte search request that packs the time range into narrow fields. It writes a
 * 4-byte device id, four single bytes, then for start and for end a 2-byte year, five single bytes
 * and a 2-byte microsecond value. Multi-byte values go through MyUtil's conversions and are
 * written at their exact widths.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_SearchFileRequestOld {
    public static int GetStructSize(){
        return 26;
    }

    public int deviceId;

    public byte type;

    public byte channel;

    public byte index;

    public byte count;



    public short Sm_year;

    public byte Sm_month;

    public byte Sm_day;

    public byte Sm_hour;

    public byte Sm_minute;

    public byte Sm_second;

    public short Sm_microsecond;


    public short Em_year;

    public byte Em_month;

    public byte Em_day;

    public byte Em_hour;

    public byte Em_minute;

    public byte Em_second;

    public short Em_microsecond;
    public byte []serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

        dos.writeByte(type);
        dos.writeByte(channel);
        dos.writeByte(index);
        dos.writeByte(count);

        // Unlike TLV_V_SearchFileRequestNew, the year comes first here and the microsecond value
        // last. Each time block takes 9 bytes, so the start occupies offsets 8 to 16 and the end
        // 17 to 25.
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(Sm_year),2),0,2);

        dos.writeByte(Sm_month);
        dos.writeByte(Sm_day);
        dos.writeByte(Sm_hour);
        dos.writeByte(Sm_minute);
        dos.writeByte(Sm_second);

        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(Sm_microsecond),2),0,2);


        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(Em_year),2),0,2);

        dos.writeByte(Em_month);
        dos.writeByte(Em_day);
        dos.writeByte(Em_hour);
        dos.writeByte(Em_minute);
        dos.writeByte(Em_second);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(Em_microsecond),2),0,2);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
