/*
 * Reads one 4-byte size value that starts iReadBefore bytes into a received buffer and turns it
 * into an int with MyUtil's bytes2int.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_RecordEndOfFile {
    public static int GetStructSize(){
        return 4;
    }

    public int size;

    public static TLV_V_RecordEndOfFile deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_RecordEndOfFile daHead = new TLV_V_RecordEndOfFile();
        MyUtil m_util=new MyUtil();

        // skip the bytes that precede this value
        dis.read(_buf,0,iReadBefore);
        byte []testbyte=new byte[4];


        // The caller must leave at least 4 bytes after iReadBefore. The count this read returns is
        // not checked.
        dis.read(testbyte,0,4);
        daHead.size=m_util.bytes2int(testbyte);


        bais.close();
        dis.close();
        return daHead;
    }
}
