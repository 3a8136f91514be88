/*
 * Reads and writes a 68-byte record: the 4-byte header, then a 64-byte UID kept as raw bytes. Both
 * methods handle the header first and the UID second.
 */
package com.pritevo.def;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 
 * 名称：RCFG_TLV_UID_t
 * 功能描述：定义RCFG_TLV_UID_t结构体
 */
class RCFG_TLV_UID_t  {
	RCFG_TLV_HEAD t;
	byte UID[] = new byte[64];
	

	
	public RCFG_TLV_UID_t(){
		
	}


	public static int GetStructSize() {
		return RCFG_TLV_HEAD.GetStructSize() + 64;
	}


	// 使用自定义
	public static RCFG_TLV_UID_t  deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		RCFG_TLV_UID_t  daHead =new  RCFG_TLV_UID_t ();
	
		dis.read(data, 0, iReadBefore);//解析前字节
		
		byte[] testbyte = new byte[4];
		// read head
		dis.read(testbyte, 0, 4);
		daHead.t = RCFG_TLV_HEAD.deserialize(testbyte, 0);
		dis.read(daHead.UID, 0, 64);
		

		bais.close();
		dis.close();
		return daHead;
	}
	
    // 使用自定义
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
	
		// t must be set before this call; a null header throws NullPointerException here.
		dos.write(t.serialize(), 0, RCFG_TLV_HEAD.GetStructSize());
		// All 64 UID bytes are written whatever they hold, so a shorter identifier is followed by
		// the array's remaining contents, which are zeros for a new instance.
		dos.write(UID, 0,64);
		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
	

}
