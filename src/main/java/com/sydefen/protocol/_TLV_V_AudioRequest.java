/*
 * Serializes the audio request body. The channel mask goes through MyUtil's byte-order change,
 * then the mode byte and the reserve bytes are written raw.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Audio request of 8 bytes: a 4-byte channel mask, the audio mode and 3 padding bytes.
 */
public class _TLV_V_AudioRequest {
	public int channelMask;// 通道掩码
	public byte audioMode;// 音频模式
	public byte[] reserve = new byte[3];// 保留

	public static int GetStructSize() {
		// 4 for the mask, 1 for the mode and 3 reserve bytes make 8, which must match serialize.
		return 8;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		// The int passes through int2bytes and then ChangeByteOrder, so MyUtil sets its byte
		// order.
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(channelMask), 4), 0, 4);
		dos.writeByte(audioMode);
		// reserve must hold at least 3 bytes, or write throws.
		dos.write(reserve, 0, 3);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
