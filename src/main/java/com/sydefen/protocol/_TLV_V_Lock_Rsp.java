/*
 * Parses the lock reply. After skipping iReadBefore leading bytes of data, it decodes two 2-byte
 * values with MyUtil's bytes2short into result and reverse.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Lock reply: result and reverse, 4 bytes as deserialize reads them.
 */
public class _TLV_V_Lock_Rsp
{  
    public short result;
    public short reverse;
    
    public static int GetStructSize(){
        
        int structsize=4;
        return structsize; 
    }
    
    public static _TLV_V_Lock_Rsp deserialize(byte[] data,int iReadBefore) throws IOException{
        ByteArrayInputStream bais =new ByteArrayInputStream(data);
        DataInputStream dis =new DataInputStream(bais);
        
        _TLV_V_Lock_Rsp  daHead=new _TLV_V_Lock_Rsp();
        MyUtil m_util = new MyUtil();
      
        // The prefix is read into data's own first slots, which moves the stream forward and
        // leaves data unchanged.
        dis.read(data,0,iReadBefore);
        
        // The scratch array holds one 2-byte field at a time and is overwritten for the second.
        byte[] testbyte = new byte[2];

        dis.read(testbyte,0,2);
        daHead.result=m_util.bytes2short(testbyte);
        dis.read(testbyte,0,2);
        daHead.reverse=m_util.bytes2short(testbyte);
       
        bais.close();
        dis.close();   

        return daHead;
    }
}
