/*
 * Type-length header that comes before a TLV value, two shorts packed into four bytes. serialize
 * writes type and then len, each through ChangeByteOrder. deserialize reads the same two fields
 * from offset iReadBefore of data and decodes them with bytes2short directly. Records such as
 * RCFG_TLV_BRO_BASEINFO_t embed its serialize output as their first four bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_TLV_HEAD
{
    public short type;
    public short len;
    public RCFG_TLV_HEAD()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(type), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(len), 2), 0, 2);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    public static RCFG_TLV_HEAD deserialize(byte[] data,int iReadBefore) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_TLV_HEAD daHead = new RCFG_TLV_HEAD();
        MyUtil m_util = new MyUtil();
        // The two-byte buffer is refilled for len, so type must be decoded before the second read.
        byte[] testbyte = new byte[2];
        dis.read(testbyte, 0, 2);
        daHead.type = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.len = m_util.bytes2short(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
    public static int GetStructSize() {
        return 4;
    }
}
