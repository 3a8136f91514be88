/*
 * Sends HTTP requests for a caller and hands the response text to a MyHttpCallBack, and also
 * bundles static helpers for RC4-plus-Base64 encryption, JSON building and parsing, and input
 * checks. startPost runs HttpPost on an AsyncTask, so the listener is called on the main thread
 * with the body or an empty string. startGet runs httpGet on a plain Thread, which calls the
 * listener from that thread and only on a 200 reply with a body. The target and body are fixed at
 * construction. The encryption and decryption helpers share RC4_KEY from GlobalUtil unless a key
 * is passed in.
 */
package com.sydefen.comm;

import android.os.AsyncTask;

import com.video.h264.Base64;
import com.video.h264.GlobalUtil;
import com.video.h264.RC4Test;

import common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {
	/**
	 * Shared by encryption, decryption, decryptionByRC4Base64 and parseJSONDecryption; the ByRC4
	 * variants take a caller key instead.
	 */
	private static final String RC4_KEY = GlobalUtil.HTTP_ENCRY_KEY;
	private String Suffix;
	/**
	 * Sent as the form-encoded body by HttpPost; httpGet receives it but posts an empty form.
	 */
	private String postChar;
	private MyHttpCallBack mListener;
	/**
	 * Joins url and Suffix with no separator, e.g. "host:8080/" + "api" gives "host:8080/api".
	 */
	public MyHttp(MyHttpCallBack listener, String url, String Suffix, String postChar) {
		this.mListener = listener;
		this.Suffix = url + Suffix;
		this.postChar = postChar;
	}
	/**
	 * Uses url unchanged as the target.
	 */
	public MyHttp(MyHttpCallBack listener, String url, String postChar) {
		this.mListener = listener;
		this.Suffix = url;
		this.postChar = postChar;
	}

	/**
	 * 启动http post
	 */
	public void startPost() {
		// An AsyncTask can run only once, so each call creates a new task; its result reaches
		// onPostExecute on the main thread.
		HttpTask task = new HttpTask();
		task.execute(Suffix, postChar);
	}

	/**
	 * 启动http get
	 */
	public void startGet() {
		// The listener is called from this new thread, so UI work in the callback has to be posted
		// back to the main thread.
		httpThread task = new httpThread();
		task.start();
	}

	/**
	 * Receives the response body; on the startPost path a failed request yields "", while on the
	 * startGet path a failure gives no call at all.
	 */
	public interface MyHttpCallBack {
		void onGetHttpResult(String result);
	}

	/**
	 * Opens the connection with 10-second connect and read timeouts and writes postChar as a
	 * form-encoded body with an explicit Content-Length. Returns the decoded body only for status
	 * 200; any other status or an IOException gives "".
	 */
	private String HttpPost(String Suffix, String postChar) {
		try {
			String strUrl = "http://" +  Suffix;
			Log.e("", "post url:" + strUrl);
			Log.e("", "post char:" + postChar);
			URL url = new URL(strUrl);
			// Content-Length has to count bytes, not characters, so it is taken from this array;
			// multibyte characters make the two differ.
			byte[] data = postChar.getBytes();
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(10000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpURLConnection.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream outputStream = httpURLConnection.getOutputStream();
			outputStream.write(data);
			// getResponseCode sends the request and blocks until the status arrives or the read
			// timeout expires.
			int response = httpURLConnection.getResponseCode();
			Log.e("", "http res:" + response);
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inptStream = httpURLConnection.getInputStream();
				return dealResponseResult(inptStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Copies the stream in 1024-byte chunks until end of stream, then decodes with the platform
	 * default charset. An IOException mid-read keeps the bytes read so far instead of failing. The
	 * stream is not closed here.
	 */
	public static String dealResponseResult(InputStream inputStream) {
		String resultData = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resultData = new String(byteArrayOutputStream.toByteArray());
		return resultData;
	}

	/**
	 * Sends a POST with an empty form body through DefaultHttpClient to url as given, with no
	 * scheme added. On status 200 with an entity it calls the listener and returns the body;
	 * otherwise it returns "" and the listener is not called.
	 */
	private String httpGet(String url, String postChar) {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		try {
			mPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse response = mHttpClient.execute(mPost);
			int res = response.getStatusLine().getStatusCode();
			System.out.println("res1-----resCode1:" + res);
			if (res == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String info = EntityUtils.toString(entity);
					if (mListener != null)
						mListener.onGetHttpResult(new String(info.getBytes()));
					return new String(info.getBytes());
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * params[0] is the target and params[1] the body, in the order startPost passes them.
	 */
	class HttpTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return HttpPost(params[0], params[1]);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (null == result)
				result = "";
			Log.e("", "result:" + result);
			// Runs on the main thread; mListener is used here without the null check that httpGet
			// makes.
			mListener.onGetHttpResult(result);
		}

	}

	class httpThread extends Thread {
		public void run() {
			// The return value is dropped, so the result arrives only through the listener.
			httpGet(Suffix, postChar);
		}
	};

	private String HttpGet(String Suffix) {
		String strUrl = "http://" +  GlobalUtil.userURL
				+ Suffix;
		strUrl = replaceBlank(strUrl); // 处理字符串中的空格、回车、换行符、制表符
		Log.e("", "request http url:" + strUrl);

		String strResult = "";
		try {
			HttpPost httpRequest = new HttpPost(strUrl);

			HttpParams httpParameters = new BasicHttpParams(); // 其他参数
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e("", "http response succ:" + strResult);
			} else {
				return null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Turns CRLF line ends into LF, e.g. "a\r\nb" becomes "a\nb".
		strResult = strResult.replace("\r", "");
		return strResult;
	}

	/**
	 * Splits on the literal separator, not a regex, and keeps empty pieces: split("a,,b", ",")
	 * gives ["a","","b"] and split("a,", ",") gives ["a",""]. Null input gives null.
	 */
	public static String[] split(String str, String splitsign) {
		if (str == null || splitsign == null)
			return null;
		ArrayList<String> al = new ArrayList<String>();
		while (true) {
			int index = str.indexOf(splitsign);
			if (index == -1) {
				al.add(str);
				break;
			}
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		return al.toArray(new String[0]);
	}

	/**
	 * Removes every whitespace character, e.g. " a b\n" becomes "ab"; null gives "".
	 */
	private static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/* 字符串多余字符过滤 */
	private static String StringFilter(String str) {
		String regEx = "[`~!@#$%^&*()+|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]-_";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * 加密数据
	 * 
	 * @param srcChar
	 * @return
	 */
	public static String encryption(String srcChar) {
		// RC4-encrypts the default-charset bytes of srcChar with RC4_KEY and Base64-encodes the
		// result; null input or any exception yields "". Uses com.video.h264.RC4Test, while the
		// decryption helpers use common.util.RC4Test.
		String mResult = "";
		try {
			if (srcChar == null) {
				mResult = "";
			} else {
				// 加密数据并Base64编码后返回
				mResult = new String(Base64.encode(RC4Test.RC4(srcChar.getBytes(),
						RC4_KEY)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mResult = "";
		}
		return mResult;
	}
	
	/**
	 * 加密数据
	 * 
	 * @param srcChar
	 * @return
	 */
	public static String encryptionByRC4(String tRC4_KEY, String srcChar) {
		// Same as encryption but uses the caller's key tRC4_KEY.
		String mResult = "";
		try {
			if (srcChar == null) {
				mResult = "";
			} else {
				// 加密数据并Base64编码后返回
				mResult = new String(Base64.encode(RC4Test.RC4(srcChar.getBytes(),
						tRC4_KEY)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mResult = "";
		}
		return mResult;
	}

	public static void parseJSON(String[] key) {
	}

	/**
	 * 解析JSON 返回key值对象
	 * 
	 * @param jsonChar
	 * @param key
	 * @return
	 */
	public static String[] parseJSONDecryption(String jsonChar, String[] key) {
		// A leading byte order mark is stripped before parsing. The result always has key.length
		// slots in key order; a missing key or a failed decryption leaves that slot null, and
		// unparsable JSON leaves every slot null. key must not be null.
		JSONObject jsonObject;
		if (jsonChar != null && jsonChar.startsWith("\ufeff")) {
			jsonChar = jsonChar.substring(1);
		}
		String[] jsonValue = new String[key.length];
		try {
			jsonObject = new JSONObject(jsonChar);
			for (int i = 0; i < key.length; i++) {
				try {
					// 解密取出所需的字符串
					jsonValue[i] = decryption(jsonObject.getString(key[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "Decryption value:" + Arrays.toString(jsonValue));
		return jsonValue;
	}

	/**
	 * 解析JSON 返回key值对象
	 * 
	 * @param jsonChar
	 * @param key
	 * @return
	 */
	public static String[] parseJSONDecryptionByRC4(String tRC4_KEY, String jsonChar, String[] key) {
		// Same as parseJSONDecryption, but each value is decrypted with the caller's key.
		JSONObject jsonObject;
		if (jsonChar != null && jsonChar.startsWith("\ufeff")) {
			jsonChar = jsonChar.substring(1);
		}
		String[] jsonValue = new String[key.length];
		try {
			jsonObject = new JSONObject(jsonChar);
			for (int i = 0; i < key.length; i++) {
				try {
					// 解密取出所需的字符串
					jsonValue[i] = decryptionByRC4(tRC4_KEY, jsonObject.getString(key[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "Decryption value:" + Arrays.toString(jsonValue));
		return jsonValue;
	}

	/**
	 * 解析JSONArray 返回对应key值的二维对象数组
	 * 
	 * @param jsonChar
	 * @param key
	 * @return
	 */
	public static String[][] parseJSONArray(String jsonChar, String[] key) {
		// Returns null when jsonChar is not a JSON array; otherwise one row per element and one
		// column per key. A missing key leaves that cell null. An element that is not an object
		// stops the loop through the outer catch and leaves later rows all null. Values are
		// returned as stored, without decryption.
		JSONObject jsonObject;
		JSONArray jsonArray;
		String[][] jsonArrValue = null;
		try {
			jsonArray = new JSONArray(jsonChar);
			int size = jsonArray.length();
			jsonArrValue = new String[size][key.length];
			for (int j = 0; j < size; j++) {
				jsonObject = (JSONObject) jsonArray.opt(j);
				for (int i = 0; i < key.length; i++) {
					try {
						jsonArrValue[j][i] = jsonObject.getString(key[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("", "Decryption value:" + Arrays.toString(jsonArrValue));
		return jsonArrValue;
	}

	/**
	 * 解密数据
	 * 
	 * @param srcChar
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decryption(String srcChar)
			throws UnsupportedEncodingException {
		// Base64-decodes srcChar, RC4-decrypts it with RC4_KEY and decodes the bytes with the
		// platform default charset; null or empty input gives "". Unlike encryption, runtime
		// errors from decoding or the cipher are not caught here.
		String mResult = "";
		if (srcChar == null || srcChar.length() <= 0) {
			mResult = "";
		} else {
			// 解密后返回
			mResult = new String(common.util.RC4Test.RC4(
					Base64.decode(srcChar.getBytes()), RC4_KEY));
		}
		return mResult;
	}
	
	public static String decryptionByRC4Base64(String srcChar){
		// Same as decryption, but whitespace-only input also counts as empty, and no checked
		// exception is declared.
		if (srcChar == null || srcChar.trim().length() <= 0) {
			return "";
		} else {
			// 解密后返回
			return new String(common.util.RC4Test.RC4(
					Base64.decode(srcChar.getBytes()), RC4_KEY));
		}
	}

	/**
	 * 解密数据
	 * 
	 * @param srcChar
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String decryptionByRC4(String tRC4_KEY, String srcChar)
			throws UnsupportedEncodingException {
		// Same as decryption but uses the caller's key.
		String mResult = "";
		if (srcChar == null || srcChar.length() <= 0) {
			mResult = "";
		} else {
			// 解密后返回
			mResult = new String(common.util.RC4Test.RC4(
					Base64.decode(srcChar.getBytes()), tRC4_KEY));
		}
		return mResult;
	}

	/**
	 * 生成json
	 * 
	 * @param keys
	 *            字符串数组
	 * @param values
	 * @return
	 */
	public static String gen_json_string(String[] keys, String[] values) {
		String json_str = "";
		JSONObject object = null;
		// Mismatched arrays are rejected before anything is built. A duplicate key keeps its last
		// value, e.g. keys {"a","a"} with values {"1","2"} gives {"a":"2"}.
		int N = keys.length;

		if (N != values.length) {
			throw new IllegalArgumentException(
					"json keys must equals values length");
		}
		object = new JSONObject();
		for (int i = 0; i < N; i++) {
			try {
				object.put(keys[i], values[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		json_str = object.toString();
		return json_str;

	}

	/**
	 * 解析json
	 * 
	 * @param jsonChar
	 * @param key
	 * @return
	 */
	public static String[] parseJSON(String jsonChar, String[] key) {
		// Same as parseJSONDecryption but returns the raw string values without decrypting them.
		JSONObject jsonObject;
		if (jsonChar != null && jsonChar.startsWith("\ufeff")) {
			jsonChar = jsonChar.substring(1);
		}
		String[] jsonValue = new String[key.length];
		try {
			jsonObject = new JSONObject(jsonChar);
			for (int i = 0; i < key.length; i++) {
				try {
					jsonValue[i] = jsonObject.getString(key[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "Decryption value:" + Arrays.toString(jsonValue));
		return jsonValue;
	}

	/**
	 * 符号校验
	 * 
	 * @return -1 非法字符，-2 位数错误
	 */
	public static int symbolsVerification(String srcChar, int[] len) {
		// Returns -1 as soon as any character is in the symbol list, which includes a space;
		// otherwise -2 if the length is outside len[0]..len[1] inclusive; otherwise 0. The symbol
		// check runs first, so "a b" with len {5,10} gives -1, not -2.
		int i = 0;
		String string = "~`!\\/@#$%^*()_-+={[}]\"|:;,。，、？；：‘“、|｝】｛【+=——-）（*&……%￥#@！~· ";
		for (int index = 0; index < srcChar.length(); index++) {
			if (string.indexOf(srcChar.charAt(index)) >= 0) {
				return -1;
			}
		}

		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			i = -2;
		}
		return i;
	}

	/**
	 * ip校验
	 * 
	 * @return -1 非法字符，-2 位数错误
	 */
	public static int symbolsVerification_ip(String srcChar, int[] len) {
		int i = 0;
		String string = "~`!\\/@#$%^*()_-+={[}]\"|:;,。，、？；：‘“、|｝】｛【+=——-）（*&……%￥#@！~·";
		for (int index = 0; index < srcChar.length(); index++) {
			if (string.indexOf(srcChar.charAt(index)) >= 0) {
				return -1;
			}
		}

		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			i = -2;
		}
		return i;
	}

	/**
	 * 端口号校验 长度不符返回-1 非数字返回-2 符合返回0
	 * 
	 * @return
	 */
	public static int portVerification(String srcChar) {
		// Checks only length (1 to 10) and that every character is a digit: "8080" gives 0, ""
		// gives -1 and "80a" gives -2.
		if (srcChar.length() < 1 || srcChar.length() > 10) {
			return -1;
		} else {
			if (!srcChar.matches("[0-9]+")) {
				return -2;
			}
		}
		return 0;
	}

	/**
	 * 空格校验
	 * 
	 * @return -1 非法字符，-2 位数错误
	 */
	public static int spaceVerification(String srcChar, int[] len) {
		// Rejects only the ASCII space, so tabs pass; the length limits work as in
		// symbolsVerification.
		int i = 0;
		String string = " ";
		for (int index = 0; index < srcChar.length(); index++) {
			if (string.indexOf(srcChar.charAt(index)) >= 0) {
				return -1;
			}
		}

		if (srcChar.length() < len[0] || srcChar.length() > len[1]) {
			i = -2;
		}
		return i;
	}

	/**
	 * 邮箱校验
	 * 
	 * @return -1 为空，-2 格式错误
	 */
	public static int mailBoxVerification(String srcChar) {
		// 长度不等于0，不满足邮箱格式就返回-2，符合返回0
		if (srcChar.length() == 0) {
			return -1;
		} else {
			// Only non-empty input reaches the pattern check, so "" gives -1 rather than -2.
			if (!isEmail(srcChar)) {
				return -2;
			}
		}
		return 0;
	}

	/**
	 * 邮箱验证
	 */
	private static boolean isEmail(String strEmail) {
		String strPattern = "[\\w.+-]+@([\\w-]+\\.)+[a-zA-Z]{2,}";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		boolean b = m.matches();
		if (b) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 帐号校验
	 * 
	 * @return
	 */
	public static int accountVerification(String srcChar) {
		int i = 0;
		// Requires exactly 10 characters, all digits. Length is checked first, so "12ab" gives -1
		// and "12345abcde" gives -2.
		if (srcChar.length() != 10) {
			return -1;
		} else {
			if (!srcChar.matches("[0-9]+")) {
				return -2;
			}
		}
		return i;
	}

}
