/*
 * Decodes a 4-byte configuration reply located iReadBefore bytes into data: a 2-byte result and
 * then a 2-byte reserve, each rebuilt by bytes2short from the same 2-byte buffer.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_ConfigResponse {
	public short result;// 错误信息
	public short reserve; // 保留参数
	public static int GetStructSize(){
		return 4;
	}
	
	public static TLV_V_ConfigResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		// The stream covers data from iReadBefore to the end, so the reads start directly at the
		// record with no skip step.
		ByteArrayInputStream bais = new ByteArrayInputStream(data, iReadBefore, data.length - iReadBefore);
		DataInputStream dis = new DataInputStream(bais);

		
		TLV_V_ConfigResponse daHead = new TLV_V_ConfigResponse();
		MyUtil m_util =new MyUtil();
		
		

		byte[] testbyte = new byte[2];
		dis.read(testbyte, 0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.reserve = m_util.bytes2short(testbyte);

		bais.close();
		dis.close();

		return daHead;
	}
}
