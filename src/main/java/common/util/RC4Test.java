/*
 * Forwards to com.video.h264.RC4Test.RC4 with the same arguments and result.
 */
package common.util;

/**
 * Same cipher as com.video.h264.RC4Test.
 */
public class RC4Test {
	public static byte[] RC4(byte[] data, String key) {
		return com.video.h264.RC4Test.RC4(data, key);
	}
}
