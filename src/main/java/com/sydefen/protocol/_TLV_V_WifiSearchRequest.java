/*
 * Serializes a wifi search request holding one int that passes through MyUtil's byte-order change.
 * The result is always 4 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wifi search request: one reserved int, 4 bytes.
 */
public class _TLV_V_WifiSearchRequest {

	public int reverse;   // 保留

	public static int GetStructSize(){
		return 4;
	}

	public byte[] serialize() throws IOException{
		ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
		DataOutputStream doStream = new DataOutputStream(baOutputStream);
		MyUtil m_util = new MyUtil();

		// int2bytes and ChangeByteOrder decide the byte order of the single field.
		doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(reverse), 4), 0, 4);

		baOutputStream.close();
		doStream.close();
		return baOutputStream.toByteArray();
	}
}
