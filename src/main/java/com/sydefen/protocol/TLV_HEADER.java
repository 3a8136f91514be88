/*
 * Encodes and decodes the 4-byte header of a TLV block, a 2-byte type and a 2-byte length.
 * serialize converts both with short2bytes and ChangeByteOrder. deserialize reads both with
 * bytes2short, then recomputes the length from the two raw bytes with get, so the result lies
 * between 0 and 65535.
 */
package com.sydefen.protocol;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_HEADER {
	public short tlv_type;
	public int tlv_len;
	public static int GetStructSize(){
		return 4;
	}
	public byte[] serialize() throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        MyUtil m_util=new MyUtil();
        byte[] temp = new byte[2];

        temp = m_util.short2bytes(tlv_type);//2
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);

        // The cast keeps only the low 16 bits of tlv_len.
        temp = m_util.short2bytes((short)tlv_len);//2
        temp = m_util.ChangeByteOrder(temp,2);
        dos.write(temp, 0, 2);


        baos.close();
        dos.close();
        return baos.toByteArray();
    }
	
	/**
	 * Returns bit "which" of num, counting from 0 as the least significant bit. For example,
	 * get(5, 2) masks with 4 and returns 1. A which outside 0 to 7 leaves the mask at 0 and
	 * returns 0.
	 */
	public static int get(byte num,int which){
		int p=0;
		switch(which){
		case 0:p=1;break;
		case 1:p=2;break;
		case 2:p=4;break;
		case 3:p=8;break;
		case 4:p=16;break;
		case 5:p=32;break;
		case 6:p=64;break;
		case 7:p=128;break;
		}
		return (num&p)==0?0:1;
	}
	public static TLV_HEADER deserialize(byte[] data,int iReadBefore) throws IOException {

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        TLV_HEADER  daHead=new TLV_HEADER();
        MyUtil m_util=new MyUtil();

        byte[] temp = new byte[2];

        dis.read(data, 0, iReadBefore);

        dis.read(temp, 0, 2);
        daHead.tlv_type=m_util.bytes2short(temp);
      
        dis.read(temp, 0, 2);
        // This signed value is replaced below by the unsigned one.
        daHead.tlv_len=m_util.bytes2short(temp);

        // rebuild the length bit by bit as an unsigned little-endian value
        int firstzero_average=0;
        int secondzero_average=0;
        byte[] a=temp;
        byte[] b=new byte[8];
        // b[i] holds bit 7-i, so b[7-k] is bit k. It is weighted by 2^k for the first byte and by
        // 2^(k+8) for the second. With bytes 16 and 1 the length is 16 + 256 = 272, and a byte of
        // -1 counts as 255 rather than a negative value.
        for(int iFirstZero=0;iFirstZero<8;iFirstZero++){
        	b[iFirstZero]=(byte)get(a[0],7-iFirstZero);
        }
        for(int iZero=0;iZero<8;iZero++){
        	firstzero_average=(int) (firstzero_average+b[7-iZero]*Math.pow(2, iZero));
        }
        b=new byte[8];
        for(int iSecondZero=0;iSecondZero<8;iSecondZero++){
        	b[iSecondZero]=(byte)get(a[1],7-iSecondZero);
        }
        for(int iFirst=0;iFirst<8;iFirst++){
        	secondzero_average=(int) (secondzero_average+b[7-iFirst]*Math.pow(2, iFirst+8));
        }

        daHead.tlv_len=secondzero_average+firstzero_average;

        bais.close();
        dis.close();


        return daHead;
    }
}
