/*
 * Carries a broadcast base-info record: a TLV header, then the source IPv4 address, three ports, a
 * device type and a channel count. serialize writes the header via RCFG_TLV_HEAD.serialize, then
 * src_ip as eight bytes and each port as two, all through ChangeByteOrder, then the two single
 * bytes. That gives 4+8+3×2+2 = 20 bytes, the value GetStructSize returns. deserialize reads the
 * same order from offset iReadBefore. It decodes the header fields itself instead of calling
 * RCFG_TLV_HEAD.deserialize, and it applies no byte reordering.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_TLV_BRO_BASEINFO_t
{
    /**
     * serialize dereferences t, so it must be set beforehand; deserialize creates it.
     */
    public RCFG_TLV_HEAD t;
    public long src_ip;  //IPV4地址
    public short rcfg_port ;
    public short http_port ;
    public short rtsp_port ;
    public byte dev_type ;
    public byte chn_num ;

    public RCFG_TLV_BRO_BASEINFO_t()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(t.serialize(),0,RCFG_TLV_HEAD.GetStructSize());
        dos.write(m_util.ChangeByteOrder(
                m_util.long2bytes(src_ip), 8), 0, 8);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(rcfg_port), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(http_port), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(rtsp_port), 2), 0, 2);
        dos.write(dev_type);
        dos.write(chn_num);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    public static RCFG_TLV_BRO_BASEINFO_t deserialize(byte[] data,int iReadBefore) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_TLV_BRO_BASEINFO_t daHead = new RCFG_TLV_BRO_BASEINFO_t();
        daHead.t = new RCFG_TLV_HEAD();
        MyUtil m_util = new MyUtil();
        // The eight-byte buffer is sized for src_ip and reused for the two-byte fields, whose
        // reads replace only its first two bytes.
        byte[] testbyte = new byte[8];
        dis.read(testbyte, 0, 2);
        daHead.t.type = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.t.len = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 8);
        daHead.src_ip = m_util.byte2long(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.rcfg_port = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.http_port = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.rtsp_port = m_util.bytes2short(testbyte);
        daHead.dev_type = dis.readByte();
        daHead.chn_num = dis.readByte();
        bais.close();
        dis.close();
        return daHead;
    }
    public static int GetStructSize() {
        return 20;
    }
}
