/*
 * Decodes an 8-byte audio info block at an offset: channel id and reserve as single bytes, then a
 * 2-byte checksum and a 4-byte time. TLV_V_AudioInfoRequest writes the same layout.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_AudioInfo {
	byte channelId;
	byte reserve;
	short checksum;
	int time;
	public static int GetStructSize(){
		return 8;
	}
	public static TLV_V_AudioInfo deserialize(byte[] data,int iReadBefore) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_AudioInfo  daHead=new TLV_V_AudioInfo();
        MyUtil m_util=new MyUtil();

        byte[] temp = new byte[4];

        dis.read(data, 0, iReadBefore);

        // Single bytes come straight from readByte, with no MyUtil conversion.
        daHead.channelId=dis.readByte();

        daHead.reserve=dis.readByte();
        
        dis.read(temp, 0, 2);
        daHead.checksum=m_util.bytes2short(temp);


        dis.read(temp, 0, 4);
        daHead.time=m_util.bytes2int(temp);

        bais.close();
        dis.close();
       
        return daHead;
    }


}
