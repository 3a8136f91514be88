/*
 * Runs process-wide start-up once when the application is created. Global configuration is loaded
 * first, then the file, settings and software-info stores. A crash handler is installed in release
 * builds, followed by utility and sudt start-up, update status and the image loader. On
 * termination the sudt start-up is undone.
 */
package com;

import android.app.Application;

import base.feedback.crashreport.CrashHandler;

import com.dorberio.adapter.SoftSettingDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydefen.comm.UpdataStatus;
import com.obvaLia.SoftInfo;
import com.drarolio.sudt;
import com.video.h264.GlobalUtil;

import common.file.FileValues;
import common.util.Utils;

public class AppApplication extends Application implements CrashHandler.ERRORCallBack{
	private final String TAG = AppApplication.class.getSimpleName();

	public void onCreate() {
		super.onCreate();
		// Must come first: AppConfig.init sets GlobalUtil.DEBUG, and DEBUG is read below to decide
		// whether the crash handler is installed.
		AppConfig.init(this);
		FileValues.initFileValues(this);
		SoftSettingDB.init(this);
		SoftInfo.init(this);
		
		if(!GlobalUtil.DEBUG){
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(this.getApplicationContext(), this);
		}
		
        Utils.init(this);
        sudt.startupAll(0);
        UpdataStatus.init(this);
        // HelpActivity clears the image loader's memory cache when it closes.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
	
	public void onTerminate(){
		super.onTerminate();
        // Mirrors startupAll(0) in onCreate, using the same argument.
        sudt.cleanupAll(0);
	}

	@Override
	public void onError() {
	}
}
