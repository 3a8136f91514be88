/*
 * Serializes a time-range file search request into 80 bytes made of twenty ints. Each int is
 * converted by MyUtil's int2bytes and ChangeByteOrder and written as exactly 4 bytes. The order is
 * deviceId, channelMask, seven start-time fields, seven end-time fields, recordTypeMask, index,
 * count and channelMask2.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_SearchFileRequestNew {
    /**
     * 80 is 20 fields times 4 bytes, so adding or removing a write in serialize must change this
     * value too.
     */
    public static int GetStructSize(){
        return 80;
    }

    public int deviceId;
    public int channelMask;

    public int Sm_microsecond;
    public int Sm_year;
    public int Sm_month;
    public int Sm_day;
    public int Sm_hour;
    public int Sm_minute;
    public int Sm_second;

    public int Em_microsecond;
    public int Em_year;
    public int Em_month;
    public int Em_day;
    public int Em_hour;
    public int Em_minute;
    public int Em_second;

    public int recordTypeMask;
    public int index;
    public int count;
    public int channelMask2;

    public byte []serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(channelMask),4),0,4);

        // Each time block begins with the microsecond field rather than the year, so the bytes run
        // microsecond, year, month, day, hour, minute, second. The end time below keeps the same
        // order.
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_microsecond),4),0,4);


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_year),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_month),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_day),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_hour),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_minute),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Sm_second),4),0,4);


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_microsecond),4),0,4);


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_year),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_month),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_day),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_hour),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_minute),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(Em_second),4),0,4);


        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(recordTypeMask),4),0,4);

        // The start time occupies offsets 8 to 35 and the end time 36 to 63. That places
        // recordTypeMask at 64, index at 68, count at 72 and channelMask2 at 76.
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(index),4),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(count),4),0,4);

        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(channelMask2),4),0,4);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
