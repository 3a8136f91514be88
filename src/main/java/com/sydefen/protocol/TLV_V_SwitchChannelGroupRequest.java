/*
 * Serializes a 12-byte request: a source channel mask, a destination channel mask and a reserve
 * int, each written as 4 bytes.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_SwitchChannelGroupRequest {
    public static int GetStructSize(){
        return 12;
    }

    public long sourceChannelMask;
    public long destChannelMask;
    public int reserve;

    public byte []serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();

        // The masks are long fields, but only the first 4 bytes of long2bytes' result are written.
        // They also skip the ChangeByteOrder step that reserve goes through.
        dos.write(m_util.long2bytes(sourceChannelMask),0,4);
        dos.write(m_util.long2bytes(destChannelMask),0,4);
        dos.write(m_util.ChangeByteOrder(m_util.int2bytes(reserve),4),0,4);
        baos.close();
        dos.close();
        return baos.toByteArray();
    }
}
