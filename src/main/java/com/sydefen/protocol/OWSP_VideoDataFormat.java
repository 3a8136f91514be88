/*
 * Holds a video stream's format and converts it to and from a 16-byte record. serialize writes
 * codec and bitrate as four bytes each and width and height as two bytes each, all through
 * ChangeByteOrder. It then writes the four single-byte fields as they are, 4+4+2+2+4 = 16 bytes,
 * the value GetStructSize gives. deserialize reads the same layout starting at offset iReadBefore
 * of data and passes the raw bytes to MyUtil without ChangeByteOrder.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OWSP_VideoDataFormat
{
    public int codec;//视频的压缩类型，0：H264，1：mjpeg
    public int bitrate;//视频的比特率
    public short width;//视频的宽
    public short height;//视频的高
    public byte framerate;//视频帧率
    public byte colorDepth;//视频的色度位宽
    public byte frameInterval;//GOP长度
    public byte reserve;//保留字节
    public OWSP_VideoDataFormat()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.ChangeByteOrder(
                m_util.int2bytes(codec), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(
                m_util.int2bytes(bitrate), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(width), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(height), 2), 0, 2);
        dos.writeByte(framerate);
        dos.writeByte(colorDepth);
        dos.writeByte(frameInterval);
        dos.writeByte(reserve);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
    public static OWSP_VideoDataFormat deserialize(byte[] data,int iReadBefore) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);
        OWSP_VideoDataFormat daHead = new OWSP_VideoDataFormat();
        MyUtil m_util = new MyUtil();
        // One four-byte buffer is reused for every multi-byte field; the two-byte reads overwrite
        // only its first two bytes, leaving the rest from the bitrate read.
        byte[] testbyte = new byte[4];
        dis.read(testbyte, 0, 4);
        daHead.codec = m_util.bytes2int(testbyte);
        dis.read(testbyte, 0, 4);
        daHead.bitrate = m_util.bytes2int(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.width = m_util.bytes2short(testbyte);
        dis.read(testbyte, 0, 2);
        daHead.height = m_util.bytes2short(testbyte);
        // readByte throws EOFException when no bytes remain after iReadBefore, while the earlier
        // read calls just return fewer bytes.
        daHead.framerate = dis.readByte();
        daHead.colorDepth = dis.readByte();
        daHead.frameInterval = dis.readByte();
        daHead.reserve = dis.readByte();
        bais.close();
        dis.close();
        return daHead;
    }
    public static int GetStructSize() {
        return 16;
    }
}
