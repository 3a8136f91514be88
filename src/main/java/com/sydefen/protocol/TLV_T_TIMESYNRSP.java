/*
 * Decodes an 8-byte time-sync reply read from offset iReadBefore of data: a result short followed
 * by three reserved shorts. Each two-byte field goes through bytes2short as read, with no
 * ChangeByteOrder.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_T_TIMESYNRSP
{
	public short result;// The result: result 0表示成功;-1表示失败
	public short[] reserve16 =new short[3];// 预留

	public static TLV_T_TIMESYNRSP deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data,iReadBefore,data.length-iReadBefore);
		DataInputStream dis = new DataInputStream(bais);
		TLV_T_TIMESYNRSP daHead = new TLV_T_TIMESYNRSP();
		MyUtil m_util = new MyUtil();
		// The buffer holds eight bytes, but each read fills only its first two, which bytes2short
		// then decodes.
		byte[] testbyte = new byte[8];
		dis.read(testbyte, 0, 2);
		daHead.result = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.reserve16[0] = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.reserve16[1] = m_util.bytes2short(testbyte);
		dis.read(testbyte, 0, 2);
		daHead.reserve16[2] = m_util.bytes2short(testbyte);
		bais.close();
		dis.close();
		return daHead;
	}
    public static int GetStructSize() {
        return 8;
    }
}
