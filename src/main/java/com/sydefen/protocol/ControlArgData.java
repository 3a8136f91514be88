/*
 * Holds four int arguments and serializes them into a 16-byte array. Each int is turned into 4
 * bytes by MyUtil.int2bytes and passed through ChangeByteOrder before being written.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ControlArgData {
    public int arg1;
    public int arg2;
    public int arg3;
    public int arg4;
    public static int GetStructSize(){
        return 16;
    }
    /**
     * arg1 fills bytes 0-3 and arg4 fills bytes 12-15. ByteArrayOutputStream.close has no effect,
     * so toByteArray still returns all 16 bytes after both closes.
     */
    public byte[] serialize() throws IOException {  
    	ByteArrayOutputStream baos=new ByteArrayOutputStream();
    	  DataOutputStream dos=new DataOutputStream(baos);
    	  MyUtil m_util=new MyUtil ();
    	  dos.write(m_util.ChangeByteOrder(m_util.int2bytes(this.arg1),4),0,4);
    	  dos.write(m_util.ChangeByteOrder(m_util.int2bytes(this.arg2),4),0,4);
    	  dos.write(m_util.ChangeByteOrder(m_util.int2bytes(this.arg3),4),0,4);
    	  dos.write(m_util.ChangeByteOrder(m_util.int2bytes(this.arg4),4),0,4);
    	    baos.close();
    	    dos.close();
    	    return baos.toByteArray();
    }   
}
