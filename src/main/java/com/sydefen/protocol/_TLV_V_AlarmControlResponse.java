/*
 * Parses the 12-byte alarm-control reply. After skipping iReadBefore bytes it decodes a 4-byte
 * deviceId and a 2-byte result through MyUtil, then reads channel, status and mode as single bytes
 * and the 3 reserve bytes: 4 + 2 + 1 + 1 + 1 + 3 = 12.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class _TLV_V_AlarmControlResponse
{
    public int deviceId;
    public short result;
    public byte channel; //报警通道，0~30，代表1~31路报警，31代表全部报警.
    public byte status; //0-不支持，1-支持
    public byte mode;		//bit0: 1-alarm enabled, 0-no alarm; bit1: 1 call enabled, 0-no call
	public byte[] reserve = new byte[3]; 		
	
	public static int GetStructSize(){
        
        int structsize=12;
        return structsize; 
    }
    
    public static _TLV_V_AlarmControlResponse deserialize(byte[] data,int iReadBefore) throws IOException{
        ByteArrayInputStream bais =new ByteArrayInputStream(data);
        DataInputStream dis =new DataInputStream(bais);        
        _TLV_V_AlarmControlResponse  daHead=new _TLV_V_AlarmControlResponse();
        MyUtil m_util = new MyUtil();
      
        // Reading the prefix into data's own first slots only moves the stream past it; data keeps
        // its contents.
        dis.read(data,0,iReadBefore);
		
        byte[] testbyte = new byte[4];
        dis.read(testbyte,0,4);
        daHead.deviceId=m_util.bytes2int(testbyte);
        
        // The 4-byte scratch array is reused, and only its first two slots are refilled for the
        // short.
        dis.read(testbyte, 0, 2);
        daHead.result = m_util.bytes2short(testbyte);
        daHead.channel = dis.readByte();
        daHead.status = dis.readByte();
        daHead.mode = dis.readByte();
                
        dis.read(daHead.reserve, 0, 3);
                
        bais.close();
        dis.close();   

        return daHead;
    }

}
