/*
 * Settings screen offering a view-grid size of 1, 4, 9 or 16 and three two-choice options. It
 * loads them from SoftSettingDB when built, lets the spinners change the activity's fields, and
 * writes everything back in onPause. A logout row posts the stored account to quit.php and, on a
 * "1" reply, ends the session and finishes with result code 2.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.dorberio.adapter.SoftSettingDB;
import com.sydefen.comm.MyHttp;
import com.obvaLia.PushService;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceManager;
import common.setting.EditorKey;

public class SoftSetting extends Activity implements View.OnClickListener {
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;
	/**
	 * Grid view count. spinner1 maps it to a position by square root and maps a position back by
	 * squaring.
	 */
	private int mScreemNum=1;
	/**
	 * screenSetting and autoSetting have no spinner here. They are read in getValues and written
	 * back unchanged in saveValues, so the stored array keeps them.
	 */
	private boolean screenSetting;
	private boolean receiveSetting;
	private boolean autoSetting;
	private boolean homeSetting;
	private boolean original;
	private RelativeLayout mViewLogout;
	/**
	 * Preferences file "sharefile", used by logout to read the login account and clear the login
	 * id.
	 */
	private SharedPreferences mSettings;
	private ProgressDialog mProgressDialog = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature and the theme are applied before setContentView, since Android
		// requires window features to be requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		int theme = android.R.style.Theme_Black_NoTitleBar;
		this.setTheme(theme);
		
		mSettings = this.getSharedPreferences("sharefile", MODE_PRIVATE);
		
		setContentView(R.layout.softsetting);
		
		prepare();
	}
	private void prepare(){
		initValues();
		// When OVSIUSEMODE is off, the play-mode row is hidden and the receive-mode row gets a
		// different background.
		if(!GlobalUtil.OVSIUSEMODE){
			findViewById(R.id.softsetting_playmode).setVisibility(View.GONE);
			findViewById(R.id.softsetting_receivemodel).setBackgroundResource(R.drawable.blog_bg_list_below);
		}
		spinner1 = (Spinner)findViewById(R.id.spinner1);
		spinner2 = (Spinner)findViewById(R.id.spinner2);
		spinner3 = (Spinner)findViewById(R.id.spinner3);
		spinner4 = (Spinner)findViewById(R.id.spinner4);
		
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"1","4","9","16"});
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.video_original),getResources().getString(R.string.clean_covered)});
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.realtime),getResources().getString(R.string.quality)});
		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.home),getResources().getString(R.string.outer)});
		
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter1);
		spinner2.setAdapter(adapter2);
		spinner3.setAdapter(adapter3);
		spinner4.setAdapter(adapter4);
		
		// Stored count to position: 9 gives sqrt 3, minus 1, so position 2. Likewise 1, 4 and 16
		// give 0, 1 and 3.
		spinner1.setSelection((int)Math.sqrt(mScreemNum)-1);
		// In these three spinners position 0 stands for true, the same rule the listener uses when
		// writing back.
		spinner2.setSelection(original?0:1);
		spinner3.setSelection(receiveSetting?0:1);
		spinner4.setSelection(homeSetting?0:1);
		
		// Listeners only update fields. Nothing is stored until saveValues runs in onPause.
		spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner3.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner4.setOnItemSelectedListener(new SpinnerSelectedListener());
		
		mViewLogout=(RelativeLayout)findViewById(R.id.softsetting_logout);
		mViewLogout.setOnClickListener(this);
		if(!GlobalUtil.hasLogin){
			mViewLogout.setVisibility(View.GONE);
		}
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
	 
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if(parent == spinner1){
				// Inverse of the mapping in prepare: position 2 gives (2+1) squared, which is 9.
				mScreemNum=(int)Math.pow(position+1, 2);
			}else if(parent == spinner2){
				if(position==0){
					original=true;
				}else{
					original=false;
				}
			}else if(parent == spinner3){
				if(position==0){
					receiveSetting=true;
				}else{
					receiveSetting=false;
				}
			}else if(parent == spinner4){
				if(position==0){
					homeSetting=true;
				}else{
					homeSetting=false;
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	private void initValues() {
		this.getValues();
	}
	private void getValues(){
		// The array is read by index 0 to 4. saveValues writes the same five values in the same
		// order, so the two must stay aligned.
		boolean[] settings = SoftSettingDB.getParam_System();
		screenSetting = settings[0];
		receiveSetting = settings[1];
		autoSetting = settings[2];
		homeSetting = settings[3];
		original = settings[4];
		mScreemNum = SoftSettingDB.getViewNums();
		
	}
	
	private void saveValues() {
		SoftSettingDB.saveParam_System(new boolean[]{screenSetting, receiveSetting, autoSetting, homeSetting, original});
		SoftSettingDB.saveViewNums(mScreemNum);
	}
	
	protected void onPause() {
		
		// Saving before super.onPause stores spinner changes whenever the screen leaves the
		// foreground, including after finish in logout.
		saveValues();
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void onClick(View v) {
		if(v == mViewLogout){
			logout();
		}
	}
	private void logout(){
		// The stored account, or an empty string if none, goes through MyHttp.encryption and
		// becomes the "ue" member of the JSON body.
		String userID = MyHttp.encryption(mSettings.getString(EditorKey.LOGINACCOUNT, ""));
		String postinfo = String.format("{\"ue\":\"%s\"}",userID);
		
		MyHttp.MyHttpCallBack callback = new MyHttp.MyHttpCallBack() {
			
			public void onGetHttpResult(String message) {
				
				String[] resolve = MyHttp.parseJSONDecryption(message,new String[]{"re"});
				
				MyProgressDialog.dismiss();
				
				if(resolve[0] != null && resolve[0].equals("1"))	//1表示注销成功，2表示注销失败，3表示注销的账号不存在，-1表示通信失败
				{
					Toast.makeText(getApplicationContext(),R.string.logout_succ, Toast.LENGTH_SHORT).show();
					
					// Clears the stored login id and the global login flag, so other screens treat
					// the user as logged out.
					mSettings.edit().putString(EditorKey.LOGINID, "").commit();
					GlobalUtil.hasLogin = false;
					
					EyeDeviceManager mgr = EyeDeviceManager.getInstance();
					// The device manager is emptied and closed, and the push service is stopped,
					// as part of ending the session.
					mgr.removeAll(0);
					mgr.close();
			
					PushService.actionStop(getApplicationContext());
					
					// The intent is never started. setResult hands it back to the calling activity
					// with result code 2 and the comefrom extra set to loginout.
					Intent intentEnd = new Intent(SoftSetting.this, MainActivity.class);
					intentEnd.putExtra("comefrom", "loginout");
					setResult(2, intentEnd);
					finish();
				}
				else
				{
					// The default message also covers "2", a null code and any code not listed
					// below.
					String result = getResources().getString(R.string.logout_fail);
					if(resolve[0] != null)
					{
						if(resolve[0].equals("-1"))
							result = getResources().getString(R.string.com_err);
						else if(resolve[0].equals("2"))
							result = getResources().getString(R.string.logout_fail);
						else if(resolve[0].equals("3"))
							result = getResources().getString(R.string.id_noexist);
					}
					MyDialog2.initMyDialogBy1Buttoon(SoftSetting.this, "", result, false, 
					getResources().getString(R.string.IDS_Sure));
				}
				
			}

		};
		MyHttp myHttp = new MyHttp(callback,GlobalUtil.userURL,"/quit.php",postinfo);
		myHttp.startPost();
		MyProgressDialog.initMyProgressDialog(this,
				getResources().getString(R.string.wait),
				getResources().getString(R.string.comm_ing), false, false, null, true);
	}
	
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
