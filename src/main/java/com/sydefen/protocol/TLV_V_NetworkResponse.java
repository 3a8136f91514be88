/*
 * Parses the 72-byte network-settings reply that starts at offset iReadBefore, in the same field
 * order that TLV_V_Network writes. The device id and ports are converted by MyUtil bytes2int and
 * bytes2short with no ChangeByteOrder step. The address, name and MAC arrays are filled directly
 * from the stream.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_NetworkResponse 
{
	public int      deviceId;						//设备ID
	public byte[]   hostIP=new byte[4];			//主机IP
	public byte[]   hostName=new byte[32];         //主机名
	public byte[]   gateway=new byte[4];           //网关
	public byte[]   dnsServer=new byte[4];         //dns服务器
	public byte[]   dnsServer2=new byte[4];		//dns服务器2
	public byte[]   subnetMask=new byte[4];        //子网掩码
	public short    tcpPort;				//TCP端口
	public short    udpPort;        //UDP端口
	public short    httpPort;          //HTTP端口
	public short    mobilePort;         //手机端口
	public byte[]   mac=new byte[6];		//MAC地址
	
	public byte     bitrate;        //码率	
	public byte     IPMode;        //IP模式
	
	public static int GetStructSize()
	{
		return 72;
	}
	
	public static TLV_V_NetworkResponse deserialize(byte[] data,int iReadBefore) throws IOException
	{
		ByteArrayInputStream  bais=null;
		DataInputStream       dis=null;
		bais=new ByteArrayInputStream(data);
		dis=new DataInputStream(bais);
		
		TLV_V_NetworkResponse daHead=new TLV_V_NetworkResponse();
		MyUtil m_util=new MyUtil();
		
		//跳过前面已读取的部分
		dis.read(data, 0, iReadBefore);
		// The same 4-byte buffer serves the device id and, later, each 2-byte port.
		byte []testbyte=new byte[4];
		
		dis.read(testbyte,0,4);
		daHead.deviceId=m_util.bytes2int(testbyte);

		dis.read(daHead.hostIP,0,4);
		dis.read(daHead.hostName,0,32);
		dis.read(daHead.gateway,0,4);
		
		dis.read(daHead.dnsServer,0,4);
		dis.read(daHead.dnsServer2,0,4);
		dis.read(daHead.subnetMask,0,4);
		
		// Only the first two bytes of the buffer are refreshed per port; bytes 2 and 3 still hold
		// the last two device id bytes when bytes2short runs.
		dis.read(testbyte,0,2);
		daHead.tcpPort=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.udpPort=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.httpPort=m_util.bytes2short(testbyte);
		dis.read(testbyte,0,2);
		daHead.mobilePort=m_util.bytes2short(testbyte);
		
		dis.read(daHead.mac,0,6);

		// readByte throws EOFException if the array ends before bitrate or IPMode.
		daHead.bitrate=dis.readByte();
		
		daHead.IPMode=dis.readByte();

		bais.close();
		dis.close();
		
		return daHead;
	}
}
