/*
 * Decodes a 4-byte device info reply after skipping iReadBefore leading bytes: a 2-byte result and
 * a 2-byte reserve, both rebuilt by bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_DeviceInfoResponse {
	public short result;// 错误信息
	public short reserve; // 保留参数
	public static int GetStructSize(){
		return 4;
	}
	
	public static TLV_V_DeviceInfoResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		
		TLV_V_DeviceInfoResponse daHead = new TLV_V_DeviceInfoResponse();
		MyUtil m_util =new MyUtil();
		
		// Reads data's first bytes back over themselves, which leaves data unchanged; the layout
		// matches TLV_V_ConfigResponse, which instead bounds its stream at iReadBefore.
		dis.read(data, 0, iReadBefore);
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
