/*
 * Holds one device's settings and connection state as plain fields with getters and setters, with
 * no logic of its own. EyeDeviceManager creates instances by name and copies the stored fields to
 * and from JSON. All strings start empty rather than null, except mServer, which stays null until
 * a relay server is set. The name is fixed when the object is built and has no setter.
 */
package common.device;

import com.sydefen.comm.SydeFenPack;

/**
 * One device of the list. The fields up to mVersion are what the user or the account server gave
 * and are kept by EyeDeviceManager.saveStore; the rest is learnt while connecting and lives only
 * in memory.
 */
public class EyeDeviceInfo {
	/**
	 * The list lookups call equals on this name, so a listed device must not have a null name;
	 * createDeviceInfo never lists one made with null.
	 */
	private String mDeviceName = "";
	/**
	 * findDeviceByUID calls equals on this value for every listed device, so it must stay
	 * non-null.
	 */
	private String mUID = "";
	private String mUser = "";
	private String mPassword = "";
	/**
	 * Matched together with mPort by EyeDeviceManager.isSameDevice to spot two records for one
	 * address.
	 */
	private String mHost = "";
	/**
	 * Used only until something sets the port; loadStoreAll sets it to 0 for a stored entry
	 * without a port.
	 */
	private int mPort = 100;
	/**
	 * A byte, so loadStoreAll narrows the stored int with a cast: a stored 300 comes back as 44.
	 */
	private byte mChanTotal = 1;
	/**
	 * Has no setter, so getChanDefault always returns 0.
	 */
	private int mChanDefault = 0;
	// "公司ID|设备ID|..."
	private String mDeviceInfo = "";
	private int mAlarmOpen = 0;
	private String mCompanyID = "";
	private int mVersion = 0;

	private int mVeri = 0;
	// -1 正在查询, 0 离线, 1 在线
	private int mStatus = -1;
	private boolean mWlanSearch = false;
	// 转发服务器
	private String mServer = null;
	private int mServerIndex = 0;
	// 服务器记下的设备地址和连接方式(-1 未知, 0 直连, 1 转发, 2 UDP转发, 3 DS转发)
	private String mSydeFenIp = "";
	private int mSydeFenPort = 0;
	private int mConnectMode = -1;
	// 局域网地址
	private String mPeerintIp = "";
	private int mPeerintPort = 0;
	private int mPeerintUdpPort = 0;
	// 打洞用的外网地址
	private String mPeerextIp = "";
	private int mPeerextPort = 0;
	private String mLocalextIp = "";
	private int mLocalextPort1 = 0;
	private int mLocalextPort2 = 0;
	private String mUdpPacketIp = "";
	private int mUdpPacketPort = 0;
	private int mHoleMode = 0;
	private SydeFenPack.NetMode mNetMode = null;
	private SydeFenPack mSydeFenPack = null;

	public EyeDeviceInfo() {
	}

	/**
	 * Package-private, so outside code gets named devices only through EyeDeviceManager; the
	 * public constructor leaves the name empty.
	 */
	EyeDeviceInfo(String deviceName) {
		mDeviceName = deviceName;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getUID() {
		return mUID;
	}

	public void setUID(String uid) {
		mUID = uid;
	}

	public String getUser() {
		return mUser;
	}

	public void setUser(String user) {
		mUser = user;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getHost() {
		return mHost;
	}

	public void setHost(String host) {
		mHost = host;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		mPort = port;
	}

	/**
	 * Stored as a byte, so counts above 127 come back negative.
	 */
	public int getChanTotal() {
		return mChanTotal;
	}

	public void setChanTotal(byte chanTotal) {
		mChanTotal = chanTotal;
	}

	public int getChanDefault() {
		return mChanDefault;
	}

	public String getDeviceInfo() {
		return mDeviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		mDeviceInfo = deviceInfo;
	}

	public int getAlarmOpen() {
		return mAlarmOpen;
	}

	public void setAlarmOpen(int alarmOpen) {
		mAlarmOpen = alarmOpen;
	}

	public String getCompanyID() {
		return mCompanyID;
	}

	public void setCompanyID(String companyID) {
		mCompanyID = companyID;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	public void setVeri(int veri) {
		mVeri = veri;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public boolean getWlanSearch() {
		return mWlanSearch;
	}

	public void setWlanSearch(boolean wlanSearch) {
		mWlanSearch = wlanSearch;
	}

	/**
	 * Null, not an empty string, when no relay server is known.
	 */
	public String getServer() {
		return mServer;
	}

	public void setServer(String server) {
		mServer = server;
	}

	public int getServerIndex() {
		return mServerIndex;
	}

	public void setServerIndex(int serverIndex) {
		mServerIndex = serverIndex;
	}

	public String getSydeFenIp() {
		return mSydeFenIp;
	}

	public void setSydeFenIP(String ip) {
		mSydeFenIp = ip;
	}

	public int getSydeFenPort() {
		return mSydeFenPort;
	}

	public void setSydeFenPort(int port) {
		mSydeFenPort = port;
	}

	public int getConnectMode() {
		return mConnectMode;
	}

	public void setConnectMode(int connectMode) {
		mConnectMode = connectMode;
	}

	public String getPeerintIp() {
		return mPeerintIp;
	}

	public void setPeerintIp(String ip) {
		mPeerintIp = ip;
	}

	public int getPeerintPort() {
		return mPeerintPort;
	}

	public void setPeerintPort(int port) {
		mPeerintPort = port;
	}

	public int getPeerintUdpPort() {
		return mPeerintUdpPort;
	}

	public void setPeerintUdpPort(int port) {
		mPeerintUdpPort = port;
	}

	public String getPeerextIp() {
		return mPeerextIp;
	}

	public void setPeerextIp(String ip) {
		mPeerextIp = ip;
	}

	public int getPeerextPort() {
		return mPeerextPort;
	}

	public void setPeerextPort(int port) {
		mPeerextPort = port;
	}

	public String getLocalextIp() {
		return mLocalextIp;
	}

	public void setLocalextIp(String ip) {
		mLocalextIp = ip;
	}

	public int getLocalextPort1() {
		return mLocalextPort1;
	}

	public void setLocalextPort1(int port) {
		mLocalextPort1 = port;
	}

	public int getLocalextPort2() {
		return mLocalextPort2;
	}

	public void setLocalextPort2(int port) {
		mLocalextPort2 = port;
	}

	public String getUdpPacketIp() {
		return mUdpPacketIp;
	}

	public int getUdpPacketPort() {
		return mUdpPacketPort;
	}

	public void setUdpPacketIp(String ip) {
		mUdpPacketIp = ip;
	}

	public void setUdpPacketPort(int port) {
		mUdpPacketPort = port;
	}

	public int getholeMode() {
		return mHoleMode;
	}

	public void setHoleMode(int holeMode) {
		mHoleMode = holeMode;
	}

	public SydeFenPack.NetMode getNetMode() {
		return mNetMode;
	}

	public void setNetMode(SydeFenPack.NetMode netMode) {
		mNetMode = netMode;
	}

	public void setSydeFenPack(SydeFenPack pack) {
		mSydeFenPack = pack;
	}
}
