/*
 * Holds an audio format description and writes it out as a fixed 20-byte record. serialize emits
 * the fields in wire order, which differs from the declaration order: samplesRate and bitrate as 4
 * bytes each, then waveFormat, channelNumber, blockAlign, bitsPerSample, frameInterval and reserve
 * as 2 bytes each. Every field passes through MyUtil's ChangeByteOrder.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OWSP_AudioDataFormat {
    int bitrate;// /采样量化率，单位为KBPS
    short bitsPerSample;// /每次音频采样的位数
    short blockAlign;// /语音数据块的对齐，是指，每个通道一个采样点的数据块的大小
    short channelNumber;// /声道数，1=单声道，2=双声道
    short frameInterval;
    short reserve;
    int samplesRate;// /采样频率，一次每秒钟采样的次数，单位为HZ
    short waveFormat;// /对应声音codec类型,默认为0

    /**
     * Has to equal serialize's output length: 4 + 4 + 6 × 2 = 20.
     */
    public static int GetStructSize() {
        return 20;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(samplesRate), 4), 0,
                4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(bitrate), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(waveFormat), 2), 0,
                2);
        dos.write(
                m_util.ChangeByteOrder(m_util.short2bytes(channelNumber), 2),
                0, 2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(blockAlign), 2), 0,
                2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(bitsPerSample), 2),
                0, 2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(frameInterval), 2),
                0, 2);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve), 2), 0, 2);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
        // bytes.
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
