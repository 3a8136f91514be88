/*
 * Decodes a 2-byte download reply, result followed by reserve, after skipping the first
 * iReadBefore bytes of data.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_DownloadRecordResponse {
	public byte result;//1启动命令相应的错误信息 2.发送扩展数据错误信息 3.停止命令相应的错误信息 4.暂停命令相应的错误信息5.恢复命令相应的错误信息
	public byte reserve;
	
	public static int GetStructSize(){
		return 2;
	}
	
	public static TLV_V_DownloadRecordResponse deserialize(byte[] data,int iReadBefore) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		TLV_V_DownloadRecordResponse daHead = new TLV_V_DownloadRecordResponse();
		// Reads the prefix back onto itself, so data is left unchanged and the stream stops at the
		// reply.
		dis.read(data, 0, iReadBefore);
		byte[] testbyte = new byte[2];
		// readFully throws EOFException when fewer than 2 bytes follow the prefix, rather than
		// returning a partly filled buffer.
		dis.readFully(testbyte, 0, 2);
		daHead.result = testbyte[0];
		daHead.reserve = testbyte[1];
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
