/*
 * Parses a 4-byte reply of two 2-byte values, result then reserve. It starts iReadBefore bytes
 * into the buffer and converts each value with MyUtil's bytes2short.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_StopStreamDataResponse {
    public static int GetStructSize(){
        return 4;
    }


    public short result;
    public short reserve;
    public static TLV_V_StopStreamDataResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf);
        DataInputStream dis = new DataInputStream(bais);
        TLV_V_StopStreamDataResponse daHead = new TLV_V_StopStreamDataResponse();
        MyUtil m_util=new MyUtil();
        // skip the bytes that precede this value
        dis.read(_buf,0,iReadBefore);

        // One 2-byte scratch array is refilled for each field, so result is converted before the
        // second read overwrites it.
        byte []testbyte=new byte[2];



        dis.read(testbyte,0,2);
        daHead.result=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,2);
        daHead.reserve=m_util.bytes2short(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
}
