/*
 * Keeps the device list in memory as one process-wide instance and mirrors the stored part of each
 * device into one preferences string. The list and the store change separately: createDeviceInfo
 * adds only to memory, saveStore writes one device to the store, removeDeviceInfo drops it from
 * both, and loadStoreAll makes memory follow the store again. setContext must run before any store
 * access. Listeners learn of changes only through updataDeviceList.
 */
package common.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import common.setting.EditorKey;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's devices, keyed by record name (device name). They are kept across restarts in the
 * "sharefile" preferences, as one JSON array under DEVICE_LIST in list order.
 */
public class EyeDeviceManager {
	private static final String DEVICE_LIST = "devicelist";

	private static EyeDeviceManager mInstance = null;

	/**
	 * Application context only, so the single instance holds no activity; null until setContext.
	 */
	private Context mContext = null;
	/**
	 * Replaced as a whole by loadStoreAll; a list taken from findAllAtList before a reload no
	 * longer changes afterwards.
	 */
	private LinkedList<EyeDeviceInfo> mDeviceList = new LinkedList<EyeDeviceInfo>();
	private boolean mLoaded = false;
	private DeviceManagerCallBack mListener = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface DeviceManagerCallBack {
		/** 设备列表有变化，在主线程回调 */
		public void updataDeviceList();
	}

	public static synchronized EyeDeviceManager getInstance() {
		if (mInstance == null)
			mInstance = new EyeDeviceManager();
		return mInstance;
	}

	private EyeDeviceManager() {
	}

	public boolean isContextNull() {
		return mContext == null;
	}

