/*
 * Serializes a 12-byte request for a device channel's video format: deviceId, channel, reserve and
 * mode are written in that order, each converted by int2bytes or short2bytes and then passed
 * through ChangeByteOrder with its width of 4 or 2 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 主动向网关请求视频的格式，如分辨率等
 */
public class _TLV_V_VideoModeRequest {

    public int deviceId; // 要获取哪个设备的视频格式
    public short channel; // 要获取哪个通道的视频格式
    public short reserve; // 保留字段16位
    public int mode;     // 1:流畅(低清)   2:标清  3:超清（高清） 4:原始(原始) 
    
    public static int GetStructSize(){
    	// 4 + 2 + 2 + 4 bytes, matching the writes in serialize.
    	return 12;
    }
    
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
		DataOutputStream doStream = new DataOutputStream(baOutputStream);
		MyUtil m_util = new MyUtil();//工具类

		doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4), 0,4);
		doStream.write(m_util.ChangeByteOrder(m_util.short2bytes(channel), 2), 0,2);
		doStream.write(m_util.ChangeByteOrder(m_util.short2bytes(reserve), 2), 0,2);
		doStream.write(m_util.ChangeByteOrder(m_util.int2bytes(mode), 4), 0,4);
		
		baOutputStream.close();
		doStream.close();
		return baOutputStream.toByteArray();
	}
}
