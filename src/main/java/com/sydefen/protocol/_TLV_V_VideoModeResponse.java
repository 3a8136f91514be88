/*
 * Parses the video-format reply: after skipping iReadBefore bytes, deserialize reads deviceId (4
 * bytes), then channel and reserve (2 each), then hands the next 16 bytes to
 * OWSP_VideoDataFormat.deserialize, which gives the 24 bytes of GetStructSize.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_VideoModeResponse {

	public int deviceId;
	public short channel;
	public short reserve;
	public OWSP_VideoDataFormat videoFormat;
	
	public static int GetStructSize(){
		return 24;
	}
	
	public static _TLV_V_VideoModeResponse deserialize(byte[] rawData,int iReadBefore) throws IOException{
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData);
		DataInputStream diStream = new DataInputStream(baInputStream);
		_TLV_V_VideoModeResponse daHead = new _TLV_V_VideoModeResponse();

		MyUtil m_util = new MyUtil();
		diStream.read(rawData,0,iReadBefore);
		byte[] testbyte = new byte[16];
		
		diStream.read(testbyte,0,4);
		daHead.deviceId = m_util.bytes2int(testbyte);
		
	    diStream.read(testbyte,0,2);
	    daHead.channel = m_util.bytes2short(testbyte);
	    
	    diStream.read(testbyte,0,2);
	    daHead.reserve = m_util.bytes2short(testbyte);
	    
	    // The reused 16-byte buffer is refilled whole, so the nested parser sees only the format
	    // bytes, starting at offset 0.
	    diStream.read(testbyte,0,16);
	    daHead.videoFormat = OWSP_VideoDataFormat.deserialize(testbyte,0);
	    
	    baInputStream.close();
	    diStream.close();
	        
	    return daHead;
	}
}
