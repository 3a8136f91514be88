/*
 * Shows a help-and-feedback menu with a close button, links to the help and feedback screens, a
 * version-check row, and the app name with its version name. prepare looks up the views, gives
 * them all one click listener, fills in the version text and registers the Umeng update listener.
 * Clicking the version row asks UmengUpdateAgent for an update check. Its result comes back
 * through the registered listener, which either opens the update dialog or shows a toast. The
 * screen also reports pause and resume to MobclickAgent.
 */
package com.pritevo.def;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class HelpAndFeedbackActivity extends Activity {

	Button close;
	RelativeLayout help;
	RelativeLayout feedback;
	RelativeLayout mCheckVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.help_and_feedback_activity);
		prepare();
	}

	private void prepare() {
		close = (Button) findViewById(R.id.help_and_feedback_close);
		help = (RelativeLayout) findViewById(R.id.help_and_feedback_help);
		feedback = (RelativeLayout) findViewById(R.id.help_and_feedback_feedback);
		mCheckVersion = (RelativeLayout) findViewById(R.id.help_and_feedback_version_layout);
		// All four views share one listener, which tells them apart by comparing the view against
		// these fields, so the fields must be assigned first.
		close.setOnClickListener(onclickListener);
		help.setOnClickListener(onclickListener);
		feedback.setOnClickListener(onclickListener);
		mCheckVersion.setOnClickListener(onclickListener);
		
		//关于
		try {
			PackageManager pm = getPackageManager();
		    // The version name is read from this app's own package info and shown after the app
		    // name, for example the app name, a space, then the version name.
		    PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		    String versionName = pinfo.versionName;
		    int versionCode = pinfo.versionCode;
		    TextView versionTV = (TextView) findViewById(R.id.about_version); 
		    versionTV.setText(getResources().getString(R.string.app_name) + " " + versionName); 
		} catch (PackageManager.NameNotFoundException e) {
		}
		prepareUmengUpdate();
	}
	
	
	/**
	 * 初始化友盟相关的主要参数
	 */
	private void prepareUmengUpdate() {
		// Automatic popups are turned off, so the listener below decides how each update result is
		// shown.
		UmengUpdateAgent.setUpdateAutoPopup(false); 
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 passes the returned update info to Umeng's own dialog.
				case 0:
					UmengUpdateAgent.showUpdateDialog(
							HelpAndFeedbackActivity.this.getApplicationContext(),
							updateInfo);
					break;
				case 1: // 当前已经是最新版本
					Toast.makeText(
							HelpAndFeedbackActivity.this.getApplicationContext(),
							R.string.newest_version, Toast.LENGTH_SHORT).show();
					break;
				case 2: // 没有wifi连接， 只在wifi下更新
					Toast.makeText(
							HelpAndFeedbackActivity.this.getApplicationContext(),
							R.string.not_at_wifi, Toast.LENGTH_SHORT).show();
					break;
				case 3: // 超时
					Toast.makeText(
							HelpAndFeedbackActivity.this.getApplicationContext(),
							R.string.IDS_Time_Out, Toast.LENGTH_SHORT).show();
					break;
				}
			}

		});
	}

	private OnClickListener onclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == close) {
				finish();
			} else if (v == help) {
				Intent intent = new Intent(HelpAndFeedbackActivity.this,
						HelpActivity.class);
				HelpAndFeedbackActivity.this.startActivity(intent);
			} else if (v == feedback) {
				Intent intent = new Intent(HelpAndFeedbackActivity.this,
						FeedbackActivity.class);
				HelpAndFeedbackActivity.this.startActivity(intent);
			} else if (v == mCheckVersion) {
				// The result of this check arrives in the listener registered by
				// prepareUmengUpdate. Status codes other than 0 to 3 produce no feedback.
				UmengUpdateAgent.forceUpdate(HelpAndFeedbackActivity.this);
			}
		}
	};
	/**
	 * Pause and resume are reported to MobclickAgent in pairs so that Umeng analytics can time the
	 * visit.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
