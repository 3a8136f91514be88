/*
 * Keeps a phone registered with a push-alarm server and saves on the device how far that
 * registration has got. start() reads the app version and checks the SIM operator when
 * GlobalUtil.dianxin is set. It then records a first-install date, loads local flags and a device
 * id, and may start two background threads. phoneInfoRes() and removeLastPush() send an
 * RC4-encrypted, Base64-encoded payload to the server and decode its reply the same way. Each
 * reply becomes a message code for AlarmHandler, which writes the version and language back to
 * SharedPreferences, so a later start() skips the calls that have already succeeded.
 */
package com.obvaLia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.SettingDB;
import com.video.h264.Base64;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.RC4Test;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SoftInfo {

	/**
	 * Set by init() or onLanguageChange(); start() and phoneInfoRes() use it without a null check,
	 * so init() must run first.
	 */
	private static Context mContext;
	
	private final static String TAG = SoftInfo.class.getSimpleName();

	public static String shareFile = "sharefile";
	/**
	 * Set by start() from the stored system settings; it stays null until start() gets past the
	 * operator check.
	 */
	public static Date installDate;

	static SharedPreferences mSettings;
	static String phoneId = "";
	/**
	 * Sent as the second payload field of phoneInfoRes().
	 */
	static String pushType = "3";
	static String rc4Key = "RC4_KEY_PLACEHOLDER";
	static String versionName = "test";

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Both flags are only ever set to true, never reset, so once set they hold for the rest of the
	 * process.
	 */
	private static boolean resPhone;
	private static boolean removePush;

	public static void start() {

		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pinfo;
			pinfo = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// Read before getLocalSetting() because both the saved-flag comparisons and
			// AlarmHandler use versionName; if the lookup fails, the default "test" is kept.
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 检查服务商
		if (GlobalUtil.dianxin) {
			TelephonyManager tel = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tel.getSimState() != TelephonyManager.SIM_STATE_READY) {
				Toast.makeText(mContext,R.string.sim_err, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String simOperator = tel.getSimOperator();
			String netWorkName = tel.getNetworkOperatorName();
			String opreatorName = tel.getSimOperatorName();
			String MNC = "";
			// The MNC is the two characters after the first three of the SIM operator code, e.g.
			// "12345" gives "45".
			if (simOperator != null && simOperator.length() >= 5) {
				MNC = simOperator.substring(3, 5);
			}
			Log.e("", "IMSI:" + simOperator);
			Log.e("", "MNC:" + MNC);
			Log.e("", "netWorkName:" + netWorkName);
			Log.e("", "opreatorName:" + opreatorName);
			// Passes when the MNC is "03" or the operator name contains the fixed text. Returning
			// here leaves mSettings null, so AlarmHandler ignores any later message.
			if (!(MNC.equals("03") || opreatorName.indexOf("中国电信")!=-1)) {
				Toast.makeText(mContext,R.string.operators_err, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		mSettings = mContext.getSharedPreferences(shareFile,
				Context.MODE_PRIVATE);
		
		Object[] settings = SettingDB.getParam_System(mContext);
		// The first run stores the current time as the install date, so settings[0] is set only
		// once and kept from then on.
		if(settings[0] == null){
			long millon = System.currentTimeMillis();
			Date newIntallDate = new Date(millon);
			settings[0] = newIntallDate;
			SettingDB.saveParam_System(mContext, settings);
		}
		installDate = (Date) settings[0];
		if (GlobalUtil.OVSIAlarmConfig){
			// Must run before the threads start because it sets phoneId, which both request URLs
			// contain.
			getLocalSetting();
	
			PushService.actionStart(mContext);
			if (!resPhone) {
				Thread t = new Thread("phoneInfoRes 1") {
					public void run() {
						if (!phoneInfoRes()) {
							AlarmHandler.sendEmptyMessage(3);
						}
					};
				};
				t.start();
			}
	
			if (!removePush) {
				Thread t = new Thread("removeLastPush") {
					public void run() {
						if (!removeLastPush()) {
							AlarmHandler.sendEmptyMessage(-11);
						}
					};
				};
				t.start();
			}
		}
	}
	
	/**
	 * Formats as yyyyMMdd, e.g. 20240105; start() must have set installDate first.
	 */
	public String getInstallDateString(){
		
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyyMMdd");
		String date=dateformat.format(installDate);

		return  date;
	}

	public byte[] getInstallDateBytes(){
		String date = getInstallDateString();
		return  date.getBytes();
	}
	private static void getLocalSetting() {

		if (mSettings == null) {
			if (mContext == null)
				return;
			mSettings = mContext.getSharedPreferences(shareFile,
					Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = mSettings.edit();
		// 手机是否注册成功
		String pushString = mSettings.getString(EditorKey.PHONERES, "");
		String pushLanguage= mSettings.getString(EditorKey.PUSHLANGUAGE, "");
		// Registration counts as done only when both the stored version and the stored language
		// match the current ones, so an app update or a language change causes a new registration.
		if (pushString != null
				&& pushString.equals(versionName) && 
				pushLanguage.equals(mContext.getResources().getString(
						R.string.push_language))) {
			resPhone = true;
		}

		Log.e("", "the Phone has Registration push:" + resPhone);
		String removepush = mSettings.getString(EditorKey.REMOVEPUSH, "");
		if (removepush != null && removepush.equals(versionName)) {
			removePush = true;
		} else {
			// If any stored device has its alarm open (value 1), removal is treated as not needed
			// and the remove call is skipped.
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			if (!deviceMgr.isLoaded()) {
				deviceMgr.loadStoreAll();
			}
			LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
			if (deviceList != null) {
				int size = deviceList.size();
				for (int i = 0; i < size; i++) {
					if (deviceList.get(i).getAlarmOpen() == 1) {
						removePush = true;
						break;
					}
				}
			}
		}
		Log.e("", "the Phone has remove push:" + removePush);

		phoneId = mSettings.getString(EditorKey.PREF_DEVICE_ID, "");
		if (phoneId.equals("")) {
			// 取手机硬件唯一标识串号 前缀35位
			String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10)
					+ (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10) + (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 位

			editor.putString(EditorKey.PREF_DEVICE_ID, m_szDevIDShort);
			phoneId = m_szDevIDShort;
		}
		editor.commit();
	}

	/**
	 * Returns true only when the server answers 200 with a body; any other status, a missing body
	 * or an exception returns false.
	 */
	public static boolean removeLastPush() {
		String userHash = String.valueOf(GlobalUtil.push_IDPrefix) + "/"
				+ phoneId;
		// The payload is "prefix/phoneId|1"; it is RC4-encrypted, Base64-encoded and placed in the
		// c query parameter, and the POST body is an empty form.
		String payload = String.format("%s|%s", userHash, "1");
		byte[] plainBytes = payload.getBytes();
		byte[] encrypted = RC4Test.RC4(plainBytes, rc4Key);
		byte[] encoded = Base64.encode(encrypted);
		String query = new String(encoded);
		String url = String.format("http://" + GlobalUtil.pushURL
				+ "/pa.php?c=%s", query);
		Log.e("", "删除警报url:" + url);
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			mPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse response = mHttpClient.execute(mPost);
			int resCode = response.getStatusLine()
					.getStatusCode();
			if (resCode == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String info = EntityUtils.toString(resEntity);
					String tmp = new String(info.getBytes());
					String decoded = new String(RC4Test.RC4(
							Base64.decode(tmp.getBytes()), rc4Key));
					System.out.println("删除警报信息-----------" + decoded);
					// "-1" is tested before "1" because "-1" also contains "1". Code 11 saves
					// REMOVEPUSH; codes -11 and 12 make the handler store nothing, so start()
					// tries again next time.
					if (decoded.indexOf("-1") != -1) {
						AlarmHandler.sendEmptyMessage(-11);
					}else if(decoded.indexOf("1")!=-1){
						AlarmHandler.sendEmptyMessage(11);
					}
					else if (decoded.indexOf("-2") != -1) {
						AlarmHandler.sendEmptyMessage(12);
					} else {
						AlarmHandler.sendEmptyMessage(-11);
					}
				} else {
					return false;
				}
				return true;
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Registers this phone with the payload "prefix/phoneId|pushType|language", encoded the same
	 * way as removeLastPush(). It returns true only on a 200 reply with a body.
	 */
	public static boolean phoneInfoRes() {
		String languageType= mContext.getResources().getString(
				R.string.push_language);
		String userHash = String.valueOf(GlobalUtil.push_IDPrefix) + "/"
				+ phoneId;
		String payload = String.format("%s|%s|%s", userHash, pushType,languageType);
		byte[] plainBytes = payload.getBytes();
		byte[] encrypted = RC4Test.RC4(plainBytes, rc4Key);
		byte[] encoded = Base64.encode(encrypted);
		String query = new String(encoded);
		String url = String.format("http://" + GlobalUtil.pushURL
				+ "/pi.php?c=%s", query);
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			mPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse response = mHttpClient.execute(mPost);
			int resCode1 = response.getStatusLine()
					.getStatusCode();
			System.out.println("res1-----resCode1:" + resCode1);
			if (resCode1 == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String info = EntityUtils.toString(resEntity);
					System.out.println("返回关联信息-----------" + info);
					String tmp = new String(info.getBytes());
					String decoded = new String(RC4Test.RC4(
							Base64.decode(tmp.getBytes()), rc4Key));
					// The same ordering applies: "-1" must be matched before "1". Codes 1 and 2
					// mark the phone as registered; -1 and 3 leave nothing stored.
					if (decoded.indexOf("-1") != -1) {
						AlarmHandler.sendEmptyMessage(-1);
					} else if (decoded.indexOf("1") != -1) {
						AlarmHandler.sendEmptyMessage(1);
					} else if (decoded.indexOf("2") != -1){
						AlarmHandler.sendEmptyMessage(2);
					}else if (decoded.indexOf("3") != -1){
						AlarmHandler.sendEmptyMessage(3);
					}else{
						AlarmHandler.sendEmptyMessage(3);
					}
				} else {
					return false;
				}
				return true;
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Runs the reply codes on the handler's thread and saves results only while mSettings is
	 * loaded. Codes 1 and 2 store the version under PHONERES, and 11 stores it under REMOVEPUSH;
	 * each of them also stores getLanguageType(). All other codes are ignored.
	 */
	static Handler AlarmHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mSettings == null || msg.what == -1) {
				return;
			}
			if (msg.what == 1) {
				mSettings.edit().putString(EditorKey.PHONERES, versionName).commit();
				mSettings.edit().putString(EditorKey.PUSHLANGUAGE, getLanguageType(mContext)).commit();
			} else if (msg.what == 2) {
				mSettings.edit().putString(EditorKey.PHONERES, versionName).commit();
				mSettings.edit().putString(EditorKey.PUSHLANGUAGE, getLanguageType(mContext)).commit();
			} else if (msg.what == 11) {
				mSettings.edit().putString(EditorKey.REMOVEPUSH, versionName).commit();
				mSettings.edit().putString(EditorKey.PUSHLANGUAGE, getLanguageType(mContext)).commit();
			}
		};
	};

	/**
	 * Starts a new registration when the country-derived language code differs from the stored
	 * PUSHLANGUAGE, for example after the stored "1" gives way to "2". The c argument is used for
	 * the preferences even when an earlier context is kept.
	 */
	public static void onLanguageChange(Context c) {
		if(mContext==null)
			mContext = c;
		String languageType = getLanguageType(mContext);
		Log.d(TAG, "onLanguageChange languageType is "+languageType);
		if(mSettings ==null){
			Log.d(TAG, "onLanguageChange settings is null");
			mSettings = c.getSharedPreferences(shareFile, Context.MODE_PRIVATE);
		}
		
		if (mSettings != null) {
			String pushLanguage= mSettings.getString(EditorKey.PUSHLANGUAGE, "");
			Log.d(TAG, "onLanguageChange settings is not null, pushLanguage is "+pushLanguage);
			if (languageType!=null && !languageType.equals(pushLanguage)) {
				Log.e("", "language change and res push again");
				Thread t = new Thread("phoneInfoRes 2") {
					public void run() {
						if (!phoneInfoRes()) {
							AlarmHandler.sendEmptyMessage(3);
						}
					};
				};
				t.start();
			}
		}else{
			Log.d(TAG, "onLanguageChange settings still is null");
		}
	}
	
	public static String getLanguageType(Context c) {
		String s = null;
		if(c!=null){
			String country = c.getResources()
					.getConfiguration().locale.getCountry();
			if (country != null) {
				// Maps the locale country to a code: CN is "1", TW is "3", RU is "4", and any
				// other country, e.g. US, is "2". It returns null when the context or country is
				// null.
				s = country.equals("CN") ? "1" : (country.equals("TW") ? "3" : (country.equals("RU")) ? "4" : "2");
			}
		}
		
		return s;
	}
}
