/*
 * Copies resource values and fixed flags into GlobalUtil's static fields so the rest of the app
 * reads one shared configuration. init must run before anything reads those fields, and
 * AppApplication.onCreate calls it first for that reason.
 */
package com;

import android.content.Context;

import com.pritevo.hdivs.two.R;
import com.video.h264.GlobalUtil;

public class AppConfig {
	public static int ViewTotal = 32;

	public static void init(Context context) {
		// SDK信息配置
		TimeOutCheckTool.setDate();

		GlobalUtil.OVSIAlarmConfig = context.getResources().getBoolean(R.bool.push_alarm_open);
		GlobalUtil.pushURL = context.getResources().getString(R.string.push_address);
		GlobalUtil.push_IDPrefix = context.getResources().getString(R.string.push_company_prefix);
		GlobalUtil.companyId = context.getResources().getString(R.string.push_company_id);
		GlobalUtil.TIMELIMIT = false;
		GlobalUtil.TimeArray = new int[] { 2015, 10, 31 };
		// The resource is read as a string, so Boolean.valueOf gives true only for "true" in any
		// letter case; every other text becomes false.
		GlobalUtil.NEEDP2P = Boolean.valueOf(context.getResources().getString(R.string.add_ipmode_open));
		GlobalUtil.userURL = context.getResources().getString(R.string.user_url);

		// With DEBUG false, AppApplication installs the crash handler in onCreate.
		GlobalUtil.DEBUG = false;
		GlobalUtil.LOG_DEBUG = false;
		GlobalUtil.ImproveDigHole = true;
		GlobalUtil.ONLYFORWARDING = false;
		GlobalUtil.ChannelDisplay = true;
		GlobalUtil.AUDIO_REQ = true;

		GlobalUtil.VideoSearchCount = 255;

		GlobalUtil.CheckMode = context.getResources().getInteger(R.integer.check_mode);
		GlobalUtil.CompanyName = context.getResources().getString(R.string.check_company_name);
		GlobalUtil.CompanyIdentity = context.getResources().getString(R.string.check_company_id);

		GlobalUtil.CompanyName2 = context.getResources().getString(R.string.check_company_name2);
		GlobalUtil.CompanyIdentity2 = context.getResources().getString(R.string.check_company_id2);
		GlobalUtil.SHOWSWITCHSTREAM = true;// 显示切换预览码流

		GlobalUtil.ISTOPSVIEW = true;
	}
}
