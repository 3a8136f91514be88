/*
 * Wraps android.util.Base64 with fixed flags for this app's encrypted values.
 */
package com.video.h264;

/**
 * Base64 of the encrypted values sent to and read from the account and push servers. Encoded
 * text is one line, as it goes into URLs.
 */
public class Base64 {
	public static byte[] encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the output stays on one line.
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		// Throws IllegalArgumentException when the input is not valid Base64.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
