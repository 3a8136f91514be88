/*
 * Builds a replay query in two parts. First comes a 16-byte header of version 1, type 194, the
 * subtype, 11 zero bytes and a body length of 12. Then comes the 12-byte body, for 28 bytes in
 * all.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class RCFG_REPLAY_REQ_t {
	
	public static byte[] serialize(int subType,int eventType,int chnIndex,int streamIndex,int startTime,int stopTime) throws IOException { 
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	    DataOutputStream dos = new DataOutputStream(baos);
	
	    MyUtil m_util = new MyUtil();
	
	    dos.write(1);
	    dos.write(194);
	    dos.write(subType);
	    dos.write(new byte[11]);
	    dos.write(m_util.short2bytes((short)12));
	    // DataOutputStream.write(int) keeps only the low 8 bits, so index and event values above
	    // 255 wrap.
	    dos.write(chnIndex);
	    dos.write(streamIndex);
	    dos.write(eventType);
	    dos.write(0);
	    
	    dos.write(m_util.int2bytes(startTime));
	    dos.write(m_util.int2bytes(stopTime));
	   
	    baos.close();	
	    dos.close();
	
	    return baos.toByteArray();
	
	}
}
