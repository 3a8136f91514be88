/*
 * Parses an 8-byte playback control reply, read after skipping iReadBefore prefix bytes. It holds
 * one result byte and seven reserve bytes.
 */
package com.sydefen.comm;

import common.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

class TLV_V_VODCTRLRES {
	byte result;

	byte[] reserve = new byte[7];
	
	public static int GetStructSize()
	{
		return 8;
	}

	public static TLV_V_VODCTRLRES deserialize(byte[] b, int iReadBefore)
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		DataInputStream dis = new DataInputStream(bais);
		TLV_V_VODCTRLRES res = new TLV_V_VODCTRLRES();
		new MyUtil();
		dis.read(b, 0, iReadBefore);

		res.result = dis.readByte();

		// Reads into the instance's own 7-byte array; any bytes missing from b leave zeros there.
		dis.read(res.reserve, 0, 7);
		
		bais.close();
		dis.close();

		return res;
	}

}
