/*
 * Parses a 10-byte reply: a 2-byte result, a 4-byte currentChannelMask and a 4-byte reserve. It
 * reads from offset iReadBefore of the buffer through the ByteArrayInputStream constructor.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelGroupResponse {
    public static int GetStructSize(){
        return 10;
    }
    public short result;
    public int currentChannelMask;
    public int reserve;

    public static TLV_V_SwitchChannelGroupResponse deserialize(byte []_buf,int iReadBefore) throws IOException{

        ByteArrayInputStream bais = new ByteArrayInputStream(_buf,iReadBefore,_buf.length-iReadBefore);
        DataInputStream dis = new DataInputStream(bais);


        TLV_V_SwitchChannelGroupResponse daHead = new TLV_V_SwitchChannelGroupResponse();
        byte []testbyte=new byte[4];
        MyUtil m_util=new MyUtil();


        // The scratch array is shared. For the 2-byte result only slots 0 and 1 are filled, and
        // slots 2 and 3 are still zero from allocation. The mask then starts at buffer offset
        // iReadBefore + 2, for example byte 10 when iReadBefore is 8.
        dis.read(testbyte,0,2);
        daHead.result=m_util.bytes2short(testbyte);

        dis.read(testbyte,0,4);
        daHead.currentChannelMask=m_util.bytes2int(testbyte);

        dis.read(testbyte,0,4);
        daHead.reserve=m_util.bytes2int(testbyte);
        bais.close();
        dis.close();
        return daHead;
    }
}
