/*
 * Decodes a fixed 36-byte login record: a 4-byte header followed by a 16-byte username and a
 * 16-byte password, both kept as raw bytes with no text decoding.
 */
package com.pritevo.def;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/* 
 * 名称：RCFG_TLV_LOGIN_t
 * 功能描述：定义RCFG_TLV_LOGIN_t结构体
 */
class RCFG_TLV_LOGIN_t  {
	RCFG_TLV_HEAD t;
	byte login_username[] = new byte[16];
	byte login_password[] = new byte[16];
	
	public RCFG_TLV_LOGIN_t(){
		
	}


	public static int GetStructSize() {
		return 36;
	}


	// 使用自定义
	public static RCFG_TLV_LOGIN_t  deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		RCFG_TLV_LOGIN_t  daHead =new  RCFG_TLV_LOGIN_t ();
	
		dis.read(data, 0, iReadBefore);//解析前字节
		
		byte[] testbyte = new byte[4];
		// read head
		dis.read(testbyte, 0, 4);
		// The header bytes are first copied into their own 4-byte buffer, so the nested call skips
		// nothing.
		daHead.t = RCFG_TLV_HEAD.deserialize(testbyte, 0);
		dis.read(daHead.login_username, 0, 16);
		dis.read(daHead.login_password, 0, 16);
		

		bais.close();
		dis.close();
		return daHead;
	}

}
