/*
 * Decodes a fixed 36-byte version record: the 4-byte header followed by a 32-byte software version
 * kept as raw bytes.
 */
package com.pritevo.def;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/* 
 * 名称：RCFG_TLV_VERSION_t
 * 功能描述：定义RCFG_TLV_VERSION_t结构体
 */
class RCFG_TLV_VERSION_t  {
	RCFG_TLV_HEAD t;
	byte sw_version[] = new byte[32];

	
	public RCFG_TLV_VERSION_t(){
		
	}


	public static int GetStructSize() {
		return 36;
	}


	// 使用自定义
	public static RCFG_TLV_VERSION_t  deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		RCFG_TLV_VERSION_t  daHead =new RCFG_TLV_VERSION_t ();
	
		dis.read(data, 0, iReadBefore);//解析前字节
		
		byte[] testbyte = new byte[4];
		// read head
		dis.read(testbyte, 0, 4);
		// The header is parsed from its own 4-byte copy with no skip, and the stream then carries
		// on at the version bytes.
		daHead.t = RCFG_TLV_HEAD.deserialize(testbyte, 0);
		dis.read(daHead.sw_version, 0, 32);

		bais.close();
		dis.close();
		return daHead;
	}

}
