/*
 * Parses the Wi-Fi search reply: after skipping iReadBefore bytes of rawData, deserialize reads
 * one 4-byte value through bytes2int into count.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_WifiSearchResponse {

	public int count;   // 搜索到的wifi个数
	
	
	
	public static int GetStructSize(){
		// A single 4-byte count.
		return 4;
	}
	
	public static _TLV_V_WifiSearchResponse deserialize(byte[] rawData,int iReadBefore) throws IOException{
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData);
		DataInputStream diStream = new DataInputStream(baInputStream);
		_TLV_V_WifiSearchResponse daHead = new _TLV_V_WifiSearchResponse();

		MyUtil m_util = new MyUtil();
		// Consumes the leading iReadBefore bytes so the next read starts at count.
		diStream.read(rawData,0,iReadBefore);
		byte[] testbyte = new byte[4];
		    
	    diStream.read(testbyte,0,4);
	    daHead.count = m_util.bytes2int(testbyte);
	    
	    baInputStream.close();
	    diStream.close();
	        
	    return daHead;
	}
}
