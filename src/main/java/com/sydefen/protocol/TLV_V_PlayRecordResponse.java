/*
 * Parses a 2-byte play-record reply, a result byte followed by a reserve byte, which starts
 * iReadBefore bytes into a received buffer.
 */
package com.sydefen.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_PlayRecordResponse {
    public static int GetStructSize(){
        return 2;
    }
    public byte result;
    public byte reserve;
    public static TLV_V_PlayRecordResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf);
        DataInputStream dis = new DataInputStream(bais);

        TLV_V_PlayRecordResponse daHead = new TLV_V_PlayRecordResponse();

        // skip the bytes that precede this value
        dis.read(_buf,0,iReadBefore);

        // readFully below throws EOFException when fewer than 2 bytes remain after the offset.
        byte []testbyte=new byte[2];



        // These two bytes hold result and reserve.
        dis.readFully(testbyte,0,2);
        daHead.result=testbyte[0];
        daHead.reserve=testbyte[1];

        // daHead already holds its own copies of both bytes, so closing the streams does not
        // affect the result.
        bais.close();
        dis.close();
        return daHead;
    }
}
