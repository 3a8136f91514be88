/*
 * Encodes an 8-byte alarm control request. The device id is passed through int2bytes and then
 * ChangeByteOrder, followed by one byte each for channel, command, mode and reserve.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_AlarmControl {
	int deviceId;
	byte channel;
	byte command;
	byte mode;
	byte reserve;
	public static int GetStructSize(){
		return 8;
	}
	public byte[] serialize() throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        byte[] temp = new byte[4];


        temp = m_util.int2bytes(deviceId);//4
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        
        dos.writeByte(channel);

        dos.writeByte(command);
        
        dos.writeByte(mode);
        
        dos.writeByte(reserve);



        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all 8 bytes.
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
