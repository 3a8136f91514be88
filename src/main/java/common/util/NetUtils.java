/*
 * Blocking network and text helpers. getHttp reads a whole HTTP response into memory and decodes
 * it as UTF-8. matchRegular pulls one capture group out of a text.
 */
package common.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtils {
	/**
	 * Blocking GET; returns the body, or null when the request fails.
	 */
	public static String getHttp(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 5 s, and that failure reaches the catch,
			// which returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * First group of the first match of regex in text, or null.
	 */
	public static String matchRegular(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// regex needs at least one capturing group, or group(1) throws when a match is found.
		return m.find() ? m.group(1) : null;
	}
}
