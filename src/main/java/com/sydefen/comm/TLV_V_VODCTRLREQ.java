/*
 * Builds an 80-byte playback control request. It holds a 64-byte record file name, three command
 * bytes and five reserve bytes, then start and end times as ints passed through ChangeByteOrder.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class TLV_V_VODCTRLREQ {
	byte[] recordfilename = new byte[64];

	byte cmd;

	byte datatype;

	byte cmdValue;

	byte[] reserve8 = new byte[5];

	int starttime;

	int endtime;
	
	public static int GetStructSize()
	{
		return (64+1+1+1+5+4+4);
	}

	public byte[] serialize() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		MyUtil myUtil = new MyUtil();

		// recordfilename must have at least 64 elements or write throws IndexOutOfBoundsException.
		dos.write(recordfilename, 0, 64);
		// DataOutputStream.write(int) emits only the low 8 bits, which here is exactly the byte
		// value.
		dos.write(cmd);
		dos.write(datatype);
		dos.write(cmdValue);

		dos.write(reserve8, 0, 5);

		dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(starttime), 4), 0, 4);
		dos.write(myUtil.ChangeByteOrder(myUtil.int2bytes(endtime), 4), 0, 4);

		return baos.toByteArray();
	}
}
