/*
 * Holds the preference key names used with the shared preferences file "sharefile", plus two
 * static caches for the logged-in user's id and account. The two lookup methods fill their cache
 * from that file on first use and then keep returning the cached value.
 */
package common.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class EditorKey {
	/**
	 * Overwritten with a fresh preference handle on each cache miss in the lookup methods; nothing
	 * else reads it.
	 */
	private static SharedPreferences settings;
	public static final String SHARE_FILE = "sharefile";
	public static String CONFIPTZ = "confiptz";
	public static String CONFIVIEWNAMBER = "confiviewnamber";
	public static String CONFIVIDEOSIZE = "confivideosize";
	public static String CONFIVIDEOTIME = "confivideotime";

	// 保存录像名
	public static String RECORDNAME1 = "recordname1";
	/**
	 * Keys come in sets of record name, channel id and running flag, one set per slot numbered 1
	 * to 4.
	 */
	public static String CHANNELID1 = "channelid1";
	public static String ISRUNING1 = "isruning1";

	public static String RECORDNAME2 = "recordname2";
	public static String CHANNELID2 = "channelid2";
	public static String ISRUNING2 = "isruning2";

	public static String RECORDNAME3 = "recordname3";
	public static String CHANNELID3 = "channelid3";
	public static String ISRUNING3 = "isruning13";

	public static String RECORDNAME4 = "recordname4";
	public static String CHANNELID4 = "channelid4";
	public static String ISRUNING4 = "isruning4";

	public static String PREF_DEVICE_ID = "deviceID";
	public static String PHONERES = "resphones";
	public static String PUSHLANGUAGE = "pushlanguage";
	public static String REMOVEPUSH = "removepush";// 是否要屏蔽推送

	public static String LOGINACCOUNT = "loginaccount";
	public static String LOGINPASSWORD = "loginpassword";
	public static String LOGINREMBER = "loginrember";
	public static String LOGINID = "loginid";

	public static String FIRSTINSTALL = "firstinstall";

	public static String LOCKDEALY = "lockdealy";
	/**
	 * Cache for the login id; an empty string means not loaded yet.
	 */
	public static String USERID = "";
	public static String USERACCOUNT = "";
	/**
	 * Reads LOGINID only while the cache is null or empty. Once a non-empty id is cached, later
	 * changes to the stored value go unseen until the field is reset. An absent or empty stored id
	 * leaves the cache empty, so the next call reads the file again.
	 */
	public static String USERID(Context mContext) {
		if (USERID == null || (USERID != null && USERID.length() == 0)) {
			settings = mContext.getSharedPreferences(SHARE_FILE, 0);
			USERID = settings.getString(LOGINID, "");
		}
		return USERID;
	}

	/**
	 * Same read-once caching as the id lookup, applied to the LOGINACCOUNT key.
	 */
	public static String USERACCOUNT(Context mContext) {
		if (USERACCOUNT == null || (USERACCOUNT != null && USERACCOUNT.length() == 0)) {
			settings = mContext.getSharedPreferences(SHARE_FILE, 0);
			USERACCOUNT = settings.getString(LOGINACCOUNT, "");
		}
		return USERACCOUNT;
	}
}
