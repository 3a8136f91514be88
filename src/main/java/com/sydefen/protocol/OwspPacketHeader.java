/*
 * Models the 8-byte header that comes before each packet: a length and a sequence number, four
 * bytes each. serialize writes packet_length as int2bytes gives it and packet_seq through
 * ChangeByteOrder. deserialize, starting at offset iReadBefore of data, does the opposite pairing:
 * it reorders the length bytes but takes the sequence bytes as read.
 */
package com.sydefen.protocol;

import com.video.h264.GlobalUtil;

import common.util.Log;
import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OwspPacketHeader
{
    public int packet_length;//整个包的长
    /**
     * Being a signed int, a sequence value of 0xFFFFFFFF reads as -1 here.
     */
    public int packet_seq;//包的序列号，初始为0，一般每收到一个包，增一，最大值为0XFFFFFFFF，然后又归0
    public final static int OWSPACKETSIZE = 8;//OWS头的大小
    public OwspPacketHeader()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.int2bytes(packet_length), 0, 4);
        dos.write(m_util.ChangeByteOrder(
                m_util.int2bytes(packet_seq), 4), 0, 4);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }

    public static OwspPacketHeader deserialize(byte[] data,int iReadBefore) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        OwspPacketHeader daHead = new OwspPacketHeader();
        MyUtil m_util = new MyUtil();
        byte[] testbyte = new byte[4];
        dis.read(testbyte, 0, 4);
        // A negative length means the top bit of the decoded four bytes was set; with
        // GlobalUtil.DEBUG on this is only logged, and the value is still returned.
        daHead.packet_length = m_util.bytes2int(m_util.ChangeByteOrder(testbyte, 4));
        if( daHead.packet_length <0 && GlobalUtil.DEBUG)
            Log.e("erorr paser !!!","daHead.packet_leght = " + (daHead.packet_length & 0xffffffff));
        dis.read(testbyte, 0, 4);
        daHead.packet_seq = m_util.bytes2int(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
    public static int GetStructSize() {
        return OWSPACKETSIZE;
    }

}
