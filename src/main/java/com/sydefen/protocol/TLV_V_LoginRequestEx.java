/*
 * Builds the 68-byte extended login payload. serialize first writes the fields to a
 * DataOutputStream and then returns the array from dataTest. dataTest packs the same fields into a
 * little-endian ByteBuffer, using fixed padding in place of reserve3, reserve and reserve2.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TLV_V_LoginRequestEx 
{
	public byte[]   userName=new byte[32];			//用户名，32字节
	public byte[]   password=new byte[16];
	public int      deviceId;						//设备ID
	/**
	 * flag and channelMask are longs but each takes only 4 bytes on the wire; dataTest casts them
	 * to int, so a flag of 0x100000001 is sent as 1.
	 */
	public long	 flag;                         	//标志
    public byte[]   reserve3=new byte[3];			//保留
	public long     channelMask;               	//通道掩码
	public byte	 streamMode;					//码流编号
	public byte     dataType;						//数据类型
	public byte	 reserve;						//保留
	public byte	 reserve2;						//保留
	public byte	encryptType;
	
	public static int GetStructSize()
	{
		return 68;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream  baos=null;
		DataOutputStream       dos=null;
		baos=new ByteArrayOutputStream();
		dos=new DataOutputStream(baos);
		
		MyUtil m_util=new MyUtil();		

		dos.writeByte(encryptType);
		dos.write(userName,0,32);
		dos.write(password,0,16);
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);

		dos.write(m_util.long2bytes(flag),0,4);
		
		dos.write(reserve3,0,3);

		dos.write(m_util.long2bytes(channelMask),0,4);
		dos.writeByte(streamMode);
		dos.writeByte(dataType);
		dos.writeByte(reserve);
		dos.writeByte(reserve2);
		
		baos.close();
		dos.close();
		
		//实际发送的是下面按小端序组装的数据
		return dataTest();
	}
	/**
	 * Fills exactly 68 bytes: 1+32+16+4+2+1+4+4+4.
	 * putChar('0') writes the character code, not zero bytes.
	 */
	private byte[] dataTest() {
		// The buffer size comes from GetStructSize, so put(userName) and put(password) only fit
		// while the arrays stay 32 and 16 bytes; a longer array throws BufferOverflowException.
		ByteBuffer buffer = ByteBuffer.allocate(GetStructSize());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(this.encryptType);
		buffer.put(this.userName);
		buffer.put(this.password);
		buffer.putInt(this.deviceId);
		buffer.putChar('0');
		buffer.put((byte)0);
		buffer.putInt((int)this.flag);
		buffer.putInt((int)this.channelMask);
		buffer.put(this.streamMode);
		buffer.put(this.dataType);
		buffer.put((byte)0);
		buffer.put((byte)0);
		
		return buffer.array();
	}
}
