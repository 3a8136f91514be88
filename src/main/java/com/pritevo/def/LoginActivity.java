/*
 * Drives account sign-in: it checks the email and password fields, builds a JSON body whose values
 * are each encrypted, and posts it to sign.php. The reply's device lists are turned into locally
 * stored device entries before MainActivity opens. Saved values in the "sharefile" preferences
 * fill the form, and when a saved account, password and user ID are all present, initData starts
 * an automatic login with flag "3". On a first install a cancel.php request for the push token is
 * sent before the sign request. A sign reply code of 5 adds a pda.php push registration that sends
 * the stored device list, and GlobalUtil.isLoging is raised when a sign request is prepared.
 */
package com.pritevo.def;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.MyHttp;
import com.sydefen.comm.UpdataStatus;
import com.obvaLia.PushService;
import com.obvaLia.SoftInfo;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

import java.util.LinkedList;

public class LoginActivity extends Activity implements MyHttp.MyHttpCallBack  {
	private final String TAG = getClass().getSimpleName();
	
	private Context					mContext;

	private SharedPreferences 		mSettings;
	private EditText 				mEtAccount, mEtPassword;
	private Button 					mBtnLogin, mBtnLocalLogin, mBtnReg, mBtnStroll;
	private TextView 				mTvForget;
	private CheckBox				mCbRember;
	
	/**
	 * Mirrors the remember checkbox; loadAccountInfo reads it to decide whether the typed password
	 * is persisted and whether the field is cleared before leaving this screen.
	 */
	private boolean         		mIsRember;
	/**
	 * Loaded from preferences in initData; when it is empty, login fills it with a Build-derived
	 * fallback, and it is combined with GlobalUtil.push_IDPrefix to form the push token.
	 */
	private String 					mPhoneId;
	/**
	 * Flag of the latest login call; onGetHttpResult compares it with "3" so that reply code 4
	 * causes at most one automatic retry.
	 */
	private String 					mLoginFlag;

