/*
 * Truncates strings over 25 characters to their first 24 plus "..."; a 30-character string becomes
 * 27 characters, and null passes through.
 */
package com.dorberio.adapter;

public class StringUtil {
	private static int maxEllipsize = 25;// 超过25个字符时截断并以省略号结尾.

	public static String ellipesize(String string) {
		if (string == null)
			return null;
		else if (string.length() > maxEllipsize) {
			String tempString = string.substring(0, maxEllipsize - 1);
			string = tempString + "...";
		}
		return string;
	}
}
