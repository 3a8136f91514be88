/*
 * Builds the 16-byte time-sync request: serialize writes istwelve, the three reserve8 bytes, then
 * zone, sec and usec as 4-byte values, each produced by int2bytes and passed through
 * ChangeByteOrder.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_TIMESYNREQ {
	public byte istwelve;         // 0:24小时制，1:12小时制
	public byte[] reserve8 = new byte[3];  // 保留
	public int zone; // 时区
	public int sec;  // 时间戳(秒)
	public int usec;  // 时间戳(微秒)
	
	public _TLV_V_TIMESYNREQ(){
		zone = 0;
	}
	
	public static int GetStructSize()
	{
	    return 16;
	}
	
	public byte[] serialize()
	        throws IOException
	{
	    ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
	    DataOutputStream doStream = new DataOutputStream(baOutputStream);
	    MyUtil m_util = new MyUtil();//工具类
	    doStream.writeByte(istwelve);
	    // reserve8 must hold at least 3 bytes.
	    doStream.write(reserve8,0,3);
	    // zone is taken in hours and sent in seconds, so zone 8 becomes 8*60*60 = 28800.
	    doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(zone*60*60), 4),0,4);
	    doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(sec), 4),0,4);
	    doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(usec), 4),0,4);
	    
	    baOutputStream.close();
	    doStream.close();
	    return baOutputStream.toByteArray();
	}
}