	/**
	 * Set when the sign reply code is 5 and read by loadAccountInfo to run devicesPushRegister
	 * instead of opening MainActivity directly; it is reset once used.
	 */
	private boolean         		mRePushRegister = false;;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mContext = this;
		// initUI must run first because initData writes into the views and may call login, which
		// reads them.
		initUI();
		initData();
	}

	private void initUI() {
		mEtAccount = (EditText)findViewById(R.id.et_account);
		mEtAccount.setSingleLine();
		mEtAccount.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// The watcher reads mSettings, which initData assigns before its own setText on this
		// field, so every text change happens after the preferences are loaded.
		mEtAccount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean isRember = mSettings.getBoolean(EditorKey.LOGINREMBER, false);
				// With remember saved on, typing exactly the saved account restores the saved
				// password and any other text clears the field; with remember off the password
				// field is left alone.
				if(isRember) {
					String account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
					String password = mSettings.getString(EditorKey.LOGINPASSWORD, "");
					if(s.toString().equals(account)) {
						mEtPassword.setText(password);
					} else {
						mEtPassword.setText("");
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		mEtPassword = (EditText)findViewById(R.id.et_password);
		mEtPassword.setSingleLine();
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mBtnLogin = (Button)findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A net type of -1 is treated as offline: a message whose what is the string
				// resource id goes to textHandler and a one-button dialog is shown; otherwise flag
				// "1" marks a manual login.
				if(Utils.getCurrentNetType()==-1)
				{
					textHandler.sendEmptyMessage(R.string.IDS_InternetOff);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", getResources().getString(R.string.IDS_InternetOff), false, getResources().getString(R.string.IDS_Sure));
				}
				else
					login("1");;
			}
		});
		mBtnLocalLogin = (Button)findViewById(R.id.btn_local_login);
		mBtnLocalLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Local login skips the server entirely, and this activity is not finished, so
				// back returns here.
				GlobalUtil.hasLogin = false;
            	UpdataStatus.updataStatus(null, 1);
            	Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);				
			}
		});
		
		mBtnStroll = (Button)findViewById(R.id.btn_stroll);
		mBtnReg = (Button)findViewById(R.id.btn_reg);
		mBtnReg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RegisActivity.class);
				startActivity(intent);				
			}
		});
		mTvForget = (TextView)findViewById(R.id.tv_forget_password);
		mTvForget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GetPasswordActivity.class);
				// Passes the current account text so the recovery screen can start from it.
				intent.putExtra("account", mEtAccount.getText().toString());
				startActivity(intent);				
			}
		});
		
		mCbRember = (CheckBox)findViewById(R.id.cb_remember);
		mCbRember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the field changes here; the preference is written in loadAccountInfo after
				// a successful sign reply, so toggling has no lasting effect until then.
				mIsRember = isChecked;
			}
		});
	}

	private void initData()
	{
		// 获得SharedPreferences 存储类
		mSettings = getSharedPreferences("sharefile", MODE_PRIVATE);
		mIsRember = mSettings.getBoolean(EditorKey.LOGINREMBER, false);
		// 获得phone id
		
		mPhoneId = mSettings.getString(EditorKey.PREF_DEVICE_ID, "");

		String account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
		String password = mSettings.getString(EditorKey.LOGINPASSWORD, "");
		String userID = mSettings.getString(EditorKey.LOGINID, "");

		// A saved account must be longer than one character after trimming to be shown.
		if (account.trim().length() > 1) {
			mEtAccount.setText(account);
		}
		if(mIsRember)
		{
			if (password.trim().length() > 1) {
				mEtPassword.setText(password);
			}
			mCbRember.setChecked(true);
		}
		else {
			mCbRember.setChecked(false);
		}
		
		String tag = getIntent().getStringExtra("tag");
		// A "kickedout" tag shows the notice and skips auto-login, so an ended session does not
		// immediately sign in again.
		if(tag!=null&&tag.equals("kickedout")){
			String errTip =getResources().getString(R.string.kicked_out);
			MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.IDS_Sure));
		}else{
			// Auto-login requires both fields to be non-empty (the password is only filled when
			// remember is on) and a saved LOGINID, which loadAccountInfo writes after a successful
			// login.
			if (mEtPassword.getText().toString().length() > 0
					&& mEtAccount.getText().toString().length() > 0 
					&& !userID.equals("")) {
				mRePushRegister = false;
				login("3");
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();	
		// Clears the in-progress flag so a login interrupted by destruction does not leave it
		// raised.
		GlobalUtil.isLoging = false;
	}
	
	/**
	 * The flag is sent in the request and kept in mLoginFlag: "1" comes from the button, "3" from
	 * automatic logins and retries.
	 */
	private void login(String flag) {

		String account = mEtAccount.getText().toString();
		String password = mEtPassword.getText().toString();
		String pLanguage = getResources().getString(R.string.push_language);
		String pType = "3";
		
		// 检验邮箱
		int veriResult = MyHttp.mailBoxVerification(account);
		// Code 0 passes; -1 and -2 add a specific reason, and any other non-zero code still stops
		// with only the generic prefix.
		if(veriResult!=0)
		{
			String errTip = getResources().getString(R.string.input_err);
			if(veriResult==-1)
			{
				errTip += getResources().getString(R.string.mailbox_null);
			}
			else if(veriResult==-2)
			{
				errTip += getResources().getString(R.string.mailbox_err);
			}
			Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			return;
		}
		//检验密码
		veriResult = MyHttp.spaceVerification(password, new int[]{5,20});
		if(veriResult!=0)
		{
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.ddns_passworld);
			if(veriResult==-1)
			{
				errTip += getResources().getString(R.string.char_err);
			}
			else if(veriResult==-2)
			{
				errTip += getResources().getString(R.string.len_5_20);
			}
			Toast.makeText(this, errTip, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Encryption happens after validation, so the checks run on plain text, and each value is
		// encrypted on its own before the JSON is assembled.
		account = MyHttp.encryption(account);
		password = MyHttp.encryption(password);
		pLanguage = MyHttp.encryption(pLanguage);
		pType = MyHttp.encryption(pType);
		String encFlag = MyHttp.encryption(flag);

		if(mPhoneId.equals(""))
		{
			// The fallback is "35" followed by 13 digits, each the last digit of a Build string's
			// length, so it is always 15 characters; for example, a BOARD of "msm8996" (7
			// characters) makes the third character '7'. It is not written back to preferences.
			String m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10)
					+ (Build.DISPLAY.length() % 10)
					+ (Build.HOST.length() % 10)
					+ (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10)
					+ (Build.TAGS.length() % 10)
					+ (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10);
			mPhoneId = m_szDevIDShort;
		}
		Log.e(TAG, mPhoneId);
		// The same token goes into both the cancel and the sign request bodies.
		String token = MyHttp.encryption(GlobalUtil.push_IDPrefix + "/" + mPhoneId);
		String postinfo = String.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"ptype\":\"%s\",\"plang\":\"%s\",\"flag\":\"%s\"}",account, password, token, pType, pLanguage, encFlag);

 		GlobalUtil.isLoging = true;
 		mLoginFlag = flag;
 		
		boolean firstInstall = mSettings.getBoolean(EditorKey.FIRSTINSTALL, true);
		// FIRSTINSTALL defaults to true, so a fresh install posts cancel.php with only the token;
		// the sign request is sent from that callback only for reply codes 1 or 2, after which
		// FIRSTINSTALL is stored as false. Codes -1 and 3 show a dialog instead, and other codes
		// do nothing.
		if (firstInstall) {
			String canelpostinfo = String.format("{\"token\":\"%s\"}", token);
			MyHttp.MyHttpCallBack logoutCallBack = new MyHttp.MyHttpCallBack() {

				@Override
				public void onGetHttpResult(String result) {
					Log.e(TAG, "result :::::::::::::::: " + result);
					if (result == null || result == "" || result.length() == 0) {
						MyProgressDialog.dismiss();
						String errTip = mContext.getResources().getString(R.string.IDS_Time_Out);
						MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
					} else {
						String[] resolve = MyHttp.parseJSONDecryption(result,new String[]{"re"});  
						String errTip = mContext.getResources().getString(R.string.login_fail);
						if (result == "" || result.length() == 0||resolve==null) {		
							errTip = mContext.getResources().getString(R.string.IDS_Time_Out);
							}else {
							if (resolve[0].equals("-1")) {
								errTip = mContext.getResources().getString(R.string.com_err);
								MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
							}else if (resolve[0].equals("1")) {
								 // The activity itself is the callback, so the sign reply is
								 // handled by onGetHttpResult below.
								 MyHttp myHttp = new MyHttp(LoginActivity.this, GlobalUtil.userURL, "/sign.php", postinfo);
								 myHttp.startPost();
								 mSettings.edit().putBoolean(EditorKey.FIRSTINSTALL, false).commit();
								
							}else if (resolve[0].equals("2")) {
								 MyHttp myHttp = new MyHttp(LoginActivity.this, GlobalUtil.userURL, "/sign.php", postinfo);
								 myHttp.startPost();
								 mSettings.edit().putBoolean(EditorKey.FIRSTINSTALL, false).commit();
							}else if (resolve[0].equals("3")) {
								errTip = mContext.getResources().getString(R.string.par_err);
								MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
							}
							
						}
						
					}
				}

			};
			
			MyHttp myHttp = new MyHttp(logoutCallBack, GlobalUtil.userURL,"/cancel.php", canelpostinfo);
			myHttp.startPost();
		
		} else {
			// The progress dialog opened here is closed by the completion branches of the sign
			// reply, the push registration or loadAccountInfo.
			MyProgressDialog.initMyProgressDialog(mContext, getResources()
					.getString(R.string.wait), getResources().getString(
					R.string.loging), false, false, null, true);
			MyHttp myHttp = new MyHttp(this, GlobalUtil.userURL, "/sign.php",
					postinfo);
			myHttp.startPost();
		}
	}

	@Override
	public void onGetHttpResult(String result) {

		if (result == null || result == "" || result.length() == 0) {
			MyProgressDialog.dismiss();
			String errTip = getResources().getString(R.string.IDS_Time_Out);
			MyDialog2.initMyDialogBy1Buttoon(this, "", errTip, false, getResources().getString(R.string.IDS_Sure));
		} else {
			String[] resolve = MyHttp.parseJSONDecryption(result,
					new String[] { "re", "dlist", "clist" });
			
			try
			{
				// Codes 1 and 5 both count as signed in and load the account data; 5 also asks
				// loadAccountInfo to register device pushes.
				if(resolve != null && (resolve == null || resolve[0].equals("1") || resolve[0].equals("5")))
				{
					if(resolve != null && resolve[0].equals("5"))
					{
						mRePushRegister = true;
						GlobalUtil.hasLogin = true;
						loadAccountInfo(resolve);
					}
					else
					{
						mRePushRegister = false;
						GlobalUtil.hasLogin = true;
						loadAccountInfo(resolve);
					}
				}
				else
				{
					// Codes -1, 2 and 3 pick specific texts and any other code keeps the generic
					// failure. Code 4 retries once with flag "3" unless this attempt already used
					// "3": a button login (flag "1") answered with 4 is reposted as "3", and a
					// second 4 then shows the generic failure.
					MyProgressDialog.dismiss();
					String errTip = getResources().getString(R.string.login_fail);
					if (resolve[0].equals("-1")) {
						errTip = getResources().getString(R.string.com_err);
					} else if (resolve[0].equals("2")) {
						errTip = getResources().getString(R.string.login_fail) + ":"
								+ getResources().getString(R.string.id_password_err);
					} else if (resolve[0].equals("3")) {
						errTip = getResources().getString(R.string.par_err);
					} else if (resolve[0].equals("4") && !"3".equals(mLoginFlag))	{
						login("3");
						return;
					}
					
					Log.d(TAG, "resolve[0] : " + resolve[0]);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
					GlobalUtil.isLoging = false;
				}			
				
			}catch(Exception e)
			{
				// Any exception while reading resolve, for example when parsing returned null,
				// ends in the generic failure dialog and clears the in-progress flag.
				e.printStackTrace();
				MyProgressDialog.dismiss();
				String errTip = getResources().getString(R.string.login_fail);
				MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
				GlobalUtil.isLoging = false;
			}
		}
	}
	
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Case 0 clears an
	 * unremembered password, starts the services and opens MainActivity; 1 shows a failure; 2
	 * starts the services and then push registration; 3 only opens MainActivity.
	 */
	private Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(!mIsRember) {
					mEtPassword.setText("");
				}
				SoftInfo.start();
			
				PushService.actionStart(mContext);
				
            	// 更新状态
            	UpdataStatus.updataStatus(null, 1);
				MyProgressDialog.dismiss();
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				GlobalUtil.isLoging = false;
				finish();
				break;
			case 1:
				MyProgressDialog.dismiss();
				String errTip = getResources().getString(R.string.login_fail);
				MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
				GlobalUtil.isLoging = false;
				break;
			case 2:
				
				SoftInfo.start();
				
				PushService.actionStart(mContext);
				
            	// 更新状态
            	UpdataStatus.updataStatus(null, 1);
				devicesPushRegister();
				break;
			case 3:
				MyProgressDialog.dismiss();
				intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				GlobalUtil.isLoging = false;
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Re-reads the device ID from preferences rather than using mPhoneId's fallback, so an empty
	 * preference gives a token ending in "/". Every field, including an empty pem, is encrypted
	 * with encryptionByRC4 under the same key that decrypts the reply.
	 */
	private void devicesPushRegister() {
		mPhoneId = mSettings.getString(EditorKey.PREF_DEVICE_ID, "");
		String token = MyHttp.encryptionByRC4("RC4_KEY_PLACEHOLDER", GlobalUtil.push_IDPrefix + "/" + mPhoneId);
		String pLang = getResources().getString(R.string.push_language);
		pLang = MyHttp.encryptionByRC4("RC4_KEY_PLACEHOLDER", pLang);
		String pType = "3";
		pType = MyHttp.encryptionByRC4("RC4_KEY_PLACEHOLDER", pType);
		String pem = MyHttp.encryptionByRC4("RC4_KEY_PLACEHOLDER", "");
		
		String devicePushInfo = getDevicesPushInfos();
		if(devicePushInfo != null)
		{
			// The whole semicolon-joined device list is encrypted as one value and sent as dlist.
			devicePushInfo = MyHttp.encryptionByRC4("RC4_KEY_PLACEHOLDER", devicePushInfo);
		}
		else
		{
			Log.e(TAG, "devicePushInfo is null");
		}
		String postinfo = String.format("{\"token\":\"%s\",\"plang\":\"%s\",\"ptype\":\"%s\",\"pem\":\"%s\",\"dlist\":\"%s\"}", 
				token, pLang, pType, pem, devicePushInfo);
		
		MyHttp.MyHttpCallBack devicesPushCallBack = new MyHttp.MyHttpCallBack() {

			public void onGetHttpResult(String result) {
				
				Log.i(TAG, "result :::::::::::::::: " + result);
				if (result == null || result == "" || result.length() == 0) {
					MyProgressDialog.dismiss();
					String errTip = mContext.getResources().getString(R.string.IDS_Time_Out);
					MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
				} else {
					String[] resolve = MyHttp.parseJSONDecryptionByRC4("RC4_KEY_PLACEHOLDER", result, new String[] { "re" });	
										
					Log.i(TAG, "devicesPushRegister resolve " + resolve[0]);
					// Only re = "1" counts as success and leaves this screen; -1, 2 and 3 map to
					// the same texts as the sign reply, and any other code is shown as "Other
					// Error" followed by the code.
					if(resolve != null && (resolve == null || "1".equals(resolve[0])))
					{
						MyProgressDialog.dismiss();
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						GlobalUtil.isLoging = false;
						finish();
					}
					else
					{						
						MyProgressDialog.dismiss();
						String errTip = mContext.getResources().getString(R.string.login_fail);	
						if (resolve[0] == null) {
							errTip = mContext.getResources().getString(R.string.IDS_Time_Out);
						} else if (resolve[0].equals("-1")) {
							errTip = mContext.getResources().getString(R.string.com_err);
						} else if (resolve[0].equals("2")) {
							errTip = mContext.getResources().getString(R.string.login_fail) + ":"
									+ mContext.getResources().getString(R.string.id_password_err);
						} else if (resolve[0].equals("3")) {
							errTip = mContext.getResources().getString(R.string.par_err);
						} else {
							errTip = "Other Error " + resolve[0];
						}
						
						MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, mContext.getResources().getString(R.string.IDS_Sure));
					}
				}
			}
		};
		
		// This request goes to the push server (pushURL), not to the account server used for sign
		// and cancel.
		MyHttp myHttp = new MyHttp(devicesPushCallBack, GlobalUtil.pushURL, "/pda.php", postinfo);
		myHttp.startPost();
	}
	
	/**
	 * Builds "companyID|UID|name|alarmOpen;" for each stored device with a non-empty UID, skipping
	 * null entries; no devices gives an empty string. For example, company "7", UID "ABC", name
	 * "Door" and alarm 1 give "7|ABC|Door|1;".
	 */
	private String getDevicesPushInfos() {
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		int DevSize = deviceList.size();
		
		StringBuilder sb = new StringBuilder();
		for ( int i=0; i<DevSize; i++ )
		{
			EyeDeviceInfo device = deviceList.get(i);
			if(device == null)
			{
				Log.e(TAG, "getDevicesPushInfos Device null");
				continue;
			}
			
			if(device.getUID() == null || device.getUID().equals(""))
			{
				continue;
			}
			
			String devInfo = device.getCompanyID() + "|" +
							 device.getUID() + "|" +
							 device.getDeviceName() + "|" +
							 device.getAlarmOpen();
			sb.append(devInfo + ";");
		}
		
		return sb.toString();	
	}
	
 	/**
 	 * Owned devices in dlist are ';'-separated records of '|' fields: 0 id, 1 UID, 2 name, 3 user,
 	 * 4 password, 5 channel count, 6 push state, 12 company ID. A record with fewer than 13 fields
 	 * throws and ends in the catch below.
 	 */
 	private void loadAccountInfo(String[] resolve) {
 		try
 		{ 		
 			String dlistJson = resolve[1];
 			String[] deviceArr = MyHttp.split(dlistJson, ";");
 			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
 			EyeDeviceInfo device;
 			String[] infoArray;
 			String deviceId, deviceName, deviceUser, devicePassword, deviceChan,shareIDList,companyID="";
 			int pushState;
 			
 			// The application context is used because the manager may be kept after this activity
 			// finishes.
 			if(deviceMgr.isContextNull()) 
 				deviceMgr.setContext(getApplicationContext());
 			
 			// Called before any entry is written, so the stored list is rebuilt from this reply.
 			deviceMgr.removeAll(0);
 			
 			if (deviceArr != null) {	
 				// The loop stops at length - 1, so the final split element is never parsed; for a
 				// list written as "e1;e2;" that is whatever follows the last separator.
 				for (int i = 0; i < deviceArr.length - 1; i++) {
 					infoArray = MyHttp.split(deviceArr[i], "|");
 					
 					deviceId = infoArray[0];
 					deviceName = infoArray[2];
 					deviceUser = infoArray[3];
 					devicePassword = infoArray[4];
 					deviceChan = infoArray[5];
 					shareIDList="";
 					Log.d(TAG, "parse dlistJson"+ deviceName + deviceId);		
 					
 					pushState = 0;
 					// A push state that is not a number leaves 0.
 					try
 					{
 						pushState = Integer.parseInt(infoArray[6]);
 					}
 					catch (NumberFormatException e) 
 					{				
 						e.printStackTrace();
 					}
 					
 					companyID = infoArray[12];
 					
 					// Entries are keyed by device name: an existing one is reused and overwritten,
 					// otherwise a new one is created.
 					device = deviceMgr.getDeviceInfo(deviceName);
 					if (device == null)
 						device = deviceMgr.createDeviceInfo(deviceName);
 					
 					device.setUID(infoArray[1]);
 					device.setUser(deviceUser);
 					device.setPassword(devicePassword);
 					
 					// shareIDList is always empty here, so device id "42" gives "|42||".
 					String deviceInfo = "|" + deviceId + "|" + "|" + shareIDList;
 					int chanTotal = 1;
 					try
 					{
 						chanTotal = Integer.parseInt(deviceChan);
 					}
 					catch(Exception e)
 					{
 						e.printStackTrace();
 					}
 					// The byte cast wraps counts above 127; for example, 200 is stored as -56.
 					device.setChanTotal((byte)chanTotal);
 					device.setDeviceInfo(deviceInfo);
 					device.setAlarmOpen(pushState);
 					device.setCompanyID(companyID);
 					
 					deviceMgr.saveStore(deviceName);
 				}
 			}
 			
 			// Shared devices in clist use the same first six fields; no push state or company ID
 			// is read from them.
 			String clistJson = resolve[2];
			deviceArr = MyHttp.split(clistJson, ";");
			if (deviceArr != null) {
				for (int i = 0; i < deviceArr.length - 1; i++) {
					infoArray = MyHttp.split(deviceArr[i], "|");
					
					deviceId = infoArray[0];
					deviceName = infoArray[2];
					deviceUser = infoArray[3];
					devicePassword = infoArray[4];
					deviceChan = infoArray[5];	
					Log.d(TAG, "parse clistJson"+ deviceName + deviceId);
					// Find a free "<n><C>" name, or the existing entry with the same UID
					for (int nIdx = 0;;nIdx++)
					{
						// For name "Cam" this tries "1<C>Cam", then "2<C>Cam", and so on, so a
						// shared device seen again with the same UID reuses its earlier entry.
						deviceName = String.format("%d<C>", nIdx + 1) + infoArray[2];
						device = deviceMgr.getDeviceInfo(deviceName);
						if(device == null)
						{
							device = deviceMgr.createDeviceInfo(deviceName);
							break;
						}
						if(infoArray[1].equals(device.getUID()))
						{
							break;
						}
					}
					device.setUID(infoArray[1]);
					device.setUser(deviceUser);
					device.setPassword(devicePassword);
					
					String deviceInfo = "|" + deviceId + "|" + "|";
					int chanTotal = 1;
 					try
 					{
 						chanTotal = Integer.parseInt(deviceChan);
 					}
 					catch(Exception e)
 					{
 						e.printStackTrace();
 					}
 					device.setChanTotal((byte)chanTotal);
 					device.setDeviceInfo(deviceInfo);
 					
 					deviceMgr.saveStore(deviceName);
				}
			}
			
			// Written only after both lists are processed. The password is kept only when remember
			// is checked, and LOGINID receives the account text that initData checks before
			// auto-login.
			mSettings.edit().putBoolean(EditorKey.LOGINREMBER, mIsRember).commit();
			mSettings.edit().putString(EditorKey.LOGINACCOUNT, mEtAccount.getText().toString()).commit();
			mSettings.edit().putString(EditorKey.LOGINPASSWORD, mIsRember ? mEtPassword.getText().toString() : "").commit();
			mSettings.edit().putString(EditorKey.LOGINID, mEtAccount.getText().toString()).commit();
			
			SoftInfo.start();
			
			PushService.actionStart(mContext);
			
			// 更新状态
        	UpdataStatus.updataStatus(null, 1);
			
			// For code 5, devicesPushRegister's callback opens MainActivity; otherwise this method
			// clears an unremembered password and leaves the screen itself.
			if (mRePushRegister) {
				devicesPushRegister();
				mRePushRegister = false;
			} else {
				if(!mIsRember) {
					mEtPassword.setText("");
				}
				MyProgressDialog.dismiss();
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);		
				GlobalUtil.isLoging = false;
				finish();
				
			}
 		}catch(Exception e)
 		{ 			
			e.printStackTrace();
 			// Any parsing failure, such as a short record or a missing list, shows the generic
 			// failure and clears the in-progress flag.
 			MyProgressDialog.dismiss();
			String errTip = getResources().getString(R.string.login_fail);
			MyDialog2.initMyDialogBy1Buttoon(mContext, "", errTip, false, getResources().getString(R.string.IDS_Sure));
			GlobalUtil.isLoging = false;
 		}
 	}
 	
 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if (Utils.isFastDoubleClick(null, 2000L)) {
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
			}
		
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
 	
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		if(requestCode == 1 && resultCode == 1)
 		{
 			String account = mSettings.getString(EditorKey.LOGINACCOUNT, "");
 			String password = mSettings.getString(EditorKey.LOGINPASSWORD, "");
 			if(!account.equals("") && !password.equals(""))
 			{
 				login("3");
 			}
 			else
 			{
 				MyDialog2.OnMyDialogCallBack dialogCallback = new MyDialog2.OnMyDialogCallBack() {
 					
 					@Override
 					public void OnButtonClick(int clickId) {
 						if(clickId == 1)
 						{
 							Intent intent = new Intent(mContext, RegisActivity.class);
 							startActivity(intent);
 						}
 					}
 				};
 				MyDialog2.initMyDialogBy2Buttoon(this, "", getResources().getString(R.string.tip_reg), false, getResources().getString(cn.rentara.common.R.string.IDS_Btn_OK), getResources().getString(R.string.IDS_Btn_Quit), dialogCallback);
 				
 			}
 		}
 	}
 	
}
