/*
 * Models the 16-byte header of an RCFG message and converts it to and from bytes. The layout is
 * version, msg_type, msg_sub_type and chn_num as one byte each, then nine reserved bytes, seqNo,
 * and msgLength as two bytes: 4+9+1+2 = 16, matching GetStructSize. serialize passes msgLength
 * through ChangeByteOrder. deserialize reads from offset iReadBefore and hands the two length
 * bytes to bytes2short unchanged.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RCFG_HEAD_STRU
{
    /** 固定为1, 不作修改*/
    public byte version ;
    /** 消息主类型与 RCFG_MSG_TYPE 对齐*/
    public byte msg_type ;
    /** 消息子类型与具体消息类型对齐*/
    public byte msg_sub_type ;
    /** 消息携带的数据所属通道信息*/
    public byte chn_num ;
    /** 预留，暂时不使用*/
    public byte[] rsv = new byte[9];
    /** 消息序列号*/
    public byte seqNo ;
    /** 消息长度*/
    public short msgLength ;
    public RCFG_HEAD_STRU()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        // DataOutputStream.write(int) keeps only the low eight bits, so each byte field goes out
        // as exactly one byte.
        dos.write(version);
        dos.write(msg_type);
        dos.write(msg_sub_type);
        dos.write(chn_num);
        dos.write(rsv, 0, 9);
        dos.write(seqNo);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(msgLength), 2), 0, 2);

        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    public static RCFG_HEAD_STRU deserialize(byte[] data,int iReadBefore) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        RCFG_HEAD_STRU daHead = new RCFG_HEAD_STRU();
        MyUtil m_util = new MyUtil();
        daHead.version = dis.readByte();
        daHead.msg_type = dis.readByte();
        daHead.msg_sub_type = dis.readByte();
        daHead.chn_num = dis.readByte();
        // rsv is filled in place, so the nine-byte array created with the new object receives the
        // reserved bytes.
        dis.read(daHead.rsv, 0, 9);
        daHead.seqNo = dis.readByte();
        byte[] testbyte = new byte[2];
        dis.read(testbyte, 0, 2);
        daHead.msgLength = m_util.bytes2short(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
    public static int GetStructSize() {
        return 16;
    }

}
