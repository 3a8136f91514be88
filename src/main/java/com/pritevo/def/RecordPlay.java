/*
 * Plays back a recorded file from a device channel. onCreate reads the device name, display name
 * and RecordFile from the launching Intent, looks up the channel's SourceIdent in the device
 * settings, marks it for record playback, requests a VOD stream into the video view, and then
 * shows the playback controls. The controls drive the stream through the listener, which sends
 * numbered VOD commands with the current playing timestamp. Leaving by the back key or destroying
 * the activity stops the stream.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.RecordFile;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.SourceIdent;
import com.ui.pack.EyeVideoViewControlView;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.EyeVideoView;
import com.video.h264.GlobalUtil;

import common.setting.EyeSetting;

import java.util.TimerTask;

/**
 * 录像文件回放，用于文件回放
 * 
 * 
 */
@SuppressWarnings("unused")
public class RecordPlay extends Activity implements
		EyeVideoView.EyeVideoCallBack {

	/**
	 * Created from the layout in onCreate; every control callback and lifecycle method below uses
	 * it.
	 */
	private EyeVideoView mFocusVideoView = null;

	private EyeVideoViewControlView eyeVideoViewControlView;

	TextView fileNameText;

	EyeSetting mSetting;

	RecordFile recordFile;

	/**
	 * Maps control actions to setVodCtrlPlayCmd: pause sends 2, resume 3, fast forward 5, rewind 6
	 * and seek 7, each with the mixed data type, a fresh 5-byte zero buffer and a timestamp.
	 */
	private EyeVideoViewControlView.IEyeVideoViewControlListener mEyeVideoViewControlListener = new EyeVideoViewControlView.IEyeVideoViewControlListener() {

		@Override
		public void videoRewind(int value) {
			mFocusVideoView.setVodCtrlPlayCmd(6,
					OWSP_StreamDataType.OWSP_MIXED_DATA, value, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void videoFastforward(int value) {
			mFocusVideoView.setVodCtrlPlayCmd(5,
					OWSP_StreamDataType.OWSP_MIXED_DATA, value, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void videoPause() {
			// Pauses only the local view; unlike pause(), it sends no command to the stream.
			mFocusVideoView.setPause(true);
		}

		@Override
		public void videoPauseOrResume(boolean result) {
			mFocusVideoView.setPause(result);
		}

		@Override
		public void seekTo(long destination, int progress) {
			// The seek target goes in the timestamp slot and progress in the value slot; the cast
			// keeps only the low 32 bits of destination.
			mFocusVideoView.setVodCtrlPlayCmd(7,
					OWSP_StreamDataType.OWSP_MIXED_DATA, progress, new byte[5],
					(int) destination, 0);
		}

		@Override
		public void resume() {
			mFocusVideoView.setVodCtrlPlayCmd(3,
					OWSP_StreamDataType.OWSP_MIXED_DATA, 0, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void replay() {

		}

		@Override
		public void pause() {
			mFocusVideoView.setVodCtrlPlayCmd(2,
					OWSP_StreamDataType.OWSP_MIXED_DATA, 0, new byte[5],
					(int) mFocusVideoView.getPlayingTimestamp(), 0);
		}

		@Override
		public void jump() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.recordplay);
		mFocusVideoView = (EyeVideoView) findViewById(R.id.luxiangPlay);
		fileNameText = (TextView) findViewById(R.id.recorename);
		Intent intent = getIntent();
		String recordName = intent.getStringExtra("recordName");
		String fileName = intent.getStringExtra("fileName");
		fileNameText.setText(fileName);
		// The channel is read from recordFile just below without a null check, so the Intent must
		// carry this extra.
		recordFile = (RecordFile) intent.getSerializableExtra("recordFile");

		mSetting = new EyeSetting(this);
		mSetting.setDeviceInfo(recordName);
		SourceIdent ident = getSettingIdent(recordFile.channel);
		// With no ident for the channel, nothing is requested and addCtrlViews is skipped, which
		// leaves eyeVideoViewControlView null; the lifecycle methods check for that.
		if (ident != null) {
			ident.setPlayRecord(true);
			GlobalUtil.recorFile = recordFile;
			mFocusVideoView.setMaxConnectNum(2);
			mFocusVideoView.requestSource(ident,
					OWSP_StreamType.OWSP_STREAM_VOD,
					OWSP_StreamDataType.OWSP_VIDEO_DATA, true, null, 1, true, this);
			mFocusVideoView.setVideoStyle(SoftSettingDB.getVideoStyleSetting());
			addCtrlViews();
		}
		
	}

	public SourceIdent getSettingIdent(byte chanIndex) {
		SourceIdent ident = mSetting.getSettingIdent(chanIndex);
		return ident;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFocusVideoView.stopSource(true);
		mFocusVideoView.stopKeepAlive();
		if (eyeVideoViewControlView != null) {
			eyeVideoViewControlView.removeHandleCall();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only keep-alive stops here; the source is not stopped, and onResume does not restart
		// keep-alive.
		mFocusVideoView.stopKeepAlive();
		MobclickAgent.onPause(this);
	}

	// 返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops the stream and finishes, then still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mFocusVideoView.stopSource(true);
			if (eyeVideoViewControlView != null) {
				eyeVideoViewControlView.removeHandleCall();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addCtrlViews() {
		((LinearLayout) findViewById(R.id.lnlayoutvideoctrl))
				.setVisibility(View.VISIBLE);
		eyeVideoViewControlView = (EyeVideoViewControlView) findViewById(R.id.video_control_view);
		eyeVideoViewControlView.setEyeVideoViewControlListener(mEyeVideoViewControlListener);
		eyeVideoViewControlView.setEyeVideoView(mFocusVideoView);
	}

	private void connectEyeSocket() {
		if (recordFile != null) {
			getSettingIdent(recordFile.channel);
		}
	}

	@Override
	public void onStopSource(SourceIdent ident) {
	}

	@Override
	public void onReConnect(SourceIdent ident) {
	}

	@Override
	public void onRecordResponse(SourceIdent ident, int result) {
		// For result 5 the stream is stopped at once while the dialog stays up; tapping OK stops
		// it again and closes the screen.
		if (result == 5) {
			new AlertDialog.Builder(this)
					.setTitle(
							cn.rentara.common.R.string.file_open_failed)
					.setPositiveButton(cn.rentara.common.R.string.IDS_Btn_OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mFocusVideoView.stopSource(true);
									finish();
								}
							}).show();
			mFocusVideoView.stopSource(true);
		}
	}

	@Override
	public void notifyUpChannelNum(SourceIdent ident) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void reAllPlay() {

	}

	class ExitTask extends TimerTask {
		@Override
		public void run() {
			finish();
			mFocusVideoView.stopKeepAlive();
		}
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
		
	}

}
