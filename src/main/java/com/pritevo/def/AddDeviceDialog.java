/*
 * Runs a LAN device search behind a MyDialog: WlanSearchDevices shows the dialog and starts a 15 s
 * timer and a background thread that runs recvData. recvData either copies results held in
 * UpdataStatus while its isWlanSearch flag is set, or sends a UDP search request by multicast and
 * broadcast and collects distinct device IDs from the replies. The thread never touches views; it
 * posts messages to a Handler that updates PopAdapter and the dialog title and ends the search
 * state. The socket, stop flags and ID array are fields shared by the search thread, timer, cancel
 * listener and stop button.
 */
package com.pritevo.def;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;
import com.sydefen.comm.SydeFenPack;
import com.sydefen.comm.UpdataStatus;
import com.ui.pack.MyDialog;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceManager;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class AddDeviceDialog implements MyDialog.DialogCallBack 
{
	/**
	 * ADDDEVICE refreshes the list with a new count, while SEARCHSFAIL and SHOWPOPUWINDOW both end
	 * the search in the UI.
	 */
	private static final int SEARCHSFAIL = 10;

	private static final int ADDDEVICE = 11;

	private static final int SHOWPOPUWINDOW = 13;
	

	/**
	 * Only NETWORK_TYPE_WIFI lets the UDP search run.
	 */
	private static final int NETWORK_TYPE_NONE = -1;

	private static final int NETWORK_TYPE_WIFI = 1;

	private static final int NETWOKR_TYPE_MOBILE = 2;
	

    /**
     * Counts the valid leading entries of UIDArray for the current search and is reset to 0 at the
     * start of recvData.
     */
    private int UID_NUM = 0;
    
    /**
     * Holds at most 32 IDs; recvData may assign the UpdataStatus array here, after which both
     * names refer to the same object.
     */
    private String[] UIDArray = new String[32];
    
    /**
     * Set by the cancel listener and the stop button, and cleared when the search thread starts;
     * the handler ignores ADDDEVICE while it is set.
     */
    private boolean stopSearch;
    
    /**
     * The timer, the cancel listener and OnStopClick may each close this while recvData is blocked
     * in receive, which then ends with an exception.
     */
    private DatagramSocket datagramSocket;
    
    private Context mContext;
    
    private MyDialog dialog1;
    
    private Timer timer;
    
    /**
     * Set by the timer to end the receive loop, and reset to false only once a new socket is open.
     */
    private boolean isClose;
    
    /**
     * True from WlanSearchDevices until an end message or a stop click, and it decides whether
     * OnStopClick stops a search or restarts one.
     */
    private boolean startSearch;
    
    private PopAdapter adapter;

    
	/**
	 * The adapter and dialog are created once and reused on later searches, so the cancel listener
	 * is registered only once.
	 */
	public void WlanSearchDevices(Context context) {

		mContext = context;
		startSearch = true;

		if(adapter==null){
			adapter = new PopAdapter(mContext);
		}
		if (dialog1 == null) {
			dialog1 = new MyDialog(mContext, R.style.MyDialog,this);
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if(timer != null){
						timer.cancel();
					}			
					stopSearch = true;
					Log.e("" , "search cancel");
					if (datagramSocket != null) {
						datagramSocket.disconnect();
						datagramSocket.close();
						datagramSocket = null;
					}
				}
			});
		}

		dialog1.show();

		dialog1.setAdapter(adapter);

		dialog1.setTitle1(mContext.getText(R.string.is_search).toString());
		dialog1.setButtonText(mContext.getString(R.string.stop_search));
		dialog1.setBarVisibility(View.VISIBLE);

		// Cancels a timer left from an earlier search so its expiry cannot set isClose or close
		// the socket of the new one.
		if (timer != null) {
			timer.cancel();
		}

        // The matching GlobalUtil.lockRelease call is in the handler's SEARCHSFAIL and
        // SHOWPOPUWINDOW cases.
        GlobalUtil.lockAcquire();

		Thread searchThread = new Thread(WLANSearchThread, "WlanSearchDevices");
		searchThread.start();

		timer = new Timer();
		// With no replies, the 3 s receive timeout resends at about 3, 6, 9 and 12 s; at 15 s
		// closing the socket makes the blocked receive throw, ending recvData through its general
		// catch.
		timer.schedule(new TimerTask() {
			public void run() {
				Log.e("" , "search timeOut");
				isClose = true;
				if (datagramSocket != null) {
					datagramSocket.disconnect();
					datagramSocket.close();
				}

			}
		}, 15000);
	}

    /**
     * Runs on its own thread so the blocking socket calls and sleeps stay off the handler's
     * thread.
     */
    Runnable WLANSearchThread = new Runnable() {
		public void run() {
			stopSearch = false;
			recvData();
		}
	};
	
	

		
	
	/**
	 * 获取当前网络类型
	 * 
	 * @return -1：没有网络 1：WIFI网络 2：移动网络
	 */
	private int getCurrentNetType(Context mContext) {
		// WiFi wins when both networks are connected; only the CONNECTED state counts, and a null
		// NetworkInfo counts as not connected.
		int type = NETWORK_TYPE_NONE;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			type = NETWORK_TYPE_WIFI;
			Log.d("", "Current net type:  WIFI.");
		} else if (mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {
			type = NETWOKR_TYPE_MOBILE;
			Log.d("", "Current net type:  MOBILE.");
		} else {
			type = NETWORK_TYPE_NONE;
			Log.e("", "Current net type:  NONE.");
		}
		return type;
	}

	/**
	 * Reports only through handler messages; each path posts at least one end message except the
	 * two early returns taken when stopSearch is set.
	 */
	public void recvData() {
        UID_NUM = 0;
		// While this flag is set no socket is opened, and the counts and IDs held in UpdataStatus
		// are polled instead.
		if(UpdataStatus.isWlanSearch){
			Log.e("" , "the wlanSearch is using");
			long startTime = System.currentTimeMillis();
			while (true) {
				// Posts only when the count has changed, and the message carries the UpdataStatus
				// array itself.
				if (UID_NUM != UpdataStatus.UID_NUM) {
					UID_NUM = UpdataStatus.UID_NUM;
					UIDArray = UpdataStatus.UIDArray;
					Message mes = handler.obtainMessage(ADDDEVICE, 0, UID_NUM, UIDArray);
					handler.sendMessage(mes);
				}
				
		        try
			    {
		        	Thread.sleep(500);		        	
			    }
			    catch (InterruptedException e1)
			    {
				    e1.printStackTrace();
			    }
		        
		        // Polls every 500 ms and stops once more than 5000 ms have passed, so roughly 10
		        // or 11 polls.
		        if((System.currentTimeMillis() - startTime) > 5000){
					break;
				}
			}
			if (timer != null) {
				timer.cancel();
			}
			handler.sendEmptyMessage(SHOWPOPUWINDOW);
		}else{
			
			int netType = getCurrentNetType(mContext);
			// Mobile-only and no-network cases fail at once without sending anything.
			if (netType != NETWORK_TYPE_WIFI) {
				handler.sendEmptyMessage(SEARCHSFAIL);
			} else {
				UID_NUM = 0;
				byte[] message = new byte[1024];
				
				try
			    {
				    byte[] searchData = SydeFenPack.GooSearchDeviceRequest("0");
				    DatagramPacket datagramPacket = new DatagramPacket(message, 0, message.length);
					datagramSocket = new DatagramSocket();
					// The 3 s receive timeout drives the resends in the loop, and the overall
					// limit comes from the 15 s timer.
					datagramSocket.setSoTimeout(3000);
					isClose = false;
				    InetAddress serverAddr = InetAddress.getByName(SydeFenPack.Define.GROUP_IP); // 组播搜索地址
				    DatagramPacket dp = new DatagramPacket(searchData, searchData.length, serverAddr, SydeFenPack.Define.GROUP_PORT);
				    // The request goes out three times to the multicast address and three times to
				    // the broadcast address, both on GROUP_PORT.
				    datagramSocket.send(dp);
					datagramSocket.send(dp);
					datagramSocket.send(dp);
					InetAddress serverAddr_broad = InetAddress.getByName(SydeFenPack.Define.BROAD_IP);  // 广播搜索地址
					DatagramPacket dp_broad = new DatagramPacket(searchData, searchData.length, serverAddr_broad, SydeFenPack.Define.GROUP_PORT); 
					datagramSocket.send(dp_broad);
					datagramSocket.send(dp_broad);
					datagramSocket.send(dp_broad);
	
					// Ends when the timer sets isClose between receives, or when receive throws
					// because another thread closed the socket.
					while (!isClose) {
						try {
							datagramSocket.receive(datagramPacket);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
							datagramSocket.send(dp);
							datagramSocket.send(dp_broad);
							continue;
						}
	
						// Checked only after a packet arrives; a stop during a blocked receive
						// ends the loop through the closed-socket exception instead.
						if (stopSearch) {
							if (datagramSocket != null) {
								datagramSocket.disconnect();
								datagramSocket.close();
							}
							return;
						}
	
						// getData returns the whole shared 1024-byte receive buffer, not only the
						// bytes of this reply.
						byte[] data = datagramPacket.getData();
						if (data == null) { 
							continue; 
						} else {	
							byte[] ResData = SydeFenPack.anlyData(data, (short)0xA008);
							 SydeFenPack._GooSearchDeviceResponse deviceResponse = SydeFenPack._GooSearchDeviceResponse
									.deserialize(ResData, 0);

							 String deviceId = new String(deviceResponse.deviceId);
							 String addr = new String(deviceResponse.addr);
							 int bindport = deviceResponse.bindport;
							 
						     // Each field is cut at its first NUL character, so the bytes AB12
						     // followed by zeros give "AB12"; new String uses the platform default
						     // charset.
						     int index = deviceId.indexOf(0);					
							if (index != -1) {								
								deviceId  = deviceId.substring(0, index);
							}
							index = addr.indexOf(0);					
							if (index != -1) {								
								addr  = addr.substring(0, index);
							}
								
							// A reply with an empty device ID is skipped and the search goes on.
							if (deviceId == null || deviceId.length() <= 0){
								continue;
							}
											
								boolean isSameUid = false;
								
								// A linear scan of the first UID_NUM entries: replies from A, B, A
								// leave UID_NUM at 2 and post only twice.
								for(int i=0; i<UID_NUM; i++){
									if(deviceId.equals(UIDArray[i])){
										isSameUid = true;
									}
								}
								
								// Once 32 distinct IDs are stored, further new IDs are dropped
								// without a message.
								if(!isSameUid && UID_NUM < UIDArray.length){
									UIDArray[UID_NUM] = deviceId;
									UID_NUM++;
									// arg2 carries the new count and obj the shared array, which
									// the adapter keeps by reference.
									Message mes = handler.obtainMessage(ADDDEVICE, 0, UID_NUM, UIDArray);
									handler.sendMessage(mes);
								}
						}
					}
	
					// Reached only when the timer set isClose between receives; the code after the
					// try block still runs afterwards and posts SHOWPOPUWINDOW as well.
					if (isClose){//超时 
						datagramSocket.disconnect();
						datagramSocket.close();
						datagramSocket = null;
	
						if (stopSearch) {
							return;
						}
						if (UID_NUM > 0) {
							handler.sendEmptyMessage(SHOWPOPUWINDOW);
						} else {
							handler.sendEmptyMessage(SEARCHSFAIL);
						}
						Log.e("search", "exit");
					}
			    }
			    catch (BindException e)
			    {
			    	// On an address-in-use bind error it falls back to the results held in
			    	// UpdataStatus, and posts them only if the count differs.
			    	if(e.getMessage().toString().equals("Address already in use")){
			    		Log.e("" , "Address already in use");
			    		if (UID_NUM != UpdataStatus.UID_NUM) {
							UID_NUM = UpdataStatus.UID_NUM;
							UIDArray = UpdataStatus.UIDArray;
							Message mes = handler.obtainMessage(ADDDEVICE, 0, UID_NUM, UIDArray);
							handler.sendMessage(mes);
						}
			    	}
			    }
			    catch (Exception e)
			    {
				    e.printStackTrace();
				    System.out.println("Exception");
			    }
			    // Shared tail for every path that does not return early: it releases the socket,
			    // stops the timer and posts the end message.
			    if (datagramSocket != null) {
					datagramSocket.disconnect();
					datagramSocket.close();
					datagramSocket = null;
				}
			    if (timer != null) {
					timer.cancel();
				}
			    handler.sendEmptyMessage(SHOWPOPUWINDOW);
			}
		}				
	}
	
	/**
	 * The no-argument constructor binds this Handler to the looper of the thread that constructs
	 * this object, so every dialog and adapter update runs there.
	 */
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                case ADDDEVICE:
                		// ADDDEVICE messages that arrive after a stop are ignored, so the list
                		// stays as it was when stopped.
                		if(!stopSearch){	
                				adapter.setInfo(msg.arg2, (String[]) msg.obj);
								adapter.notifyDataSetChanged();
								Log.e("" , "search a device");
								// The count reads the UID_NUM field when the message is handled,
								// not msg.arg2, so it may already include later finds.
								dialog1.setTitle1(mContext.getText(R.string.is_search)+"("+UID_NUM+")");
                		}
						break;

                // SEARCHSFAIL and SHOWPOPUWINDOW end the search the same way: release the lock,
                // show the final count, hide the progress bar and offer a new search.
                case SEARCHSFAIL:
                		GlobalUtil.lockRelease();
                		dialog1.setTitle1(mContext.getText(R.string.search_num)+":" + UID_NUM);                       				
            			dialog1.setBarVisibility(View.GONE);
            			dialog1.setButtonText(mContext.getString(R.string.start_search));            			
            			startSearch = false;
						break;

                case SHOWPOPUWINDOW:
                		GlobalUtil.lockRelease();
                		dialog1.setTitle1(mContext.getText(R.string.search_num)+":" + UID_NUM);                         				
            			dialog1.setBarVisibility(View.GONE);
            			dialog1.setButtonText(mContext.getString(R.string.start_search));            			
            			startSearch = false;
						break;
                default:
						break;
				}
		}
	};
	
	/**
	 * Toggles on the dialog button: while searching it stops and resets the UI at once; otherwise
	 * it closes any leftover socket, makes sure a multicast lock exists and starts a new search.
	 */
	@Override
	public void OnStopClick() {
		if(startSearch){//正在搜索
			if(timer != null){
				timer.cancel();
			}			
			// Closing the socket below makes the blocked receive throw, so the search thread
			// normally posts SHOWPOPUWINDOW, and the handler releases the lock there.
			stopSearch = true;
			dialog1.setTitle1(mContext.getText(R.string.search_num)+":" + UID_NUM);                         				
			dialog1.setBarVisibility(View.GONE);
			dialog1.setButtonText(mContext.getString(R.string.start_search));            			
			startSearch = false;
			if (datagramSocket != null) {
				datagramSocket.disconnect();
				datagramSocket.close();
				datagramSocket = null;
			}
			Log.e("" , "stop search");
		}else{			
			if (datagramSocket != null) {
				datagramSocket.disconnect();
				datagramSocket.close();
				datagramSocket = null;
			}
			
		    // The multicast lock is created once from WifiManager and then reused by every later
		    // search.
		    if(GlobalUtil.lock == null){
				WifiManager manager = (WifiManager)mContext.getSystemService(android.content.Context.WIFI_SERVICE); 
				GlobalUtil.lock = manager.createMulticastLock("test wifi");
			}
            
	        dialog1.setButtonText(mContext.getString(R.string.stop_search));
	        WlanSearchDevices(mContext);
			Log.e("" , "start search");
		}		
	}

	/**
	 * itemContent indexes UIDArray directly, so it must be below UID_NUM to name a found device.
	 */
	@Override
	public void OnClickItem(int itemContent) {
		String uid = UIDArray[itemContent];
		
		Intent intent2 = new Intent(mContext, SydeFenAdd.class);
		intent2.putExtra("comefrom", 0);
		intent2.putExtra("gengxin", false);
		int addMode = 3;
		intent2.putExtra("addMode", addMode);			
		intent2.putExtra("uid", uid);			
		mContext.startActivity(intent2);
	}
	
	
	/**
	 * Starts the same activity as OnClickItem as a list item listener, where arg2 is the row
	 * position.
	 */
	class popItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			String uid = UIDArray[arg2];
			
			Intent intent2 = new Intent(mContext, SydeFenAdd.class);
			intent2.putExtra("comefrom", 0);
			intent2.putExtra("gengxin", false);
			int addMode = 3;
			intent2.putExtra("addMode", addMode);			
			intent2.putExtra("uid", uid);			
			mContext.startActivity(intent2);
		}
		
	}
	
	
	  /**
	   * Keeps its own count and a reference to the ID array, both set only through setInfo, so
	   * getCount returns 0 until then.
	   */
	  class PopAdapter extends BaseAdapter
		{
			Context exlistview;
			String[] UIDArray;
			int UID_NUM;
			
			public void setInfo(int uid_num, String[] uIDArray) {
				UID_NUM = uid_num;
				UIDArray = uIDArray;
			}

			public boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}

			
			/**
			 * Rows for IDs that EyeDeviceManager already holds are disabled and drawn gray in
			 * getView; the assert runs only when assertions are enabled.
			 */
			public boolean isEnabled(int position)
			{
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				assert deviceMgr.isLoaded();
				
				return !deviceMgr.findByUID(UIDArray[position]);
			}

			
			public PopAdapter(Context elv)
			{
				exlistview = elv;
			}

			@Override
			public int getCount()
			{
				return UID_NUM;
			}

			@Override
			public Object getItem(int position)
			{
				return UIDArray[position];
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				// Reuses a recycled row when one is given, and inflates new rows without a parent.
				View view = null;
				if(convertView != null){
					view = convertView;
				} else {
					LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.popupwindow_listview, null); 
				}

			    TextView title = (TextView) view.findViewById(R.id.content_001);

			    Object item = getItem(position);
			    String uid = item.toString();

			    title.setText(uid);

			    boolean enabled = isEnabled(position);

			    if (enabled){
			    	title.setTextColor(mContext.getResources().getColor(R.color.white));
				}else{
					title.setTextColor(mContext.getResources().getColor(R.color.gray));
				}
				
				return view;
			}
		}


		/**
		 * Returns false before the first search, when no dialog exists yet.
		 */
		public boolean isShowing() {
			
			if(dialog1 == null){
				return false;
			}
			
			return dialog1.isShowing();
		}

		/**
		 * Lets outside code redraw rows, such as their enabled state, but only while the dialog is
		 * showing.
		 */
		public void notifyDataSetChanged() {
			if(dialog1 == null){
				return;
			}
			
			if(dialog1.isShowing()){
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}			
		}
}
