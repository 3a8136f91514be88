/*
 * Encodes a 268-byte alarm push configuration: 4-byte device id, 256-byte server URL, 4-byte
 * server IP, 2-byte port, then the enable and reserve bytes (4+256+4+2+1+1).
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_AlarmPushConfi {
	int deviceId;
	byte[] serverUrl=new byte[256];
	byte[] serverIP=new byte[4];
	short serverPort;
	byte enable;
	byte reserve;


	public static int GetStructSize(){
		return 268;
	}
	public byte[] serialize() throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        byte[] temp = new byte[4];
       
        
        temp = m_util.int2bytes(deviceId);//4
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        

        // Both arrays are written as they stand, without ChangeByteOrder. Their lengths must stay
        // at least 256 and 4, otherwise write throws.
        dos.write(serverUrl, 0, 256);
        dos.write(serverIP, 0, 4);

        temp = m_util.short2bytes(serverPort);//2
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);

        dos.writeByte(enable);
        dos.writeByte(reserve);

        baos.close();
        dos.close();
        return baos.toByteArray();

    }
}
