/*
 * Describes an audio stream's format and packs it into a fixed 20-byte record for sending.
 * serialize writes the eight fields in declaration order, the two ints first and then the six
 * shorts. Each field is converted by MyUtil and passed through ChangeByteOrder, giving 4+4+6×2 =
 * 20 bytes, the figure GetStructSize reports.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OWSP_AudioDataFormat
{
    public int samplesRate;//音频的采样率
    public int bitrate;//音频的比特率
    public short waveFormat;//音频的封装类型；0:pcm;1:aac
    public short channelNumber;//通道数
    public short blockAlign;//音频的对齐
    public short bitsPerSample;//音频的位宽
    public short frameInterval;//音频帧间隔; 单位毫秒
    public short reserve;//保留
    public OWSP_AudioDataFormat()
    {
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util = new MyUtil();
        dos.write(m_util.ChangeByteOrder(
                        m_util.int2bytes(samplesRate), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(
                m_util.int2bytes(bitrate), 4), 0, 4);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(waveFormat), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(channelNumber), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(blockAlign), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(bitsPerSample), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(frameInterval), 2), 0, 2);
        dos.write(m_util.ChangeByteOrder(
                m_util.short2bytes(reserve), 2), 0, 2);

        // The DataOutputStream has no buffer of its own and writes straight into baos, so every
        // byte is there before toByteArray runs. Closing a ByteArrayOutputStream has no effect, so
        // its bytes can still be read after close.
        baos.close();
        dos.close();
        return baos.toByteArray();

    }
    public static int GetStructSize() {
        return 20;
    }
}
