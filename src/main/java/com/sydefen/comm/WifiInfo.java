/*
 * Plain holder for a signal level and two 32-byte arrays, name and ssid, allocated per instance.
 */
package com.sydefen.comm;

public class WifiInfo
{
	public int	level; //信号强度
	public byte[] name  = new byte[32];	//加密信息
	public byte[] ssid  = new byte[32];	//SSID
}
