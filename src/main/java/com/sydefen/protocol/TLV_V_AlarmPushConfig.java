/*
 * Builds the fixed 268-byte alarm push server record. Callers fill the public fields, then
 * serialize writes them in declaration order with nothing between them.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_AlarmPushConfig {
	public int deviceId;              // 客户端ID
	public byte[] serverUrl = new byte[256];      // 推送服务器
	public byte[] serverIP = new byte[4];	    // 推送服务器ip
	public short serverPort;		    // 推送服务器端口
	public byte enable;               // 推送服务器开关 1：开启 0：关闭
	public byte reserve; // 保留参数
	/**
	 * 268 is the sum of the widths written: 4 + 256 + 4 + 2 + 1 + 1.
	 */
	public static int GetStructSize(){
		return 268;
	}
	
	public byte[] serialize() throws IOException { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		// serverUrl and serverIP must hold at least 256 and 4 bytes, or write throws
		// IndexOutOfBoundsException.
		dos.write(serverUrl, 0, 256);
		dos.write(serverIP, 0, 4);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(serverPort), 2), 0, 2);
		dos.writeByte(enable);

		dos.writeByte(reserve);

		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
