/*
 * Decodes a fixed 332-byte recording-file record from a received byte array into public fields.
 * The static deserialize method wraps the whole array in a stream and skips the iReadBefore bytes
 * that come before the record. It then reads the 260-byte name buffer, seventeen 4-byte integers
 * converted through MyUtil.bytes2int, one channel byte and three reserved bytes. These are read in
 * exactly the order the fields are declared.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_FileInfo 
{
	public byte[] fileName=new byte[260];	//文件名称
	public int    deviceId;				//设备Id
	public int    length;					//文件大小
	public int    frames;					//帧数量
	public int     Sm_microsecond;			//开始录像微秒
	public int     Sm_year;					//开始录像年
	public int     Sm_month;					//开始录像月
	public int     Sm_day;					//开始录像日
	public int     Sm_hour;					//开始录像时
	public int     Sm_minute;				//开始录像分
	public int     Sm_second;				//开始录像秒
	public int     Em_microsecond;			//完成微秒
	public int     Em_year;					//完成年
	public int     Em_month;					//完成月
	public int     Em_day;					//完成日
	public int     Em_hour;					//完成时
	public int     Em_minute;				//完成分
	public int     Em_second;				//完成秒
	public byte	channel;				//通道ID
	public byte[]  reserve=new byte[3];
	
	/**
	 * 332 = 260 name bytes + 17 four-byte integers (68) + 1 channel byte + 3 reserved bytes, which
	 * is what deserialize consumes.
	 */
	public static int GetStructSize()
	{
		return 332;
	}
	
	/**
	 * iReadBefore is the offset of the record inside data. The stream first reads that many bytes
	 * back into the same leading positions of data, which leaves their values unchanged and only
	 * advances the stream past them.
	 */
	public static TLV_V_FileInfo deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_FileInfo daHead=new TLV_V_FileInfo();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		// One 4-byte scratch buffer is reused for every integer, and each read overwrites all four
		// bytes before bytes2int converts them.
		byte []testbyte=new byte[4];
		
		dis.read(daHead.fileName,0,260);
		
		dis.read(testbyte,0,4);
		daHead.deviceId=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.length=m_util.bytes2int(testbyte);	
		
		dis.read(testbyte,0,4);
		daHead.frames=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Sm_microsecond=m_util.bytes2int(testbyte);	
		
		dis.read(testbyte,0,4);
		daHead.Sm_year=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Sm_month=m_util.bytes2int(testbyte);	

		dis.read(testbyte,0,4);
		daHead.Sm_day=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Sm_hour=m_util.bytes2int(testbyte);	

		dis.read(testbyte,0,4);
		daHead.Sm_minute=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Sm_second=m_util.bytes2int(testbyte);	
				
		dis.read(testbyte,0,4);
		daHead.Em_microsecond=m_util.bytes2int(testbyte);	

		dis.read(testbyte,0,4);
		daHead.Em_year=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Em_month=m_util.bytes2int(testbyte);	

		dis.read(testbyte,0,4);
		daHead.Em_day=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Em_hour=m_util.bytes2int(testbyte);	

		dis.read(testbyte,0,4);
		daHead.Em_minute=m_util.bytes2int(testbyte);	
		dis.read(testbyte,0,4);
		daHead.Em_second=m_util.bytes2int(testbyte);	

		// readByte throws EOFException if the array ends before the channel byte, whereas the read
		// calls above just return fewer bytes.
		daHead.channel=dis.readByte();
		dis.read(daHead.reserve,0,3);
		
		bais.close();
		dis.close();
		
		return daHead;
	}
}