	public void setContext(Context context) {
		mContext = context.getApplicationContext();
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setListener(DeviceManagerCallBack listener) {
		mListener = listener;
	}

	/**
	 * Drops the listener; the next isLoaded() is false until loadStoreAll runs again.
	 */
	public void close() {
		mListener = null;
		mLoaded = false;
	}

	/**
	 * Rebuilds the list from the store, in stored order. A device already in memory is kept as it
	 * is, with its connection state; a device created but never saved drops out.
	 */
	public synchronized void loadStoreAll() {
		LinkedList<EyeDeviceInfo> list = new LinkedList<EyeDeviceInfo>();
		JSONArray store = readStore();
		for (int i = 0; i < store.length(); i++) {
			JSONObject obj = store.optJSONObject(i);
			String name = obj.optString("name");
			// Reusing the in-memory object means its unsaved edits win over the stored values.
			EyeDeviceInfo device = getDeviceInfo(name);
			if (device == null) {
				device = new EyeDeviceInfo(name);
				device.setUID(obj.optString("uid"));
				device.setUser(obj.optString("user"));
				device.setPassword(obj.optString("password"));
				device.setHost(obj.optString("host"));
				// optInt gives 0 for a missing key, so an entry without a port loads as port 0,
				// not the field default 100.
				device.setPort(obj.optInt("port"));
				device.setChanTotal((byte) obj.optInt("chanTotal"));
				device.setDeviceInfo(obj.optString("deviceInfo"));
				device.setAlarmOpen(obj.optInt("alarmOpen"));
				device.setCompanyID(obj.optString("companyId"));
				device.setVersion(obj.optInt("version"));
				// saveStore puts a null server, which org.json treats as removing the key, so an
				// absent key leaves the field null.
				if (obj.has("server"))
					device.setServer(obj.optString("server"));
			}
			list.add(device);
		}
		mDeviceList = list;
		mLoaded = true;
	}

	/**
	 * Writes the device of that name to the store, in place of its earlier entry or at the end.
	 */
	public synchronized void saveStore(String name) {
		// Precondition: a device of that name must be in the list, because its fields are read
		// below without a null check.
		EyeDeviceInfo device = getDeviceInfo(name);
		JSONArray store = readStore();
		JSONArray result = new JSONArray();
		boolean saved = false;
		try {
			JSONObject obj = new JSONObject();
			obj.put("name", device.getDeviceName());
			obj.put("uid", device.getUID());
			obj.put("user", device.getUser());
			obj.put("password", device.getPassword());
			obj.put("host", device.getHost());
			obj.put("port", device.getPort());
			obj.put("chanTotal", device.getChanTotal());
			obj.put("deviceInfo", device.getDeviceInfo());
			obj.put("alarmOpen", device.getAlarmOpen());
			obj.put("companyId", device.getCompanyID());
			obj.put("version", device.getVersion());
			obj.put("server", device.getServer());
			// Copies the store entry by entry and swaps in the new object at the matching name, so
			// the device keeps its position; entries sharing that name are all replaced.
			for (int i = 0; i < store.length(); i++) {
				if (name.equals(store.optJSONObject(i).optString("name"))) {
					result.put(obj);
					saved = true;
				} else {
					result.put(store.optJSONObject(i));
				}
			}
			if (!saved)
				result.put(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		writeStore(result);
	}

	/**
	 * Returns the device of that name, creating and listing a new one when there is none. A new
	 * device is stored only by saveStore; one without a name is not listed.
	 */
	public synchronized EyeDeviceInfo createDeviceInfo(String name) {
		EyeDeviceInfo device = getDeviceInfo(name);
		if (device == null) {
			device = new EyeDeviceInfo(name);
			if (name != null)
				mDeviceList.add(device);
		}
		return device;
	}

	public synchronized EyeDeviceInfo getDeviceInfo(String name) {
		for (EyeDeviceInfo device : mDeviceList) {
			// Exact match with equals; a null name finds nothing.
			if (device.getDeviceName().equals(name))
				return device;
		}
		return null;
	}

	public synchronized EyeDeviceInfo findDeviceByUID(String uid) {
		for (EyeDeviceInfo device : mDeviceList) {
			// The first device in list order with that UID is returned; records may share a UID.
			if (device.getUID().equals(uid))
				return device;
		}
		return null;
	}

	public boolean findByUID(String uid) {
		return findDeviceByUID(uid) != null;
	}

	public LinkedList<EyeDeviceInfo> findAllAtList() {
		// The live list itself, not a copy, read without the lock.
		return mDeviceList;
	}

	public int size() {
		return mDeviceList.size();
	}

	/**
	 * True when a device other than current and record is at the same host and port.
	 */
	public synchronized boolean isSameDevice(String current, String record, String host, int port) {
		for (EyeDeviceInfo device : mDeviceList) {
			String name = device.getDeviceName();
			// Skipping both names keeps a device from clashing with itself under either its
			// current or its record name.
			if (name.equals(current) || name.equals(record))
				continue;
			if (device.getHost().equals(host) && device.getPort() == port)
				return true;
		}
		return false;
	}

	/**
	 * Removes the device from the list and from the store.
	 */
	public synchronized void removeDeviceInfo(String name) {
		EyeDeviceInfo device = getDeviceInfo(name);
		if (device != null)
			mDeviceList.remove(device);
		JSONArray store = readStore();
		JSONArray result = new JSONArray();
		for (int i = 0; i < store.length(); i++) {
			if (!store.optJSONObject(i).optString("name").equals(name))
				result.put(store.optJSONObject(i));
		}
		writeStore(result);
	}

	/**
	 * Removes every device from list position start on, from the list and from the store; 0
	 * removes all.
	 */
	public synchronized void removeAll(int start) {
		// Load first, so stored devices not yet in memory are removed as well.
		if (!mLoaded)
			loadStoreAll();
		// Removing from the end leaves the devices before start in place. For example, with 5
		// devices and start 2, the fifth, fourth and third go, in that order.
		while (mDeviceList.size() > start) {
			removeDeviceInfo(mDeviceList.getLast().getDeviceName());
		}
	}

	public void updataDeviceList() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Read when the post runs, so a listener dropped by close in the meantime is not
				// called.
				DeviceManagerCallBack listener = mListener;
				if (listener != null)
					listener.updataDeviceList();
			}
		});
	}

	/**
	 * Puts the device's settings under the single-device keys of settings ("deviceName",
	 * "userName", ...). Returns false when there is no device of that name.
	 */
	public static boolean setToSettings(SharedPreferences settings, String recordName) {
		EyeDeviceInfo info = getInstance().getDeviceInfo(recordName);
		if (info == null)
			return false;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceName", recordName);
		editor.putString("userName", info.getUser());
		editor.putString("passWord", info.getPassword());
		editor.putString("deviceIP", info.getHost());
		editor.putInt("devicePort", info.getPort());
		editor.putInt("chanTotal", info.getChanTotal());
		editor.putString("uid", info.getUID());
		// commit writes synchronously, so the values are saved when this returns.
		editor.commit();
		return true;
	}

	private JSONArray readStore() {
		SharedPreferences settings = mContext.getSharedPreferences(EditorKey.SHARE_FILE, Context.MODE_PRIVATE);
		try {
			// A missing key reads as an empty array.
			return new JSONArray(settings.getString(DEVICE_LIST, "[]"));
		} catch (JSONException e) {
			// A string that doesn't parse also gives an empty array, and the next write replaces
			// it.
			e.printStackTrace();
			return new JSONArray();
		}
	}

	private void writeStore(JSONArray store) {
		SharedPreferences settings = mContext.getSharedPreferences(EditorKey.SHARE_FILE, Context.MODE_PRIVATE);
		settings.edit().putString(DEVICE_LIST, store.toString()).commit();
	}
}
