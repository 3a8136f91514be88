/*
 * Parses the Wi-Fi configuration reply: deserialize skips iReadBefore bytes of rawData, then reads
 * result and reserve as two 2-byte values through MyUtil.bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_WifiConfigResponse {

	public short result;   // -1:参数错误，0:进行中，1:成功，其余:失败
	public short reserve;  // 保留变量
	
	
	
	public static int GetStructSize(){
		// result plus reserve, 2 bytes each.
		return 4;
	}
	
	public static _TLV_V_WifiConfigResponse deserialize(byte[] rawData,int iReadBefore) throws IOException{
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData);
		DataInputStream diStream = new DataInputStream(baInputStream);
		_TLV_V_WifiConfigResponse daHead = new _TLV_V_WifiConfigResponse();

		MyUtil m_util = new MyUtil();
		// Reading the first iReadBefore bytes leaves the stream at result; those bytes land on
		// rawData's own leading positions.
		diStream.read(rawData,0,iReadBefore);
		byte[] testbyte = new byte[2];
		    
	    diStream.read(testbyte,0,2);
	    daHead.result = m_util.bytes2short(testbyte); 
	        
	    diStream.read(testbyte,0,2);
	    daHead.reserve = m_util.bytes2short(testbyte);
	    
	    baInputStream.close();
	    diStream.close();
	        
	    return daHead;
	}
}
