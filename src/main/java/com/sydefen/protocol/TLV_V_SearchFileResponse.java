/*
 * Parses a 4-byte search reply: a result byte, a count byte and a 2-byte count2. The stream begins
 * at offset iReadBefore of the buffer.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SearchFileResponse {
    public static int GetStructSize(){
        // Reports the 4 bytes deserialize consumes: result, count, then 2 for count2.
        return 4;
    }
    public byte result;

    public byte count;

    public short count2;
    public static TLV_V_SearchFileResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        // Giving the offset to the ByteArrayInputStream constructor starts the stream at
        // _buf[iReadBefore] with no skipping read. iReadBefore must not exceed _buf.length.
        ByteArrayInputStream bais = new ByteArrayInputStream(_buf,iReadBefore,_buf.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);

        TLV_V_SearchFileResponse daHead = new TLV_V_SearchFileResponse();

        byte []testbyte=new byte[4];

        daHead.result=dis.readByte();
        daHead.count=dis.readByte();

        // Only slots 0 and 1 of the 4-byte scratch array are filled, but bytes2short receives the
        // whole array.
        dis.read(testbyte,0,2);
        MyUtil mUtil=new MyUtil();

        daHead.count2=mUtil.bytes2short(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
}
