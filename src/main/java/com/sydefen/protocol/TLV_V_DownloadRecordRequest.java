/*
 * Serializes a 268-byte record download control message. It writes a 4-byte deviceId through
 * int2bytes and ChangeByteOrder, a fixed 260-byte file name field, then channel, command, mode and
 * sequence index as single bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_DownloadRecordRequest {
	public int deviceId; // 用户ID
	public byte[] fileName = new byte[260]; 
	public byte channelId;// 通道ID
	public byte command;// 命令 1启动 2停止 3暂停 4恢复 5获取下载进度
	public byte mode; // 1小包 2大包
	public byte index; // 顺序号 1,2,3...255
	public static int GetStructSize(){
		return 268;
	}

	public byte[] serialize() throws IOException { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil m_util =new MyUtil();

		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0, 4);
		// All 260 bytes are sent, so whatever follows the name inside the array goes out too; an
		// array shorter than 260 makes write throw IndexOutOfBoundsException.
		dos.write(fileName, 0, 260);
		dos.writeByte(channelId);
		dos.writeByte(command);
		dos.writeByte(mode);
		dos.writeByte(index);
		
		baos.close();
		dos.close();
		return baos.toByteArray();
	}
}
