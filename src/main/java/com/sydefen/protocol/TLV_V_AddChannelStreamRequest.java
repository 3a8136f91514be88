/*
 * Builds the 6-byte request that asks for a channel's stream: a four-byte channel mask, the stream
 * kind and a reserved byte.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_AddChannelStreamRequest
{
    public long channelMask;// 通道掩码，指定要传输的通道,若channelMask=0x0001,则表示0通道
    public byte dataType;// 0(主)，1（辅）,考虑支持第三码流 2,OWS_STREAM_SUB_TWO)
    public byte reserve;// 按4字节对齐，预留，目前填0

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        // Only the first four bytes of the long2bytes result are written, giving 4+1+1 = 6 bytes
        // in all.
        dos.write(m_util.long2bytes(
                channelMask), 0, 4);
        dos.writeByte(dataType);
        dos.writeByte(reserve);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    public static int GetStructSize() {
        return 6;
    }
}
