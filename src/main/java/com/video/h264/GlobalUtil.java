/*
 * Holds process-wide static settings and state with no locking except the multicast lock methods.
 * Any code may read or change them. The fields with initializers, including LBSserver and
 * LocalHost, get their values once when the class loads.
 */
package com.video.h264;

import android.net.wifi.WifiManager;

import com.dorberio.adapter.RecordFile;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Process-wide settings and state. The first group is filled by AppConfig.init from resources;
 * the rest are fixed for this build or set while the app runs.
 */
public class GlobalUtil {
	/** System property that, when set, replaces every fixed server address in the code. */
	public static final String NET_HOST_PROPERTY = "hdivs.net.host";

	// 由AppConfig.init设置
	public static boolean DEBUG;
	public static boolean LOG_DEBUG;
	public static boolean OVSIAlarmConfig;
	public static String pushURL;
	public static String push_IDPrefix;
	public static String companyId;
	public static boolean TIMELIMIT;
	public static int[] TimeArray;
	/**
	 * A boxed Boolean stays null until it is set, and reading it as a plain boolean before then
	 * throws NullPointerException.
	 */
	public static Boolean NEEDP2P;
	public static String userURL;
	public static boolean ImproveDigHole;
	public static boolean ONLYFORWARDING;
	public static boolean ChannelDisplay;
	public static boolean AUDIO_REQ;
	public static int VideoSearchCount;
	public static int CheckMode;
	public static String CompanyName;
	public static String CompanyIdentity;
	public static String CompanyName2;
	public static String CompanyIdentity2;
	public static boolean SHOWSWITCHSTREAM;
	public static boolean ISTOPSVIEW;

	// 本版本固定的配置
	public static int viewNumber = 4;// 默认分割数
	public static boolean dianxin = false;// 只允许电信卡注册推送
	public static boolean XSJDDNS = false;// ID带"|"时先经DDNS解析
	public static boolean Distribution = false;// 分销平台
	public static boolean REMBERWLANINFO = false;// 记住局域网搜索到的地址
	public static boolean ISCAMVIEW_WIFICONFI = false;
	public static String WIFICONFIG_IPSUB = ".1";// 热点配置时设备在本网段的地址
	public static boolean IGNOREFORWARDING = false;
	public static boolean PreConnected = false;
	public static boolean IsDrawBgBitmap = true;
	public static boolean SWITCH_STREAM_BY_PROTOCOL = false;// 主子码流切换发协议而不重连
	public static boolean OVSIUSEMODE = false;
	public static boolean ZKSA = false;
	public static boolean IS_DOORPWD_ENCRY = false;
	public static int PTZstep = 5;
	public static String APP_USER_SUFFIX = "";
	public static String SHAREINFO = null;
	/**
	 * Computed once at class load, so setting the host property after GlobalUtil is first used
	 * does not change this value.
	 */
	public static String LBSserver = netHost("lbs.example");
	/** RC4 key of the values sent to and received from the account server. */
	public static final String HTTP_ENCRY_KEY = "hdivs-account-rc4";
	/** 手机本身的局域网IPv4地址，取不到时为空 */
	public static String LocalHost = getLocalIpAddress();

	// SydeFenAdd和ListActivity之间的comefrom值，0、3、5已被界面直接使用
	public static int fromLoad = 1;
	public static int fromList = 2;
	public static int fromInfo = 4;
	public static int frompad = 6;

	// 运行时状态
	public static String date;
	public static boolean hasLogin = false;
	public static boolean isLoging = false;
	public static RecordFile recorFile;
	public static String[] recordName = new String[4];
	/** Paths of the recordings being written now; "" marks a free slot. */
	public static String[] luxiangFile = { "", "", "", "", "", "", "", "", "" };
	public static WifiManager.MulticastLock lock;

	/**
	 * Returns the host given by the hdivs.net.host property when it is set, else address.
	 */
	public static String netHost(String address) {
		// System.getProperty returns address when the property is unset.
		return System.getProperty(NET_HOST_PROPERTY, address);
	}

	/**
	 * The lock is counted; a release without a held lock is skipped, since the hole-punching
	 * code may release twice.
	 */
	public static synchronized void lockAcquire() {
		// Both methods are synchronized on the class, so an acquire and a release never
		// interleave. Until lock is assigned, both do nothing.
		if (lock != null)
			lock.acquire();
	}

	public static synchronized void lockRelease() {
		if (lock != null && lock.isHeld())
			lock.release();
	}

	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null, and this check treats that as having no
			// interfaces.
			while (en != null && en.hasMoreElements()) {
				Enumeration<InetAddress> addrs = en.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// A 4-byte address is IPv4. The first non-loopback one in enumeration order
					// wins, and "" is returned when none is found or an error occurs.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
