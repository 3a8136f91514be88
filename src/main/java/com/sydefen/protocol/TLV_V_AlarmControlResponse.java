/*
 * Decodes the 4-byte reply to an alarm control command: a result short followed by a reserved
 * short, two bytes each.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_AlarmControlResponse
{
	public short result;// Result :0表示成功;-1表示失败
	public short reserve;// 字节对齐，预留,目前填0
	public static TLV_V_AlarmControlResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_AlarmControlResponse daHead = new TLV_V_AlarmControlResponse();
		MyUtil m_util = new MyUtil();
		// The prefix is skipped by re-reading data's first iReadBefore bytes into their own
		// positions, so decoding starts at offset iReadBefore.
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
    public static int GetStructSize() {
        return 4;
    }
}
