/*
 * Eight-byte packet header holding a length and a sequence number. serialize writes it and
 * deserialize reads it back through the MyUtil int and byte-order helpers.
 */
package com.pritevo.def;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class OwspPacketHeader {


	int packet_length; 
	int packet_seq; 
	
	public static int GetStructSize()
	{
		return 8;
	}
	
	public byte[] serialize() throws IOException { 
	
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
	    DataOutputStream dos = new DataOutputStream(baos);
	
	    MyUtil m_util = new MyUtil();
	
	    dos.write(m_util.int2bytes(packet_length), 0, 4);
	    // The sequence number is byte-reversed after int2bytes, while the length is written
	    // exactly as int2bytes returns it.
	    dos.write(m_util.ChangeByteOrder(m_util.int2bytes(packet_seq), 4), 0, 4);

	    baos.close();
	
	    dos.close();
	
	    return baos.toByteArray();
	
	}
	
	public static OwspPacketHeader deserialize(byte[] data,int iReadBefore) throws IOException {
	
	    ByteArrayInputStream bais = new ByteArrayInputStream(data);
	
	    DataInputStream dis = new DataInputStream(bais);
	
	    OwspPacketHeader daHead = new OwspPacketHeader();
	
	    byte[] testbyte;
	
	    MyUtil m_util = new MyUtil();
	
	    // Reads iReadBefore bytes to skip them. They are copied over the start of data itself,
	    // which already holds those same bytes, so the array is unchanged and the header is read
	    // from that offset.
	    dis.read(data, 0, iReadBefore);
	    
	    testbyte = new byte[4];
	    
	    dis.read(testbyte, 0, 4);
	    // On reading, the length bytes are reversed before bytes2int, while the sequence bytes are
	    // used as read.
	    daHead.packet_length = m_util.bytes2int(m_util.ChangeByteOrder(testbyte, 4));
	    dis.read(testbyte, 0, 4);
	    daHead.packet_seq = m_util.bytes2int(testbyte);
	    bais.close();
	    dis.close();
	
	    return daHead;
	
	}
}
