/*
 * Parses a 4-byte reply, starting iReadBefore bytes into the buffer. It holds a 2-byte result
 * converted by MyUtil's bytes2short, then a current-channel byte and a reserve byte.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelResponse {
    public static int GetStructSize(){
        return 4;
    }

    public short result;
    public byte currentChannel;
    public byte reserve;
    public static TLV_V_SwitchChannelResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf);
        DataInputStream dis = new DataInputStream(bais);

        TLV_V_SwitchChannelResponse daHead = new TLV_V_SwitchChannelResponse();
        MyUtil m_util=new MyUtil();

        // skip the bytes that precede this value
        dis.read(_buf,0,iReadBefore);

        byte []testbyte=new byte[2];



        dis.read(testbyte,0,2);
        daHead.result=m_util.bytes2short(testbyte);
        // readByte takes the byte right after the 2-byte result, so currentChannel comes from
        // buffer offset iReadBefore + 2. It throws EOFException if the buffer ends first.
        daHead.currentChannel=dis.readByte();
        daHead.reserve=dis.readByte();

        bais.close();
        dis.close();
        return daHead;
    }
}
