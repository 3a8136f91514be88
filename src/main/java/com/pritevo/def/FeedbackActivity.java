/*
 * Screen that shows the server's feedback page inside a WebView, with a back button that closes
 * it. It also reports its pause and resume to MobclickAgent.
 */
package com.pritevo.def;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritevo.hdivs.two.R;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.GlobalUtil;

/**
 * 意见反馈：在WebView中打开服务器(GlobalUtil.userURL)的反馈页面
 */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_activity);
		findViewById(R.id.feedback_activity_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.feedback_activity_webview);
		// The page and what it sends stay in this view instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		// The page host is read from GlobalUtil.userURL at the moment the screen is created.
		webView.loadUrl("http://" + GlobalUtil.userURL + "/feedback.php");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume, so each visit to the screen is counted from resume to
		// pause.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
