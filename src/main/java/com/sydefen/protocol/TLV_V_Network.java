/*
 * Builds the 72-byte network-settings payload in field declaration order. The device id and the
 * four ports pass through MyUtil int2bytes or short2bytes and then ChangeByteOrder. Addresses,
 * host name and MAC are copied as raw byte arrays of fixed length.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_Network 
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

	/**
	 * 4 + 4 + 32 + 4 + 4 + 4 + 4 + 4×2 + 6 + 1 + 1 = 72.
	 */
	public static int GetStructSize()
	{
		return 72;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream  baos=null;
		DataOutputStream       dos=null;
		baos=new ByteArrayOutputStream();
		dos=new DataOutputStream(baos);
		
		MyUtil m_util=new MyUtil();
		
		dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId),4),0,4);
		
		// Each fixed-length write copies exactly that many bytes, so an array shorter than its
		// length throws IndexOutOfBoundsException and a longer one is cut.
		dos.write(hostIP,0,4);
		dos.write(hostName,0,32);
		dos.write(gateway,0,4);
		
		dos.write(dnsServer,0,4);
		dos.write(dnsServer2,0,4);
		dos.write(subnetMask,0,4);
		
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(tcpPort),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(udpPort),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(httpPort),2),0,2);
		dos.write(m_util.ChangeByteOrder(m_util.short2bytes(mobilePort),2),0,2);
		
		dos.write(mac,0,6);

		dos.writeByte(bitrate);
		
		dos.writeByte(IPMode);

		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
}
