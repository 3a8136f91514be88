/*
 * Decodes a 4-byte alarm control reply, a 2-byte result then a 2-byte reserved value, starting
 * iReadBefore bytes into the buffer.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_AlarmControlResponse {
	short result;
	short reserve;
	public static int GetStructSize(){
		return 4;
	}
	public static TLV_V_AlarmControlResponse deserialize(byte[] data,int iReadBefore) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_AlarmControlResponse  daHead=new TLV_V_AlarmControlResponse();
        MyUtil m_util=new MyUtil();

        byte[] temp = new byte[2];

        // Skips to the offset. The bytes read are written back to the same positions of data,
        // leaving it as it was.
        dis.read(data, 0, iReadBefore);

        dis.read(temp, 0, 2);
        daHead.result=m_util.bytes2short(temp);

        dis.read(temp, 0, 2);
        daHead.reserve=m_util.bytes2short(temp);

        bais.close();
        dis.close();
       
        return daHead;
    }
}
