/*
 * Builds a 36-byte phone information payload: two 16-byte arrays, identity then OS, copied as they
 * are, followed by four reserve bytes, with no byte-order conversion.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TLV_V_PhoneInfoRequest 
{	
	public byte[]   equipmentIdentity=new byte[16];
	public byte[]   equipmentOS=new byte[16];
	
	public byte	reserve1;
	public byte	reserve2;
	public byte	reserve3;
	public byte	reserve4;
	
	public static int GetStructSize()
	{
		// 16 + 16 + 4 = 36; each array write copies exactly 16 bytes, so a shorter array throws
		// IndexOutOfBoundsException.
		return 36;
	}
	
	public byte[] serialize() throws IOException
	{
		ByteArrayOutputStream  baos=null;
		DataOutputStream       dos=null;
		baos=new ByteArrayOutputStream();
		dos=new DataOutputStream(baos);
		
		dos.write(equipmentIdentity,0,16);
		dos.write(equipmentOS,0,16);
		
		dos.writeByte(reserve1);
		dos.writeByte(reserve2);
		dos.writeByte(reserve3);
		dos.writeByte(reserve4);

		baos.close();
		dos.close();
		
		return baos.toByteArray();
	}
}
