/*
 * Decodes a 10-byte reply found iReadBefore bytes into a buffer: a 2-byte result, a 4-byte current
 * channel mask and a 4-byte reserved value, in that order.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_AddChannelStreamResponse {

	short result;
	int currentChannelMask;
	
	int reserve;
	public static int GetStructSize(){
		return 10;
	}
	public static TLV_V_AddChannelStreamResponse deserialize(byte[] data,int iReadBefore) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_AddChannelStreamResponse  daHead=new TLV_V_AddChannelStreamResponse();
        MyUtil m_util=new MyUtil();

        byte[] temp = new byte[4];

        // Reads the first iReadBefore bytes back into the same positions of data. This only moves
        // the stream past them, so the fields start at that offset.
        dis.read(data, 0, iReadBefore);

        dis.read(temp, 0, 2);
        daHead.result=m_util.bytes2short(temp);

        dis.read(temp, 0, 4);
        daHead.currentChannelMask=m_util.bytes2int(temp);
      
        dis.read(temp, 0, 4);
        daHead.reserve=m_util.bytes2int(temp);

        bais.close();
        dis.close();
       
        return daHead;
    }
	
	
	
}
