/*
 * Serializes the wifi setting as three fixed-size raw byte fields in order, with no byte-order
 * conversion. The caller fills the arrays.
 */
package com.sydefen.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wifi setting sent to the device: 32-byte name, 32-byte ssid and 64-byte password, all
 * NUL-terminated ASCII, 128 bytes.
 */
public class _TLV_V_WifiConfigRequest {

	/**
	 * These arrays are public and can be replaced. A shorter one makes serialize throw
	 * IndexOutOfBoundsException, and extra bytes in a longer one are never written.
	 */
	public byte[] name = new byte[32];      // wifi名
	public byte[] ssid = new byte[32];      // SSID
	public byte[] password = new byte[64];  // 密码

	public static int GetStructSize(){
		// 32 + 32 + 64 = 128, the exact number of bytes serialize writes.
		return 128;
	}

	public byte[] serialize() throws IOException{
		ByteArrayOutputStream baOutputStream = new ByteArrayOutputStream();
		DataOutputStream doStream = new DataOutputStream(baOutputStream);

		doStream.write(name, 0, 32);
		doStream.write(ssid, 0, 32);
		doStream.write(password, 0, 64);

		baOutputStream.close();
		doStream.close();
		return baOutputStream.toByteArray();
	}
}
