/*
 * Serializes a 1032-byte mail notification setting. deviceId and smtpPort go through int2bytes or
 * short2bytes and then ChangeByteOrder, enable and useSSL are single bytes, and four fixed
 * 256-byte fields follow.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_Email {
	public int deviceId; //用户ID
	public byte enable;
	public byte useSSL;
	public short smtpPort;
	public byte[] smtpName = new byte[256];
	public byte[] senderAddr = new byte[256];
	public byte[] senderPwd = new byte[256];
	public byte[] receiverAddr = new byte[256];

	public static int GetStructSize(){
		// 1032 = 4 + 1 + 1 + 2 + 4 × 256.
		return 1032;
	}

	public byte[] serialize() throws IOException { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		dos.writeByte(enable);
		dos.writeByte(useSSL);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(smtpPort), 2), 0, 2);
		// Each 256-byte field is written in full, so its array must have at least 256 elements or
		// write throws IndexOutOfBoundsException.
		dos.write(smtpName, 0, 256);
		dos.write(senderAddr, 0, 256);
		dos.write(senderPwd, 0, 256);
		dos.write(receiverAddr, 0, 256);

		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
