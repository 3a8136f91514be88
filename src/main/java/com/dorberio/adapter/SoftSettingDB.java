/*
 * Stores the app's settings in the private SharedPreferences file named by PREFE_NAME: five
 * boolean flags, the view count and a logo flag. Every method goes through the static Context set
 * by init, so init must run before any other call. Each write uses commit, which saves
 * synchronously. Some read defaults come from GlobalUtil.viewNumber at the moment of the read.
 */
package com.dorberio.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.video.h264.GlobalUtil;

public class SoftSettingDB {
	
	private static final String PREFE_NAME = "systemParam";

	/**
	 * Set only by init. Every other method dereferences it, so calling one before init throws
	 * NullPointerException.
	 */
	private static Context mContext;

	private static final String TAG = SoftSettingDB.class.getSimpleName();
	
	/**
	 * Position matters: saveParam_System and getParam_System pair array index i with key i.
	 * saveViewNums2 also writes index 0 on its own, and getVideoStyleSetting reads index 4 on its
	 * own.
	 */
	private static final String[] settingKeys = { "softsetting_isFour",
			"softsetting_isRealTime", "softsetting_isAutoPlay",
			"softsetting_isHomePlay","video_style" };	
	
	public static final String VIEW_NUMS = "softsetting_view_nums";
	public static final String SHOW_LOGO="show_logo";

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Needs at least five entries; a shorter array throws ArrayIndexOutOfBoundsException before
	 * anything is saved, and extra entries are ignored.
	 */
	public static void saveParam_System(boolean[] settings) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(settingKeys[0], settings[0])
				.putBoolean(settingKeys[1], settings[1])
				.putBoolean(settingKeys[2], settings[2])
				.putBoolean(settingKeys[3], settings[3])
				.putBoolean(settingKeys[4], settings[4]).commit();
		
	}

	public static boolean[] getParam_System() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		boolean[] param = null;
		if (null != sp) {
			// The defaults apply only to keys never saved; a stored value always wins.
			param = new boolean[5];
			// 默认值取决于当前的分割数
			if (GlobalUtil.viewNumber == 1)
				param[0] = sp.getBoolean(settingKeys[0], true);
			else
				param[0] = sp.getBoolean(settingKeys[0], false);
			
			param[1] = sp.getBoolean(settingKeys[1], false);
			param[2] = sp.getBoolean(settingKeys[2], false);
			param[3] = sp.getBoolean(settingKeys[3], false);
			param[4] = sp.getBoolean(settingKeys[4], true);//默认为高质量
		}
		return param;
	}
	
	/**
	 * 获取当前应该显示的分割数
	 * */
	public static int getViewNums() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		// Stays 0 only when sp is null. Otherwise the result is the stored count, or
		// GlobalUtil.viewNumber as it is at call time.
		int param = 0;
		if (null != sp) {			
			param = sp.getInt(VIEW_NUMS, GlobalUtil.viewNumber);			
		}
		return param;
	}
	
	/**
	 * 保存当前显示的分割数。
	 * @param nums
	 */
	public static void saveViewNums(int nums) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);

		sp.edit().putInt(VIEW_NUMS, nums).commit();	
	}
	
	/**
	 * 保存当前显示模式。
	 * @param view1_or_4
	 */
	public static void saveViewNums2(boolean view1_or_4) {

		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);

		// Uses the same key as index 0 of saveParam_System, so it changes element 0 of what
		// getParam_System returns.
		sp.edit().putBoolean(settingKeys[0], view1_or_4).commit();	
	}
	
	public static boolean getShowLogo() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		boolean param = true;
		if (null != sp) {			
			param = sp.getBoolean(SHOW_LOGO, true);			
		}
		return param;
	}
	
	public static void saveShowLogo(boolean isShow) {
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(SHOW_LOGO,isShow).commit();	
	}
	
	/**
	 * true 代表是视频质量高,false代表视频是流畅模式
	 * @return 
	 */
	public static boolean getVideoStyleSetting(){
		SharedPreferences sp = mContext.getSharedPreferences(PREFE_NAME,
				Context.MODE_PRIVATE);
		// Same key and default as param[4] in getParam_System, so both always report the same
		// value.
		return sp.getBoolean(settingKeys[4], true);
	}
}
