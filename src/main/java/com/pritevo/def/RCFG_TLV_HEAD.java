/*
 * Holds a 4-byte header made of two 16-bit shorts, type then len, and converts it to and from
 * bytes with the MyUtil helpers. The other structs in this package decode their first four bytes
 * through deserialize and write them back through serialize.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 
 * 名称：RCFG_TLV_HEAD
 * 功能描述：定义RCFG_TLV_HEAD结构体
 */
class RCFG_TLV_HEAD  {
	short type;
	short len;
	
	public RCFG_TLV_HEAD(){
		
	}


	public static int GetStructSize() {
		return 4;
	}


	// 使用自定义
	public static RCFG_TLV_HEAD  deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		RCFG_TLV_HEAD  daHead =new RCFG_TLV_HEAD ();
		MyUtil m_util =new MyUtil();
        
		// Reads the first iReadBefore bytes only to advance the stream, so type comes from offset
		// iReadBefore, for example 0 for a fresh 4-byte buffer.
		dis.read(data, 0, iReadBefore);//解析前字节
		byte[] testbyte = new byte[2];
		// read type
		dis.read(testbyte, 0, 2);
		daHead.type = m_util.bytes2short(testbyte);
		// read len
		dis.read(testbyte, 0, 2);
		daHead.len =  m_util.bytes2short(testbyte);

		bais.close();
		dis.close();
		return daHead;
	}
	
    // 使用自定义
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();
		// Each short is turned into bytes and passed through ChangeByteOrder before it is written,
		// type first, in the same order deserialize reads it.
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(type),2), 0, 2);    // NetWork
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(len),2), 0, 2);
		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}

}
