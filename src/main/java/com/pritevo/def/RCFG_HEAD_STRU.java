/*
 * Reads the 16-byte config message header: version, type, subtype and channel-count bytes, 9
 * reserved bytes, a sequence byte, and a 2-byte message length converted by MyUtil.bytes2short.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class RCFG_HEAD_STRU {
	
	
	
	byte version;
	 byte  msg_type;
	 byte  msg_sub_type;
	 byte  chn_num;
	 byte[] rsv = new byte [9];
	 byte  seqNo;
	 short  msgLength;
	
	public static int GetStructSize()
	{
		return 16;
	}
	
	public static RCFG_HEAD_STRU deserialize(byte[] data,int iReadBefore) throws IOException {
	
	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
	
	    DataInputStream dis = new DataInputStream(bais);
	    
	    RCFG_HEAD_STRU daHead = new RCFG_HEAD_STRU();
	    
	    byte[] testbyte;
	   
	    MyUtil m_util = new MyUtil();
	
	    // Consumes the first iReadBefore bytes so the header is read from that offset; copying
	    // them onto data's own start leaves the array unchanged. If the buffer ends before the
	    // single-byte fields, readByte throws EOFException.
	    dis.read(data, 0, iReadBefore);
	    
	    testbyte = new byte[2];
	    
	    daHead.version = dis.readByte();
	    daHead.msg_type = dis.readByte();
	    daHead.msg_sub_type = dis.readByte();
	    daHead.chn_num = dis.readByte();
	    dis.read(daHead.rsv, 0, 9);
	    daHead.seqNo = dis.readByte();
	    dis.read(testbyte, 0, 2);
	    daHead.msgLength = m_util.bytes2short(testbyte);
	
	    bais.close();
	    dis.close();
	
	    return daHead;
	
	}
}
