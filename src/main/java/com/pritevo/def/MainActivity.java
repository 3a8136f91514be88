/*
 * Runs the main surveillance screen, with three views working together: AllViewSet (mPadView)
 * plays the video windows, MainTab_scrolTab is the toolbar, and FrameShowPTZ shows the device
 * list, channel list and camera controls. Taps on the toolbar and the panel go to the listener
 * fields, which change mPadView and then set the checked state of the tabs from what mPadView
 * reports. mPadView and the shared EyeDeviceManager report playback, status and list changes back
 * through the callback methods, and these redraw the panel. Devices are loaded and status polling
 * starts on the first window focus. Every exit calls exitApp first and then posts a message to
 * MainHandler, which finishes the activity.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.EyeFrameQueue;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.UpdataStatus;
import com.ui.pack.AllViewSet;
import com.ui.pack.FrameShowPTZ;
import com.ui.pack.MainTab_scrolTab;
import com.ui.pack.OnFrameShowPTZListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainActivity extends Activity implements UpdataStatus.OnStatusCallBack, AllViewSet.viewCallBack,
		AlarmListener.AlarmCallBack, EyeDeviceManager.DeviceManagerCallBack {
	/**
	 * Holds the simple name of the runtime class and is used as the log tag in onSetViewNums and
	 * updataDeviceList.
	 */
	private final String TAG = MainActivity.this.getClass().getSimpleName();
	private final boolean DEBUG = false;
	
	/**
	 * Message codes that MainHandler acts on; they are only sent after exitApp has stopped
	 * playback.
	 */
	private static final int FINISH_APP = 102;
	private static final int FINISH_TO_LOGIN = 103;
	private Context mContext;
	private MainHandler mHandler;

	/**
	 * Channel count of the last device set up for playback; zero is stored as 1, so it is always
	 * at least 1, and onSetViewNums reads it to refuse layouts with more windows than needed.
	 */
	private int mChanDev = 1;//视频通道数
	/**
	 * Set when an alarm intent names a device other than the one on screen; notifyUpChannelNum
	 * clears it once and skips its auto-play, and device_click also clears it.
	 */
	private boolean mAlarmPush = false;//接收报警推送
	
	private AllViewSet mPadView;//播放
	private MainTab_scrolTab mMainTab_scrollTab;//操作控制
	private FrameShowPTZ mFrameShowPTZ;//设备列表、通道、云台控制
	
	/**
	 * Makes sure the device load and status registration in onWindowFocusChanged run only on the
	 * first focus gain.
	 */
	private boolean mHasInit;

	/**
	 * Kept so onWindowFocusChanged can tell the LAN search dialog to refresh when the window
	 * regains focus.
	 */
	AddDeviceDialog addDialog;

	/**
	 * Handles the main toolbar tabs; each case reads the current state from mPadView, toggles it,
	 * and sets the tab check from the value mPadView returns, not from the requested value.
	 */
	private MainTab_scrolTab.OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener = new MainTab_scrolTab.OnMainTab_FlipTabTabClickListener() {
		
		@Override
		public void onTabClick(int id) {
			switch (id) {
			case R.id.cb_main_switch:
				int intdex = mPadView.getFoceVideoIndex();
				String devName = mPadView.getDevName();
				boolean isRun = mPadView.isFoceVideoRun();
				if (isRun)
					mPadView.stop(devName, intdex);
				else
					mPadView.playByChannel(devName, intdex);
				break;
			case R.id.cb_main_console:
				// The console and "more" panels exclude each other: opening one unchecks the other
				// tab, and the tab strip grows whenever either panel is opened.
				boolean isPTZShow = mFrameShowPTZ.isPTZ_ControllerShow();
				if(!isPTZShow)
					mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_more, isPTZShow);
				
				mMainTab_scrollTab.showMoreTab(!isPTZShow);
				mFrameShowPTZ.showPTZ_Controller(!isPTZShow);
				break;
			case R.id.cb_main_more:
				boolean isMore = mFrameShowPTZ.isMoreTabShow();
				if(!isMore)
					mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_console, isMore);
				mMainTab_scrollTab.showMoreTab(!isMore);
				mFrameShowPTZ.showMoreTab(!isMore);
				break;
			case R.id.cb_main_screenshot:
				mPadView.saveFoceImage();
				// Screenshot is a one-shot action, so its tab is unchecked at once.
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_screenshot, false);
				break;
			case R.id.cb_main_monitor:
				// setFoceAudio returns the state it actually reached, so asking to turn listening
				// on can return false; that case alone shows the failure toast.
				boolean isAudio = !mPadView.getFoceAudio();
				boolean isAudioOn = mPadView.setFoceAudio(isAudio);
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_monitor,
						isAudioOn);
				// 请求开启监听但未成功
				if(isAudio&&!isAudioOn){
					Toast.makeText(mContext, mContext.getResources().getText(R.string.audio_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.cb_main_voice:
				// Talk is toggled first, then listening is forced to the talk result, so turning
				// talk on also turns listening on, and turning it off also turns listening off.
				isAudio = !mPadView.getFoceTalk();
				isAudio = mPadView.setFoceTalk(isAudio);
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_voice,
						isAudio);

				isAudio = mPadView.setFoceAudio(isAudio);
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_monitor,
						isAudio);
				break;
			case R.id.cb_main_videotape:
				// The return value of saveFoceRecord becomes the checked state of the record tab.
				isAudio = mPadView.saveFoceRecord();
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_videotape,
						isAudio);
				break;
			}
		}
	};

	/**
	 * Handles the buttons inside the FrameShowPTZ panel: list screens, help, stream switching,
	 * file manager and settings.
	 */
	private MainTab_scrolTab.OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener2 = new MainTab_scrolTab.OnMainTab_FlipTabTabClickListener() {
		
		@Override
		public void onTabClick(int id) {
			switch (id) {
			case R.id.btn_main_add:
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("comefrom", 3);
				// Builds a name array that lines up with the view slots: slot i holds the record
				// name only if its ident is non-null and that slot is running, otherwise null. For
				// example, four slots with only slot 1 playing devA give {null, "devA", null,
				// null}.
				boolean viewPlay[] = mPadView.getAllRun();
				SourceIdent[] idents = mPadView.getAllIdent();
				String[] names = new String[idents.length];
				for (int i = 0; i < idents.length; i++)
					if (idents[i] != null && viewPlay[i])
						names[i] = idents[i].getRecordName();
				intent.putExtra("isRuns", names);
				// onActivityResult checks only the result code, so request code 1 is shared by
				// every launch here.
				startActivityForResult(intent, 1);
				break;
				
			case R.id.btn_main_help://帮助
				Intent intent_help = new Intent(mContext, HelpAndFeedbackActivity.class);
				startActivity(intent_help);
				break;
				
			case R.id.cb_maintab_fliptab_switchstream:
				// The stream switch acts only while the focused window is playing; it flips main
				// and sub stream and shows the new type in the panel.
				if (mPadView.isRunningFC()) {
					mPadView.setFoceVidedeoStreamType(!mPadView.getFoceVideoIsStreamMain());
					mFrameShowPTZ.setFoceSteamType(mPadView.getFoceVideoIsStreamMain());
				}
				break;
				
			case R.id.btn_main_file_manager :
				Intent intentMgr = new Intent(getApplicationContext(),FileManagerActivity.class);
				MainActivity.this.startActivity(intentMgr);
 				break;
				
			case R.id.btn_main_set : // 设置
				Intent intent2 = new Intent(getApplicationContext(), SoftSetting.class);
				MainActivity.this.startActivityForResult(intent2, 1);
				break;
				
			case R.id.btn_main_videotage_remote : // 远程录像
				Intent intent1 = new Intent(mContext, ListActivity.class);
				intent1.putExtra("comefrom", 5);
				boolean viewPlay1[] = mPadView.getAllRun();
				SourceIdent[] idents1 = mPadView.getAllIdent();
				String[] names1 = new String[idents1.length];
				for (int i = 0; i < idents1.length; i++)
					if (idents1[i] != null && viewPlay1[i])
						names1[i] = idents1[i].getRecordName();
				intent1.putExtra("isRuns", names1);
				startActivityForResult(intent1, 1);
				break;
			}
		}
	};

	/**
	 * Camera control: each press starts a continuous remote command on the focused window, and
	 * only while it is running; each release always sends stop, so a release after playback has
	 * ended still sends it.
	 */
	private OnFrameShowPTZListener onPTZListener = new OnFrameShowPTZListener() {

		@Override
		public void ptz_up_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_up_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);
			}
		}

		@Override
		public void ptz_smaller_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_smaller_press() {
			// 小（缩小）
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
			}
		}

		@Override
		public void ptz_right_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_right_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
			}
		}

		@Override
		public void ptz_lighten_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_lighten_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
			}
		}

		@Override
		public void ptz_left_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_left_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);
			}
		}

		@Override
		public void ptz_irisSmaller_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_irisSmaller_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
			}
		}

		@Override
		public void ptz_irisBigger_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_irisBigger_press() {
			if (mPadView.isRunningFC()) {
				mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
			}
		}

		@Override
		public void ptz_down_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_down_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
		}

		@Override
		public void ptz_darken_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_darken_press() {
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
		}

		@Override
		public void ptz_bigger_release() {
			mPadView.remoteControlStop();
		}

		@Override
		public void ptz_bigger_press() {
			// 大（放大）
			if (mPadView.isRunningFC())
				mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
		}

		@Override
		public void add_device_click() {
			addDevice();
		}

		// Selecting a device closes the "more" and console panels, returns the panel to the device
		// view, then sets up the video grid for that device.
		@Override
		public void device_click(int device, boolean isDraged) {
			mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_more, false);//关闭更多
			mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_console, false);//关闭控制面板
			mFrameShowPTZ.showPTZ();//回到展开设备界面

			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			// The assert runs only when Java assertions are enabled; the size check below is what
			// guards the list lookup.
			assert (deviceMgr.isLoaded());
			LinkedList<EyeDeviceInfo> list = deviceMgr.findAllAtList();
			// An index past the end of the list, or a null list, is ignored.
			if (list != null && device < list.size()) {
				// 设置设备为被选中
				mFrameShowPTZ.selectDevice(device, false);
				// 刷新界面
				refreshFrameShowPTZ();
				
				EyeDeviceInfo dev = list.get(device);
				if (dev != null) {
					if (mAlarmPush)
						mAlarmPush = false;
					String deviceName = dev.getDeviceName();
					int nChan = dev.getChanTotal();
					if (nChan == 0)
						nChan = 1;
					mChanDev = nChan;
					// Layout choice: 1 channel gives 1 window, 2 to 4 channels give 4, and any
					// other count keeps the saved view count. For example, 8 channels with 9 saved
					// gives 9 windows.
					int screens = SoftSettingDB.getViewNums();
					if (nChan == 1)
						screens = 1;
					else if (1 < nChan && nChan <= 4)
						screens = 4;
					
					boolean run;
					
					run = mPadView.isRun();
					
					// A normal tap starts over: stop everything, then play only the channels in
					// the visible range first to first+screens-1. For example, first=0, screens=4
					// and 8 channels plays channels 0 to 3.
					if (!isDraged) {
						mPadView.setChannelMax(nChan);
						mPadView.changeView(screens, true);
						int first = mPadView.getViewFirstIndex();
						mPadView.stopPlay();
						mPadView.setDevName(deviceName);
						mMainTab_scrollTab.setChannelPlayCheck(false);
						int i = 0;
						for (; i < nChan; i++)
							if (first <= i && i < first + screens)
								mPadView.playByChannel(deviceName, i);
					} else {
						mPadView.setChannelMax(nChan);
						mPadView.changeView(screens, false);
						int first = mPadView.getViewFirstIndex();
						mPadView.setDevName(deviceName);
						if (!run) {
							mMainTab_scrollTab.setChannelPlayCheck(false);
						} else {
							mMainTab_scrollTab.setChannelPlayCheck(true);
						}
						
						if (run) {
							mPadView.stopPlay();
							mFrameShowPTZ.unSelectDevice();
						} else {
							int i = 0;
							for (; i < nChan; i++)
								if (first <= i && i < first + screens) {
									mPadView.playByChannel(deviceName, i);
								}
						}
					}
				}
			}
		}

		@Override
		public void channel_click(String name, int chan, boolean play) {
			if (play) {//已开
				mPadView.stop(name, chan);
			} else {
				mPadView.play(name, chan);
				refreshFrameShowPTZ();
			}
		}

		@Override
		public void ptz_lock_release() {
			// Action 0 asks for a lock password and action 1 for an unlock password, and only
			// while the focused window is playing.
			if (mPadView.isRunningFC())
				showLockDialog(0);
		}

		@Override
		public void ptz_unlock_release() {
			if (mPadView.isRunningFC())
				showLockDialog(1);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, as Android requires; the handler
		// is created before any back key can post to it.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏  
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_main);
		

		mContext = this;
		
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Keeps the screen on while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mHandler = new MainHandler();

		initUI();
		prepareUmengUpdate();
	}

	/**
	 * Finds the three views and attaches the listeners; mPadView.init gets this activity, which
	 * implements AllViewSet.viewCallBack. The toolbar and panel show only in portrait, and
	 * onConfigurationChanged applies the same rule on rotation.
	 */
	private void initUI() {

		mMainTab_scrollTab = (MainTab_scrolTab) findViewById(R.id.com_ui_pack_main_scroltab);
		mMainTab_scrollTab
				.setOnMainTab_FlipTabTabClickListener(onMainTab_FlipTabTabClickListener);

		mFrameShowPTZ = (FrameShowPTZ) findViewById(R.id.com_ui_pack_frameshowptz);
		mFrameShowPTZ.setOnFrameShowCtrlListener(onPTZListener);
		mFrameShowPTZ.setOnMainTab_FlipTabTabClickListener(onMainTab_FlipTabTabClickListener2);
		
		mPadView = (AllViewSet) findViewById(R.id.com_ui_pack_allviewset);
		mPadView.init(this);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMainTab_scrollTab.setVisibility(View.VISIBLE);
			mFrameShowPTZ.setVisibility(View.VISIBLE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mMainTab_scrollTab.setVisibility(View.GONE);
			mFrameShowPTZ.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Auto-popup is turned off so the listener decides what to show: status 0 opens the update
	 * dialog, status 2 shows the not-on-wifi toast, and any other status is ignored.
	 */
	private void prepareUmengUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
					break;
				case 2: // none wifi
					Toast.makeText(getApplicationContext(), R.string.not_at_wifi, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}

	/**
	 * action selects the title and the empty-password message. An empty entry shows a toast and
	 * opens the dialog again by calling this method; any other entry is sent with remoteLock.
	 * editText3 is final because the click handler captures it.
	 */
	private void showLockDialog(final int action) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = layoutInflater.inflate(R.layout.dialog_password,
				null);
		final EditText editText3 = (EditText) dialoglayout
				.findViewById(R.id.editText3);
		editText3.setSingleLine(true);
		new AlertDialog.Builder(this)
				.setView(dialoglayout)
				.setTitle(
						action == 0 ? R.string.lock_password
								: R.string.unlock_password)
				.setPositiveButton(R.string.IDS_Sure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String passWord = editText3.getText()
										.toString();
								if (passWord.equals("")) {
									Toast.makeText(
											mContext,
											action == 0 ? R.string.lock_password_null
													: R.string.unlock_password_null,
											Toast.LENGTH_SHORT).show();
									showLockDialog(action);
								} else {
									mPadView.remoteLock(passWord, action);
								}
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
	}

	/**
	 * 
	 * 添加设备
	 */
	private void addDevice() {
		// Items 0 and 1 open SydeFenAdd with addMode 1 or 2. Item 2 creates the Wi-Fi multicast
		// lock once, stores it in GlobalUtil.lock for reuse, and then starts a LAN device search.
		new AlertDialog.Builder(this)
				.setTitle(R.string.add_type)
				.setItems(R.array.add_type_arr,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							
								switch (which) {
								case 0: {
									Intent intent = new Intent(mContext,
											SydeFenAdd.class);
									intent.putExtra("comefrom", 0);
									intent.putExtra("gengxin", false);
									intent.putExtra("addMode", 1); // 普通添加
									
									startActivity(intent);
								}
									break;
								case 1: {
									// 擴展添加
									Intent intent = new Intent(mContext,
											SydeFenAdd.class);
									intent.putExtra("comefrom", 0);
									intent.putExtra("gengxin", false);
									intent.putExtra("addMode", 2); // 添加模式
									
									startActivity(intent);
								}
									break;
								case 2: {
									if (null == GlobalUtil.lock) {
										WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
										GlobalUtil.lock = manager
												.createMulticastLock("test wifi");
									}

									addDialog = new AddDeviceDialog();
									addDialog.WlanSearchDevices(mContext);

								}
								break;
								}
							}
						})
				.setNegativeButton(R.string.IDS_Btn_Quit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity closes only through the FINISH_APP
		// message. When logged in, it exits only if Utils.isFastDoubleClick reports a repeat
		// within 2000 ms; otherwise it shows a press-again toast. When not logged in, it exits at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (GlobalUtil.hasLogin) {
				if (Utils.isFastDoubleClick(null, 2000)) {
					exitApp();
					mHandler.sendEmptyMessage(FINISH_APP);
				} else {

					Toast.makeText(this,
							getResources().getString(R.string.press_again_exit),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				exitApp();
				mHandler.sendEmptyMessage(FINISH_APP);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("padUiActivity", "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses while the activity is in the background and resumes with rePlay in
		// onResume.
		if (mPadView != null)
			mPadView.pausePlay();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPadView != null)
			mPadView.rePlay();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared device manager singleton when this activity is destroyed.
		EyeDeviceManager.getInstance().close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 0 and 1 do nothing; only 2 stops everything and goes back to the login
		// screen.
		if (resultCode == 0) {

		} else if (resultCode == 1) {

		} else if (resultCode == 2) {
			exitApp();
			mHandler.sendEmptyMessage(FINISH_TO_LOGIN);
		}

	}

	/**
	 * Built in onCreate on the main thread, so its messages run on the main thread.
	 * FINISH_TO_LOGIN refreshes the device list before it opens login and finishes.
	 */
	class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_APP:
				finish();
				break;
			case FINISH_TO_LOGIN:
				updataDeviceList();
				Intent intentTemp = new Intent(mContext, LoginActivity.class);
				startActivity(intentTemp);
				finish();
				break;
			}
		}
	}

	/**
	 * Stops all playback, closes status updating and removes the alarm listener; every exit path
	 * calls this before finishing.
	 */
	private void exitApp() {
		Log.e("", "exitApp");
		mPadView.stopPlay();
		UpdataStatus.close(true);
		AlarmListener.removeListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on every focus gain, including a return from the settings screen, so saved settings
		// are applied again: the view count, real-time or quality frame mode from s[1], and the
		// video style from s[4].
		if (hasFocus) {
			boolean[] s = SoftSettingDB.getParam_System();
			mPadView.changeView(SoftSettingDB.getViewNums(), false);
			if (s[1]) {
				EyeFrameQueue.setRealTime();
			} else {
				EyeFrameQueue.setQuality();
			}

			mPadView.setVideoStyle(s[4]);

			if (addDialog != null) {
				addDialog.notifyDataSetChanged();
			}

			// The first focus loads the stored devices if needed, registers for manager callbacks
			// and starts status updates.
			if (!mHasInit) {
				mHasInit = true;
				
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				//设备列表未加载时进行加载
				if (!deviceMgr.isLoaded())
					deviceMgr.loadStoreAll();
				deviceMgr.setListener(this);

				refreshFrameShowPTZ();
				UpdataStatus.updataStatus(this, 1);
				UpdataStatus.updataAllStatus(MainActivity.this);
			}
			
			// Handles a launch from an alarm: the extras give the device record name and channel
			// as strings, and the channel falls back to 0 if it can't be parsed. Removing
			// "comefrom" afterwards stops later focus gains from handling the same alarm twice.
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String comeFrom = bundle.getString("comefrom");
				if (comeFrom != null && comeFrom.equals("alarm")) {
					String recordName = getIntent().getExtras().getString(
							"recordName");
					String devNamehas = mPadView.getDevName();
					if ((devNamehas == null) || !devNamehas.equals(recordName))
						mAlarmPush = true;
					int channel = 0;
					try {
						channel = Integer.parseInt(getIntent().getExtras()
								.getString("channel"));
					} catch (Exception e) {
					}
					int index = mPadView.getPlayIndex(recordName, channel);
					// -1 means the alarm channel isn't playing, so the device is set up, the views
					// move to that channel, and it is focused and started; otherwise the window
					// already playing it is focused.
					if (index == -1) {
						EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
						EyeDeviceInfo dev = deviceMgr.getDeviceInfo(recordName);
						if (dev != null) {
							int nChan = dev.getChanTotal();
							mPadView.setChannelMax(nChan);
						}
						mPadView.setDevName(recordName);
						mPadView.turnViewsByChannel(channel);
						mPadView.setFoceView(channel);
						mPadView.playByChannel(recordName, channel);
					} else {
						mPadView.setFoceView(index);
					}
					refreshFrameShowPTZ();
					getIntent().removeExtra("comefrom");
				}
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("MainActivity", "onStop");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the next focus gain see the extras of a new alarm.
		setIntent(intent);
	}

	/**
	 * 
	 * 刷新界面
	 */
	public void refreshFrameShowPTZ() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		
		assert (deviceMgr.isLoaded());
		// 获取所有设备的
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		// 刷新设备界面
		mFrameShowPTZ.setDevices(devices);
		// 设备列表是否为空
		boolean isDevNull = devices == null || devices.isEmpty();
		if (isDevNull || mPadView == null) {
			return;
		}
		EyeDeviceInfo eyeDeviceSL = mFrameShowPTZ.getSelectDevice();
		
		// 以及被选中的设备是否为空
		if (eyeDeviceSL == null) {
			return;
		}
		//选中的设备名
		String recordNameSL = eyeDeviceSL.getDeviceName();
		
		//选中的设备正在播放的通道
		ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
		ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
		for(int i=0;i < playInfos.size();i++){
			String recordNameNM = playInfos.get(i).getRecordName();
			if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
				channelsIndexNM.add(playInfos.get(i).getChanIndex());
			}
		}
		
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if(focuseIndet == null){
			//设置选中的通道
			mFrameShowPTZ.refreshFrameShowPTZ(eyeDeviceSL, 0, channelsIndexNM);
			return;
		}else{
			//设置选中的通道
			int channelIndexFC = -1;
			if(eyeDeviceSL.getDeviceName().equals(focuseIndet.getRecordName())){
				channelIndexFC = focuseIndet.getChanIndex();
			}
			
			mFrameShowPTZ.refreshFrameShowPTZ(eyeDeviceSL, channelIndexFC, channelsIndexNM);

			// The stream type indicator is refreshed only while the focused window is playing.
			if(mPadView.isRunningFC()){
				mFrameShowPTZ.setFoceSteamType(mPadView.getFoceVideoIsStreamMain());
			}
		}
	}

	@Override
	public void onStatus(EyeDeviceInfo eyedevices, int status) {
		updataStatus(eyedevices, status);
	}

	/**
	 * 横竖屏的切换
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mFrameShowPTZ.setVisibility(View.VISIBLE);
			mMainTab_scrollTab.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mFrameShowPTZ.setVisibility(View.GONE);
			mMainTab_scrollTab.setVisibility(View.GONE);
		}

		mPadView.setBackground(newConfig);
	}

	/**
	 * Passes device status on to the panel, and skips it before the panel has been found.
	 */
	private void updataStatus(EyeDeviceInfo eyedevices, int status) {
		if (mFrameShowPTZ != null) {
			mFrameShowPTZ.updataStatus(eyedevices, status);
		}
	}

	@Override
	public void onFoceViewInfo(SourceIdent indet) {
		//有选取播放通道
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if(focuseIndet == null){
			mMainTab_scrollTab.setChannelPlayCheck(true);
		}else{
			mMainTab_scrollTab.setChannelPlayCheck(mPadView.isFoceVideoRun() ? false : true);
			// 刷新界面
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert (deviceMgr.isLoaded());
			LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
			EyeDeviceInfo eyeDevice = deviceMgr.getDeviceInfo(indet.getRecordName());
			int index = devices.indexOf(eyeDevice);
			
			refreshFrameShowPTZ();

			//每次点击选取通道，关闭更多和控制台
			mMainTab_scrollTab.showMoreTab(false);
			mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_more, false);
			mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_console, false);
		}
	}

	@Override
	public void onStopSource(SourceIdent ident) {
		
		//更新设备列表
		refreshFrameShowPTZ();
		
		//设置聚焦窗口控件状态
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null) {
			if(focuseIndet.getRecordName().equals(ident.getRecordName()) 
					&& focuseIndet.getChanIndex()==ident.getChanIndex())
				onButtonStatue(false, false, 8, false);
		}
	}

	@Override
	public void onButtonStatue(boolean monitor, boolean talk, int screen,
			boolean record) {
		mMainTab_scrollTab.setChildIsChecked(
				R.id.cb_main_monitor, monitor);
		mMainTab_scrollTab
				.setChildIsChecked(R.id.cb_main_voice, talk);
		mMainTab_scrollTab.setChildIsChecked(
				R.id.cb_main_videotape, record);
	}

	@Override
	public void OnViewAlarm() {
		exitApp();
		finish();
	}

	@Override
	public void onRecordFail() {
		mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_videotape,
				false);
	}

	// 自动连接
	@Override
	public void onReConnect(SourceIdent ident) {
		//有选取播放通道
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null) {
			if (focuseIndet.getRecordName().equals(ident.getRecordName())
					&& focuseIndet.getChanIndex() == ident.getChanIndex()) {
				onButtonStatue(false, false, 8, false);
			}
		}
	}

	@Override
	public void notifyUpChannelNum(SourceIdent indet) {
		EyeDeviceInfo selectDevice = mFrameShowPTZ.getSelectDevice();
		if(selectDevice != null && indet != null
				&& selectDevice.getDeviceName().equals(indet.getRecordName())){
		
			refreshFrameShowPTZ();
			
			if(mAlarmPush){
				mAlarmPush = false;
				return;
			}
			
			int nChan = selectDevice.getChanTotal();
			if (nChan == 0)
				nChan = 1;
			mChanDev = nChan;
			int first = mPadView.getViewFirstIndex();
			
			int screens = SoftSettingDB.getViewNums();
			if (nChan == 1)
				screens = 1;
			else if (1 < nChan && nChan <= 4)
				screens = 4;
			
			mPadView.setChannelMax(nChan);
			mPadView.changeView(screens, false);
			
			boolean viewRun[] = mPadView.getAllRun();
			int i = 0;
			for (; i < nChan; i++) {
				if ((first <= i && i < first + screens)
						&& !viewRun[i])
					mPadView.playByChannel(selectDevice.getDeviceName(), i);
			}
		}
			
		// The device's status is then set to 1 in the panel.
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo device = deviceMgr.getDeviceInfo(indet.getRecordName());
		updataStatus(device, 1);
	}

	@Override
	public void onTalkRespone(SourceIdent ident,boolean result) {
		//有选取播放通道
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if (focuseIndet != null && ident != null) {
			if (focuseIndet.getRecordName().equals(ident.getRecordName())
					&& focuseIndet.getChanIndex() == ident.getChanIndex()) {
				mMainTab_scrollTab.setChildIsChecked(R.id.cb_main_voice, result);
				if(!result){
					
					Toast.makeText(mContext, mContext.getResources().getText(R.string.talk_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void updataDeviceList() {
		// 刷新界面
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		// 获取所有设备的
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		// 刷新设备界面
		mFrameShowPTZ.setDevices(devices);
		// 设备列表是否为空
		boolean isDevNull = devices == null || devices.isEmpty();
		if (isDevNull || mPadView == null) {
			return;
		}
		EyeDeviceInfo eyeDeviceSL = mFrameShowPTZ.getSelectDevice();
		
		// 以及被选中的设备是否为空
		if (eyeDeviceSL == null) {
			return;
		}
		//选中的设备名
		String recordNameSL = eyeDeviceSL.getDeviceName();
		
		//选中聚焦的通道
		int channelIndexFC = -1;
		SourceIdent focuseIndet = mPadView.getFocusePlayIndet();
		if(focuseIndet == null){
			Log.e(TAG, "mPadView.getFocusePlayIndet == null");
		}else{
			//设置选中的通道
			if(eyeDeviceSL.getDeviceName().equals(focuseIndet.getRecordName())){
				channelIndexFC = focuseIndet.getChanIndex();
			}
		}
		
		//选中的设备正在播放的通道
		ArrayList<SourceIdent> playInfos = mPadView.getAllPlayIdent();
		ArrayList<Integer> channelsIndexNM = new ArrayList<Integer>();
		for(int i=0;i < playInfos.size();i++){
			String recordNameNM = playInfos.get(i).getRecordName();
			if (recordNameNM != null && recordNameNM.equals(recordNameSL)) {
				channelsIndexNM.add(playInfos.get(i).getChanIndex());
			}
		}
		
		//刷新控制台显示
		mFrameShowPTZ.refreshFrameShowPTZ(eyeDeviceSL, channelIndexFC, channelsIndexNM);
		
		//刷新状态
		UpdataStatus.updataStatus(this, 2);
	}

	@Override
	public void onLBSStatus(boolean status) {
		if (!status) {
			Toast.makeText(this, R.string.IDS_Time_Out, Toast.LENGTH_LONG)
					.show();

			mShowTimeOut = true;
		} else {
			if (mShowTimeOut) {
				mShowTimeOut = false;
				Toast.makeText(this, R.string.IDS_Connected_Server, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private boolean mShowTimeOut = false;

	@Override
	public void onSetViewNums(int num) {
		//有选取播放
		boolean isRunning = mPadView.isRun();
		
		boolean flag = false;
		Log.d(TAG, "onSetViewNums : "+num);
		if(isRunning){
			if(num == 1)
				flag = true;
			else if (num == 4) {
				if(mChanDev <= 1){
					return;
				}else{
					flag = false;
				}
				
			} else if (num == 9) {
				if(mChanDev <=  4){
					return;
				}
			} else if (num == 16) {
				if(mChanDev <= 9){
					return;
				}
			}
		}
		
		SoftSettingDB.saveViewNums2(flag);
	}
}
