/*
 * XORs each of the first len bytes of src with its key byte plus 25, cycling through key. The
 * operation is its own inverse, so decry undoes EncrypKey with the same key.
 */
package com.dorsania.encryp;

public class Encrypt {
	public static byte[] EncrypKey(byte[] src, int passwordLen, int len,byte[] key) {
		int KeyPos = -1;
		int SrcAsc, TmpSrc;
		byte[] dest;
		int KeyLen = key.length;

		if (KeyLen == 0){
			return null;
		}
		// Bytes from len up to passwordLen stay zero; a len above passwordLen or src.length
		// throws.
		dest = new byte[passwordLen];
		for (int i = 0; i < len; i++) {
			SrcAsc = ((int) src[i]);
			// The key index wraps, so a 3-byte key gives positions 0,1,2,0,1.
			if (KeyPos < KeyLen - 1)
				KeyPos++;
			else
				KeyPos = 0;
			TmpSrc = SrcAsc ^ (key[KeyPos] + 25); // 直接与加密字符串相加并异或
			dest[i] = (byte) TmpSrc;
		}
		return dest;
	}

	public static String decry(byte[] src, int passwordLen, int len, byte[] key) {
		int keyPos = -1;
		int srcAsc;
		byte[] dest;
		int keyLen = key.length;
		if (keyLen == 0)
			return null;
		dest = new byte[passwordLen];
		for (int i = 0; i < len; i++) {
			srcAsc = (int) src[i];
			if (keyPos < keyLen - 1)
				keyPos++;
			else
				keyPos = 0;
			int tmpSrc = srcAsc ^ ((int) key[keyPos] + 25);
			dest[i] = (byte) tmpSrc;
		}
		// Decodes with the platform default charset, trailing zero bytes included.
		return new String(dest);
	}
}
