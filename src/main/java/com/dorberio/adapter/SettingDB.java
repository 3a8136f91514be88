/*
 * Persists one timestamp in the private systemParam preferences: saveParam_System stores param[0],
 * a java.sql.Date, as epoch milliseconds, and getParam_System returns a one-element array holding
 * it as a Date, or null when unset.
 */
package com.dorberio.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.sql.Date;

public class SettingDB {

	private static final String[] settingKeys = { "softInfo" };

	public static void saveParam_System(Context context, Object[] param) {
		SharedPreferences sp = null;
		sp = context.getSharedPreferences("systemParam",
				Context.MODE_PRIVATE);
		// A param[0] that is not a Date throws ClassCastException, and null throws
		// NullPointerException.
		long t1 = ((Date)param[0]).getTime();
		
		sp.edit().putLong(settingKeys[0], t1).commit();
	}

	public static Object[] getParam_System(Context context) {
		SharedPreferences sp = null;
		sp = context.getSharedPreferences("systemParam",
				Context.MODE_PRIVATE);
		Object[] param = null;
		if (sp != null) {
			param = new Object[settingKeys.length];
            long t1 = sp.getLong(settingKeys[0], 0);
            // Zero doubles as not set, so a stored epoch-zero date reads back as null.
            if(t1 == 0){
            	param[0] = null;
            }else {
            	param[0] = new Date(t1);
			}
		
		}

		return param;
	}
	
}
