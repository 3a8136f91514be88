/*
 * Builds the 4-byte stop-stream request body. serialize writes the fields in declaration order.
 * GetStructSize gives the same length without serializing.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stream stop request of 4 bytes: video channel, audio channel and a 2-byte reserve.
 */
public class TLV_V_StopStreamDataRequest {
	public byte videoChannel;// 视频通道
	public byte audioChannel;// 音频通道
	public short reserve;// 保留

	public static int GetStructSize() {
		// Must equal the bytes serialize writes: 1 + 1 + 2 = 4.
		return 4;
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util = new MyUtil();

		dos.writeByte(videoChannel);
		dos.writeByte(audioChannel);
		// The short goes through MyUtil.short2bytes and then ChangeByteOrder, so those helpers
		// decide its byte order on the wire.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve), 2), 0, 2);

		// Closing a ByteArrayOutputStream does nothing, so toByteArray still returns every byte
		// written.
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
