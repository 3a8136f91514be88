/*
 * Converts between Java numbers and byte arrays and keeps no state of its own, so any instance
 * gives the same results. The methods do not share one byte order. bytes2int, bytes2short,
 * byte2long and long2bytes treat index 0 as the lowest byte. int2bytes, short2bytes and htonl put
 * the highest byte first. The caller must pick the method whose order matches the other side.
 */
package common.util;

import java.util.Random;

public class MyUtil {
	public MyUtil() {
	}

	/**
	 * Reverses the first DataSize bytes of data, which must hold at least that many. For example,
	 * {1,2,3} with size 3 gives {3,2,1}.
	 */
	public byte[] ChangeByteOrder(byte[] data, int DataSize) {
		byte[] sRtnData = new byte[DataSize];
		for (int i = 0; i < DataSize; i++) {
			sRtnData[i] = (byte) data[DataSize - i - 1];
		}

		return sRtnData;
	}

		
	public long byte2long(byte[] b) {
		long value = 0;
		int shift = 0;
		for (int i = 0; i < 8; i++) {
			long lTemp = b[i];
			// Adding 256 undoes sign extension so each byte counts as 0..255. Because b[0] is the
			// low byte, {1,0,0,0,0,0,0,0} gives 1.
			if (lTemp < 0)
				lTemp = lTemp + 256;
			lTemp = (long) (lTemp << shift);
			value += lTemp;
			shift += 8;
		}
		return value;
	}
	public long byte2longB(byte[] buf, int start, int len) {
        long ret = 0;
        if (len > 4) {
            len = 4;
        }
        ret |= (long) (buf[start] & 0x80);
        ret |= (long) (buf[start] & 0x7F);
        for (int i = 1; i < len; i++) {
            ret |= (long) ((buf[start + i] & 0x80) << (8 * i));
            ret |= (long) ((buf[start + i] & 0x7F) << (8 * i));
        }
        return ret;
    }
	
	/**
	 * Each of the first 64 entries stands for one bit. An entry equal to 1 sets bit i, and any
	 * other value leaves that bit clear.
	 */
	public long byteFuckLong(byte[]b)
	{
		long lReturn = 0;
		long lmask = 1;
		for(int i = 0;i < 64;i++)
		{
			if(b[i] == 1)
			{
				lReturn = lReturn + (lmask << i);
			}
		}
		return lReturn;
	}

	/**
	 * b[3] goes in first and is shifted up three times, so {1,0,0,0} gives 1 and {0,0,0,1} gives
	 * 0x01000000.
	 */
	public int bytes2int(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[3 - i] & mask;
			res |= temp;
		}
		return res;
	}

	/**
	 * The highest byte comes first, so 1 gives {0,0,0,1}.
	 */
	public byte[] int2bytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			b[i] =(byte) (num >>> (24 - i * 8));
		}
		return b;
	}

	public short bytes2short(byte[] b) {
		short mask = 0xff;
		short temp = 0;
		short res = 0;
		for (int i = 0; i < 2; i++) {
			res <<= 8;
			temp = (short) (b[1 - i] & mask);
			res |= temp;
		}
		return res;
	}

	/**
	 * Uses the same order as bytes2short but returns an int, so {0xFF,0xFF} gives 65535 rather
	 * than -1.
	 */
	public int bytes2shortUnsigned(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 2; i++) {
			res <<= 8;
			temp = (int) (b[1 - i] & mask);
			res |= temp;
		}
		return res;
	}

	public byte[] short2bytes(short data) {
		byte[] bytes = new byte[2];

		bytes[0] = (byte) ((0xff00 & data) >> 8);
		bytes[1] = (byte) (0xff & data);
		return bytes;
	}

	public int ntohl(int dd) {
		// Swaps all four bytes, so 0x11223344 becomes 0x44332211. The top byte is moved with >>>
		// so no sign bits spread into the result.
		return (0xff & dd) << 24 | (0xff00 & dd) << 8 | (0xff0000 & dd)
				>> 8 | (0xff000000 & dd) >>> 24;
	}
	/**
	 * Copies dd's lowest byte into bytes 0 to 2 and its top byte into byte 3, then reads them low
	 * byte first. For example, 0x05000007 gives 0x05070707.
	 */
	public int ChangeIndex(int dd)
	{
		byte[] bReturn = new byte[4];
		bReturn[0] = (byte)(dd & 0xff);
		bReturn[1] = bReturn[0];
		bReturn[2] = bReturn[0];
		bReturn[3] = (byte) ((dd&0xff000000)>>24);
		
		return bytes2int(bReturn);
	}
	byte[] htonl(int inaddr) {
		byte[] sReturn = new byte[4];
		sReturn[0] = (byte) (0xff & (inaddr >> 24));
		sReturn[1] = (byte) (0xff & ((inaddr >> 16) & 0xff));
		sReturn[2] = (byte) (0xff & ((inaddr >> 8) & 0xff));
		sReturn[3] = (byte) (0xff & inaddr);

		return sReturn;
	}

	/**
	 * Writes the highest byte first into b and then reverses it. The result puts the low byte
	 * first: 1 gives {1,0,0,0,0,0,0,0}, the layout byte2long reads.
	 */
	public byte[] long2bytes(long data) {
		byte[] b = new byte[8];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (data >>> (56 - i * 8));
		}
		byte[] bReturn = new byte[8];
		bReturn[0] = b[7];
		bReturn[1] = b[6];
		bReturn[2] = b[5];
		bReturn[3] = b[4];
		bReturn[4] = b[3];
		bReturn[5] = b[2];
		bReturn[6] = b[1];
		bReturn[7] = b[0];
		return bReturn;
	}

	public int random() {
		Random r = new Random();
		return r.nextInt();
	}
}
