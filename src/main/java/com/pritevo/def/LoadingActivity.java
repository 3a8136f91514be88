/*
 * Splash screen that applies a portrait or landscape start theme, shows the loading layout, and
 * then either blocks the app with an expiry dialog or moves on to LoginActivity after two seconds.
 * CheckTime decides which path runs. When it reports expiry, no timer is posted, so the dialog's
 * exit button is the only way forward. The private helpers form a version-check chain.
 * httpGetVersion reads the installed versionName and runs HttpGet on a worker thread. HttpGet
 * posts the encoded company id and passes the reply to hasNewVersion, which uses split to break
 * version strings apart.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.pritevo.hdivs.two.R;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.Base64;
import com.video.h264.GlobalUtil;
import com.video.h264.RC4Test;

import common.device.EyeDeviceManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LoadingActivity  extends Activity{
	
	private final String TAG = "LoadingActivity";	
	
	private static final String RC4_KEY = "2011langcomauth";

	/**
	 * Main-thread handler. MyTimerTask is posted to it as a plain Runnable, so its run() executes
	 * on the UI thread, not on a Timer thread.
	 */
	public Handler H = new Handler();
	public TimerTask task = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws. The theme is
		// also set before the layout is inflated so the splash views pick it up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Configuration config = getResources().getConfiguration();
		if(config.orientation==Configuration.ORIENTATION_PORTRAIT){
			setTheme(R.style.Theme_AppStartLoad); 
		}else if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
			setTheme(R.style.Theme_AppStartLoad_land); 
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.loading);

        
        // CheckTime returns true only after it has already shown the expiry dialog; in that case
        // the delayed jump to login is never scheduled.
        if(!CheckTime()){
			task = new MyTimerTask();
			H.removeCallbacks(task);
			H.postDelayed(task, 2000);
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);        // 检测屏幕的方向：纵向或横向 
		// Swaps the splash background to match the new orientation when the activity receives the
		// change itself instead of being recreated; any other orientation value leaves the
		// background as it was.
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			findViewById(R.id.loading).setBackgroundResource(R.drawable.soft_loading);
		}else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			findViewById(R.id.loading).setBackgroundResource(R.drawable.soft_loading_land);	
		}
		
	}
    
    /** 
     * 延时后跳转到登录界面 
     */  
    class MyTimerTask extends TimerTask{
    	
		@Override
		public void run() {
			// The multicast lock is created once and kept in the shared GlobalUtil field for later
			// use; it is not acquired here.
			if (GlobalUtil.lock ==null){
				WifiManager manager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				GlobalUtil.lock = manager.createMulticastLock("test wifi");  
				Log.e("","test wifi:"+GlobalUtil.lock.toString());
			}
			
			Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
			startActivity(intent);
			// finish() takes the splash off the back stack, so Back from login does not return to
			// it.
			finish();
		}  		
    }
   
    
    /** 
     * 联网获取当前版本信息 
     */  
    private void httpGetVersion(){
		try {
	    	// versionName is captured in a final local so the worker thread can read it. The
	    	// request runs off the main thread because Android refuses network I/O on the UI
	    	// thread.
	    	PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);  
	    	final String version = info.versionName;  
	    	Thread tHttpGetVersion = new Thread("Http Get Version"){
	    		public void run(){
	    			HttpGet(version);
	    		}
	    	};
	    	tHttpGetVersion.start();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
 
    }
    
    /** 
     * 比较是否有新版本 
     */  
    private boolean hasNewVersion(String localVer, String serverVer) { 
		// Compares only the components both versions have, parsed as integers, and returns true at
		// the first index where the local part is smaller. For "1.2.3" against "1.3" it compares 1
		// with 1, then 2 with 3, and returns true. Equal common parts return false, and a
		// non-numeric part throws NumberFormatException.
		String[] strarray1 = split(localVer,"."); 
		String[] strarray2 = split(serverVer,".");
		
		if(strarray1==null || strarray2==null) return false;
		
		int idx = (strarray1.length>strarray2.length?strarray2.length:strarray1.length);
		for(int i=0;i<idx;i++){
			
			if(Integer.parseInt(strarray1[i])<Integer.parseInt(strarray2[i]))
				return true;
		} 	
		
		return false;
    }   
 
    private String[] split(String str,String splitsign){
		// Splits on the separator as plain text, not as a regex, and keeps empty pieces: "1.2."
		// gives ["1", "2", ""], and a string without the separator gives a single element. Returns
		// null when either argument is null.
		if(str==null || splitsign==null) return null;	
		ArrayList<String> al = new ArrayList<String>();
		
		while(true)	{
			int index = str.indexOf(splitsign);
				
			if (index==-1){				
				al.add(str);
				return (String[])al.toArray(new String[0]);				
			}else{
				int len = index + splitsign.length();
				al.add(str.substring(0, index));
				str = str.substring(len);
			}
		}

    }
    
    private String encryption(String srcChar){
        String b64Str = "";
    	try {
    		if(srcChar==null) return b64Str;
    		
    		// Takes the bytes in the platform default charset, RC4-encrypts them with RC4_KEY and
    		// Base64-encodes the result. Null input or any exception yields an empty string.
    		byte[] result = RC4Test.RC4(srcChar.getBytes(), RC4_KEY);
    		b64Str = new String(Base64.encode(result));
    		
    		     		
    		return b64Str;
    	} catch (Exception e) {
    		e.printStackTrace();
    		
    	}
    	
    	return b64Str;
    }
    
    private String decryption(String srcChar) throws UnsupportedEncodingException{
        String rc4Str = "";
        // Inverse of encryption: Base64-decode, then RC4 with the same key. Null or empty input
        // returns an empty string.
        if(srcChar!=null&&srcChar.length()>0)
        	rc4Str = new String(common.util.RC4Test.RC4(Base64.decode(srcChar.getBytes()),RC4_KEY));
    	return rc4Str;
    }
    
    /** 
     * 获取新版本信息 
     */  
    private String HttpGet(String veriName) 
    {
      
    	String cid = encryption(GlobalUtil.companyId);
    	String strUrl = "http://" + GlobalUtil.netHost("update.example") + "/g_version.php?c="+cid;
        String strResult = "";   
        
        strUrl = replaceBlank(strUrl); 
        Log.e("","request http url:"+strUrl);
        
        try
        {   

            /* 
            * 用HttpPost方法，当然你也可以用HttpGet方法试试 
           */              
           HttpPost httpRequest =new HttpPost(strUrl);  

           HttpParams httpParams = new BasicHttpParams();
           // Connection attempts give up after 15 s, and reads give up after 10 s without data.
           HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
           HttpConnectionParams.setSoTimeout(httpParams, 10000);
                      
           HttpClient httpClient = new DefaultHttpClient(httpParams);
           
           /*发出HTTP request*/
           HttpResponse httpResponse = httpClient.execute(httpRequest);  
           /*若状态码为200 ok */
           if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
           {
            // Read response data into buffer
               
              strResult = EntityUtils.toString(httpResponse.getEntity());
              // A body containing "-1" or "-2" anywhere skips the version comparison.
              if(strResult.indexOf("-1")!=-1 || strResult.indexOf("-2")!=-1){
              }
              else{
              	hasNewVersion(veriName,strResult);
              }
              Log.e("","http response succ:"+strResult);      
           } 
           else
           {
              // Any status other than 200 returns null, as do protocol and I/O failures. An
              // IllegalArgumentException is only logged, and the method then returns the empty
              // string.
              return null;
           }
           
        }
        catch (IllegalArgumentException e)
        {
           e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } 
        if(strResult!=null)
        	strResult = strResult.replace("\r", "");
        return  strResult;
 

    }
    
    private static String replaceBlank(String str) { 
    	String dest = ""; 
    	if (str!=null) { 
    		// Removes every whitespace character, including CR and LF. Null input gives an empty
    		// string rather than null.
    		Pattern p = Pattern.compile("\\s|\r|\n"); 
    		Matcher m = p.matcher(str);
    		dest = m.replaceAll(""); 
    		} 
    	return dest; 
    } 
    
    @Override
	protected void onResume() {
		super.onResume();
		// Paired analytics session calls: each onResume here is closed by the matching onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Hands this activity to the EyeDeviceManager singleton as its context while it is being
    	// destroyed.
    	EyeDeviceManager.getInstance().setContext(this);
    }
    
    
    /**
     * Shows an expiry dialog whose only button finishes the activity, tells the analytics library
     * the process is ending, and kills the process. setCancelable(false) keeps Back and outside
     * taps from dismissing it. The cancel listener runs the same exit if the dialog is cancelled
     * in code.
     */
    public void OutOfTimeExitDialog(Context context){
    	
    	DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener(){
    		@Override
			public void onCancel(DialogInterface dialog) {
    			LoadingActivity.this.finish();
    			MobclickAgent.onKillProcess(LoadingActivity.this);
    			android.os.Process.killProcess(android.os.Process.myPid());
			}    		
    	};
 		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setIcon(R.drawable.soft_icon);
		builder.setTitle(R.string.softOutOfTimeTittle);
		
		builder.setMessage(context.getResources().getString(R.string.softOutOfTimeInfo));
		builder.setPositiveButton(R.string.softOutOfTimeExit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				LoadingActivity.this.finish();
    			MobclickAgent.onKillProcess(LoadingActivity.this);
    			android.os.Process.killProcess(android.os.Process.myPid());
			}
		});        
		
        Dialog d = builder.create();
        d.setCancelable(false);
        d.setOnCancelListener(listener);
		d.show();    
    
    }
   
	/**
	 * Returns true and shows the expiry dialog when GlobalUtil.TIMELIMIT is set and today is past
	 * the limit in TimeArray, read as year, 1-based month and day. Calendar.MONTH is zero-based,
	 * hence m+1. With a limit of month 6, day 15 in the current year, month 6 day 16 matches the
	 * third branch and returns true, while day 15 falls through to false.
	 */
	private boolean CheckTime(){
		
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		if(GlobalUtil.TIMELIMIT){
			if(y>GlobalUtil.TimeArray[0]){
				OutOfTimeExitDialog(LoadingActivity.this);
				return true;
			}
			else if(y==GlobalUtil.TimeArray[0] && (m+1)>GlobalUtil.TimeArray[1]){
				OutOfTimeExitDialog(LoadingActivity.this);
				return true;
			}
			else if( y==GlobalUtil.TimeArray[0] && (m+1)==GlobalUtil.TimeArray[1] && d>GlobalUtil.TimeArray[2]){
				OutOfTimeExitDialog(LoadingActivity.this);
				return true;
			}		
		}
		
		return false;
    
    }
}
