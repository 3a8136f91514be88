/*
 * Keeps the online status of stored devices up to date and reports it to one listener through
 * mHandler. updataStatus checks the network, then schedules a pass every 60 seconds. Each pass
 * runs a UDP search on the local WiFi, queries LBS until that succeeds, waits for the local search
 * to finish, then queries each numbered server and probes devices that have only a host and port.
 * Results reach the listener as mHandler messages, which map status codes to onStatus and
 * onLBSStatus calls. Static fields carry state between the threads: isWlanSearch holds back the
 * server phase, UIDArray/UID_NUM hold the UIDs found locally so server queries skip them, and
 * preConnected decides whether online devices get a pre-connection. init must run first, and
 * close(true) stops the work.
 */
package com.sydefen.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.sydefen.comm.SydeFenPack.NetMode;
import com.sydefen.comm.SydeFenPack._GooOpenConnResponse4;
import com.sydefen.comm.SydeFenPack._GooResponseResult;
import com.sydefen.comm.SydeFenPack._GooSearchDeviceResponse;
import com.sydefen.comm.LBSConnect.LBSState;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;
import common.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdataStatus {
	private static final String TAG = UpdataStatus.class.getSimpleName();

	private static final int SERVER_THREADS = 4;
	private static final int PRECON_THREADS = 4;

	/**
	 * Message codes for mHandler. They sit apart from the status codes 0 and 1, which are also
	 * sent as msg.what, so the switch can tell them apart.
	 */
	private static final int UPDATE_WLAN = 21;
	private static final int UPDATE_NETWORK = 22;

	/**
	 * STARTSEARCH resets every device and is skipped on an unchanged WiFi network. AGAINSEARCH
	 * keeps device states and is not skipped on an unchanged WiFi network.
	 */
	public final static int STARTSEARCH = 1;
	public final static int AGAINSEARCH = 2;
	
	private static Context mContext;
	private static InputStream mInput;
	private static OutputStream mOutput;

	private static OnStatusCallBack mListener;
	private static Socket mSocket = null;

	private static Timer Timer;
	/**
	 * Set true by updataStatus and false by close(true). The scheduled pass reads it after its LBS
	 * step and shuts its own executor down when it is false.
	 */
	private static boolean mUpdataStatus;
	/**
	 * Stays true until an LBS query succeeds. While it is true, each pass retries LBS and skips
	 * the server queries.
	 */
	private static boolean conectLBS = true;
	private static EyeNetMgr mEyeNetMgr;

	/**
	 * Last network type accepted by checkNetwork, or -1 for none. UPDATE_NETWORK reports false
	 * while it is -1.
	 */
	private static int mCurNetType = -1;
	private static WifiInfo mCurWifiInfo = null;

	/**
	 * Open server connections, reused across passes through searchServer. A connection is removed
	 * when its query throws, and all of them are closed by close(true).
	 */
	private static LinkedList<ServerSocket> serverList;
	private static boolean noFound;
	
	private static ScheduledExecutorService mScheduledThreadPool;
	private static ExecutorService mFixedThreadPool;
	
	/**
	 * Called by ServerSocket for each queried device. It stores the status and posts it to
	 * mHandler. A status other than 1 also forgets the remembered local peer address when
	 * REMBERWLANINFO is set. Status 1 starts a pre-connection when both GlobalUtil.PreConnected
	 * and preConnected are true.
	 */
	private static ServerSocket.ServerSeatchCallBack searchCallBack = new ServerSocket.ServerSeatchCallBack() {
		
		@Override
		public void OnSearchCallBack(EyeDeviceInfo dev, int status) {
			Log.i(TAG, "" + dev.getUID() + " setStatus " + status);
			dev.setStatus(status);
			if (status != 1) {
				noFound = true;
				if (GlobalUtil.REMBERWLANINFO) {
					dev.setPeerintIp(null);
					dev.setPeerintPort(0);
					dev.setPeerintUdpPort(0);
				}
				final Message message = mHandler.obtainMessage(status, dev);
				mHandler.sendMessage(message);
			} else {
				final Message message = mHandler.obtainMessage(status, dev);
				mHandler.sendMessage(message);
				if (GlobalUtil.PreConnected) {
					if (preConnected) {
						preConnDevice(dev);
					}
				}
			}
			// Marks a device as searched when its server-reported IP differs from LocalHost, so
			// the UPDATE_WLAN pass does not post it again. If the two are equal, or either is
			// empty, the flag is left as it was.
			if (!dev.getWlanSearch())
			{
				final String deviceIp = dev.getSydeFenIp();
				if (GlobalUtil.LocalHost != null && deviceIp != null
						&& GlobalUtil.LocalHost.length() > 0
						&& deviceIp.length() > 0) {
					if (!GlobalUtil.LocalHost.equals(deviceIp)) {
						dev.setWlanSearch(true);
					}
				}
			}
		}
	};
	
	/**
	 * Runs on the thread whose looper the Handler was bound to. msg.what 0 and 1 pass through to
	 * onStatus, and any other value except 21 and 22 becomes -1. Messages are dropped while no
	 * listener is set.
	 */
	final static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mListener == null) {
				Log.e(TAG, "update in back");
				return;
			}
			EyeDeviceInfo dev;
			switch (msg.what) {
			// Sent after the local search ends. Each device still not flagged is flagged and its
			// stored status is re-posted, so each device is posted once per pass.
			case UPDATE_WLAN:
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
	            assert (deviceMgr.isLoaded());
				final LinkedList<EyeDeviceInfo> mDevices = deviceMgr.findAllAtList();
				if (mDevices == null || mDevices.isEmpty()) {
					break;
				}
				for (EyeDeviceInfo deviceItem : mDevices) {
					if (!deviceItem.getWlanSearch()) {
						deviceItem.setWlanSearch(true);
						Message message = mHandler.obtainMessage(
								deviceItem.getStatus(), deviceItem);
						mHandler.sendMessage(message);
					}
				}
				break;
			// No network or CONNECT_FAIL gives false, and CONNECT_SUCC gives true. In the NONE
			// state, which updataStatus sets before a query, nothing is sent.
			case UPDATE_NETWORK:
				if (mCurNetType == -1) {
					mListener.onLBSStatus(false);
				} else if (mLBSState == LBSState.CONNECT_FAIL) {
					mListener.onLBSStatus(false);
				} else if (mLBSState == LBSState.CONNECT_SUCC){
					mListener.onLBSStatus(true);
				}
				break;
			case 0:
				dev = (EyeDeviceInfo) msg.obj;
				mListener.onStatus(dev, 0);
				break;
			case 1:
				dev = (EyeDeviceInfo) msg.obj;
				mListener.onStatus(dev, 1);
				break;
			default:
				dev = (EyeDeviceInfo) msg.obj;
				mListener.onStatus(dev, -1);
				break;
			}
		}
	};

	/**
	 * Must be called before updataStatus, which returns early while mContext is null.
	 */
	public static void init(Context context) {

		mContext = context;
	}

	/**
	 * Linear search by serverIndex that returns null when nothing matches. A null entry discards
	 * the whole list, so later passes open new connections.
	 */
	private static ServerSocket searchServer(int index) {
		if (serverList == null)
			return null;
		Log.d(TAG, "searchServer serverList size " + serverList.size());
		
		for (int i = 0; i < serverList.size(); i++) {
			if (serverList == null) {
				Log.e(TAG, "searchServer serverList null");
				return null;
			}
			
			if (serverList.get(i) == null) {
				Log.d(TAG, "searchServer 2 serverList size " + serverList.size());
				Log.e(TAG, "searchServer serverList.get(i) ");
				serverList = null;
				return null;
			}
			
			if (serverList.get(i).serverIndex() == index) {
				return serverList.get(i);
			}
		}

		return null;
	}
	
	/**
	 * Server indexes are 1-based; for example, index 1 uses GSERVER_IP()[0] and GSERVER_PORT()[0].
	 * An existing connection is reused; a new one is kept only if connect() succeeds. Devices are
	 * queued only when their UID is non-empty, they were not found locally this pass, their server
	 * index equals index, and a connection exists.
	 */
	private static void searchStatus2(int index) {
		Log.d(TAG, "query server index:" + index);
		ServerSocket server = searchServer(index);
		boolean connect = false;
		if (server == null) {
			server = new ServerSocket(GooHost.GSERVER_IP()[index - 1],
					GooHost.GSERVER_PORT()[index - 1], index, searchCallBack);
			Log.d(TAG, "serverconnect " + index);
			connect = server.connect();
			Log.d(TAG, "serverconnect " + index + " " + connect);
			if (connect) {
				if (serverList == null) {
					serverList = new LinkedList<ServerSocket>();
				}
				serverList.add(server);
			}
		} else {
			connect = true;
			Log.i(TAG, "server xx has long connect");
		}

		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		final LinkedList<EyeDeviceInfo> eyedevices = deviceMgr.findAllAtList();
		if (eyedevices == null) {
			return;
		}

		ArrayList<EyeDeviceInfo> uidList = new ArrayList<EyeDeviceInfo>();
		for (int i = 0; i < eyedevices.size(); i++) {
			final EyeDeviceInfo device = eyedevices.get(i);
			String dUid = device.getUID();
			// With XSJDDNS a UID may have the form uid|autoID, and only the part before "|"
			// counts. For example, "ABC|7" gives "ABC", while "|7" gives "" and takes the
			// empty-UID branch.
			if (GlobalUtil.XSJDDNS) {
				int indextemp = dUid.indexOf("|");
				if (indextemp != -1) {
					dUid = dUid.substring(0, indextemp);
				}
			}
			String uid = dUid;
			try {
				if (uid == null || uid.length() <= 0) {
					if (GlobalUtil.XSJDDNS) {

						// Takes the text after "|" as the autoID. If XSJDDNS resolves it, res[0]
						// becomes the host and res[1], parsed as an int, becomes the port. A TCP
						// probe then sets the status. No message is posted here, so the status
						// shows up only on a later re-post such as updataAllStatus.
						Thread PreConThread = new Thread() {
							@Override
							public void run() {

								int status = 0;

								String UID = device.getUID();
								String autoID = null;
								int index = UID.indexOf("|");
								if (index != -1) {
									autoID = UID.substring(index + 1);
								}

								if (autoID != null && autoID.length() > 0) {

									XSJDDNS xsjDDNS = new XSJDDNS();
									String[] res = xsjDDNS
											.autoSocketXSJ(autoID);
									if (res != null) {
										final String mHost = res[0];
										final int mPort = Integer
												.parseInt(res[1]);
										device.setHost(mHost);
										device.setPort(mPort);
									}
								}
								if (connectOwsp(device)) {
									status = 1;
								}
								device.setStatus(status);
								device.setWlanSearch(true);
							}
						};
						PreConThread.setPriority(Thread.NORM_PRIORITY - 2); // 降低优先级
						PreConThread.start();
					}
					continue;
				}

				// Devices found by the local search already have status 1 from that search, so
				// they are not queried again.
				if (isWlanDevice(uid)) {
					continue;
				}
				if (connect) {
					int index2 = device.getServerIndex();
					if (index2 == index) {
						uidList.add(device);
					} else {
						noFound = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If the exchange throws, the connection is closed and dropped, so the next pass
		// reconnects to this server.
		if (uidList.size() > 0) {
			try {
				server.sendQueryInfo(uidList);
				server.recvConnectData(uidList);
			} catch (Exception e) {
				Log.e(TAG, "serverSocket sendQueryInfo recvConnectData Exception ");
				server.close();
				if (serverList != null) {
					if (serverList.contains(server)) {
						serverList.remove(server);
					}
				}
			}
		}
	}
	
	/**
	 * Stores the status and posts it to the listener in one step.
	 */
	public static void setStatus(EyeDeviceInfo dev, int status) {
		dev.setStatus(status);
		final Message message2 = mHandler.obtainMessage(status, dev);
		mHandler.sendMessage(message2);
	}
	
	/**
	 * Resets every device to offline and not locally searched, and posts 0 for each one, so the
	 * listener starts a fresh search from a blank state.
	 */
	private static void cleanAllDevice() {
		// 清除所有设备连接状态
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		assert (deviceMgr.isLoaded());
		final LinkedList<EyeDeviceInfo> mDevices = deviceMgr.findAllAtList();
		if (mDevices == null || mDevices.isEmpty()) {
			return;
		}

		for (int i = 0, size = mDevices.size(); i < size; i++) {
			final EyeDeviceInfo device = mDevices.get(i);
			device.setStatus(0);
			device.setWlanSearch(false);

			final Message message2 = mHandler.obtainMessage(0, device);
			mHandler.sendMessage(message2);
		}
	}
		
	/**
	 * Returns whether a new search should start, and records the accepted network. For WiFi, a
	 * STARTSEARCH on the same network id as the last accepted one returns false. For other types
	 * the mode is not consulted: mobile followed by mobile returns false even for AGAINSEARCH.
	 */
	private static boolean checkNetwork(int searchMode) {
		boolean ret = true;
		final int netType = Utils.getCurrentNetType();
		
		Log.i(TAG, "updataStatus checkNetwork " + netType);
		if (netType == -1) {
			ret = false;
			mCurNetType = netType;
			Log.e(TAG, "updataStatus NO NETWORK!!!!");
		} else if (netType == ConnectivityManager.TYPE_WIFI) {
			final WifiManager wifiManager = (WifiManager) mContext.getSystemService("wifi");
			final WifiConnect wifiCon = new WifiConnect(wifiManager);
			final WifiInfo tWifiInfo = wifiCon.getNowWifiConnect();
			if (mCurNetType == netType && searchMode == STARTSEARCH && tWifiInfo != null 
					&& mCurWifiInfo != null 
					&& tWifiInfo.getNetworkId() == mCurWifiInfo.getNetworkId()) {
				ret = false;
				Log.e(TAG, "updataStatus Same WiFi NETWORK not Update!!!!");
			} else {
				ret = true;
				mCurNetType = netType;
				mCurWifiInfo = tWifiInfo;
			}
		} else if (netType == mCurNetType) {
			ret = false;
			Log.e(TAG, "updataStatus Same NETWORK not Update!!!!");
		} else {
			ret = true;
			mCurNetType = netType;
			mCurWifiInfo = null;
		}
		return ret;
	}
	
	/**
	 * Restarts with the stored listener as STARTSEARCH. checkNetwork then drops the call if the
	 * network is unchanged.
	 */
	public static void ConnectionChange() {
		Log.d(TAG, "ConnectionChange updataStatus");
		updataStatus(mListener, STARTSEARCH);
	}
	
	public static void updataStatus(OnStatusCallBack listener, int searchMode) {
		Log.d(TAG, "updataStatus " + ((searchMode == 1) ? "STARTSEARCH" : "AGAINSEARCH"));
		if (mContext == null) {
			Log.e(TAG, "updataStatus mContext null, no init");
			return;
		}
		if (mEyeNetMgr == null) {
			mEyeNetMgr = EyeNetMgr.getInstance();
		}
		// The Android multicast lock lets the WiFi radio receive group packets. It is created once
		// and acquired and released around each local search.
		if (GlobalUtil.lock == null) {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService("wifi");
							/* 创建一个MulticastLock */
			GlobalUtil.lock = wifiManager.createMulticastLock("test wifi");
		}
		if (!checkNetwork(searchMode)) {
			Log.e(TAG, "updataStatus checkNetwork fail!!!!");
			return;
		}

		// The listener is replaced only after the network check passes, so a rejected call keeps
		// the old listener.
		mListener = listener;
		mUpdataStatus = true;
		if (searchMode == STARTSEARCH) {
			cleanAllDevice();
			preConnected = true;
		}
		conectLBS = true;
		mLBSState = LBSState.NONE;
		
		// Any previous schedule is shut down so that only one periodic task is scheduled.
		// shutdown() does not interrupt a pass that is already running.
		if (mScheduledThreadPool != null ) {
			mScheduledThreadPool.shutdown(); 
		}
		
		mScheduledThreadPool = Executors.newScheduledThreadPool(1);
		// The first pass runs at once, then one starts every 60 seconds. With one thread, a pass
		// that runs long delays the next one instead of overlapping it.
		mScheduledThreadPool.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() 
			{
				Thread.currentThread().setName("UpdataStatus...");

				// Clears the list of locally found UIDs before the search refills it, so
				// isWlanDevice reflects only this pass.
				UID_NUM = 0;
				UIDArray = new String[32];
				wlanSearch();
				// preConnected becomes true on the pass where LBS first succeeds, and false on
				// every pass after that. So server-found devices are pre-connected only in the
				// first server round after a start or a reconnect.
				if (conectLBS) {
					Log.d(TAG, "LBS Connectting ...");
					mLBSState = LBSConnect.getInstance(mContext)
							.queryAllDevice();
					if (mLBSState == LBSState.CONNECT_SUCC) {
						conectLBS = false;
						preConnected = true;
					} else {
						Log.e(TAG, "LBS connectServer Fail!!!!!");
					}
					final Message message = mHandler.obtainMessage(UPDATE_NETWORK);
					mHandler.sendMessage(message);
				} else {
					preConnected = false;
				}
				
				if (!mUpdataStatus) {
					mScheduledThreadPool.shutdown(); 
					mScheduledThreadPool = null;
					return;
				}
				
				// Polls every 100 ms until the local search, which lasts about 6 seconds, clears
				// isWlanSearch. This way the UIDArray is complete before the server queries check
				// it.
				while (isWlanSearch) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (!conectLBS){
					checkGIDDevicesStatus();	
				} 
				
				// Devices addressed by host and port are probed on every pass, whatever the LBS
				// state.
				checkIpDevicesStatus();
			}
		}, 0, 60, TimeUnit.SECONDS);
	}
	
	
	/**
	 * Re-posts the network state, then, once any local search has finished, posts every device's
	 * stored status from a new thread. A null listener is ignored.
	 */
	public static void updataAllStatus(OnStatusCallBack listener) {
		if (listener == null) {
			return;
		}
		mListener = listener;
		final Message message = mHandler.obtainMessage(UPDATE_NETWORK);
		mHandler.sendMessage(message);
		
		Thread tUpdataAllStatus = new Thread("Updata All Status")
		{
		    @Override
			public void run() 
			{
		    	Log.d(TAG, "updataAllStatus Thread");
		    	while (isWlanSearch){
		    		try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    	}
				EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
	            assert (deviceMgr.isLoaded());
				final LinkedList<EyeDeviceInfo> eyedevices = deviceMgr.findAllAtList();
				if (eyedevices == null) {
					return;
				}
				final int deviceSize = eyedevices.size();
				Log.d(TAG, "updataAllStatus deviceSize " + deviceSize);				
				for (int i = 0; i < deviceSize; i++) {
					final EyeDeviceInfo device = eyedevices.get(i);
					final Message message = mHandler.obtainMessage(device.getStatus(), device);
					mHandler.sendMessage(message);
				}
		    }
	};
	    tUpdataAllStatus.start();
	}

	/**
	 * Runs one task per server on its own pool, with serverID going from 1 to N and a 100 ms gap
	 * between submits. This call returns without waiting for the queries.
	 */
	private static void checkGIDDevicesStatus() {
		final int serviceNum = GooHost.GSERVER_IP().length;
		Log.i(TAG, "serviceNum " + serviceNum);
		ExecutorService fixedThreadPool = Executors
				.newFixedThreadPool(serviceNum);
		for (int i = 0; i < serviceNum; i++) {
			final int serverID = i + 1;
			fixedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Thread.currentThread().setName("searchStatus2 " + serverID);
					searchStatus2(serverID);
					// The last task is submitted after all the others, and shutdown() still lets
					// submitted tasks finish, so calling it there ends the pool after all N
					// queries.
					if (serverID == serviceNum) {
						fixedThreadPool.shutdown();
					}
				}
			});
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only devices whose UID, before any "|", is empty are probed here. Their status is 1 if a TCP
	 * connection to host:port succeeds and 0 otherwise, and it is posted.
	 */
	private static void checkIpDevicesStatus() {
		final Thread tCheckIpDevices = new Thread("Check IpDevices") {
			@Override
			public void run() {
				final EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
				assert (deviceMgr.isLoaded());

				final LinkedList<EyeDeviceInfo> eyedevices = deviceMgr.findAllAtList();
				if (eyedevices == null) {
					return;
				}
				for (int i = 0; i < eyedevices.size(); i++) {
					final EyeDeviceInfo device = eyedevices.get(i);
					String uid1 = device.getUID();
					
					if (GlobalUtil.XSJDDNS) {
						int index = uid1.indexOf("|");
						if (index != -1) {
							uid1 = uid1.substring(0, index);
						}
					}

					String uid = uid1;
					try {
						if (uid != null && uid.length() > 0) {
							continue;
						}

						int status = 0;
						if (connectOwsp(device)) {
							status = 1;
						}

						device.setStatus(status);
						device.setWlanSearch(true);
						
						final Message message = mHandler.obtainMessage(status, device);
						mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		tCheckIpDevices.start();
	}
	
	/**
	 * Read by searchCallBack before a pre-connection. updataStatus and the scheduled pass set it.
	 */
	private static boolean preConnected = true;
	
	/**
	 * Creates a pool of PRECON_THREADS threads on first use; the processor count is only logged.
	 * Each task connects an EyeSocket, stores the NetMode on success, closes the socket and posts
	 * 1 or 0. A GUDP_HOLE_SUCC mode is also reported to EyeNetMgr.holeSuccess.
	 */
	private static void preConnDevice(final EyeDeviceInfo device) {
		if (mFixedThreadPool == null) {
			int PAnumber = Runtime.getRuntime().availableProcessors();
			Log.e(TAG, "PAnumber:" + PAnumber);
			mFixedThreadPool = Executors.newFixedThreadPool(PRECON_THREADS);
		}
		mFixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				EyeSocket eyeSocket = new EyeSocket(device);
				boolean connectRes = eyeSocket.connect(
						eyeSocket.getNetMode(), 1);
				NetMode netMode = null;
				if (connectRes) {
					netMode = eyeSocket.getNetMode();
					device.setNetMode(netMode);
				}
				eyeSocket.close(true);

				Message message;
				if (connectRes) {
					message = mHandler.obtainMessage(1, device);
				} else {
					message = mHandler.obtainMessage(0, device);
				}
				mHandler.sendMessage(message);

				if (connectRes && netMode != null
						&& netMode == NetMode.GUDP_HOLE_SUCC) {
					EyeNetMgr netMgr = EyeNetMgr.getInstance();
					if (netMgr == null) {
						return;
					}

					EyeNetMgr.getInstance().holeSuccess(device, null);
				}
			}
		});
	}

	/**
	 * UIDs found by the local search this pass. Only the first UID_NUM entries are valid, and the
	 * array doubles when full; for example, a 33rd UID grows it from 32 to 64.
	 */
	public static String[] UIDArray = new String[32];

	public static int UID_NUM = 0;
	
	/**
	 * volatile so the polling loops in other threads see the search thread's writes.
	 */
	public static volatile boolean isWlanSearch = false;

	private static boolean isWlanDevice(String uid) {
		boolean isWlanDev = false;
		for (int i = 0; i < UID_NUM; i++) {
			if (UIDArray[i].equals(uid)) {
				isWlanDev = true;
				break;
			}
		}
		return isWlanDev;
	}

	/**
	 * The flag is set before start() so the caller's wait loop cannot pass before the thread runs.
	 * A non-WiFi network posts UPDATE_WLAN at once and ends the search.
	 */
	private static void wlanSearch() {
		final Thread tWlanSearch = new Thread("Wlan Search...") {
			@Override
			public void run() {

				final int netType = Utils.getCurrentNetType();
				if (netType != ConnectivityManager.TYPE_WIFI) {
					final Message message = mHandler.obtainMessage(UPDATE_WLAN);
					mHandler.sendMessage(message);
					isWlanSearch = false;
					return;
				}
				
				isWlanSearch = true;
				
				GlobalUtil.lockAcquire();
				UID_NUM = 0;
				DatagramSocket datagramSocket = null;

				final byte[] message = new byte[1024];
				try {
					// The request goes three times to the group address and three times to the
					// broadcast address. Each 1-second receive timeout resends it once to each,
					// until 6 seconds have passed since the first send.
					final byte[] searchData = SydeFenPack
							.GooSearchDeviceRequest("0");
					final DatagramPacket datagramPacket = new DatagramPacket(
							message, 0, message.length);

					datagramSocket = new DatagramSocket();
					datagramSocket.setSoTimeout(1 * 1000);
					final InetAddress serverAddr = InetAddress
							.getByName(SydeFenPack.Define.GROUP_IP);
					final DatagramPacket dp = new DatagramPacket(searchData,
							searchData.length, serverAddr, SydeFenPack.Define.GROUP_PORT);
					datagramSocket.send(dp);
					datagramSocket.send(dp);
					datagramSocket.send(dp);

					InetAddress serverAddr_broad = InetAddress
							.getByName(SydeFenPack.Define.BROAD_IP);
					DatagramPacket dp_broad = new DatagramPacket(searchData,
							searchData.length, serverAddr_broad, SydeFenPack.Define.GROUP_PORT);
					datagramSocket.send(dp_broad);
					datagramSocket.send(dp_broad);
					datagramSocket.send(dp_broad);

					long startTime = System.currentTimeMillis();
					while (System.currentTimeMillis() - startTime < 6 * 1000) {
						try {
							datagramSocket.receive(datagramPacket);
						} catch (SocketTimeoutException e1) {
							Log.e(TAG, "wlanSearch datagramSocket.receive SocketTimeoutException");
							datagramSocket.send(dp);
							datagramSocket.send(dp_broad);
							continue;
						}
						final byte[] data = datagramPacket.getData();
						if (data == null) {
							continue;
						}
						// The payload is unpacked and deserialized. Its text fields end at the
						// first zero byte, so bytes A, B, C followed by zeros give "ABC". The UDP
						// port comes from the response's type field.
						byte[] ResData = SydeFenPack.anlyData(data,
								(short) 0xA008);
						_GooSearchDeviceResponse deviceResponse = _GooSearchDeviceResponse
								.deserialize(ResData, 0);
						String deviceId = new String(
								deviceResponse.deviceId);
						String addr = new String(deviceResponse.addr);
						int port = deviceResponse.bindport;
						int udpPort = deviceResponse.type;
						int index = deviceId.indexOf(0);
						if (index != -1) {
							deviceId = deviceId.substring(0, index);
						}

						index = addr.indexOf(0);
						if (index != -1) {
							addr = addr.substring(0, index);
						}

						final String recordName = deviceId;

						if (recordName != null && recordName.length() > 0) {
			
							// Replies to the repeated requests are ignored after the first reply
							// from each UID.
							boolean sameDevice = false;
							for (int i = 0; i < UID_NUM; i++) {
								if (recordName.equals(UIDArray[i])) {
									sameDevice = true;
								}
							}
							if (!sameDevice) {
								if (UID_NUM >= UIDArray.length) {
									UIDArray = Arrays.copyOf(UIDArray, UIDArray.length * 2);
								}
								UIDArray[UID_NUM] = recordName;
								UID_NUM++;
								
								EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
					            assert (deviceMgr.isLoaded());
								// Only devices already known to EyeDeviceManager are updated and
								// posted. Unknown UIDs are still recorded in UIDArray.
								EyeDeviceInfo device = deviceMgr.findDeviceByUID(deviceId);
								if (device != null) {
									Log.e(TAG, "wlan Succ:" + deviceId);
									device.setWlanSearch(true);
									device.setStatus(1);
									device.setPeerintIp(addr);
									device.setPeerintPort(port);
									device.setPeerintUdpPort(udpPort);
									
									Log.i(TAG, "" + deviceId + " wlanSearch " + " setHost " + addr + " tcpPort " + port + " udpPort " + udpPort);
									if (GlobalUtil.LocalHost != null 
											&& GlobalUtil.LocalHost.length() > 0){
										//update wlanIP
										device.setSydeFenIP(GlobalUtil.LocalHost);
									}
									
									final Message message3 = mHandler.obtainMessage(1, device);
									mHandler.sendMessage(message3);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Exception");
				}
				// Reached after an exception too, so the lock is released, UPDATE_WLAN is posted
				// and the flag is cleared in every case where the search ran.
				if (datagramSocket != null) {
					datagramSocket.disconnect();
					datagramSocket.close();
				}
				GlobalUtil.lockRelease();
				
				final Message message2 = mHandler.obtainMessage(UPDATE_WLAN);
				mHandler.sendMessage(message2);
				
				isWlanSearch = false;
			}
		};
		isWlanSearch = true;
		tWlanSearch.start();
	}

	/**
	 * Asks for the device's terminal address on a new thread. FAILMODE stops there; any other mode
	 * sends the same UdpHoleReq2 call. On success gooPack is handed to EyeNetMgr.holeSuccess. On
	 * failure, or when there is no manager, the punch socket is closed.
	 */
	public static void deviceHole(final EyeDeviceInfo device) {
		final Thread tDeviceHole = new Thread("Device Hole....") {
		    @Override
			public void run() 
			{
		    	SydeFenPack gooPack = new SydeFenPack();
		    	final NetMode netMode = gooPack.GooCUdpGetTermAddr2(device, 1);
				if (netMode == NetMode.FAILMODE) {
					return;
				}
				boolean holeResult;
				if (netMode == NetMode.TERMINA_INT) {
					holeResult = gooPack.UdpHoleReq2(device, 1);
				} else if (netMode == NetMode.TERMINA_EXT) {
					holeResult = gooPack.UdpHoleReq2(device, 1);
				} else {
					holeResult = gooPack.UdpHoleReq2(device, 1);
				}
				if (holeResult) {
					EyeNetMgr netMgr = EyeNetMgr.getInstance();
					if (netMgr == null) {
						gooPack.closePUNCHSocket2(device, null);
						return;
					}
					netMgr.holeSuccess(device, gooPack); 
				} else {
					gooPack.closePUNCHSocket2(device, null);
				}
		    }
		};
		tDeviceHole.start();
	}
	
	private static LBSState mLBSState = LBSState.NONE;

	/**
	 * Tests reachability only. An unresolvable host returns false without opening a socket.
	 * Otherwise the result is whether a TCP connect completes within 10 seconds. The socket is
	 * always shut down and closed, and errors from that are ignored.
	 */
	private static boolean connectOwsp(EyeDeviceInfo device) {
		final String mHost = device.getHost();
		final int mPort = device.getPort();
		boolean connect = false;
		try {
			InetAddress.getByName(mHost);
		} catch (UnknownHostException e2) {
			return connect;
		}
		
		connect = false;
		final Socket Socket1 = new Socket();
		try {
			final InetSocketAddress remoteAddr = new InetSocketAddress(mHost,
					mPort);
			Socket1.connect(remoteAddr, 10 * 1000);
			connect = true;
		} catch (Exception e) {
			connect = false;
		}
		
		try {
			Socket1.shutdownInput();
		} catch (Exception e) {

		}
		
		try {
			Socket1.shutdownOutput();
		} catch (Exception e) {

		}
		
		try {
			Socket1.close();
		} catch (Exception e) {

		}
		return connect;
	}

	/**
	 * Opens the class-wide mSocket to server index, counted from 1, with keepalive and a 10-second
	 * read timeout. It stores the streams used by sendQueryInfo and recvConnectData.
	 */
	private static boolean connect(int index) {
		boolean connected = true;
		try {
			mSocket = new Socket();
			InetSocketAddress remoteAddr = new InetSocketAddress(
					GooHost.GSERVER_IP()[index - 1],
					GooHost.GSERVER_PORT()[index - 1]);
			mSocket.connect(remoteAddr, 10 * 1000);
			mSocket.setKeepAlive(true);
			mSocket.setSoTimeout(10 * 1000);
			mInput = mSocket.getInputStream();
			mOutput = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			connected = false;
		}
		return connected;
	}

	/**
	 * GlobalUtil.Distribution chooses the request format. The write needs mOutput from a
	 * successful connect(index).
	 */
	private static void sendQueryInfo(String uid) throws IOException {
		byte[] requestData;
		if (GlobalUtil.Distribution) {
			// 分销平台
			requestData = SydeFenPack.GooOpenConnRequest4(uid);
		} else {
			requestData = SydeFenPack.GooOpenConnRequest(uid);
		}

		mOutput.write(requestData, 0, requestData.length);
	}

	/**
	 * Does a single read of up to 4096 bytes. It returns 1 when the UID matches and the result is
	 * success, -1 for any result other than offline, and 0 for offline, an ended stream or an
	 * unpackable reply. Address, port and mode are stored on the device even when the UIDs differ.
	 */
	private static int recvConnectData(String uid, EyeDeviceInfo device, int index)
			throws IOException {
		int ret = 0;
		byte[] readData = new byte[4096];
		if (mInput.read(readData, 0, readData.length) != -1) {
			byte[] resData = SydeFenPack.anlyData(readData,
					(short) 0xA002);
			if(resData == null) {
				return ret;
			}
			_GooOpenConnResponse4 connRes = _GooOpenConnResponse4
					.deserialize(resData, 0);
			String deviceId = new String(connRes.deviceId);
			int index2 = deviceId.indexOf(0);
			if (index2 != -1) {
				deviceId = deviceId.substring(0, index2);
			}
			String address = new String(connRes.address);
			index2 = address.indexOf(0);
			if (index2 != -1) {
				address = address.substring(0, index2);
			}
			int port = connRes.port;
			device.setSydeFenIP(address);
			device.setSydeFenPort(port);
			device.setConnectMode(connRes.mode);

			int result = connRes.result;

			if (deviceId.equals(uid) && result == _GooResponseResult._RESPONSE_SUCCESS) {
				ret = 1;
			} else if (result != _GooResponseResult._RESPONSE_DEVICE_OFFLINE) {
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * onStatus receives 0, 1 or -1 from mHandler. onLBSStatus receives true only when the LBS
	 * state is CONNECT_SUCC.
	 */
	public interface OnStatusCallBack {
		void onStatus(EyeDeviceInfo info, int status);

		void onLBSStatus(boolean isFail);
	}

	/**
	 * close(false) only sets mUpdataStatus back to true. close(true) makes a running pass stop
	 * itself after its LBS step. It forgets the network so the next updataStatus is not skipped,
	 * shuts both pools down and closes every server connection.
	 */
	public static void close(boolean stopfunc) {
		
		mUpdataStatus = !stopfunc;
		
		if (mUpdataStatus) {
			return;
		}
		mCurNetType = -1;
		mCurWifiInfo = null;

		if (mScheduledThreadPool != null) {
			mScheduledThreadPool.shutdown();
			mScheduledThreadPool = null;
		}
		
		if (mFixedThreadPool != null) {
			mFixedThreadPool.shutdown();
			mFixedThreadPool = null;
		}
		
		if (serverList == null) {
			return;
		}
		for (int i = 0; i < serverList.size(); i++) {
			serverList.get(i).close();
		}
		serverList.clear();

	}
}
