/*
 * Parses a 16-byte broadcast record: a 4-byte TLV head handed to RCFG_TLV_HEAD.deserialize, a
 * 4-byte source IP kept as raw bytes, three 2-byte ports, and single device-type and channel-count
 * bytes.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class RCFG_TLV_BRO_BASEINFO_t {
	
	RCFG_TLV_HEAD t;
	byte[] src_ip = new byte[4];
	short  rcfg_port;
	short  http_port;
	short  rtsp_port;
	byte  dev_type;
	byte  chn_num;
	
	public static int GetStructSize()
	{
		return 16;
	}
	
	public static RCFG_TLV_BRO_BASEINFO_t deserialize(byte[] data,int iReadBefore) throws IOException {
	
	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
	
	    DataInputStream dis = new DataInputStream(bais);
	    
	    RCFG_TLV_BRO_BASEINFO_t daHead = new RCFG_TLV_BRO_BASEINFO_t();
	    
	    byte[] testbyte;
	   
	    MyUtil m_util = new MyUtil();
	
	    // Skips the first iReadBefore bytes by reading them over data's own start, which leaves
	    // the array unchanged.
	    dis.read(data, 0, iReadBefore);
	    
	    testbyte = new byte[4];
	    
	    dis.read(testbyte, 0, 4);	
	    
	    daHead.t = RCFG_TLV_HEAD.deserialize(testbyte,0);
	    // src_ip keeps the four address bytes in stream order, without conversion.
	    dis.read(daHead.src_ip, 0, 4);
	    
	    dis.read(testbyte, 0, 2);
	    daHead.rcfg_port = m_util.bytes2short(testbyte);
	    dis.read(testbyte, 0, 2);
	    daHead.http_port = m_util.bytes2short(testbyte);
	    dis.read(testbyte, 0, 2);
	    daHead.rtsp_port = m_util.bytes2short(testbyte);
	    daHead.dev_type = dis.readByte();
	    
	    daHead.chn_num = dis.readByte();
	
	    bais.close();
	    dis.close();
	
	    return daHead;
	
	}
	
	
}
