/*
 * Parses the reply to a lock-password check: deserialize skips the first iReadBefore bytes of
 * rawData, then reads two 2-byte values through MyUtil.bytes2short into result and reverse.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 门锁操作密码是否正确的验证结果
 */
public class _TLV_V_MODEIF_LOCKPASS_Rsp 
{
    public short result;  //200:验证错误，其余验证成功
    public short reverse; //保留
    
    public static int GetStructSize()
    {
        // 4 bytes: result and reverse, 2 bytes each.
        return 4;
    }
    
    public static _TLV_V_MODEIF_LOCKPASS_Rsp deserialize(byte[] rawData, int iReadBefore)
            throws IOException
    {
        ByteArrayInputStream baInputStream = new ByteArrayInputStream(rawData);
        DataInputStream     diStream = new DataInputStream(baInputStream);
        _TLV_V_MODEIF_LOCKPASS_Rsp daHead = new _TLV_V_MODEIF_LOCKPASS_Rsp();
        
        MyUtil m_util = new MyUtil();
        // Consumes the leading iReadBefore bytes so the next reads start at the structure; they
        // are copied back onto rawData's own first positions, which is where they came from.
        diStream.read(rawData,0,iReadBefore);
        
        byte[] testbyte = new byte[2];
        diStream.read(testbyte,0,2);
        daHead.result = m_util.bytes2short(testbyte); 
        
        diStream.read(testbyte,0,2);
        daHead.reverse = m_util.bytes2short(testbyte); 

        baInputStream.close();
        diStream.close();
        return daHead;
    }
}
