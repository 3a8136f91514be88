/*
 * Builds the 8-byte alarm-control request: deviceId as 4 bytes through MyUtil's int2bytes and
 * ChangeByteOrder, then channel, command, mode and reserve as one byte each. The 4 + 4 = 8 matches
 * GetStructSize.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_AlarmControl
{
    public int deviceId;
    public byte channel; //报警通道，0~30，代表1~31路报警，31代表全部报警.
    public byte command; //0-not support, 1-get support, 2-get status, 3-clear status, 30 - set mode 
    public byte mode;	//0-cool down , 1-always 
	public byte reserve; 		
	
	public static int GetStructSize(){
        
        int structsize=8;
        return structsize; 
    }
    
	public byte[] serialize() throws IOException{
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
        DataOutputStream dos =new DataOutputStream(baos);
        
        MyUtil m_util = new MyUtil();
        
        // ChangeByteOrder is applied only to the 4-byte deviceId; single bytes need no reordering.
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4),0,4);
        dos.writeByte(channel);
        dos.writeByte(command);
        dos.writeByte(mode);
        dos.writeByte(reserve);
        baos.close();
        dos.close();        
        return baos.toByteArray();    
    }
}
