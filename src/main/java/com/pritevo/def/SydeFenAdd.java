/*
 * Adds, edits and deletes one camera record in the shared EyeDeviceManager store, through a form
 * with three address modes: UID, host and port, or ID. Saving first checks the form. It then edits
 * the store directly or, when GlobalUtil.hasLogin is set, posts the change to the account server
 * from a worker thread that polls the addResult and addSucc flags set by the HTTP callback. A
 * channel query connects an EyeSocket, logs in and parses framed TLV replies to learn the channel
 * count and device identity, and reports to the UI through handler messages 3 and 4. Alarm push is
 * switched by a separate request whose outcome reaches AlarmHandler.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.EyeSocket;
import com.sydefen.comm.SydeFenPack;
import com.sydefen.comm.MyHttp;
import com.sydefen.protocol.TLV_HEADER;
import com.sydefen.protocol.TLV_V_DVSInfoRequest;
import com.sydefen.protocol.TLV_V_LoginResponse;
import com.sydefen.protocol.TLV_V_VersionInfoReponse;
import com.obvaLia.SoftInfo;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.Base64;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.GlobalUtil;
import com.zxing.activity.CaptureActivity;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.setting.EditorKey;
import common.util.RC4Test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SydeFenAdd extends Activity implements OnTouchListener
{
	/**
	 * Values stored in DEVICEMODE. Other code also compares DEVICEMODE with the bare literals 1
	 * and 2, so UIDMODE must stay 1 and NORMODE must stay 2.
	 */
	private static final int UIDMODE = 1;
	private static final int NORMODE = 2;
	private static final int DDNSMODE = 3;
	private static final String TAG = SydeFenAdd.class.getSimpleName();
	/**
	 * Name of the SharedPreferences file that onCreate opens into settings.
	 */
	public static String shareFile = "sharefile";
	AddDeviceDialog addDialog;
	private Context mContext = this;
	/**
	 * Device identity as "companyId|deviceId|deviceName", filled from the stored record or from a
	 * DVS info reply. When it is non-empty, the alarm radio buttons skip the channel query and
	 * send the alarm request at once.
	 */
	private String deviceInfo = "";
	
	/**
	 * Names from the "isRuns" extra, read only when editing. The edit button refuses to unlock the
	 * form while current1 is among them.
	 */
	private String[] runsDeviceName;

	/**
	 * Name of the record being edited, from the "current" extra. Null means the screen is adding a
	 * new record, and isAdding follows from that.
	 */
	String current1 = null;
	boolean isAdding = true;
	EyeSocket eyeSocket;
	boolean editFalseRetrun;
	EyeDeviceManager mDeviceMgr = null;
	
	RadioGroup addtypeRg;
	RadioButton nomergr, ddnsgr, uidgr;
	
	EyeDeviceInfo eyedevice;

	/**
	 * Taken from the "comefrom" extra. It decides whether Back, Saveingauto and onKeyDown finish
	 * with a result for ListActivity or finish without one.
	 */
	int comefrom = 0;
	int deviceType;
	int getChannelMode;
	/**
	 * Set from the "gengxin" extra in SetDefaultValue, default true. When true the form is
	 * prefilled from the stored record, and the add-type radio group is shown only when it is
	 * false.
	 */
	public boolean gengxin = true;
	private ProgressDialog zoomProgressDialog1 = null;
	/**
	 * True while a channel query is running. The JudChannel timer stops once it is cleared, and
	 * message 4 acts on it only while it is still set.
	 */
	private boolean getChannel = false;
	private int getChannelTime = 0;
	/**
	 * Selects the login packet family in SendUserPass: newVersion or 0 use the new packets,
	 * oldVersion uses the old ones. onReceive lowers it to oldVersion when a device reports a
	 * version below 5.0.
	 */
	private int Version = 1;
	private int newVersion = 1;
	private int oldVersion = 2;

	/**
	 * Checkboxes parallel to set_chanCountIDs and selectCounts: box i stands for selectCounts[i]
	 * channels, and index 0 (count 0) is the automatic choice.
	 */
	private CheckBox[] channelCounts = new CheckBox[6];

	private final int defaultChannel = 0;
	private int selectCount = 0;
	private int[] set_chanCountIDs = new int[] { R.id.set_chanCount_auto, R.id.set_chanCount_1, R.id.set_chanCount_4,
			R.id.set_chanCount_8, R.id.set_chanCount_16, R.id.set_chanCount_32 };
	private int[] selectCounts = new int[] { 0, 1, 4, 8, 16, 32 };
	/**
	 * Current address mode, starting in UID mode. The type radio buttons, SetDefaultValue,
	 * InitViews and onCreate may each change it.
	 */
	private int DEVICEMODE = 1;
	
	private EditText username, passworld, server, port, uid;
	private EditText record;
	private Button cancle, check;
	/**
	 * 0 when alarm push is off and 1 when it is on. AlarmHandler's worker threads write it, and
	 * both radio buttons are checked from it.
	 */
	private int alarmOpen = 0;
	/**
	 * Flags sent with a devedit request. editRecord copies alarmOpen into pushflag; the other four
	 * are not assigned in this class, so they are sent as 0.
	 */
	private int pushflag;
	private int wechatflag;
	private int talkflag;
	private int audioflag;
	private int recordflag;
	RadioGroup rg;
	RadioButton rgClose, rgOpen;

	/**
	 * Key for the RC4Test.RC4 step that alarmSetting applies to the push request and its reply.
	 */
	String rc4Key = "RC4_KEY_PLACEHOLDER";
	String companyId = "";
	String deviceId = "";
	String deviceName = "";
	/**
	 * alarmSetting replaces phoneId with the PREF_DEVICE_ID preference before each request.
	 * pushType and languageType go into the open-alarm request only.
	 */
	String phoneId = "0001";
	String pushType = "3";
	String languageType = "0";

	String ipid_ip;
	String ipid_name;
	String ipid_password;
	String ipid_port;
	String ipid_user;
	String ipid_id = "";
	
	/**
	 * Turns the form between editing and viewing. It changes the enabled and touch-focus state of
	 * six text fields and six channel boxes together. Editing shows the save button and hides the
	 * edit button and alarm group; viewing does the reverse and installs the edit button's
	 * listener.
	 */
	private void setEditable(boolean isEditable)
	{
		((EditText)findViewById(R.id.record_name)).setEnabled(isEditable);
		((EditText)findViewById(R.id.record_name)).setFocusableInTouchMode(isEditable);
		((EditText)findViewById(R.id.set_username)).setEnabled(isEditable);
		((EditText)findViewById(R.id.set_username)).setFocusableInTouchMode(isEditable);
		((EditText)findViewById(R.id.set_passworld)).setEnabled(isEditable);
		((EditText)findViewById(R.id.set_passworld)).setFocusableInTouchMode(isEditable);
		((EditText)findViewById(R.id.set_server)).setEnabled(isEditable);
		((EditText)findViewById(R.id.set_server)).setFocusableInTouchMode(isEditable);
		((EditText)findViewById(R.id.set_port)).setEnabled(isEditable);
		((EditText)findViewById(R.id.set_port)).setFocusableInTouchMode(isEditable);
		((EditText)findViewById(R.id.set_uid)).setEnabled(isEditable);
		((EditText)findViewById(R.id.set_uid)).setFocusableInTouchMode(isEditable);
		
		// Gives the name field the focus when the form unlocks, so typing starts there.
		if(isEditable){
			((EditText)findViewById(R.id.record_name)).requestFocus();
		}
		
		// The channel checkboxes follow the same editable state as the text fields.
		for (int i = 0; i < set_chanCountIDs.length; i++)
		{
			findViewById(set_chanCountIDs[i]).setEnabled(isEditable);
		}
		if (isEditable) {
			findViewById(R.id.edite_dele).setVisibility(View.GONE);
			findViewById(R.id.save_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.alarmgoup).setVisibility(View.GONE);
		} else {
			findViewById(R.id.edite_dele).setVisibility(View.VISIBLE);
			findViewById(R.id.save_dele).setVisibility(View.GONE);
			// The listener is installed again on each switch to view mode, and each time it
			// replaces the previous one.
			findViewById(R.id.edite_dele).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Editing is refused only when the alarm-config feature is on, the record is
					// in UID mode and its alarm is open. Any one of these being false lets the
					// form unlock.
					if (!GlobalUtil.OVSIAlarmConfig||DEVICEMODE != 1||alarmOpen != 1) {
						boolean isPlaying = false;
						System.out.println("**runsDeviceName**"+runsDeviceName);
						// A device counts as playing when current1 matches a non-null entry of
						// runsDeviceName. With a null array nothing matches, so editing is
						// allowed.
						if(runsDeviceName != null){
							for (int i = 0; i < runsDeviceName.length; i++) {
								System.out.println("**runsDeviceName**"+runsDeviceName[i]);
								System.out.println("**current1**"+current1);
								if(runsDeviceName[i] != null && runsDeviceName[i].equals(current1)){
									isPlaying= true;
									break;
								}
							}
						}
						if(isPlaying){
							Toast.makeText(SydeFenAdd.this, getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT).show();
						}else{
							setEditable(true);
							// A logged-in record keeps its UID, because the server edit and delete
							// requests carry that UID.
							if (GlobalUtil.hasLogin) {
								((EditText)findViewById(R.id.set_uid)).setEnabled(false);
								((EditText)findViewById(R.id.set_uid)).setFocusableInTouchMode(false);
							}
							// Unlocking the form also shows the delete button, so deleting is only
							// possible in edit mode.
							addDelectButton();
						}
					}else{
						Toast.makeText(SydeFenAdd.this, R.string.alarm_modiffail, Toast.LENGTH_SHORT).show();
						Log.w(TAG, GlobalUtil.OVSIAlarmConfig+" DEVICEMODE:"+DEVICEMODE);
					}
				}
			});
		}
	}

	/**
	 * Makes the delete button visible and wires it to the confirmation built by DelectDialog.
	 */
	private void addDelectButton()
	{
		Button delectButton = (Button) findViewById(R.id.settings_dele_btn);
		delectButton.setVisibility(View.VISIBLE);
		delectButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DelectDialog(SydeFenAdd.this).show();
			}
		});
	}

	/**
	 * Builds, but does not show, a confirmation titled with the record name. On confirm, a
	 * logged-in user's delete runs deleteDevice on a worker thread; otherwise the record is
	 * removed from the local store at once. In both cases Back then closes the screen.
	 */
	public AlertDialog.Builder DelectDialog(Context context)
	{
		String msg = getResources().getText(R.string.sure_delete_device) + current1 + "?";
		AlertDialog.Builder d = new AlertDialog.Builder(context).
				setTitle(msg)
				.setPositiveButton(R.string.IDS_Sure, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (GlobalUtil.hasLogin) {
							// deleteDevice sleeps in a poll loop until the server answers, so it
							// must not run on the UI thread.
							Thread deleteThread = new Thread("Delete Dev "+current1) {

								@Override
								public void run() {
									if (deleteDevice(current1)) {
										// The list refresh and Back run on the UI thread, and only
										// after the server has confirmed the delete.
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												mDeviceMgr.updataDeviceList();
												Back();
											}
										});
									}
								}
							};
							deleteThread.start();
						} else {
							// Without a login the store is changed directly, with no server
							// involved.
							EyeDeviceManager deviceMgr = EyeDeviceManager
									.getInstance();
							assert (deviceMgr.isLoaded());
							deviceMgr.removeDeviceInfo(current1);
							deviceMgr.updataDeviceList();
							Toast.makeText(
									SydeFenAdd.this,
									getResources().getText(
											R.string.deletesuccess), Toast.LENGTH_SHORT)
									.show();
							Back();
						}
					}
				})
				.setNegativeButton(R.string.IDS_Dispos, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		return d;
	}

	/**
	 * Reads the intent, binds every view and installs every listener, then loads the stored record
	 * through UpdateRecord. onCreate must call it after setContentView and after settings is
	 * assigned, because UpdateRecord passes settings on.
	 */
	private void InitViews()
	{
		current1 = this.getIntent().getStringExtra("current");

		// Everything after this depends on isAdding: the title text, the editable state and the
		// UID lock.
		isAdding = current1 == null;
		if(!isAdding){
			runsDeviceName = this.getIntent().getStringArrayExtra("isRuns");
		}
		if(isAdding){
			((TextView) SydeFenAdd.this.findViewById(R.id.textView1)).setText(R.string.add);
		}else{
			TextView titleText = (TextView) findViewById(R.id.textView1);
			titleText.setText(current1);
		}
		
		// An "isEdit" extra of "1" opens an existing record directly in edit mode, as if the edit
		// button had been pressed.
		String isEdit = this.getIntent().getStringExtra("isEdit");
		if (isEdit != null&&isEdit.equals("1")) {
			setEditable(true);
			if (GlobalUtil.hasLogin) {
				((EditText)findViewById(R.id.set_uid)).setEnabled(false);
				((EditText)findViewById(R.id.set_uid)).setFocusableInTouchMode(false);
				}
			addDelectButton();
		} else {
			// With no isEdit extra, a new record starts editable and an existing record starts
			// read-only.
			setEditable(current1==null);
		}
		
		username = (EditText) findViewById(R.id.set_username);
		passworld = (EditText) findViewById(R.id.set_passworld);
		server = (EditText) findViewById(R.id.set_server);
		port = (EditText) findViewById(R.id.set_port);
		uid = (EditText) findViewById(R.id.set_uid);
		if (GlobalUtil.hasLogin && !isAdding) {
			// a logged-in user may not change the UID of an existing device
			uid.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});
			// TYPE_NULL together with the key listener that consumes every key leaves the UID
			// field unchangeable by keyboard.
			uid.setInputType(InputType.TYPE_NULL);
		}
		rg = (RadioGroup) findViewById(R.id.RG);
		rgClose = (RadioButton) findViewById(R.id.alarmClose);
		rgOpen = (RadioButton) findViewById(R.id.alarmOpen);
		rgClose.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Acts only while the alarm is on. UID mode, or an already known deviceInfo, sends
				// the close request at once. Otherwise a progress dialog is shown and
				// JudChannel(2) first fetches the device identity, because JudChannel creates no
				// dialog of its own in mode 2.
				if (alarmOpen != 0)
				{
					
					if (DEVICEMODE == 1) {
						AlarmHandler.sendEmptyMessage(1);
					} else if (deviceInfo != null && !deviceInfo.equals("")) {
						AlarmHandler.sendEmptyMessage(1);
					} else {
						if (zoomProgressDialog1 == null){
							zoomProgressDialog1 = new ProgressDialog(SydeFenAdd.this);
							zoomProgressDialog1.setTitle(R.string.alarmclosing);
							zoomProgressDialog1.setCancelable(false);
						}
						zoomProgressDialog1.show();
						// OnDVSInforRequest sends the alarm request only when a channel count is
						// already chosen. With the automatic count, the reply is handled as a
						// channel-count result instead.
						JudChannel(2);
					}
				}
			}
		});

		rgOpen.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Mirror of the close button: it acts only while the alarm is off and follows the
				// same three paths to AlarmHandler message 2.
				if (alarmOpen != 1)
				{
					if (DEVICEMODE == 1) {
						AlarmHandler.sendEmptyMessage(2);
					} else if (deviceInfo != null && !deviceInfo.equals("")) {
						AlarmHandler.sendEmptyMessage(2);
					} else {
						if (zoomProgressDialog1 == null){
							zoomProgressDialog1 = new ProgressDialog(SydeFenAdd.this);
							zoomProgressDialog1.setTitle(R.string.alarmopening);
							zoomProgressDialog1.setCancelable(false);
						}
						zoomProgressDialog1.show();
						JudChannel(2);
					}
				}
			}
		});

		// Each box shares channelOnclickListener, which finds the box's count through its position
		// in set_chanCountIDs.
		for (int i = 0; i < channelCounts.length; i++)
		{
			channelCounts[i] = (CheckBox) findViewById(set_chanCountIDs[i]);
			channelCounts[i].setOnClickListener(channelOnclickListener);
		}

		String[] channelList = new String[6];
		for (int i = 0; i < 6; i++)
		{
			if (i == 0)
			{
				channelList[i] = getResources().getText(R.string.zidong).toString();
			}
			else if (i == 1)
			{
				channelList[i] = "1";
			}
			else if (i == 2)
			{
				channelList[i] = "4";
			}
			else if (i == 3)
			{
				channelList[i] = "8";
			}
			else if (i == 4)
			{
				channelList[i] = "16";
			}
			else if (i == 5)
			{
				channelList[i] = "32";
			}
		}
		// Starts with the automatic count. UpdateRecord below may replace it with the stored
		// record's count.
		selectChannel(0);
		record = (EditText) findViewById(R.id.record_name);

		// Each watcher recolours fields red while the typed value clashes with another stored
		// record, and black otherwise.
		server.addTextChangedListener(watcherAddress);
		port.addTextChangedListener(watcherPort);
		record.addTextChangedListener(watcherName);
		uid.addTextChangedListener(watcherUID);
		
		
		// Single-line input keeps Enter from adding line breaks to names, hosts or ports.
		username.setSingleLine();
		passworld.setSingleLine();
		server.setSingleLine();
		port.setSingleLine();
		record.setSingleLine();
		uid.setSingleLine();
		
		passworld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		cancle = (Button) findViewById(R.id.cancle_dele);
		cancle.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Back();
			}
		});
		
		
		// Save button. It checks the form in order, stops at the first failure with a toast, and
		// then takes one of three paths: edit an existing record, add a new record locally, or add
		// it through the server.
		check = (Button) findViewById(R.id.save_dele);
		check.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				String record = SydeFenAdd.this.record.getText().toString();
				
				// Every character of this string is forbidden in a record name, including the
				// spaces between the symbols. For example, "cam 1" or "cam/1" is rejected by the
				// loop below.
				String digits1 = "\" \\ / : * ? < > | .";
				String UID = SydeFenAdd.this.uid.getText().toString();
				
				for (int i = 0; i < record.length(); i++) {
					if (digits1.indexOf(record.charAt(i)) >= 0) {
						Toast.makeText(SydeFenAdd.this, R.string.jiluerror, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				
				// Checks run in order: empty name, leading or trailing dot, then, in NORMODE only,
				// an empty host, an empty port and a port outside 1 to 65535. parsePortText gives
				// -1 for text such as "abc", so that text is also reported as a port error.
				if (record.length() == 0){
					Toast.makeText(SydeFenAdd.this, R.string.IDS_Error_RecordNameNull, Toast.LENGTH_SHORT).show();
				}else if((""+record.toCharArray()[0]).equals(".")||(""+record.toCharArray()[record.toCharArray().length-1]).equals(".")){
					Toast.makeText(SydeFenAdd.this, R.string.jiluerror, Toast.LENGTH_SHORT).show();
				}else if (server.getText().toString().length() == 0 && DEVICEMODE == 2)
				{
					Toast.makeText(SydeFenAdd.this, R.string.servernull, Toast.LENGTH_SHORT).show();
					
				}else if (port.getText().toString().length() == 0&&DEVICEMODE == 2)
				{
					Toast.makeText(SydeFenAdd.this, R.string.portnull, Toast.LENGTH_SHORT).show();
					
				}else if(port.getText().toString().length() > 0&&(parsePortText() > 65535||
						parsePortText() <= 0)&&DEVICEMODE == 2){
					Toast.makeText(SydeFenAdd.this, R.string.portError, Toast.LENGTH_SHORT).show();
					
				}else if ((UID != null && UID.length() > 0) || DEVICEMODE != 1) {
					// A name taken by another record is rejected first. In NORMODE, a host and
					// port pair used by another record is rejected next.
					if (isContainDeviceName())
					{
						Toast.makeText(SydeFenAdd.this, R.string.jilucfu, Toast.LENGTH_SHORT).show();
					}
					else if (isDeviceContain() && DEVICEMODE == 2)
					{
						Toast.makeText(SydeFenAdd.this, R.string.jilucontain, Toast.LENGTH_SHORT).show();
					} else  {
						// Editing path. When the name is unchanged, only the UID clash check runs
						// before the update. A new name must also be free in the store, and the
						// old record is then replaced by a record with the new name.
						if (!isAdding)
						{
							if (record.equals(current1)) {
								// isContainDeviceUID ignores the record with the given name, so
								// the record being edited does not clash with itself.
								if (isContainDeviceUID(record) && DEVICEMODE == 1) {
									Toast.makeText(SydeFenAdd.this, R.string.devicesame, Toast.LENGTH_SHORT).show();
									return;
								}
								// Without a login the store is updated in place now. With a login
								// the change waits for the server edit below.
								if (!GlobalUtil.hasLogin) {
									updateDeviceInfo(record);
								}
							}
							else
							{
								if (isContainDeviceUID(current1) && DEVICEMODE == 1) {
									Toast.makeText(SydeFenAdd.this, R.string.devicesame, Toast.LENGTH_SHORT).show();
									return;
								}
								EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
								assert (deviceMgr.isLoaded());
								EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
								if (info != null)
								{
									Toast.makeText(SydeFenAdd.this, R.string.jilucfu, Toast.LENGTH_SHORT).show();
									return;
								}
								// Local rename: remove the old record, create one under the new
								// name, fill it from the form and persist it.
								if (!GlobalUtil.hasLogin) {
									deviceMgr.removeDeviceInfo(current1);
									info = deviceMgr.createDeviceInfo(record);
									setValuesToDeviceInfo(info);
									deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList();
								}
							}
							// Local edits also rename any matching entries among the four
							// GlobalUtil.recordName slots and move the device's files to the new
							// name, then close at once.
							if (!GlobalUtil.hasLogin) {
								for(int i=0;i<4;i++){
									if(GlobalUtil.recordName[i] != null&&GlobalUtil.recordName[i].equals(current1)){
										GlobalUtil.recordName[i] = record;
									}
								}
								if (!record.equals(current1)) {
									FileManager.changeDeviceFileName(current1, record);
								}
								Toast.makeText(SydeFenAdd.this, R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// Logged in: editRecord blocks on the server, so it runs on a
								// worker. The local store changes only after the server accepts,
								// and the list refresh and finish run on the UI thread.
								Thread editThread = new Thread("Edit dev ...") {
									
									@Override
									public void run() {
										if (editRecord(record, null)) {
											for(int i=0;i<4;i++){
												if(GlobalUtil.recordName[i] != null&&GlobalUtil.recordName[i].equals(current1)){
													GlobalUtil.recordName[i] = record;
												}
											}
											if (!record.equals(current1)) {
												FileManager.changeDeviceFileName(current1, record);
											}
											// A renamed record is rebuilt under the new name after
											// the old one is removed, so the store never holds
											// both names.
											EyeDeviceInfo info;
											if(record.equals(current1)){
												info = mDeviceMgr.getDeviceInfo(record);
											}else{
												mDeviceMgr.removeDeviceInfo(current1);
												info = mDeviceMgr.createDeviceInfo(record);
											}
											setValuesToDeviceInfo(info);
											mDeviceMgr.saveStore(record);
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													mDeviceMgr.updataDeviceList();
													finish();
												}
											});
										}
									}
								};
								editThread.start();
							}
							
						} else {
							// Adding path. It checks for a UID clash, then a name clash, and then
							// creates the record before any network call. saveRecord's callback
							// finds that record by name to attach the server's device id.
							if (isContainDeviceUID(record) && DEVICEMODE == 1) {
								Toast.makeText(SydeFenAdd.this, R.string.devicesame, Toast.LENGTH_SHORT).show();
								return;
							}
							EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							assert (deviceMgr.isLoaded());
							EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
							if (info != null) {
								System.out.println("859++++++++++");
								Toast.makeText(SydeFenAdd.this, R.string.jilucfu, Toast.LENGTH_SHORT).show();
							} else {
								Log.e("", "set record list");
								// A blank or unparsable port becomes 100. The local add path
								// stores it with setPort, replacing the 0 that
								// setValuesToDeviceInfo writes in UID mode.
								int myport = 100;
								if (SydeFenAdd.this.port.getText().toString().length() == 0)
								{
									myport = 100;
								}
								else
								{
									try
									{
										myport = Integer.parseInt(SydeFenAdd.this.port.getText().toString());
									}
									catch (Exception e)
									{
									}
								}
								info = deviceMgr.createDeviceInfo(record);
								setValuesToDeviceInfo(info);
								if (GlobalUtil.hasLogin) {
									
									Thread addThread = new Thread("Add Record...") {
										
										@Override
										public void run() {
											// On success the new name is remembered as the
											// "deviceName" preference. The refresh and the result
											// for ListActivity then run on the UI thread.
											if (saveRecord(record)) {

												SharedPreferences.Editor editor = settings
														.edit();
												editor.putString("deviceName", record);
												editor.commit();
												int deviceCount = mDeviceMgr.size();
												SetRecordList(deviceCount - 1);
												runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														mDeviceMgr.updataDeviceList();
														Intent intent = new Intent(SydeFenAdd.this, ListActivity.class);
														setResult(1, intent);
														finish();
													}
												});
											} else {
												// A refused add leaves no record behind. saveRecord
												// has already removed it, and this removal repeats
												// that.
												mDeviceMgr.removeDeviceInfo(record);
											}
										}
									};
									addThread.start();
								} else {
									// Local add: the record is persisted with the parsed port, the
									// result code 1 tells ListActivity to reload, and the screen
									// closes.
									info.setPort(myport);
									deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList();
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("deviceName", record);
									editor.commit();
									int deviceCount = deviceMgr.size();
									SetRecordList(deviceCount - 1);
									Toast.makeText(SydeFenAdd.this,
											R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT)
											.show();
									Intent intent = new Intent(SydeFenAdd.this,
											ListActivity.class);
									setResult(1, intent);
									finish();
								}
							}
						}
					}
				}else {
					Toast.makeText(SydeFenAdd.this, R.string.uid_null, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Each type button sets DEVICEMODE and shows only the fields that mode uses: host and port
		// for NORMODE, the UID field for UIDMODE, and the same field relabelled "ID" for DDNSMODE.
		addtypeRg = (RadioGroup) findViewById(R.id.addtype_rg);
		nomergr = (RadioButton) findViewById(R.id.norm_type);
		uidgr = (RadioButton) findViewById(R.id.uid_type);
		ddnsgr = (RadioButton) findViewById(R.id.ddns_type);
		nomergr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DEVICEMODE = NORMODE;
				((RelativeLayout) findViewById(R.id.uid_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.ip_layout)).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.port_layout)).setVisibility(View.VISIBLE);
			}
		});
		uidgr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DEVICEMODE = UIDMODE;
				((RelativeLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.uid_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.uid_text)).setText(R.string.uid_input);
				((EditText) findViewById(R.id.set_uid)).setHint(R.string.uid_input);
			}
		});
		ddnsgr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DEVICEMODE = DDNSMODE;
				((RelativeLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.uid_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.uid_text)).setText("ID");
				((EditText) findViewById(R.id.set_uid)).setHint("ID");
			}
		});

		// Must run after all views are bound, because SetDefaultValue writes into the text fields,
		// the channel boxes and the alarm radio buttons.
		UpdateRecord(current1);
		// The "addMode" extra defaults to NORMODE when absent.
		int addMode = this.getIntent().getExtras().getInt("addMode",NORMODE);
		// When not prefilling, NORMODE opens the type chooser in UID mode. The normal and UID
		// buttons are hidden when P2P is off or the user is logged in.
		if (addMode == NORMODE && !gengxin) {
			addtypeRg.setVisibility(View.VISIBLE);
			DEVICEMODE = UIDMODE;
			if (!GlobalUtil.NEEDP2P) {
				nomergr.setVisibility(View.GONE);
				uidgr.setVisibility(View.GONE);
			} else {
				if (GlobalUtil.hasLogin) {
					nomergr.setVisibility(View.GONE);
					uidgr.setVisibility(View.GONE);
				}
				uidgr.setChecked(true);
				((TextView) findViewById(R.id.textView1)).setVisibility(View.GONE);
			}
		}else if(addMode == DDNSMODE && !gengxin && GlobalUtil.ZKSA){
			record.setText("vieweasyv2");
			username.setText("admin");
		}
		// Final layout for the chosen mode. In UID mode the alarm group is shown only when the
		// alarm-config feature is on and the user is logged in; NORMODE never shows it.
		if (DEVICEMODE == UIDMODE) {
			((RelativeLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
			if(!GlobalUtil.OVSIAlarmConfig||!GlobalUtil.hasLogin) {
				((RelativeLayout) findViewById(R.id.alarmgoup)).setVisibility(View.GONE);
			}
			if(GlobalUtil.OVSIAlarmConfig&&GlobalUtil.hasLogin) {
				((RelativeLayout) findViewById(R.id.alarmgoup)).setVisibility(View.VISIBLE);
			}
			// An addMode of UIDMODE opens the code scanner at once. onActivityResult either fills
			// the UID from its answer or closes the screen when it is cancelled.
			if (addMode == UIDMODE) {
				Intent intent = new Intent(SydeFenAdd.this, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (DEVICEMODE == NORMODE) {
			((RelativeLayout) findViewById(R.id.uid_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmgoup)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts a channel query. It records the mode for the handler, marks the query active, and
	 * shows a progress dialog except in alarm mode 2. getChannelrun then runs on its own thread
	 * while a one-second timer watches for a timeout.
	 */
	private void JudChannel(int getChannelMode)
	{
		this.getChannelMode = getChannelMode;
		getChannel = true;
		if(getChannelMode != 2){
			if (zoomProgressDialog1 != null)
			{
				zoomProgressDialog1.dismiss();
			}
			zoomProgressDialog1 = ProgressDialog.show(SydeFenAdd.this, getText(R.string.wait), getText(R.string.get_channel), true);
		}
		
		Thread tGetChannelrun = new Thread("getChannelrun")
		{
			public void run()
			{
				// Every new query starts with the single-packet login; getChannelrun switches to
				// the four-packet form only after a connection reset.
				newSend = false;
				getChannelrun();
			}
		};	
		tGetChannelrun.start();
				
		// gives up after 30 seconds without a channel answer
		Timer timer = new Timer();
		// The tick counter is shared, so a new query restarts the 30-tick count.
		getChannelTime = 0;
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				// Once getChannel has been cleared by a result, the timer cancels itself. It still
				// counts this last tick, so message 4 is not sent after a result unless the count
				// lands on 30 on that same tick.
				if (!getChannel)
				{
					timer.cancel();
				}
				getChannelTime++;
				// The thirtieth tick, about 30 seconds after the start since the first tick runs
				// at delay 0, posts message 4 as the timeout.
				if (getChannelTime == 30)
				{
					handler.sendEmptyMessage(4);
					timer.cancel();
				}
			}
		}, 0, 1000);
	}

	private void ShowDialog(final String record)
	{
		new AlertDialog.Builder(SydeFenAdd.this).setMessage(R.string.IDS_DupRecord).setPositiveButton(
				cn.rentara.common.R.string.IDS_Btn_OK, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						updateDeviceInfo(record);
						Toast.makeText(SydeFenAdd.this, R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton(R.string.IDS_Dispos, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	private void ClearAll()
	{
		this.username.setText("");
		this.passworld.setText("");
		this.server.setText("");
		this.port.setText("");
		this.record.setText("");
		this.uid.setText("");
		
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());

		int count = deviceMgr.size();
		if (count <= 0)
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(SydeFenAdd.this, 
					android.R.layout.simple_spinner_item, new String[] {});
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		} else
		{
			SetRecordList(-1);
		}
	}

	/**
	 * Fills the form from the record named current1 and reads the "gengxin" extra. It picks the
	 * mode from the stored UID: an empty UID gives NORMODE, any other gives UIDMODE.
	 */
	private void SetDefaultValue(int m_iCurChannelIndex)
	{
		record.setText(current1);
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		eyedevice = deviceMgr.createDeviceInfo(current1);
		gengxin=this.getIntent().getBooleanExtra("gengxin", true);
		if(gengxin){
			username.setText(eyedevice.getUser());
			passworld.setText(eyedevice.getPassword());
			server.setText(eyedevice.getHost());
			int myport = eyedevice.getPort();
			port.setText(Integer.toString(myport));
			uid.setText(eyedevice.getUID());
			selectChannel(eyedevice.getChanTotal());
			alarmOpen = eyedevice.getAlarmOpen();
			if (alarmOpen == 0){
				rgClose.setChecked(true);
			}else{
				rgOpen.setChecked(true);
			}
			// The stored identity is split on "|" with the file's own split. For example,
			// "c1|d9|cam" gives companyId "c1" and deviceId "d9", and "|77||" gives companyId ""
			// and deviceId "77".
			deviceInfo = eyedevice.getDeviceInfo();
			if(deviceInfo != null&& !deviceInfo.equals("")){
				String[] Info = split(deviceInfo, "|");
				if (Info[0] != null) {
					companyId = Info[0];
				}
				if (Info[1] != null) {
					deviceId = Info[1];
				}
			}
			if (eyedevice.getUID() == null
					|| eyedevice.getUID().equals("")) {
				DEVICEMODE = NORMODE;
			} else {
				DEVICEMODE = UIDMODE;
			}
		}
	}

	/**
	 * Receives editRecord's outcome from inside its HTTP callback, before editRecord's poll loop
	 * returns. AlarmHandler uses it to undo an alarm change when the server refuses the edit.
	 */
	private interface EditRecordCallBack{
		public void onEditRecorded(boolean result);
	}

	private void SetRecordList(int position)
	{

	}

	private void RestoreValue()
	{
		UpdateSharePreference();
	}

	/**
	 * Copies the form into settings. A blank or non-numeric port is saved as 100, the chosen
	 * channel count is saved as chanTotal, and the uid entry is always written as an empty string.
	 */
	private void UpdateSharePreference()
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userName", this.username.getText().toString());
		editor.putString("passWord", this.passworld.getText().toString());
		editor.putString("deviceIP", this.server.getText().toString());
		String server_port = this.port.getText().toString();
		int myport = 100;
		if (server_port.length() == 0)
		{
			myport = 100;
		}
		else
		{
			try
			{
				myport = Integer.parseInt(this.port.getText().toString());
			}
			catch (Exception e)
			{
			}
		}

		editor.putInt("devicePort", myport);
		editor.putInt("chanTotal", this.selectCount);
		editor.putString("uid", "");
		editor.commit();
	}

	/**
	 * Saves the form to preferences, then returns result code 2 with the typed name as "current"
	 * before closing.
	 */
	private void Saveing()
	{
		RestoreValue();
		String record = this.record.getText().toString();
		Intent intent = new Intent(this, ListActivity.class);
		intent.putExtra("current", record);
		setResult(2, intent);
		finish();
	}
	
	/**
	 * An unchanged name never counts as a duplicate, so editing a record does not clash with
	 * itself. Any other name is a duplicate when the store already holds it.
	 */
	private boolean isContainDeviceName()
	{
		if (record.getText().toString().equals(current1)) {
			return false;
		}
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo eyedevice = deviceMgr.getDeviceInfo(record.getText().toString());
		return eyedevice != null;
	}
	
	//check if another record already uses this uid
	private boolean isContainDeviceUID(String recordName) {
		// Compares the typed UID with every stored record. Records saved in host mode hold an
		// empty UID, so an empty UID field matches them; the save button acts on a match only in
		// UID mode.
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		LinkedList<EyeDeviceInfo> deviceList = deviceMgr.findAllAtList();
		String UID = uid.getText().toString();
		for (int i = 0; i < deviceList.size(); i++) {
			EyeDeviceInfo device = deviceList.get(i);
			if (device.getUID().equals(UID)&& !device.getDeviceName().equals(recordName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns -1 for empty or non-numeric text, so the callers' range checks of 1 to 65535 reject
	 * it.
	 */
	private int parsePortText()
	{
		try
		{
			return Integer.parseInt(port.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Asks the store whether another record already uses this host and port, passing current1
	 * along with the typed name. An unparsable port is checked as 0.
	 */
	private boolean isDeviceContain()
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		int mport = 0;
		try
		{
			mport = Integer.parseInt(port.getText().toString());
		}
		catch (Exception e)
		{
		}
		return deviceMgr.isSameDevice(current1, record.getText().toString(), server
				.getText().toString(), mport);
	}

	/**
	 * A screen opened with comefrom equal to GlobalUtil.fromInfo just closes. Any other caller
	 * gets result code 1, which the save and delete paths also use so the list reloads.
	 */
	private void Back()
	{
		if (comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(this, ListActivity.class);
			setResult(1, intent);
			finish();
		}
	}
	/**
	 * Same as Back, but it also returns the auto-detected record name as "current".
	 */
	private void Saveingauto()
	{
		if (comefrom == GlobalUtil.fromInfo)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(this, ListActivity.class);
			intent.putExtra("current", autoRecord);
			setResult(1, intent);
			finish();
		}
	}

	/**
	 * Copies the named record into settings through setToSettings, then fills the form. The
	 * channel default read here is passed on to SetDefaultValue.
	 */
	private void UpdateRecord(String current)
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());

		EyeDeviceInfo info = deviceMgr.getDeviceInfo(current);
		EyeDeviceManager.setToSettings(settings, current);
		int chanDefault = 0;
		if (info != null)
		{
			chanDefault = info.getChanDefault();
		}

		SetDefaultValue(chanDefault);
	}
	
	/**
	 * Finds the address to use. It first connects autoSocket to the typed host and port. A host
	 * with no dot, or any failure, falls back to normal_method. Otherwise an HTTP GET is sent and
	 * the host and port are taken from a Location header. It returns 0 when getIP and getPort are
	 * set and -1 when the fallback fails.
	 */
	public int getIp()
	{
		nRes = ConnectServer(server.getText().toString(), Integer.parseInt(port.getText().toString()));
		if (nRes == 0)
		{
			int idex = server.getText().toString().indexOf(".");
			if (idex == -1)
			{
				return normal_method();
			}
			else
			{
				String url = "";
				try
				{
					// A hand-written GET on the raw socket, so the redirect can be read without
					// following it.
					BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(autoSocket.getOutputStream(), "UTF8"));
					wr.write("GET / HTTP/1.1\r\n");
					wr.write("Accept: */*\r\nAccept-Language: zh-cn\r\nUser-Agent: Mozilla/4.0\r\n");
					wr.write(String.format("Host: %s:%d\r\n\r\n", server.getText().toString(), Integer.parseInt(port.getText().toString())));
					wr.flush();
					BufferedReader rd = new BufferedReader(new InputStreamReader(autoSocket.getInputStream()));
					String line;
					// read until the redirect header shows up
					while (((line = rd.readLine()) != null) && url.length() <= 1024)
					{
						// readLine drops line breaks, so the lines are joined end to end. The loop
						// stops right after the line holding "Location:", which leaves that header
						// at the end of the text.
						url += line;
						if(url.indexOf("Location:")!=-1) {break;}
						
					}
					wr.close();
					rd.close();
				}
				catch (IOException e)
				{
					return normal_method();
				}
				System.out.println("URL" + url);
				
				getInfo = url;
				int pos = getInfo.indexOf("Location:");
				if (pos != -1)
				{
					getInfo = getInfo.substring(pos);
					if (getInfo.length() > 0)
					{
						pos = getInfo.indexOf("//");
						if (pos != -1)
						{
							getInfo = getInfo.substring(pos + 2);
							if (getInfo.length() > 0)
							{
								pos = getInfo.indexOf(":");
								if (pos != -1)
								{
									getIP = getInfo.substring(0, pos);
									String Port = getInfo.substring(pos + 1);
									if (Port != null)
									{
										getPort = Integer.parseInt(Port);
									}
									else
									{
										getPort = Integer.parseInt(port.getText().toString());
									}
								}
								else
								{
									getIP = getInfo;
									getPort = Integer.parseInt(port.getText().toString());
								}
							}
							else
							{
								return normal_method();
							}
						}
						else
						{
							return normal_method();
						}
					}
					else
					{
						return normal_method();
					}
				}
				else
				{
					return normal_method();
				}
			}
		}
		else
		{
			return normal_method();
		}
		return 0;
	}
	
	/**
	 * Resolves the typed host only to check that it exists. On success it uses the typed host and
	 * port unchanged and returns 0. A failed lookup is an IOException, so it returns -1.
	 */
	public int normal_method()
	{
		try
		{
			InetAddress add = InetAddress.getByName(server.getText().toString());
			String addString = add.toString();
			if (addString != null)
			{
				getIP = server.getText().toString();
				getPort = Integer.parseInt(port.getText().toString());
				return 0;
			}
			else
			{
				return -1;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Opens autoSocket with a 20-second connect timeout and a 10-second read timeout. It returns 0
	 * when connected and -1 when the name does not resolve or the connection fails.
	 */
	public int ConnectServer(String host, int u32port)
	{
		try
		{
			InetAddress add = InetAddress.getByName(host);
			String addString = add.toString();
			if (addString != null)
			{
				autoSocket = new Socket();
				try
				{
					autoSocket.connect(new InetSocketAddress(host, u32port), 20000);
					autoSocket.setKeepAlive(true);
					autoSocket.setSoTimeout(10000);
					return 0;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return -1;
	}
	
	public void huiYangetChannle(){
	}
	
	/**
	 * Stores the auto-detected device under autoRecord. An existing record is overwritten.
	 * Otherwise, when coming from the info screen under a new name, the record slots, files and
	 * old record are moved or removed before the new record is created. Saveingauto then closes
	 * the screen.
	 */
	public void onChangeAutoStart()
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(autoRecord);
		if (info != null)
		{
			updateAutoIdDeviceInfo(autoRecord);
		}
		else
		{
			if (comefrom == GlobalUtil.fromInfo && !autoRecord.equals(current1))
			{
				for(int i=0;i<4;i++){
					if(GlobalUtil.recordName[i] != null&&GlobalUtil.recordName[i].equals(current1)){
						GlobalUtil.recordName[i] = autoRecord;
					}
				}
				FileManager.changeDeviceFileName(current1, autoRecord);
				deviceMgr.removeDeviceInfo(current1);
			}
			info = deviceMgr.createDeviceInfo(autoRecord);
			setValuesToAutoIdDeviceInfo(info);
			deviceMgr.saveStore(autoRecord);
			deviceMgr.updataDeviceList();
		}
		Saveingauto();
	}

	/**
	 * Writes the form into info and returns the same object, or null when info is null. Version
	 * and verification are reset to 0 and deviceInfo is copied as it stands. A record keeps either
	 * a UID or a host and port: the other side is cleared.
	 */
	private EyeDeviceInfo setValuesToDeviceInfo(EyeDeviceInfo info)
	{
		if (info == null)
		{
			info = null;
			return info;
		}

		String user = username.getText().toString();
		String pass = passworld.getText().toString();
		// The count is narrowed to a byte; every count the boxes offer, up to 32, fits.
		byte chanTotal = (byte) selectCount;
		info.setUser(user);
		info.setPassword(pass);
		info.setChanTotal(chanTotal);
		info.setVeri(0);
		info.setVersion(0);
		info.setDeviceInfo(deviceInfo);
		if (DEVICEMODE == UIDMODE) {
			info.setUID(uid.getText().toString());
			info.setHost("");
			info.setPort(0);
		} else {
			// In the host modes an unparsable port is stored as 0.
			String host = server.getText().toString();
			int portNum = 0;
			try {
				portNum = Integer.parseInt(port.getText().toString());
			} catch (Exception e) {
			}

			info.setHost(host);
			info.setPort(portNum);
			info.setUID("");
		}

		return info;
	}

	/**
	 * Fills info from the auto-detection fields. The channel count is set to 0, the automatic
	 * choice.
	 */
	private EyeDeviceInfo setValuesToAutoIdDeviceInfo(EyeDeviceInfo info)
	{
		if (info == null)
		{
			info = null;
			return info;
		}

		info.setUser(autoUser);
		info.setPassword(autoPass);
		info.setHost(autoIp);
		info.setPort(getport);
		info.setChanTotal((byte) 0);
		info.setVeri(0);

		return info;
	}

	private void getValuesFromDeviceInfo(String record, EyeDeviceInfo info)
	{
		if (info != null)
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceName", record);
			editor.putString("userName", info.getUser());
			editor.putString("passWord", info.getPassword());
			editor.putString("deviceIP", info.getHost());
			editor.putInt("devicePort", info.getPort());
			editor.putInt("chanTotal", info.getChanTotal());
			editor.putString("uid", info.getUID());
			editor.commit();
		}
	}

	/**
	 * Overwrites the stored record of that name with the form values, persists it and refreshes
	 * the list.
	 */
	private void updateDeviceInfo(String record)
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());

		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		info = setValuesToDeviceInfo(info);
		deviceMgr.saveStore(record);
		deviceMgr.updataDeviceList();
	}

	private void updateAutoIdDeviceInfo(String record)
	{
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());

		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		info = setValuesToAutoIdDeviceInfo(info);
		deviceMgr.saveStore(record);
		deviceMgr.updataDeviceList();
	}
	/**
	 * Asks the server to delete the device and blocks until the callback has run; it returns
	 * whether the server accepted. Every JSON value goes through MyHttp.encryption first, and the
	 * UID field supplies the device number.
	 */
	private boolean deleteDevice(String recordName)
	{
		String userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
		String deviceID = MyHttp.encryption(uid.getText().toString());
		// dtype is "1" when deviceType is 0 and "2" for any other value.
		String dtype;
		if(deviceType == 0){
			dtype = MyHttp.encryption("1");
		}else{
			dtype = MyHttp.encryption("2");
		}
		String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}",
				userId, deviceID, dtype);

		Log.d(TAG, " ue " + settings.getString(EditorKey.LOGINACCOUNT, "") + " devno " + deviceId + " deviceType " +
				deviceType);
		// Both flags are cleared before posting. The callback sets addResult last, so the poll
		// loop reads addSucc only after it holds the answer.
		addSucc = false;
		addResult = false;

		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack()
		{
			@Override
			public void onGetHttpResult(String result)
			{
				// A "re" value of "1" means success. "-1", "2", "3" and "4" choose specific error
				// texts, and a missing or other value falls back to the general delete-failure
				// text.
				String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re" });
				if (resolve[0] == null || (!resolve[0].equals("1"))) {
					String errTip = getResources().getString(R.string.deletefalse);
					if (resolve[0] != null)
					{
						if (resolve[0].equals("-1"))
						{
							errTip = getResources().getString(R.string.com_err);
						}
						else if (resolve[0].equals("2"))
						{
							errTip = getResources().getString(R.string.deletefalse);
						}
						else if (resolve[0].equals("3"))
						{
							errTip = getResources().getString(R.string.par_err);
						}
						else if (resolve[0].equals("4"))
						{
							errTip = getResources().getString(R.string.dev_not_exist);
						}
					}
					Message message = addDeviceHandel.obtainMessage(11, errTip);
					addDeviceHandel.sendMessage(message);
					addSucc = false;
				}
				else
				{
					// On success the record is removed from the store inside the callback, before
					// the caller refreshes the list.
					mDeviceMgr.removeDeviceInfo(current1);
					
					addDeviceHandel.sendEmptyMessage(12);
					addSucc = true;
				}

				addResult = true;
			}
		};

		// Message 10 shows the deleting progress dialog before the post starts; message 11 or 12
		// closes it.
		MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devdel.php", postinfo);
		addDeviceHandel.sendEmptyMessage(10);
		myHttp.startPost();

		// blocks the calling thread until the server answers
		while (!addResult)
		{
			try
			{
				// The flag is checked once a second, so the answer can be picked up up to one
				// second after the callback.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		return addSucc;
	}

	/**
	 * Registers a new device on the server and blocks until the answer, returning success. The
	 * record named recordName must already be in the store, because the success callback writes
	 * the returned device id and company id into it.
	 */
	private boolean saveRecord(final String recordName)
	{
		String userId;
		String deviceNum = uid.getText().toString();
		String deviceName = recordName;
		String userName = username.getText().toString();
		String passWord = passworld.getText().toString();
		// Counts below 1 are sent as "0", so for example the automatic choice sends "0" and a
		// choice of 16 sends "16".
		String deviceChan = new StringBuilder(String.valueOf(selectCount < 1 ? 0 : selectCount)).toString();

		// A UID shorter than 8 or longer than 30 characters is refused before any request, and the
		// refusal is shown through message -1.
		if (deviceNum.length() < 8 ||deviceNum.length() > 30) {
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.len_8_30);
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			return false;
		}
		// symbolsVerification returns 0 for a valid name of 1 to 20 characters, -1 for a bad
		// character and -2 for a bad length.
		int veriResult = MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		
		if (veriResult != 0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.IDS_RecordName);
			if (veriResult == -1) {
				errTip += getResources().getString(R.string.char_err);
			} else if (veriResult == -2) {
				errTip += getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			return false;
			}
		
		// Each field is passed through MyHttp.encryption only after it has been checked, because
		// the checks need the plain text.
		deviceNum = MyHttp.encryption(deviceNum);
		deviceName = MyHttp.encryption(deviceName);
		userName = MyHttp.encryption(userName);
		passWord = MyHttp.encryption(passWord);
		deviceChan = MyHttp.encryption(deviceChan);
		userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
		
		String postinfo = String.format("{\"ue\":\"%s\",\"dev\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\"}",
				userId, deviceNum, deviceName, userName, passWord, deviceChan);

		addSucc = false;
		addResult = false;
		
		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack()
		{
			@Override
			public void onGetHttpResult(String result)
			{
				// The reply gives "re", "devid" and "comid". The error mapping matches
				// deleteDevice, but it uses the add-failure text and message 1.
				String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re", "devid", "comid" });
				if (resolve[0] == null || (!resolve[0].equals("1")))
				{
					String errTip = getResources().getString(R.string.add_dev_fail);
					if (resolve[0] != null)
					{
						if (resolve[0].equals("-1"))
						{
							errTip = getResources().getString(R.string.com_err);
						}
						else if (resolve[0].equals("2"))
						{
							errTip = getResources().getString(R.string.add_dev_fail);
						}
						else if (resolve[0].equals("3"))
						{
							errTip = getResources().getString(R.string.par_err);
						}
						else if (resolve[0].equals("4"))
						{
							errTip = getResources().getString(R.string.dev_not_exist);
						}
					}
					Message message = addDeviceHandel.obtainMessage(1, errTip);
					addDeviceHandel.sendMessage(message);
					addSucc = false;
				}
				else
				{
					String deviceID = resolve[1];
					// Only the device id part of the identity string is known here. For example, a
					// devid of "77" is stored as "|77||", which SetDefaultValue later splits into
					// companyId "" and deviceId "77".
					String deviceInfo = "|" + deviceID + "||";
					EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
					device.setDeviceInfo(deviceInfo);
					device.setCompanyID(resolve[2]);
					mDeviceMgr.saveStore(recordName);
					addDeviceHandel.sendEmptyMessage(2);
					addSucc = true;
				}
				
				addResult = true;
			}
		};

		MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devadd.php", postinfo);
		addDeviceHandel.sendEmptyMessage(0);
		myHttp.startPost();

		while (!addResult){
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// A refused add never leaves a half-made record in the store.
		if(!addSucc){
			mDeviceMgr.removeDeviceInfo(recordName);
		}
		return addSucc;
	}
	
	/**
	 * Sends the form as an edit of the stored device and blocks until the answer, returning
	 * success. The listener, when given, is called from the HTTP callback. On success the record
	 * under recordName gets "|deviceId||" as its identity.
	 */
	private boolean editRecord(final String recordName, EditRecordCallBack listener)
	{
		String userId;
		String deviceNum = uid.getText().toString();
		String deviceName = recordName;
		String userName = username.getText().toString();
		String passWord = passworld.getText().toString();
		String deviceChan = new StringBuilder(String.valueOf(selectCount < 1 ? 0 : selectCount)).toString();
		
		// Makes sure a record exists under the new name, so the success callback has a record to
		// update.
		if (mDeviceMgr.getDeviceInfo(deviceName) == null) {
			mDeviceMgr.createDeviceInfo(recordName);
		}
		// The alarm state goes to the server as pushflag, so every edit also sends the current
		// alarm setting.
		pushflag = alarmOpen;
		
		if (deviceNum.length() < 8 || deviceNum.length() > 30) {
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.len_8_30);
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			return false;
		}
		
		int veriResult = MyHttp.symbolsVerification(deviceName, new int[]{1, 20});
		
		if (veriResult != 0) {
			String errTip = getResources().getString(R.string.input_err);
			errTip += getResources().getString(R.string.IDS_RecordName);
			if (veriResult == -1) {
				errTip += getResources().getString(R.string.char_err);
			} else if (veriResult == -2) {
				errTip += getResources().getString(R.string.len_1_20);
			}
			Message message = addDeviceHandel.obtainMessage(-1, errTip);
			addDeviceHandel.sendMessage(message);
			return false;
			}
		
		userId = MyHttp.encryption(settings.getString(EditorKey.LOGINACCOUNT, ""));
		// The server names the device by the deviceId field, which comes from the stored identity
		// or a DVS info reply, not by the UID field.
		String deviceID = MyHttp.encryption(deviceId);
		
		Log.i(TAG,"EditRecord "+userId+" "+deviceID+" "+deviceName+" "+userName+" "+deviceChan);
		Log.i(TAG,"EditRecord2 "+pushflag+" "+wechatflag+" "+talkflag+" "+audioflag+" "+recordflag);
		
		
		deviceNum = MyHttp.encryption(deviceNum);
		deviceName = MyHttp.encryption(deviceName);
		userName = MyHttp.encryption(userName);
		passWord = MyHttp.encryption(passWord);
		deviceChan = MyHttp.encryption(deviceChan);
		
		String postinfo = String.format("{\"ue\":\"%s\",\"did\":\"%s\",\"dname\":\"%s\",\"duser\":\"%s\",\"dpwd\":\"%s\",\"dchanums\":\"%s\",\"pushflag\":\"%s\",\"shareflag\":\"%s\",\"talkflag\":\"%s\",\"voiceflag\":\"%s\",\"recflag\":\"%s\"}",
				userId, deviceID, deviceName, userName, passWord, deviceChan, MyHttp.encryption(""+pushflag),
				MyHttp.encryption(""+wechatflag), MyHttp.encryption(""+talkflag), MyHttp.encryption(""+audioflag), MyHttp.encryption(""+recordflag));
		
		addSucc = false;
		addResult = false;
		
		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack()
		{
			@Override
			public void onGetHttpResult(String result)
			{
				String[] resolve = MyHttp.parseJSONDecryption(result, new String[] { "re" });
				if (resolve[0] == null || (!resolve[0].equals("1")))
				{
					String errTip = getResources().getString(R.string.edit_dev_fail);
					if (resolve[0] != null)
					{
						if (resolve[0].equals("-1"))
						{
							errTip = getResources().getString(R.string.com_err);
						}
						else if (resolve[0].equals("2"))
						{
							errTip = getResources().getString(R.string.edit_dev_fail);
						}
						else if (resolve[0].equals("3"))
						{
							errTip = getResources().getString(R.string.par_err);
						}
						else if (resolve[0].equals("4"))
						{
							errTip = getResources().getString(R.string.dev_not_exist);
						}
					}
					Message message = addDeviceHandel.obtainMessage(21, errTip);
					addDeviceHandel.sendMessage(message);
					addSucc = false;
					if (listener != null) {
						listener.onEditRecorded(addSucc);
					}
				}
				else
				{
					String deviceID = SydeFenAdd.this.deviceId;
					String deviceInfo = "|" + deviceID + "||";
					EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
					// The record is created again if it has meanwhile disappeared from the store.
					if (device == null) {
						device = mDeviceMgr.createDeviceInfo(recordName);
					}
					device.setDeviceInfo(deviceInfo);
					mDeviceMgr.saveStore(recordName);
					addDeviceHandel.sendEmptyMessage(22);
					addSucc = true;
					if (listener != null) {
						listener.onEditRecorded(addSucc);
					}
				}
				
				addResult = true;
			}
		};

		MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL, "/devedit.php", postinfo);
		addDeviceHandel.sendEmptyMessage(20);
		myHttp.startPost();

		while (!addResult)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// only the record made for a new name goes; a refused edit keeps the device
		if (!addSucc && !recordName.equals(current1)) {
			mDeviceMgr.removeDeviceInfo(recordName);
		}
		return addSucc;
	}

	/**
	 * Sets selectCount and checks only the matching box. A count with no box keeps its value in
	 * selectCount while the automatic box is checked; for example, 12 leaves selectCount at 12
	 * with box 0 ticked.
	 */
	private void selectChannel(int count)
	{
		selectCount = count;
		int index = 0;
		for (int i = 0; i < selectCounts.length; i++)
		{
			if (count == selectCounts[i])
			{
				index = i;
				break;
			}
		}

		if (index < selectCounts.length)
		{
			for (int i = 0; i < channelCounts.length; i++)
			{
				channelCounts[i].setChecked(i == index);
			}
		}
		else
		{
			for (int i = 0; i < channelCounts.length; i++)
			{
				channelCounts[i].setChecked(i == defaultChannel);
			}
		}
	}

	/**
	 * Maps the clicked box's id back to its position and selects the count stored at that
	 * position.
	 */
	private OnClickListener channelOnclickListener = new OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			int id = arg0.getId();
			for (int i = 0; i < set_chanCountIDs.length; i++)
			{
				if (id == set_chanCountIDs[i])
				{
					selectChannel(selectCounts[i]);
					break;
				}
			}
		}
	};

	/**
	 * Builds the screen. Title and theme come before setContentView, and settings and comefrom
	 * must be set before InitViews reads them. Intent values applied after InitViews override what
	 * InitViews loaded from the stored record.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.goolinkadd);
		// The soft keyboard starts hidden even though the name field may have the focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		settings = getSharedPreferences(shareFile, MODE_APPEND);
		comefrom = this.getIntent().getIntExtra("comefrom", 0);
		InitViews();
		// A "uid" extra replaces whatever UID the stored record filled in.
		String UID = getIntent().getStringExtra("uid");
		if(UID != null&&UID.length() > 0){
			uid.setText(UID);
		}
		// Without P2P the screen is fixed to UID mode, whatever SetDefaultValue chose from the
		// stored record.
		if (!GlobalUtil.NEEDP2P) {
			addtypeRg.setVisibility(View.GONE);
			DEVICEMODE = UIDMODE;
			((RelativeLayout) findViewById(R.id.ip_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.port_layout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.uid_layout)).setVisibility(View.VISIBLE);
		}
		if (addtypeRg.getVisibility() == View.VISIBLE) {
			//hide ddns gr
			ddnsgr.setVisibility(View.GONE);
		}
		// The worker paths that use mDeviceMgr only start from later clicks and messages, so
		// assigning it last is enough.
		mDeviceMgr = EyeDeviceManager.getInstance();
	}

	/**
	 * Sends the alarm request for id 1 (close) or id 2 (open) and blocks on HTTP, so it runs on a
	 * worker. It returns true only when the reply means success, and stores the reply code in
	 * mResult for AlarmHandler.
	 */
	private boolean alarmSetting(int id)
	{
		// A closing screen sends nothing.
		if (isFinishing())
		{
			return false;
		}
		languageType = SoftInfo.getLanguageType(this);
		String gid=null;
		
		// Only UID mode supplies a gid and a company id. The company id comes from the loaded
		// record or, failing that, from GlobalUtil.companyId.
		if (DEVICEMODE == 1) {
			gid = uid.getText().toString();
			if (eyedevice != null) {
				companyId = eyedevice.getCompanyID();
			}
			if (companyId == null || companyId.trim().isEmpty()) {
				companyId = GlobalUtil.companyId;
			}
		}
		phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, null);
		deviceName = record.getText().toString();

		String url = "";
		if (id == 1)
		{
			// close alarm
			String plain = String.format("%s|%s|%s|%s", companyId, gid,
					GlobalUtil.push_IDPrefix + "/" + phoneId, 0);
			// The plain text is passed through RC4Test.RC4 with rc4Key, Base64-encoded and placed
			// in the c query parameter.
			String encoded = new String(Base64.encode(RC4Test.RC4(
					plain.getBytes(), rc4Key)));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", encoded);
			Log.e("InfoActivity", "close alarm url" + url);
		}
		else if (id == 2)
		{

			// open alarm
			String plain = String.format("%s|%s|%s|%s|%s|%s|%s", companyId, gid, deviceName,
					GlobalUtil.push_IDPrefix + "/" + phoneId, pushType, languageType, 1);
			Log.e("string=============", plain);
			String encoded = new String(Base64.encode(RC4Test.RC4(
					plain.getBytes(), rc4Key)));
			url = String.format("http://" + GlobalUtil.pushURL + "/pd.php?c=%s", encoded);
			Log.e("InfoActivity", "open alarm url" + url);
		}

		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mPost = new HttpPost(url);
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		try
		{
			// The form body is empty; all request data travels in the URL.
			mPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			return false;
		}

		try
		{
			HttpResponse response = mHttpClient.execute(mPost);
			if (response.getStatusLine().getStatusCode() == 200)
			{
				HttpEntity entity = response.getEntity();
				if (entity != null)
				{
					// The reply is decoded in the reverse order, Base64 and then RC4Test.RC4,
					// before it is classified.
					String info = EntityUtils.toString(entity);
					String raw = new String(info.getBytes());
					String decoded = new String(RC4Test.RC4(
							Base64.decode(raw.getBytes()), rc4Key));

					// Codes are matched as substrings in this order, and "-1" is tested before "1"
					// because it contains "1". A reply of "2" gives mResult 2 and true; "12"
					// matches "1" first and gives mResult 1 and false. Only 2 and 4 return true.
					if (decoded.indexOf("-1") != -1) {
						mResult = -1;
					} else if (decoded.indexOf("1") != -1) {
						mResult = 1;
					} else if (decoded.indexOf("2") != -1) {
						mResult = 2;
						return true;
					} else if (decoded.indexOf("3") != -1) {
						mResult = 3;
					} else if (decoded.indexOf("4") != -1) {
						mResult = 4;
						return true;
					} else if (decoded.indexOf("5") != -1) {
						mResult = 5;
					} else {
						mResult = -1;
					}
					return false;
				}
				return false;
			}
			return false;
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Last reply code from alarmSetting. It is written on the worker before message 3 or 4 is
	 * posted, and AlarmHandler picks its text from it.
	 */
	int mResult = -1;
	/**
	 * Runs the alarm flow on the UI thread. Messages 1 and 2 start a close or open request on a
	 * worker. Message 3 handles a success and message 4 handles a failure or a special code. Each
	 * of these ends with the radio buttons matching alarmOpen.
	 */
	Handler AlarmHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{//close
				// A dialog is created only when the click handler has not already shown one.
				if (zoomProgressDialog1 == null){
					zoomProgressDialog1 = new ProgressDialog(SydeFenAdd.this);
					zoomProgressDialog1.setTitle(R.string.alarmclosing);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}
				
				Thread tAlarmClosing = new Thread("Alarm Setting Closing") {
					public void run() {
						if (alarmSetting(1))
						{
							// alarmOpen changes before message 3 is posted, so the handler already
							// sees the new state.
							alarmOpen = 0;
							AlarmHandler.sendEmptyMessage(3);
						}
						else
						{
							AlarmHandler.sendEmptyMessage(4);
						}
					};
				};
				tAlarmClosing.start();
			}
			else if (msg.what == 2)
			{//open
				if (zoomProgressDialog1 == null){
					zoomProgressDialog1 = new ProgressDialog(SydeFenAdd.this);
					zoomProgressDialog1.setTitle(R.string.alarmopening);
					zoomProgressDialog1.setCancelable(false);
					zoomProgressDialog1.show();
				}

				Thread tAlarmOpening = new Thread("Alarm Setting Opening") {
					public void run() {
						if (alarmSetting(2))
						{
							alarmOpen = 1;
							AlarmHandler.sendEmptyMessage(3);
						}
						else
						{
							AlarmHandler.sendEmptyMessage(4);
						}
					};
				};
				tAlarmOpening.start();
			}
			else if (msg.what == 3)
			{
				// The dialog is dropped as well as cancelled, so the next request creates a new
				// one with the right title.
				if (zoomProgressDialog1 != null)
				{
					zoomProgressDialog1.cancel();
				}
				zoomProgressDialog1 = null;
				// Without a login the new state goes straight to the local record.
				if (!GlobalUtil.hasLogin) {
					updateDeviceAlarm(current1);
				}
				int resId;
				// An mResult of 2 shows the enable-success text; the only other success, 4, shows
				// the disable-success text.
				if (mResult == 2) {
					resId = R.string.enalasucc;
				} else {
					resId = R.string.offalasucc;
				}
				Toast.makeText(SydeFenAdd.this, resId, Toast.LENGTH_SHORT).show();
				if (alarmOpen == 0)
				{
					rgClose.setChecked(true);
				}
				else
				{
					rgOpen.setChecked(true);
				}
				// With a login the server must accept the change through editRecord as well. Only
				// then is the local record updated.
				if (GlobalUtil.hasLogin) {
					Thread editThread = new Thread("Edit Dev Alarm") {
						
						@Override
						public void run() {
							EditRecordCallBack cb = new EditRecordCallBack() {

								@Override
								public void onEditRecorded(boolean result) {
									// A refused edit flips alarmOpen back to its previous value
									// and resets the radio buttons to match.
									if (!result) {
										if (alarmOpen == 0)
										{
											alarmOpen = 1;
										}
										else
										{
											alarmOpen = 0;
										}
										if (alarmOpen == 0) {
											rgClose.setChecked(true);
										}else{
											rgOpen.setChecked(true);
										}
									} else {
										updateDeviceAlarm(current1);
									}
								}
							};
							editRecord(record.getText().toString(), cb);
						}
					};
					editThread.start();
				}
			}
			else if (msg.what == 4)
			{
				if (zoomProgressDialog1 != null)
				{
					zoomProgressDialog1.cancel();
				}
				zoomProgressDialog1 = null;
				int resId;
				// On the failure path, code 1 still counts as enabled. It sets alarmOpen to 1 and
				// saves that locally or through a server edit, just like a success. Codes 3 and 5
				// show the enable or disable failure text, and anything else shows the general
				// error text.
				if (mResult == -1) {
					resId = R.string.abnoerr;
				} else if (mResult == 1) {
					resId = R.string.enalasucc;
					alarmOpen = 1;
					if (!GlobalUtil.hasLogin) {
						updateDeviceAlarm(current1);
					} else {
						Thread editThread = new Thread("Edit Dev Alarm") {
							
							@Override
							public void run() {
								EditRecordCallBack cb = new EditRecordCallBack() {

									@Override
									public void onEditRecorded(boolean result) {
										if (!result) {
											if (alarmOpen == 0)
											{
												alarmOpen = 1;
											}
											else
											{
												alarmOpen = 0;
											}
											if (alarmOpen == 0) {
												rgClose.setChecked(true);
											}else{
												rgOpen.setChecked(true);
											}
										} else {
											updateDeviceAlarm(current1);
										}
									}
								};
								editRecord(record.getText().toString(), cb);
							}
						};
						editThread.start();
					}
				} else if (mResult == 3) {
					resId = R.string.enalafail;
				} else if (mResult == 5) {
					resId = R.string.offalafail;
				} else {
					resId = R.string.abnoerr;
				}
				Toast.makeText(SydeFenAdd.this, resId, Toast.LENGTH_SHORT).show();
				if (alarmOpen == 0)
				{
					rgClose.setChecked(true);
				}
				else
				{
					rgOpen.setChecked(true);
				}
			}
		};
	};
	
	/**
	 * Copies alarmOpen into the named record and persists it. A name missing from the store is
	 * ignored.
	 */
	private void updateDeviceAlarm(String record) {
		EyeDeviceManager deviceMgr = EyeDeviceManager
				.getInstance();
		assert (deviceMgr.isLoaded());
		EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
		if (info != null) {
			info.setAlarmOpen(alarmOpen);
			deviceMgr.saveStore(record);
			deviceMgr.updataDeviceList();
		}
	}
	
	/**
	 * Main UI handler for the channel query and the auto-detection. Message 3 means a channel
	 * count was found, and it then saves the record just as the save button does. Message 4 means
	 * failure or timeout. 0 opens the options menu, 1 and 2 end auto-detection, and any other
	 * value checks the host and port fields.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				Log.e("", "openOptionsMenu");
				openOptionsMenu();
			}
			else if (msg.what == 1)
			{
				if (zoomProgressDialog1 != null)
				{
					zoomProgressDialog1.dismiss();
				}
				onChangeAutoStart();
				Toast.makeText(SydeFenAdd.this, R.string.autoSucc, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 2)
			{
				if (zoomProgressDialog1 != null)
				{
					zoomProgressDialog1.dismiss();
				}
				// Clearing isSocket makes OnReceiveDataPackage parse at most one packet for each
				// chunk received.
				isSocket = false;
				Toast.makeText(SydeFenAdd.this, R.string.autoFail, Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 3)
			{
				// Only the first message 3 after a login acts, because SendUserPass clears
				// getChannelSucc before every login.
				if (!getChannelSucc)
				{
					getChannelSucc = true;
					closeSocket();
					// A query that already timed out, with getChannel cleared, closes the socket
					// without saving anything.
					if (getChannel)
					{
						if (zoomProgressDialog1 != null)
						{
							zoomProgressDialog1.dismiss();
						}
						getChannel = false;

						// In an Arabic locale the count is placed before the text instead of after
						// it.
						if (Locale.getDefault().getLanguage().equals("ar")) {
							String text = selectCount + ":" + getResources().getText(R.string.zidongchenggong);
							Toast.makeText(SydeFenAdd.this, text, Toast.LENGTH_SHORT).show();
						} else {
							String text = getResources().getText(R.string.zidongchenggong) + ":" + selectCount;
							Toast.makeText(SydeFenAdd.this, text, Toast.LENGTH_SHORT).show();
						}
						// The boxes are reselected for the count the device reported. A count with
						// no matching box leaves the automatic box checked.
						selectChannel(selectCount);
						final String record = SydeFenAdd.this.record.getText().toString();
						// From here the save follows the same edit and add branches as the save
						// button, using the count just found.
						if (!isAdding)
						{
							if(record.equals(current1)){
								if(!GlobalUtil.hasLogin){
									updateDeviceInfo(record);
								}
							}else{
								EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
								assert (deviceMgr.isLoaded());
								EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
								if (info != null)
								{
									System.out.println("247++++++++++");
									Toast.makeText(SydeFenAdd.this, R.string.jilucfu, Toast.LENGTH_SHORT).show();
									return;
								}
								if(!GlobalUtil.hasLogin){
									deviceMgr.removeDeviceInfo(current1);
									info = deviceMgr.createDeviceInfo(record);
									setValuesToDeviceInfo(info);
									deviceMgr.saveStore(record);
									deviceMgr.updataDeviceList();
								}
							}
							if(GlobalUtil.hasLogin){
								Thread editThread = new Thread(" edit dev") {
									
									@Override
									public void run() {
										if (editRecord(record, null)) {
											for(int i=0;i<4;i++){
												if(GlobalUtil.recordName[i] != null&&GlobalUtil.recordName[i].equals(current1)){
													GlobalUtil.recordName[i] = record;
												}
											}
											if (!record.equals(current1)) {
												FileManager.changeDeviceFileName(current1, record);
											}
											
											EyeDeviceInfo info;
											if(record.equals(current1)){
												info = mDeviceMgr.getDeviceInfo(record);
											}else{
												mDeviceMgr.removeDeviceInfo(current1);
												info = mDeviceMgr.createDeviceInfo(record);
											}
											setValuesToDeviceInfo(info);
											mDeviceMgr.saveStore(record);
											mDeviceMgr.updataDeviceList();
											finish();
										}
									}
								};
								editThread.start();
							}
							return;
						}
						else
						{
							// Adding: a name already in the store is refused; otherwise the record
							// is created before any server call, so saveRecord can update it.
							EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							assert (deviceMgr.isLoaded());
							EyeDeviceInfo info = deviceMgr.getDeviceInfo(record);
							if (info != null)
							{
								System.out.println("302++++++++++");
								Toast.makeText(SydeFenAdd.this, R.string.jilucfu, Toast.LENGTH_SHORT).show();
							}
							else
							{
								Log.e("", "set record list");
								final EyeDeviceInfo info1 = deviceMgr.createDeviceInfo(record);
								setValuesToDeviceInfo(info1);
								if (!GlobalUtil.hasLogin) {
								deviceMgr.saveStore(record);
								deviceMgr.updataDeviceList();
									
									SharedPreferences.Editor editor = settings.edit();
									editor.putString("deviceName", record);
									editor.commit();
									int deviceCount = deviceMgr.size();
									SetRecordList(deviceCount - 1);
									Toast.makeText(SydeFenAdd.this, R.string.IDS_SAVE_RECORD, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(SydeFenAdd.this, ListActivity.class);
									setResult(1, intent);
									finish();
								} else {
									
									Thread addThread = new Thread("Add Record...") {
										
										@Override
										public void run() {
											if (saveRecord(record)) {
												SharedPreferences.Editor editor = settings.edit();
												editor.putString("deviceName", record);
												editor.commit();
												int deviceCount = deviceMgr.size();
												SetRecordList(deviceCount - 1);
												deviceMgr.updataDeviceList();
												
												Intent intent = new Intent(SydeFenAdd.this, ListActivity.class);
												setResult(1, intent);
												finish();
											} else {
												deviceMgr.removeDeviceInfo(record);
											}
										}
									};
									addThread.start();
								}
							}
						}
					}
					closeSocket();
				}
			}
			else if (msg.what == 4)
			{
				// A failure after a success, or one that arrives before any socket exists, only
				// dismisses the dialog.
				if(getChannelSucc || eyeSocket == null) {
					if (zoomProgressDialog1 != null)
					{
						zoomProgressDialog1.dismiss();
					}
					return;
				}
				// onReceive set reGetChannel after seeing an older device, so the query restarts
				// once with the same mode and with Version already lowered.
				if(reGetChannel) {
					reGetChannel = false;
					JudChannel(getChannelMode);
				} else if (getChannel)
				{
					if (zoomProgressDialog1 != null)
					{
						zoomProgressDialog1.dismiss();
					}
					getChannel = false;
					// In alarm mode the radio buttons return to the unchanged alarm state. An open
					// alarm means a close was being tried, so the disable-failure text is shown.
					if (getChannelMode == 2) {
						if(alarmOpen == 1){
							rgOpen.setChecked(true);
							Toast.makeText(SydeFenAdd.this, R.string.offalafail,
									Toast.LENGTH_SHORT).show();
						} else if (alarmOpen == 0){
							rgClose.setChecked(true);
							Toast.makeText(SydeFenAdd.this, R.string.enalafail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SydeFenAdd.this, R.string.zidongshibai,
								Toast.LENGTH_SHORT).show();
					}
					closeSocket();
				}
			}
			else
			{
				// Any other message turns packet parsing back on, resets the count to automatic,
				// and checks the host and port fields, with the same messages as the save button.
				isSocket = true;
				selectChannel(0);
				if (server.getText().toString().length() == 0)
				{
					Toast.makeText(SydeFenAdd.this, R.string.servernull, Toast.LENGTH_SHORT).show();
					return;
				}

				if (port.getText().toString().length() == 0)
				{
					Toast.makeText(SydeFenAdd.this, R.string.portnull, Toast.LENGTH_SHORT).show();
					return;
				}

				if (port.getText().toString().length() > 0&&parsePortText() > 65535)
				{
					Toast.makeText(SydeFenAdd.this, R.string.portError, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes any channel-query socket left open when the screen goes away.
		closeSocket();
	}

	/**
	 * Item 0 checks the host and port and saves to preferences; item 1 leaves like Back. The value
	 * returned always comes from the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case 0:
			{
				if (server.getText().toString().length() == 0)
				{
					Toast.makeText(SydeFenAdd.this, R.string.servernull, Toast.LENGTH_SHORT).show();
					return result;
				}

				if (port.getText().toString().length() == 0)
				{
					Toast.makeText(SydeFenAdd.this, R.string.portnull, Toast.LENGTH_SHORT).show();
					return result;
				}

				if (port.getText().toString().length() > 0&&parsePortText() > 65535)
				{
					Toast.makeText(SydeFenAdd.this, R.string.portError, Toast.LENGTH_SHORT).show();
					return result;
				}
				Saveing();
				break;
			}
			case 1:
			{
				Back();
				break;
			}
			default:
				break;
		}
		result = super.onOptionsItemSelected(item);
		return result;
	}

	/**
	 * The back key finishes the screen. Callers from fromLoad, frompad or value 3 get result code
	 * 1; any other caller gets no result. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (comefrom == GlobalUtil.fromLoad || comefrom == GlobalUtil.frompad)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				Intent intent = new Intent(this, ListActivity.class);
				setResult(1, intent);
				finish();
			}
			else
				result = super.onKeyDown(keyCode, event);
		}
		else if (comefrom == 3)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				Intent intent = new Intent(this, ListActivity.class);
				setResult(1, intent);
				finish();
			}
			else
				result = super.onKeyDown(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (comefrom == GlobalUtil.fromInfo)
			{
				finish();
			}
			else
			{
				finish();
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Settings variable
	 */
	public SharedPreferences settings;
	/**
	 * Receive buffer of up to 1448 bytes, reused by every read in getChannelrun.
	 */
	public byte[] tempBuf;
	byte[] userID;
	/**
	 * Address found by getIp or normal_method.
	 */
	String getIP;
	int getPort;
	int nRes = 0;
	int len = 0;
	int pos = 0;
	/**
	 * Socket opened by ConnectServer and used by getIp for its hand-written HTTP request.
	 */
	Socket autoSocket;

	/**
	 * Chooses between the single-packet and the four-packet login in SendUserPass. getChannelrun
	 * flips it after a connection reset.
	 */
	boolean newSend;
	/**
	 * While false, OnReceiveDataPackage stops after one parsed packet for each chunk received.
	 */
	boolean isSocket = true;
	String getInfo = null;
	byte[] ip = new byte[4];
	byte[] mobilePort = new byte[2];
	byte[] Reserve = new byte[6];
	String deviceinfoString;
	long getIp;
	int getport;
	int DVRSVRPORT = 8888;
	String DVRSVRURL1 = "dvr1.example";
	String DVRSVRURL2 = "dvr2.example";
	String DVRSVRURL3 = "203.0.113.7";
	/**
	 * Results of auto-detection, which setValuesToAutoIdDeviceInfo and onChangeAutoStart store
	 * under autoRecord.
	 */
	String autoRecord;
	String autoIp;
	String autoUser;
	String autoPass;
	String autoString;
	BigInteger getIpp;
	byte[] recv = new byte[56];
	int iMessage;

	/**
	 * Unpack header
	 */
	int OWSPACKETSIZE = 8;
	/**
	 * Size of a TLV header. The packet header, OWSPACKETSIZE, is 8 bytes.
	 */
	int TVLHEADERSIZE = 4;
	/**
	 * Sequence number passed to every login packet builder.
	 */
	private int m_sequence = 1;
	/**
	 * Set once a count result has been acted on. SendUserPass clears it, and message 4 is ignored
	 * while it is set.
	 */
	boolean getChannelSucc = false;
	/**
	 * Unpack header end
	 */

	private int m_DataBufReadIndex = 0;
	/**
	 * The write index marks the end of the received bytes and the read index the start of the
	 * unparsed bytes; the read index never passes the write index.
	 */
	private int m_DataBufWriteIndex = 0;
	private final int MAXSIZE = 1024 * 10;
	/**
	 * Receive buffer of MAXSIZE times 30, that is 307200 bytes.
	 */
	private byte[] data_Buf = new byte[MAXSIZE * 30];

	/**
	 * Parses one complete packet starting at the read index and returns true once it is consumed.
	 * It returns false when too few bytes are buffered, when the length is impossible (the buffer
	 * is then emptied), when a TLV header fails, or after a DVS info TLV.
	 */
	private boolean onReceive()
	{
		boolean result = false;
		if (m_DataBufReadIndex == m_DataBufWriteIndex || m_DataBufWriteIndex - m_DataBufReadIndex < OWSPACKETSIZE)
		{
			// data is not enough
			return false;
		}

		try
		{
			OwspPacketHeader m_head = OwspPacketHeader.deserialize(data_Buf, m_DataBufReadIndex);
			// The body is packet_length minus 4 bytes, and a whole packet needs the 8-byte header
			// plus that body. For example, packet_length 24 needs 28 buffered bytes; packet_length
			// 2 gives a negative body and empties the buffer.
			int packetBody = m_head.packet_length - 4;
			if (packetBody < 0 || packetBody > data_Buf.length - OWSPACKETSIZE)
			{
				// packet length cannot fit into the receive buffer, drop the buffered data
				m_DataBufReadIndex = 0;
				m_DataBufWriteIndex = 0;
				return false;
			}
			if (m_DataBufWriteIndex - m_DataBufReadIndex < OWSPACKETSIZE + m_head.packet_length - 4)
			{
				// data is not enough
				return false;
			}

			// Inside the loop the read index serves as a TLV cursor, and every TLV is read 8 bytes
			// past it. The 8 header bytes are added only after the loop ends.
			int iLeft = m_head.packet_length - 4;
			TLV_HEADER header = null;
			// The loop runs while more than a TLV header remains. For example, with a body of 20
			// and one TLV with tlv_len 16, it advances 20 and stops with nothing left; adding 8
			// then consumes all 28 bytes.
			while (iLeft > TVLHEADERSIZE)
			{
				try
				{
					header = TLV_HEADER.deserialize(data_Buf, m_DataBufReadIndex + OWSPACKETSIZE);
				}
				catch (IOException e)
				{
					return result;
				}
				if (header.tlv_len < 0 || header.tlv_len > iLeft - TVLHEADERSIZE)
				{
					// skip the rest of a packet whose TLV length does not fit
					m_DataBufReadIndex += iLeft;
					break;
				}
				switch (header.tlv_type)
				{
					case (byte) 0x27:
					case (byte) 0x28:
					{
						Log.e("VERSION", "Response");
						// An old device does not stop parsing here. The query is restarted when
						// the next message 4 finds reGetChannel set.
						if(OnVersionInfoResponse((m_DataBufReadIndex + OWSPACKETSIZE + TVLHEADERSIZE)) == -1){
							reGetChannel = true;
							Version = oldVersion;
						}
						break;
					}
				case (byte) 0x46:
				case (byte) 0x47:
				{

					OnDVSInforRequest(m_DataBufReadIndex + OWSPACKETSIZE + TVLHEADERSIZE);
					System.out.println("\u8fd4\u56de\u901a\u9053");
					// Returns without advancing, so the rest of this packet stays buffered, and
					// OnReceiveDataPackage stops parsing for this chunk.
					return result;
				}

				case (byte) 0x2A:
				{

					OnLoginResponse(m_DataBufReadIndex + OWSPACKETSIZE + TVLHEADERSIZE);
					break;
				}

				default:
					break;
				}
				m_DataBufReadIndex += TVLHEADERSIZE + header.tlv_len;
				iLeft -= TVLHEADERSIZE + header.tlv_len;
			}
			// Steps past the packet header, so the read index now points at the next packet.
			m_DataBufReadIndex += OWSPACKETSIZE;
			return true;
		}
		catch (IOException e)
		{
		}
		return false;
	}

	/**
	 * Returns -1 when a device below version 5.0 is still being spoken to with the new packets,
	 * and 0 otherwise. For example, version 4.8 gives 48 and returns -1 while Version is
	 * newVersion; 5.0 gives 50 and returns 0. Once Version is oldVersion it always returns 0.
	 */
	public int OnVersionInfoResponse(int iReadBeforeIndex)
	{
		TLV_V_VersionInfoReponse channel_res = null;
		try
		{
			channel_res = TLV_V_VersionInfoReponse.deserialize(data_Buf, iReadBeforeIndex);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Log.e("versionMajor:", "" + channel_res.versionMajor);
		Log.e("versionMinor:", "" + channel_res.versionMinor);
		// devices below version 5.0 need the old login packets
		return channel_res.versionMajor * 10 + channel_res.versionMinor < 50 && Version == newVersion ? -1 : 0;
	}

	/**
	 * Sends the login on eyeSocket. Version chooses the new or old packet family, and newSend
	 * chooses one packet or four; the four packets are written in index order.
	 */
	private void SendUserPass() throws IOException
	{
		// Cleared before each login so the coming count result can act once.
		getChannelSucc = false;

		if (Version == newVersion || Version == 0)
		{
			if (newSend)
			{
				byte[][] data1 = EyeProtocolPacker.createUserPassPacketNewSend(username.getText().toString(), passworld
						.getText().toString(), new byte[] { 0x01 }, OWSP_StreamType.OWSP_STREAM_MAIN,
						OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence);
				eyeSocket.write(data1[0], 0, data1[0].length, true);
				eyeSocket.write(data1[1], 0, data1[1].length, true);
				eyeSocket.write(data1[2], 0, data1[2].length, true);
				eyeSocket.write(data1[3], 0, data1[3].length, true);
			}
			else
			{
				byte[] data = EyeProtocolPacker.createUserPassPacket("", username.getText().toString(), passworld
						.getText().toString(), new byte[] { 0x01 }, OWSP_StreamType.OWSP_STREAM_MAIN,
						OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence);
				eyeSocket.write(data, 0, data.length, true);
			}

		}
		else
		{

			if (newSend)
			{
				byte[][] data1 = EyeProtocolPacker.createUserPassPacketNewSendOld(username.getText().toString(),
						passworld.getText().toString(), (byte) 0, OWSP_StreamType.OWSP_STREAM_MAIN,
						OWSP_StreamDataType.OWSP_VIDEO_DATA, m_sequence);
				eyeSocket.write(data1[0], 0, data1[0].length, true);
				eyeSocket.write(data1[1], 0, data1[1].length, true);
				eyeSocket.write(data1[2], 0, data1[2].length, true);
				eyeSocket.write(data1[3], 0, data1[3].length, true);
			}
			else
			{
				byte[] data = EyeProtocolPacker
						.createUserPassPacketOld("", username.getText().toString(), passworld.getText().toString(),
								(byte) 0, m_sequence);
				eyeSocket.write(data, 0, data.length, true);
			}
		}
	}

	/**
	 * Worker body of a channel query. It empties the receive buffer and connects an EyeSocket to a
	 * temporary record built from the form, using the UID in UID mode and the host and port
	 * otherwise. It then logs in and feeds every read to OnReceiveDataPackage until getChannel is
	 * cleared or a read returns 0 or less. Every failure posts message 4.
	 */
	public void getChannelrun()
	{
		getChannel = true;
		boolean errHappen = false;
		isLoginErr = false;
		try
		{
			m_DataBufWriteIndex = 0;
			m_DataBufReadIndex = 0;
			EyeDeviceInfo deviceInfo = new EyeDeviceInfo();
			deviceInfo.setHost(server.getText().toString());
			int mport = 0;
			try
			{
				mport = Integer.parseInt(port.getText().toString());
			}
			catch (Exception e)
			{
			}
			// An unparsable port is passed as 0.
			deviceInfo.setPort(mport);
			if (DEVICEMODE == UIDMODE) {
				String auid = uid.getText().toString();
				deviceInfo.setUID(auid);
				SydeFenPack.NetMode netMode = null;
				eyeSocket = new EyeSocket(deviceInfo);
				eyeSocket.setReceiveBufferSize(4096);
				boolean succ = eyeSocket.connect(netMode, 0);
				if (!succ) {
					handler.sendEmptyMessage(4);
					return;
				}
			} else {
				eyeSocket = new EyeSocket(deviceInfo);
				eyeSocket.setReceiveBufferSize(4096);
				boolean succ = eyeSocket.connect();
				if (!succ) {
					handler.sendEmptyMessage(4);
					return;
				}
			}

			SendUserPass();
			tempBuf = new byte[1448];
			while (getChannel)
			{
				int iGetLength = eyeSocket.read(tempBuf, 0, tempBuf.length);
				System.out.println("iGetLength:" + iGetLength);
				if (iGetLength <= 0)
				{
					Log.e("", "data = -1");
					handler.sendEmptyMessage(4);
					break;
				}

				OnReceiveDataPackage(tempBuf, iGetLength);
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
			errHappen = true;
			handler.sendEmptyMessage(4);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			Log.e("", "io ex:" + ex.getMessage());
			errHappen = true;
			// on a reset connection retry once with the other login packet format
			if (ex.getMessage() != null && ex.getMessage().toString().endsWith("Connection reset by peer"))
			{
				// newSend starts false, so the first reset switches to the four-packet login and
				// retries through recursion. A reset on that retry flips it back to false, which
				// stops the recursion, so there are at most two attempts.
				newSend = !newSend;
				if (newSend == true)
				{
					getChannelrun();
				}
			}
			handler.sendEmptyMessage(4);
		}
		catch (Exception e)
		{
			errHappen = true;
			handler.sendEmptyMessage(4);
		}
		// Message 4 is posted here again after any caught error, on top of the one posted in the
		// catch block.
		if (errHappen)
		{
			handler.sendEmptyMessage(4);
			Log.e("", "errHappen");
		}
	}

	/**
	 * Cleared at the start of each query.
	 */
	boolean isLoginErr = false;

	/**
	 * Appends a received chunk to data_Buf and parses as many complete packets as the buffered
	 * bytes allow.
	 */
	private void OnReceiveDataPackage(byte[] data, int iLength)
	{

		// move the unread rest to the front when the buffer would overflow
		if((m_DataBufWriteIndex + iLength) > MAXSIZE * 30){
			// For example, with the read index at 300000, the write index at 306000 and 1448 new
			// bytes, 307448 exceeds 307200. The 6000 unread bytes then move to offset 0 and the
			// write index becomes 6000.
			int iTan = m_DataBufWriteIndex - m_DataBufReadIndex;
			System.arraycopy(data_Buf, m_DataBufReadIndex, data_Buf, 0, iTan);
			m_DataBufWriteIndex = 0;
			m_DataBufReadIndex = 0;
			m_DataBufWriteIndex += iTan;
		}
		// A length that is negative or larger than either buffer is dropped.
		if (iLength < 0 || iLength > data.length || iLength > data_Buf.length)
		{
			return;
		}
		// When the unread bytes plus the new chunk still do not fit, all buffered data is dropped
		// and the chunk starts a fresh buffer.
		if ((m_DataBufWriteIndex + iLength) > data_Buf.length)
		{
			m_DataBufWriteIndex = 0;
			m_DataBufReadIndex = 0;
		}
		System.arraycopy(data, 0, data_Buf, m_DataBufWriteIndex, iLength);
		m_DataBufWriteIndex += iLength;

		while (onReceive() && isSocket);
	}

	/**
	 * Reads a login reply and only logs its result, where 1 means success. A refused login ends
	 * the query only later, through a read failure or the timeout.
	 */
	private void OnLoginResponse(int iReadBeforeIndex)
	{
		TLV_V_LoginResponse loginRespond = null;
		try
		{
			loginRespond = TLV_V_LoginResponse.deserialize(data_Buf, iReadBeforeIndex);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(4);
			return;
		}
		if (loginRespond.result == 1)
		{
			Log.e("", "Login success");
		}
		else
		{
			Log.e("", "Login Fail");
		}
	}

	/**
	 * Takes the device identity from a DVS info TLV and builds deviceInfo. With the automatic
	 * count it adopts the reported channel count and posts message 3, or message 4 when the count
	 * is 0. With a count already chosen it stores the identity on the loaded record, closes the
	 * socket and, in alarm mode, asks AlarmHandler to switch the alarm.
	 */
	public void OnDVSInforRequest(int iReadBeforeIndex)
	{
		TLV_V_DVSInfoRequest dvsinfo = null;
		String deviceName = null;
		try
		{
			dvsinfo = TLV_V_DVSInfoRequest.deserialize(data_Buf, iReadBeforeIndex);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(4);
		}

		// The identity fields are raw byte arrays, turned into text with the platform charset.
		companyId = new String(dvsinfo.companyIdentity);
		deviceId = new String(dvsinfo.equipmentIdentity);
		deviceName = new String(dvsinfo.equipmentName);
		if(companyId != null){
			System.out.println("companyId" + companyId);
		}
		if(deviceId != null){
			System.out.println("deviceId" + deviceId);
		}
		if(deviceName != null){
			System.out.println("deviceName" + deviceName);
		}
		// cut the strings at the first NUL character
		int index = companyId.indexOf(0);
		if (index != -1)
			companyId = companyId.substring(0, index);
		index = deviceId.indexOf(0);
		if (index != -1)
			deviceId = deviceId.substring(0, index);
		index = deviceName.indexOf(0);
		if (index != -1)
			deviceName = deviceName.substring(0, index);
		// For example, company bytes "AB" followed by NUL padding become "AB", so deviceInfo reads
		// "AB|deviceId|name".
		deviceInfo = companyId + "|" + deviceId + "|" + deviceName;

		if (selectCount == 0)
		{
			selectCount = dvsinfo.channleNumber;

			if (selectCount > 0)
			{
				handler.sendEmptyMessage(3);
			}
			else
			{
				handler.sendEmptyMessage(4);
			}
			Log.e("", "m_iTotalCount:" + selectCount);
		}
		else
		{
			if (eyedevice != null) {
				eyedevice.setDeviceInfo(deviceInfo);
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				assert (deviceMgr.isLoaded());
				deviceMgr.saveStore(eyedevice.getDeviceName());
				deviceMgr.updataDeviceList();
			}
			closeSocket();
			// The request is the opposite of the current state: an alarm that is off is opened
			// with message 2, and one that is on is closed with message 1.
			if (getChannelMode == 2){
				if(alarmOpen == 0){
					AlarmHandler.sendEmptyMessage(2);
				}else {
					AlarmHandler.sendEmptyMessage(1);
				}
			}
		}
	}

	boolean reGetChannel;
	/**
	 * Closes the query socket if one was ever opened. It is called from several handler paths as
	 * well as from onDestroy.
	 */
	public void closeSocket() {
		if (eyeSocket != null) {
			eyeSocket.close(true);
		}
	}

	/**
	 * Reads the first four bytes little-endian, with b[3] most significant. For example, {0x24, 0,
	 * 0, 0} gives 36.
	 */
	public int bytes2int(byte[] b)
	{
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++)
		{
			res <<= 8;
			temp = b[3 - i] & mask;
			res |= temp;
		}
		return res;
	}
	

	/**
	 * Reads two bytes little-endian into a signed short. For example, {0x50, 0x00} gives 80, and
	 * {0xFF, 0xFF} gives -1.
	 */
	public short bytes2short(byte[] b)
	{
		short mask = 0xff;
		short temp = 0;
		short res = 0;
		for (int i = 0; i < 2; i++)
		{
			res <<= 8;
			temp = (short) (b[1 - i] & mask);
			res |= temp;
		}
		return res;
	}

	/**
	 * Packs up to 8 bytes into a long. With asc the last byte is most significant; without it the
	 * first is. For example, {1, 2} gives 513 with asc and 258 without. A null or longer array
	 * throws IllegalArgumentException.
	 */
	public static final long getLong(byte[] buf, boolean asc)
	{
		if (buf == null)
		{
			throw new IllegalArgumentException("byte array is null!");
		}
		if (buf.length > 8)
		{
			throw new IllegalArgumentException("byte array size > 8 !");
		}
		long r = 0;
		if (asc)
		{
			for (int i = buf.length - 1; i >= 0; i--)
			{
				r <<= 8;
				r |= (buf[i] & 0x00000000000000ff);
			}
		}
		else
		{
			for (int i = 0; i < buf.length; i++)
			{
				r <<= 8;
				r |= (buf[i] & 0x00000000000000ff);
			}
		}

		return r;
	}

	public boolean change() {
		long oct4 = getIp >> 24;
		long oct3 = (byte) ((getIp >> 16) & 0x000000FF);
		long oct2 = (byte) ((getIp >> 8) & 0x000000FF);
		long oct1 = (byte) (getIp & 0x000000FF);
		autoIp = String.format("%d.%d.%d.%d", oct1, oct2, oct3, oct4);
		return true;
	}

	private boolean getauto()
	{
		byte[] row1 = new byte[4];
		System.arraycopy(recv, 0, row1, 0, 4);
		iMessage = bytes2int(row1);

		if (iMessage == 0x24 && recv.length == 56)
		{
			row1 = new byte[4];
			System.arraycopy(recv, 44, row1, 0, 4);
			ip = row1;
			getIp = getLong(row1, true);

			row1 = new byte[2];
			System.arraycopy(recv, 48, row1, 0, 2);
			getport = bytes2short(row1);
			return change();

		}
		return false;

	}

	/**
	 * Looks the device up over HTTP with 15-second connect and read timeouts. The arguments fill
	 * the query parameters in order: userid goes to ipncid, userName to userid, and password to
	 * password. It returns true only for a 200 reply of at least three comma-separated fields
	 * whose first is non-empty and whose second is all digits. For example, "h,8000,x" sets autoIp
	 * to "h" and getport to 8000, while "h,8000" is refused.
	 */
	public boolean autoSocket(String userid, String userName, String password)
	{
		String url = String.format("http://lookup.example/do_select.php?ipncid=%s&userid=%s&password=%s", userid, userName,
				password);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams params = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse;
		try
		{

			httpResponse = httpClient.execute(httpGet);
		}
		catch (ClientProtocolException e1)
		{
			e1.printStackTrace();
			return false;
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return false;
		}
		if (httpResponse.getStatusLine().getStatusCode() != 200)
		{
			return false;
		}

		String strResult;
		try
		{
			strResult = EntityUtils.toString(httpResponse.getEntity());
			Log.e("Settings", "auto string:" + strResult);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		String[] autoName = split(strResult, ",");
		if (autoName == null || autoName.length <= 2 || autoName[0] == null || autoName[1] == null
				|| autoName[0].equals("") || autoName[1].equals(""))
		{
			return false;
		}
		if (!isNumeric(autoName[1]))
		{
			return false;
		}
		autoIp = autoName[0];
		getport = Integer.parseInt(autoName[1]);
		return true;
	}
	
	/**
	 * The pattern accepts any run of digits, including the empty string, so callers must reject
	 * empty text first, as autoSocket does.
	 */
	public static boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("\\d*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches())
		{
			return false;
		}
		return true;
	}

	/**
	 * Splits on a literal delimiter and, unlike String.split, keeps empty and trailing pieces. For
	 * example, "a||b|" split on "|" gives "a", "", "b" and "". A null source or delimiter returns
	 * null.
	 */
	public static String[] split(String source, String delimiter)
	{
		if (source == null || delimiter == null)
			return null;
		ArrayList<String> array = new ArrayList<String>();
		int index;
		while (true)
		{
			index = source.indexOf(delimiter);
			if (index == -1)
			{
				array.add(source);
				return (String[]) array.toArray(new String[0]);
			}
			array.add(source.substring(0, index));
			source = source.substring(index + delimiter.length());
		}
	}
	
	/**
	 * UI-thread handler for the server requests, which post to it from worker threads. 0, 10 and
	 * 20 show the adding, deleting and editing progress. 1, 11 and 21 close it and show the error
	 * text in msg.obj. 2, 12 and 22 close it with a success toast, and -1 toasts a form error.
	 */
	final Handler addDeviceHandel = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:
					Toast.makeText(SydeFenAdd.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 0:
					MyProgressDialog.initMyProgressDialog(SydeFenAdd.this, getResources().getString(R.string.wait), 
							getResources().getString(R.string.add_dev_ing), false, false, 
							null, true);
					break;
				case 1:
					MyProgressDialog.dismiss();
					MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "", (String)msg.obj, false, 
							getResources().getString(R.string.IDS_Sure));
					break;
				case 2:
					MyProgressDialog.dismiss();
					Toast.makeText(SydeFenAdd.this, R.string.add_dev_succ, Toast.LENGTH_SHORT).show();
					break;
				case 10:
					MyProgressDialog.initMyProgressDialog(SydeFenAdd.this, getResources().getString(R.string.wait), 
							getResources().getString(R.string.dele_dev_ing), false, false, 
							null, true);
					break;
				case 11:
					MyProgressDialog.dismiss();
					MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "", (String)msg.obj, false, 
							getResources().getString(R.string.IDS_Sure));
					break;
				case 12:
					MyProgressDialog.dismiss();
					Toast.makeText(SydeFenAdd.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
					break;
				case 20:
					MyProgressDialog.initMyProgressDialog(SydeFenAdd.this, getResources().getString(R.string.wait), 
							getResources().getString(R.string.edit_dev_ing), false, false, 
							null, true);
					break;
				case 21:
					MyProgressDialog.dismiss();
					MyDialog2.initMyDialogBy1Buttoon(SydeFenAdd.this, "", (String)msg.obj, false, 
							getResources().getString(R.string.IDS_Sure));
					break;
				case 22:
					MyProgressDialog.dismiss();
					Toast.makeText(SydeFenAdd.this, R.string.edit_dev_succ, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Shared between a server request's worker and its HTTP callback: addResult ends the poll
	 * loop, and addSucc carries the outcome.
	 */
	boolean addSucc = false;
	boolean addResult = false;
	private boolean checkIpAddress(String ip) {
		if (ip == null || ip.length() == 0) {
			return false;
		}
		String[] secs = ip.split("\\.");
		if (secs == null) {
			return false;
		}
		try {
			if (secs.length != 4) {
				return false;
			}
			for (String sec : secs) {
				Log.d("Settings.java", sec);
				int val = Integer.valueOf(sec);
				if (val < 0 || val > 255) {
					return false;
				}
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * A result code of 0, for example a cancelled scan, closes this screen as well. A result code
	 * of 1 copies the returned "UID" extra into the UID field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {
			Log.e("SydeFenAdd", "onActivityResult resultCode 0");
			finish();
		} else if (resultCode == 1){
			String UID = data.getStringExtra("UID");
			if(UID != null&&UID.length() >= 0){
				uid.setText(UID);
			}
		}
	}

	/**
	 * Turns the name red while it names another stored record.
	 */
	private TextWatcher watcherName = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isContainDeviceName()) {
				record.setTextColor(Color.RED);
			}else {
				record.setTextColor(Color.BLACK);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Turns the UID red while another record, under any other name, holds the same UID.
	 */
	private TextWatcher watcherUID = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isContainDeviceUID(record.getText().toString())) {
				uid.setTextColor(Color.RED);
			} else {
				uid.setTextColor(Color.BLACK);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * The host and port turn red together while another record uses the same pair; watcherPort
	 * below does the same for port edits.
	 */
	private TextWatcher watcherAddress = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isDeviceContain()) {
				server.setTextColor(Color.RED);
				port.setTextColor(Color.RED);
			} else {
				server.setTextColor(Color.BLACK);
				port.setTextColor(Color.BLACK);
				}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextWatcher watcherPort = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isDeviceContain()) {
				server.setTextColor(Color.RED);
				port.setTextColor(Color.RED);
			} else {
				server.setTextColor(Color.BLACK);
				port.setTextColor(Color.BLACK);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Does not consume touches, so views keep their normal touch handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
