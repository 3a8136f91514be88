/*
 * Shows the stored devices as a list of sliding rows and lets the user open, edit, add or delete a
 * device. onResume calls initList, which reloads EyeDeviceManager, fills the parallel arrays name,
 * chan and status and one groupData map per device, and hands groupData to a
 * SlidingLeftItemAdapter. Because of this, a list position indexes all of them alike. A row click
 * goes to SearchPage when comefrom is 5 and to SydeFenAdd otherwise. A left slide edits the device
 * and a right slide deletes it after a confirmation dialog. When logged in, deletion is a blocking
 * HTTP call on a worker thread that reports progress through addDeviceHandel; otherwise the device
 * is removed locally.
 */
package com.pritevo.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.MyHttp;
import com.ui.pack.MyDialog2;
import com.ui.pack.MyProgressDialog;
import com.ui.pack.SlidingLeftItemAdapter;
import com.ui.pack.SlidingLeftViewGroup;
import com.umeng.analytics.MobclickAgent;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ListActivity extends Activity implements
        AdapterView.OnItemClickListener, SlidingLeftItemAdapter.SlidingAdapterInterface {
	/**
	 * Log tag, used by deleteDevice.
	 */
	private static final String TAG = ListActivity.class.getSimpleName();
    /**
     * Map keys for the row data. G_TEXT holds "name[uid or host]", and getGroupView splits that
     * value on the brackets.
     */
    private static final String G_TEXT = "g_text", C_TEXT1 = "c_text1", G_CHANNEL = "g_channel";
    private static final boolean isNeed2ShowChild = false;

    ListView exList;
    public static String shareFile = "sharefile";
    Button homeBackButton, addButton;
    public SharedPreferences settings;
    /**
     * Holds one map per device, in the same order as name, chan and status, so adapter position i
     * refers to device i in all of them.
     */
    List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
    /**
     * Holds per-device channel labels. initList builds them only when comefrom differs from
     * GlobalUtil.fromLoad.
     */
    List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
    
    private int item = 0;
    int channel;
    String current= null;
    /**
     * The caller's mode, read from the "comefrom" extra in initList. Value 5 routes rows to
     * SearchPage and hides the add button; GlobalUtil.fromLoad changes what happens after a device
     * is chosen.
     */
    int comefrom=0;
    /**
     * Singleton set in initList; the slide handlers and deleteDevice rely on initList having run
     * in onResume first.
     */
    private EyeDeviceManager mDeviceMgr = null;
    /**
     * Created only by the Wi-Fi search choice in addDevice; onResume refreshes it if it exists.
     */
    AddDeviceDialog addDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. The list itself is built in
        // onResume, not here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout.list);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ListActivity","onDestroy");
    }
    /**
     * On a child click, returns the child index as "channel" and the device name as "current" to
     * the caller with result code 1, then closes.
     */
    private class OKListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPos, int childPos, long id) {
                Intent intent = new Intent(ListActivity.this, MainActivity.class);
                intent.putExtra("channel", childPos);
                String current = name[groupPos];
                intent.putExtra("current", current);
                setResult(1, intent);
                finish();
                return true;
        }
    }
    /**
     * Same as OKListener, but for a group click, and always reports channel 0.
     */
    private class groupListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
        	
                Intent intent = new Intent(ListActivity.this, MainActivity.class);
                intent.putExtra("channel", 0);
                String current = name[groupPosition];
                intent.putExtra("current", current);
                setResult(1, intent);
                finish();
                return true;
        }
    }
    
    /**
     * Routes a group click like onListItemClick and returns false, so the list's own group-click
     * handling still runs afterwards.
     */
    private class NoNeed2ShowChildListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {            
        	if(comefrom == 5)
				readRecord(groupPosition);
			else
				readDeviceInfo(groupPosition);

            return false;
        }
    }
    
    /**
     * Opens SearchPage for the device's records with a plain startActivity, so no result comes
     * back here.
     */
    private void readRecord(int position)
    {
    	Intent intent = new Intent(this, SearchPage.class);
    	Bundle data = new Bundle();
    	data.putString("current", name[position]);
    	intent.putExtras(data);
    	startActivity(intent);
    }
    
    /**
     * Opens SydeFenAdd with request code 1; a result code of 2 from it is handled in
     * onActivityResult. The "isRuns" array of playing devices is passed through unchanged from
     * this screen's intent.
     */
    private void readDeviceInfo(int position)
    {
			Intent intent = new Intent(this, SydeFenAdd.class);
			intent.putExtra("item", position);
			intent.putExtra("current", name[position]);
			intent.putExtra("comefrom", comefrom);
			
			String [] deviceNames = this.getIntent().getStringArrayExtra("isRuns");
			intent.putExtra("isRuns", deviceNames);
			startActivityForResult(intent, 1);	
    }
    
    /**
     * Same as readDeviceInfo, but with "isEdit" set to "1" so SydeFenAdd opens in edit mode.
     */
    private void editDeviceInfo(int position)
    {
			Intent intent = new Intent(this, SydeFenAdd.class);
			intent.putExtra("item", position);
			intent.putExtra("current", name[position]);
			intent.putExtra("isEdit", "1");
			intent.putExtra("comefrom", comefrom);
			
			String [] deviceNames = this.getIntent().getStringArrayExtra("isRuns");
			intent.putExtra("isRuns", deviceNames);
			startActivityForResult(intent, 1);
    }
    
    /**
     * Expandable adapter whose groups are the groupData rows and which reports zero children. It
     * also remembers at most one slid-open row.
     */
    class ExAdapter extends BaseExpandableListAdapter implements SlidingLeftViewGroup.OnSlideListener
    {
        ListActivity exlistview;
        public ExAdapter(ListActivity elv)
        {
            exlistview = elv;

        }
        /**
         * Caches the row's child views in the view tag, so a recycled convertView skips
         * findViewById.
         */
        public class ViewHolder {
        	
        	private SlidingLeftViewGroup mListItem;
    		public TextView title,title2;
    		public ImageView button;
    		public ImageView image;
        }
               
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition).get(G_TEXT).toString();
        }

        public int getGroupCount() {
            return groupData.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
        	return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // With zero children per group, groups have nothing to expand, and the null-returning
            // child methods supply no views.
            return 0;
        }

        //定义并设置组视图
        
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {        	
        	final ViewHolder holder;
        	System.out.println("getView "+groupPosition+ " "+convertView);
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = mInflater.inflate(R.layout.sydefen_listview, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.content_001);
				holder.title2 = (TextView) convertView.findViewById(R.id.titleText);
				holder.button = (ImageView) convertView.findViewById(R.id.fuckallButton);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String infoMsg = getGroup(groupPosition).toString();
			String deviceName = infoMsg.substring(0, infoMsg.indexOf("["));
			String ipString = infoMsg.substring(infoMsg.indexOf("[")+1, infoMsg.indexOf("]"));
			String s="";
			if(chan[groupPosition] <0)
				s = "?";
			else
				s = chan[groupPosition] +"";
			
			String info = ipString + " " + s + " channels";
			holder.title.setText(info);
			holder.title2.setText(deviceName);
			holder.button.setBackgroundResource(R.drawable.info);
			// In load mode the info button gets no click handler from here.
			if(comefrom != GlobalUtil.fromLoad)
			{
				holder.button.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {				

						if(comefrom == 5)
							readRecord(groupPosition);
						else
							readDeviceInfo(groupPosition);
					}
				});
			}
            holder.image.setBackgroundResource(R.drawable.list_activity_device_im);
			
            return convertView;
        }
        /**
         * The row currently slid open. onSlideToLeft sets it and onSlideBack clears it.
         */
        private SlidingLeftViewGroup mSlidingItem;
        
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
		@Override
		public void onSlideBack() {
			   mSlidingItem = null;
		}
		@Override
		public void onSlideToLeft(SlidingLeftViewGroup item) {
			 mSlidingItem = item;
		}
		@Override
		public void onSlidingStart(SlidingLeftViewGroup item) {
		       // When a different row starts sliding, the open one is moved back first, which
		       // keeps at most one row open.
		       if (mSlidingItem != null && item != null)
		            if (mSlidingItem != item) {
		                mSlidingItem.MoveBack(false);
		            }
		}
    }
    
    SlidingLeftItemAdapter adapter;
    String[] name ;
    int[] chan,status;
 
    private void initList() { 
    	
    	comefrom = getIntent().getIntExtra("comefrom", 0);
		
		
        addButton = (Button)findViewById(R.id.addButton);
        // Record-browsing mode (5) cannot add devices, so the add button is hidden.
        if(comefrom==5)
        	addButton.setVisibility(View.GONE);
        else{
	        addButton.setVisibility(View.VISIBLE);
	        addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Settings();
				}
			}); 
        }
        homeBackButton = (Button)findViewById(R.id.home_back);
        homeBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comefrom = getIntent().getIntExtra("comefrom", 0);
		
		// Cleared because initList runs on every resume and after each delete; without this, rows
		// would be appended a second time.
		groupData.clear();
		childData.clear();
		
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert mDeviceMgr.isLoaded();
		// Reloads devices from storage before listing, so changes made on other screens are seen.
		mDeviceMgr.loadStoreAll();		
		LinkedList<EyeDeviceInfo> eyedevices = mDeviceMgr.findAllAtList();

		// With no devices, an empty adapter is still set so the list shows nothing. The
		// non-cancelable dialog then leaves only Add or Exit, and the method returns before the
		// arrays are rebuilt.
		if(eyedevices == null || eyedevices.isEmpty())
		{
	        adapter = new SlidingLeftItemAdapter(this, groupData);
			exList = (ListView) findViewById(R.id.lvDynamic);
	        exList.setAdapter(adapter);
	        
			new AlertDialog.Builder(this).setTitle(getResources().getText(R.string.shebeikong))
			.setPositiveButton(getResources().getText(R.string.tianjia), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Settings();
				}
			})
			.setNegativeButton(getResources().getText(R.string.tuichu),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show().setCancelable(false);
			return;
		}
		
		// Parallel arrays sized to the device count; their index i matches groupData index i and
		// the adapter position.
		name = new String[eyedevices.size()];		
        chan= new int[eyedevices.size()];
        status = new int[eyedevices.size()];
		for(int i = 0; i< name.length; i++)
		{
			name[i] = eyedevices.get(i).getDeviceName();			
			chan[i] = eyedevices.get(i).getChanTotal();	
			String ip = eyedevices.get(i).getHost();
			status[i] =  eyedevices.get(i).getStatus();
			
			Map<String, String> curGroupMap = new HashMap<String, String>();
			groupData.add(curGroupMap);
			String uid = eyedevices.get(i).getUID();
			
			curGroupMap.put(G_CHANNEL, chan[i]+"");
			
			if(uid != null && uid.length() > 0)
				curGroupMap.put(G_TEXT,name[i] + "["+uid+"]");
			else
				curGroupMap.put(G_TEXT,name[i] + "["+ip+"]");
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			
			if (comefrom != GlobalUtil.fromLoad)
			{
				// One label per channel: chan[i] = 3 yields tongdao1, tongdao2 and tongdao3. A
				// zero or negative total yields none.
				for (int j = 0; j < chan[i]; j ++) {
					Map<String, String> curChildMap = new HashMap<String, String>();
					children.add(curChildMap);
	                curChildMap.put(C_TEXT1, getResources().getString(R.string.tongdao) + (j+1));
				}
			}
			
			childData.add(children);
		}
		
        // A new adapter replaces the old one on each rebuild, so positions always match the
        // freshly filled arrays.
        adapter = new SlidingLeftItemAdapter(this, groupData);
		exList = (ListView) findViewById(R.id.lvDynamic);
        exList.setAdapter(adapter);
        exList.setDivider(null);
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Records the clicked position and its text. Only comefrom values 0, 1 and 3 open the
    	// options menu; other modes do nothing further.
    	item=position;
    	ArrayAdapter<String> array = (ArrayAdapter<String>) parent.getAdapter();
    	
    	current=array.getItem(position);
    	if(comefrom == 0){
    		openOptionsMenu();
    	}
    	
    	else if(comefrom == 1){
    		openOptionsMenu();
    	}
    	else if(comefrom == 3){
    		openOptionsMenu();
    	}
    }
 
    private void Settings(){
    	addDevice();
    }
    
    /**
     * Created while the activity is constructed, so it handles messages on the main thread even
     * when deleteDevice posts from a worker thread. Message 10 shows the progress dialog, 11
     * replaces it with an error dialog showing msg.obj as a String, and 12 replaces it with a
     * success toast.
     */
    final Handler addDeviceHandel = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 10:
					MyProgressDialog.initMyProgressDialog(ListActivity.this, getResources().getString(R.string.wait), getResources().getString(R.string.dele_dev_ing), false,
							false, null, true);
					break;

				case 11: // e code
					MyProgressDialog.dismiss();
					MyDialog2.initMyDialogBy1Buttoon(ListActivity.this, "", (String) msg.obj, false, getResources().getString(R.string.IDS_Sure));

					break;

				case 12: // succ key
					MyProgressDialog.dismiss();
					Toast.makeText(ListActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}
	};
		
		/**
		 * Offers the three add modes from R.array.add_type_arr. Choices 0 and 1 open SydeFenAdd
		 * with addMode 1 or 2, comefrom 0 and gengxin false; choice 2 starts a Wi-Fi search.
		 */
		private void addDevice(){
			new AlertDialog.Builder(this).setTitle(R.string.add_type)
			.setItems(R.array.add_type_arr, new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent1 = new Intent(ListActivity.this, SydeFenAdd.class);
						intent1.putExtra("comefrom", 0);
						intent1.putExtra("gengxin", false);
						intent1.putExtra("addMode", 1);
						startActivity(intent1);
						break;
	
					case 1:
						Intent intent2 = new Intent(ListActivity.this, SydeFenAdd.class);
						intent2.putExtra("comefrom", 0);
						intent2.putExtra("gengxin", false);
						intent2.putExtra("addMode", 2);
						startActivity(intent2);
						break;
						
					case 2:
						WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
					    // The multicast lock is created once, stored in GlobalUtil, and reused by
					    // later searches.
					    if (GlobalUtil.lock == null) {
					    GlobalUtil.lock = manager.createMulticastLock("test wifi"); } 
					    addDialog = new AddDeviceDialog();
						addDialog.WlanSearchDevices(ListActivity.this);
						break;
	
					default:
						break;
				}
				
			}
				}).setNegativeButton(R.string.IDS_Btn_Quit, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from SydeFenAdd is passed on together with the chosen device. In load mode
		// MainActivity is started directly; otherwise the result goes back to the caller. This
		// screen finishes in both cases.
		if(resultCode == 2){
			String current = data.getStringExtra("current");  
    		Intent intent = new Intent(ListActivity.this, MainActivity.class);
			intent.putExtra("current", current); 

			// In load mode, MainActivity is started here with comefrom set to fromList instead of
			// returning a result.
			if(comefrom == GlobalUtil.fromLoad){
				intent.putExtra("comefrom", GlobalUtil.fromList);
				startActivity(intent);
			}
			else
				setResult(2, intent);
	    	finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("List", "onResume");
		// initList runs on every resume, so the list is rebuilt after SydeFenAdd or any other
		// screen returns. Deletions made there show up here.
		initList();
		
		// Lets an open Wi-Fi search dialog refresh its own list after this screen resumes.
		if(addDialog != null)
			addDialog.notifyDataSetChanged();
		
		// Analytics sessions are opened here and closed in onPause, so each resume is paired with
		// a pause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onListItemClick(int position) {
		if(comefrom == 5)
			readRecord(position);
		else
			readDeviceInfo(position);
	}
	
	/*
	 * (非 Javadoc)
	 * <p>Title: onSlideItemLeftClick</p>
	 * <p>Description: 编辑状态被点击 </p>
	 * @param position
	 * @see com.ui.pack.SlidingLeftItemAdapter.SlidingAdapterInterface#onSlideItemLeftClick(int)
	 */
	@Override
	public void onSlideItemLeftClick(int position) {
		// Editing is refused with a toast when the device has its alarm open, OVSIAlarmConfig is
		// on and the UID is non-empty.
		EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[position]);
		if(device.getAlarmOpen()==1&&GlobalUtil.OVSIAlarmConfig&&device.getUID()!=null&&!device.getUID().equals("")){
			Toast.makeText(this, R.string.alarm_modiffail, Toast.LENGTH_SHORT).show();
    	}else{
    		 // Editing is also refused when the device name exactly matches a non-null entry of
    		 // "isRuns", the devices currently playing; the first match shows a toast and returns.
    		 // In mode 5, passing both checks still does nothing.
    		 String[] runsDeviceName = getIntent().getStringArrayExtra("isRuns");
            Boolean isRun=false;
            if(runsDeviceName!=null)
			for(int i=0;i<runsDeviceName.length;i++)
			{
				 System.out.println("**runsDeviceName**"+runsDeviceName[i]);
				 System.out.println("**current1**"+name[position]);
				 if(runsDeviceName[i]!=null)
					 if(runsDeviceName[i].equals(name[position]))
					 {     
						 Toast.makeText(this, getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT).show();
						 return;
					 }
				 
			}
           if(comefrom != 5)
        	 editDeviceInfo(position);
		}        
	}
	/*
	 * (非 Javadoc)
	 * <p>Title: onSlideItemRightClick</p>
	 * <p>Description: 删除状态被点击</p>
	 * @param position
	 * @see com.ui.pack.SlidingLeftItemAdapter.SlidingAdapterInterface#onSlideItemRightClick(int)
	 */
	@Override
	public void onSlideItemRightClick(int position) {
		EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(name[position]);
        device.getAlarmOpen();
        // With allowDeledt fixed at true, the first condition is always false, so deletion depends
        // only on the playing check below.
        boolean allowDeledt=true;
		if(!allowDeledt && GlobalUtil.OVSIAlarmConfig&&device.getUID()!=null&&!device.getUID().equals("")){
			Toast.makeText(this, R.string.alarm_deletefail, Toast.LENGTH_SHORT).show();
    	}else{
    		String[] runsDeviceName = getIntent().getStringArrayExtra("isRuns");
            Boolean isRun=false;
            if(runsDeviceName!=null)
			for(int i=0;i<runsDeviceName.length;i++)
			{
				 System.out.println("**runsDeviceName**"+runsDeviceName[i]);
				 System.out.println("**current1**"+name[position]);
				 if(runsDeviceName[i]!=null)
					 if(runsDeviceName[i].equals(name[position]))
					 {     
						 Toast.makeText(this, getResources().getText(R.string.deviceplaying), Toast.LENGTH_SHORT).show();
						 return;
					 }
				 
			}
           // The builder is only shown here; deletion happens when the user confirms.
           DelectDialog(this,position).show();
		}
		
		
	}
	@SuppressWarnings("deprecation")
	public AlertDialog.Builder DelectDialog(Context context ,final int pos){
		// The title is the sure_delete_device text followed by the device name and "?".
		String msg = getResources().getText(R.string.sure_delete_device)+name[pos]+"?";
		AlertDialog.Builder d = new AlertDialog.Builder(context).setTitle(msg)
				.setPositiveButton(R.string.IDS_Sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// When logged in, deleteDevice blocks until the server answers, so it runs
						// on its own thread. On success, the manager's list update and the rebuild
						// are posted back to the UI thread.
						if(GlobalUtil.hasLogin)
						{
							Thread deleteThread = new Thread("Delete Dev " + name[pos])
							{
								public void run()
								{
									boolean isSucc = false;
									isSucc = deleteDevice(name[pos]);
									
									if(isSucc) {
										runOnUiThread(new Runnable() {
											public void run() {
												mDeviceMgr.updataDeviceList();
												initList();
											}
										});
									
									}
								}
							};
							deleteThread.start();
						}
						else{
							// When not logged in, the device is removed locally and the list is
							// rebuilt at once on the UI thread.
							EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
							assert deviceMgr.isLoaded();
							deviceMgr.removeDeviceInfo(name[pos]);
							deviceMgr.updataDeviceList();
							Toast.makeText(ListActivity.this, getResources().getText(R.string.deletesuccess), Toast.LENGTH_SHORT).show();
							initList();
						}
						
					}
				})
				.setNegativeButton(R.string.IDS_Dispos, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return d;
	}

	int deviceType = 0;
	boolean addSucc = false, addResult = false;
	/**
	 * Asks the server to delete the device, waits for the answer, and returns whether it
	 * succeeded. Because of the polling loop it must not be called on the UI thread. deviceId is
	 * the second '|' field of getDeviceInfo, for example "b" from "a|b|c", and is only logged.
	 */
	private boolean deleteDevice(final String recordName)
	{
		EyeDeviceInfo device = mDeviceMgr.getDeviceInfo(recordName);
		final String deviceInfo = device.getDeviceInfo();
		String deviceId = null;
		if(deviceInfo != null && !deviceInfo.equals(""))
		{
			String [] Info = split(deviceInfo, "|");
			if(Info.length > 1 && Info[1]!=null)
			{
				deviceId = Info[1];
			}
		}
		

		// The request carries the encrypted account, the device UID and a type: "1" when
		// deviceType is 0, otherwise "2". All three go into a JSON body for userURL plus
		// "/devdel.php".
		String userId = MyHttp.encryption(EditorKey.USERACCOUNT(this));
		String deviceID = MyHttp.encryption(device.getUID());
		String dtype;
		if(deviceType == 0) dtype = MyHttp.encryption("1");
		else dtype = MyHttp.encryption("2");
		
		String postinfo = String.format("{\"ue\":\"%s\",\"devno\":\"%s\",\"dtype\":\"%s\"}", userId, deviceID, dtype);

		Log.d(TAG, " ue "+EditorKey.USERACCOUNT(this)+" devno "+deviceId+" deviceType "+deviceType);
		
		// These fields are shared between calls, so they are reset before each request; otherwise
		// the wait loop could end at once on an earlier result.
		addSucc = false;
		addResult = false;
		MyHttp.MyHttpCallBack httpCallBack = new MyHttp.MyHttpCallBack() {
			public void onGetHttpResult(String result) {
				String[] resolve = MyHttp.parseJSONDecryption(result, new String[]{ "re"});
				// A "re" value of "1" means success: the device is removed locally and message 12
				// is sent. Any other value sends message 11 with a mapped text: "-1" gives
				// com_err, "3" par_err, "4" dev_not_exist, and "2", null or any other value
				// deletefalse.
				if(resolve[0] != null && resolve[0].equals("1")){
					mDeviceMgr.removeDeviceInfo(recordName);
					addDeviceHandel.sendEmptyMessage(12);
					addSucc = true;
				}else{
					String errTip = ListActivity.this.getResources().getString(R.string.deletefalse);
					if (resolve[0] != null) {
						if (resolve[0].equals("-1")) {
							errTip = ListActivity.this.getResources().getString(R.string.com_err);

						} else if (resolve[0].equals("2")) {
							errTip = ListActivity.this.getResources().getString(R.string.deletefalse);

						} else if (resolve[0].equals("3")) {
							errTip = ListActivity.this.getResources().getString(R.string.par_err);

						} else if (resolve[0].equals("4")) {
							errTip = ListActivity.this.getResources().getString(R.string.dev_not_exist);

						}
					}
					Message msg = addDeviceHandel.obtainMessage(11, errTip);
					addDeviceHandel.sendMessage(msg);
					addSucc = false;
				}
				// addResult is set last, after addSucc has its final value, because setting it
				// ends the wait loop below.
				addResult = true;
			}
		};
        
		MyHttp myHttp = new MyHttp(httpCallBack, GlobalUtil.userURL , "/devdel.php", postinfo);
		// Message 10 is queued before the post starts, so the progress dialog is requested before
		// any answer can arrive.
		addDeviceHandel.sendEmptyMessage(10);
        myHttp.startPost();
        
		// 等待删除结果
		while (!addResult) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return addSucc;
	}

	/**
	 * Splits on the literal separator rather than a regular expression, so "|" needs no escaping.
	 * "a|b||c" gives ["a","b","","c"], a trailing separator gives a trailing "", text without the
	 * separator gives one element, and a null argument returns null.
	 */
	public static String[] split(String str, String splitsign) {
		if (str == null || splitsign == null) {
			return null;
		}
		ArrayList<String> al = new ArrayList<String>();
		int index = -1;
		while ((index = str.indexOf(splitsign)) != -1) {
			al.add(str.substring(0, index));
			str = str.substring(index + splitsign.length());
		}
		al.add(str);
		return (String[]) al.toArray(new String[0]);
	}
}
