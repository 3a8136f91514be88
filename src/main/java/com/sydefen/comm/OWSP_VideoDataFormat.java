/*
 * Holds a video format description and writes it as a fixed 16-byte record. codec and bitrate take
 * 4 bytes each and width and height 2 bytes each, all passed through MyUtil's ChangeByteOrder.
 * framerate, colorDepth, frameInterval and reserve follow as single raw bytes.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OWSP_VideoDataFormat {
    int bitrate;// 采样量化率，单位为KBPS，视频中为每秒钟占用的网络流量bit数
    int codec;// 编码类型
    byte colorDepth; //位深度
    byte frameInterval; //P帧与I帧之间的间隔
    byte framerate; // 视频的帧率
    short height; //垂直分辨率
    byte reserve;
    short width; //水平分辨率

    /**
     * Has to equal serialize's output length: 4 + 4 + 2 + 2 + 4 × 1 = 16.
     */
    public static int GetStructSize() {
        return 16;
    }
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(codec), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(width), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(height), 2), 0, 2);
        // Single bytes have no byte order, so they are written without conversion.
        dos.writeByte(framerate);
        dos.writeByte(colorDepth);
        dos.writeByte(frameInterval);
        dos.writeByte(reserve);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
