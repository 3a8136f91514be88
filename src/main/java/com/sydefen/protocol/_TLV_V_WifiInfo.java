/*
 * Parses one 68-byte Wi-Fi entry after skipping iReadBefore bytes: 32 bytes go into name, 32 into
 * ssid, then 4 bytes are converted by bytes2int into level.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_WifiInfo {
	public byte[] name = new byte[32];  // wifi名
	public byte[] ssid = new byte[32];  // wifi名
	public int    level;  // 表示信号强度的值 由 _TLV_WifiSignalLevel 里的值
	
	public static int GetStructSize(){
		return 68;
	}
	
	public static _TLV_V_WifiInfo deserialize(byte[] rawData,int iReadBefore) throws IOException{
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData);
		DataInputStream diStream = new DataInputStream(baInputStream);
		_TLV_V_WifiInfo daHead = new _TLV_V_WifiInfo();

		MyUtil m_util = new MyUtil();
		diStream.read(rawData,0,iReadBefore);
		
	    // name and ssid are filled directly from the stream, so each keeps its 32-byte length, and
	    // any bytes not read stay zero.
	    diStream.read(daHead.name,0,32);
		
		diStream.read(daHead.ssid,0,32);
		byte[] testbyte = new byte[4];
		
		diStream.read(testbyte,0,4);
		daHead.level = m_util.bytes2int(testbyte);
		
		baInputStream.close();
	    diStream.close();
	        
	    return daHead;
	}
}
