/*
 * Encodes the 8-byte audio info layout that TLV_V_AudioInfo decodes: channel id, reserve, a 2-byte
 * checksum and a 4-byte time. The last two are reordered with ChangeByteOrder.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_AudioInfoRequest {
	byte channelId;
	byte reserve;
	short checksum;
	int time;
	public static int GetStructSize(){
		return 8;
	}
	public byte[] serialize() throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        byte[] temp = new byte[2];

    
        dos.writeByte(channelId);
        dos.writeByte(reserve);

        temp = m_util.short2bytes(checksum);//2
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);

        temp = m_util.int2bytes(time);//4
        temp = m_util.ChangeByteOrder(temp,4);
        dos.write(temp, 0, 4);
        
        // Closing the in-memory stream does not discard its contents, so toByteArray still returns
        // the 8 bytes.
        baos.close();
        dos.close();
        return baos.toByteArray();

    }
	
}
