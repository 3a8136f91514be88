/*
 * Builds the 40-byte lock request. It writes a 4-byte deviceId through int2bytes and
 * ChangeByteOrder, the 32-byte password as raw bytes, channel and action as single bytes, and a
 * 2-byte lockdelay through short2bytes and ChangeByteOrder: 4 + 32 + 1 + 1 + 2 = 40.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class _TLV_V_Lock_Req
{
    public int deviceId;
    /**
     * serialize writes exactly 32 bytes from this array, so a shorter replacement array makes it
     * throw IndexOutOfBoundsException.
     */
    public byte[] lockPwd = new byte[32]; //ASCII
    public byte channel;
    public byte action; //0-LOCK, 1-UNLOCK
    public short lockdelay; //in seconds 	

	public static int GetStructSize(){
        
        int structsize=40;
        return structsize; 
    }
    
	public byte[] serialize() throws IOException{		
		ByteArrayOutputStream baos =new ByteArrayOutputStream();
        DataOutputStream dos =new DataOutputStream(baos);
        
        MyUtil m_util = new MyUtil();
        
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(deviceId), 4),0,4);     
        dos.write(lockPwd, 0, 32);              
        dos.writeByte(channel);
        dos.writeByte(action);
        dos.write(m_util.ChangeByteOrder(m_util.short2bytes(lockdelay), 2),0,2);
        
        baos.close();
        dos.close();        
        return baos.toByteArray();    
    }
}
