/*
 * Wraps the "sharefile" preferences to store an update time and a version string, to hand device
 * details to the device manager for saving, and to rebuild a source identity from the saved device
 * name. Both identity getters go through one helper that reads the name and uses either the given
 * channel index or the saved default channel.
 */
package common.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydefen.comm.SourceIdent;

import common.device.EyeDeviceManager;

public class EyeSetting {
    private static String shareFile = "sharefile";
    
    private SharedPreferences mSetting = null;
    private static String BANBEN = "banben", TIME = "time";

    public EyeSetting(Context context) {
        mSetting = context.getSharedPreferences(shareFile, Context.MODE_APPEND);
    }

    public String getTime() {
        String str = mSetting.getString(TIME, "");
        return str;
    }
    public String getBanben() {
        String banben = mSetting.getString(BANBEN, "0.0.0.0");
        return banben;
    }
    
    public void setTimeAndBanben(String time, String banben) {
        SharedPreferences.Editor editor = mSetting.edit();
        editor.putString(TIME, time);
        editor.putString(BANBEN, banben);
        
        // Both values go through one editor and commit writes them synchronously, so time and
        // version are saved together.
        editor.commit();
    }
    
    public boolean  setDeviceInfo(String recordName) {
        // Saving is delegated to the device manager, which receives this preference handle and
        // reports success.
        return EyeDeviceManager.setToSettings(mSetting, recordName);
    }
    
    public SourceIdent getSettingIdent() {
        SourceIdent deviceInfo = getSettingIdentImpl((byte)0, true);
        return deviceInfo;
    }
    
    public SourceIdent getSettingIdent(byte channelIndex) {
        SourceIdent deviceInfo = getSettingIdentImpl(channelIndex, false);
        return deviceInfo;
    }
    
    private SourceIdent getSettingIdentImpl(byte channelIndex, boolean bForDefaultChannel) {
        String deviceName = mSetting.getString("deviceName", "");
        // With the default-channel flag set, the given index is ignored; for example a stored
        // default of 300 becomes byte 44.
        byte index = channelIndex;
        if (bForDefaultChannel) {
            // The default channel index is an int of its own key, narrowed to a byte.
            index = (byte)mSetting.getInt("defaultChannel", 0);
        }
        SourceIdent deviceInfo = SourceIdent.createSourceIdent(deviceName, index);
        // If creation yields null, null passes straight back to the caller; otherwise the device
        // name also becomes the record name.
        if (deviceInfo != null) {
            deviceInfo.setRecordName(deviceName);
        }
    
        return deviceInfo;
    }
    
}
