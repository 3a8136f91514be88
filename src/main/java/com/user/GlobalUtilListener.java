/*
 * Keeps a static list of callbacks for network loss, being signed out elsewhere and login errors,
 * and can log in again in the background from saved credentials. loginBackground reads the
 * account, password and phone ID from the "sharefile" preferences, encrypts every field with
 * MyHttp and posts them as JSON to sign.php. A successful reply rebuilds the device store from the
 * returned device and channel lists and sets GlobalUtil.hasLogin; any other reply, or any failure
 * while parsing, is reported to all callbacks through error().
 */
package com.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydefen.comm.MyHttp;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EditorKey;
import common.util.Utils;

import java.util.LinkedList;

public class GlobalUtilListener {
	
	/**
	 * Created on the first addListener call; until then every broadcast and removal does nothing.
	 */
	private static LinkedList<GlobalUtilCallBack> listenerList = null;
	
	public interface GlobalUtilCallBack {

		/** 网络一直断开的消息回掉 */
		public void netChange();

		/** 另一台设备登录账号时的消息回掉，自己被踢出账户 */
		public void kickedOut();

		/** 绑定登录错误*/
		public void error();
	}
	
	public static void addListener(GlobalUtilCallBack listener){
		if(listenerList == null)
			listenerList = new LinkedList<GlobalUtilCallBack>();
		// indexOf compares with equals, so adding a listener that is already registered leaves the
		// list unchanged.
		if(listenerList.indexOf(listener) == -1)
			listenerList.add(listener);
	}
	
	public static void removeListener(GlobalUtilCallBack listener){
		if(listenerList != null)
			listenerList.remove(listener);
	}

    public static void netChange()
    {
        if(listenerList != null)
        {
            // Listeners are called in the order they were added.
            for(int i=0; i<listenerList.size(); i++)
                listenerList.get(i).netChange();
        }
    }

    public static void kickedOut()
    {
        if(listenerList != null)
        {
            for(int i=0; i<listenerList.size(); i++)
                listenerList.get(i).kickedOut();
        }
    }
	
    public static void error(){
		if(listenerList != null)
        {
            for(int i=0; i<listenerList.size(); i++)
            	listenerList.get(i).error();
        }
	}
    
    
    public static void loginBackground(final Context context){
    	login(context, 3);
    }
    private static void login(final Context context, final int mode){
    	SharedPreferences settings = context.getSharedPreferences("sharefile", Context.MODE_PRIVATE);
        // 获取手机ID
        final String phoneId = settings.getString(EditorKey.PREF_DEVICE_ID, "");
        // 获取保存的登录账号名
        final String account = settings.getString(EditorKey.LOGINACCOUNT, "");
        // 如果保存的有账号名，先尝试登录
        if (!account.equals("")) {
            // 获取登录密码
            String password = settings.getString(EditorKey.LOGINPASSWORD, "");
            // The device type is always sent as "3", with the language reported by
            // Utils.getLanguageType().
            String pLanguage = Utils.getLanguageType();
            String pType = "3";

            String maccount = MyHttp.encryption(account);
            password = MyHttp.encryption(password);
            pLanguage = MyHttp.encryption(pLanguage);
            pType = MyHttp.encryption(pType);

            // The token joins the push ID prefix and phone ID, so prefix "P" and ID "42" give
            // "P/42" before encryption.
            String token = "" + GlobalUtil.push_IDPrefix + "/" + phoneId;
            token = MyHttp.encryption(token);
            String flag = MyHttp.encryption("2");
            // Mode 3, from loginBackground, sends flag "1"; mode 4, the retry after a reply of
            // "4", sends "3"; any other mode sends "2".
            if(mode == 3){
            	flag = MyHttp.encryption("1");      	
            }else if(mode == 4){
            	flag = MyHttp.encryption("3");
            }
            
            if(GlobalUtil.SHAREINFO != null)
        		MyHttp.encryption(MyHttp.split(GlobalUtil.SHAREINFO, "|")[0]);
            

            // Every value is already encrypted here, so the JSON carries only MyHttp-encrypted
            // strings under the keys ue, up, token, ptype, plang and flag.
            String postinfo = String.format("{\"ue\":\"%s\",\"up\":\"%s\",\"token\":\"%s\",\"ptype\":\"%s\",\"plang\":\"%s\",\"flag\":\"%s\"}", 
            		maccount, password, token, pType, pLanguage, flag); 

            MyHttp.MyHttpCallBack callBack = new MyHttp.MyHttpCallBack() {

                @Override
                public void onGetHttpResult(String pInfo) {

                	// Fills resolve in key order: the re status, the dlist devices and the clist
                	// channels.
                	String resolve[] = MyHttp.parseJSONDecryption(pInfo, new String[]{"re", "dlist", "clist"});
                    try {
                        // Only "1" counts as success; a null resolve or a missing entry throws and
                        // ends in the catch, which reports error().
                        if (resolve[0].equals("1")) {
                        	String dlistJson = resolve[1];
                            String clistJson = resolve[2];
                            
                            {
	                            String[] deviceArr = MyHttp.split(dlistJson, ";");                   

	                            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
	                            // removeAll(0) is called before the list is rebuilt from the
	                            // reply.
	                            deviceMgr.removeAll(0);
	                            if (null != deviceArr) {
	                                // Entries are separated by ";" and the last piece of the split
	                                // is not processed; each entry holds at least id, UID, name,
	                                // user, password and channel count separated by "|", and a
	                                // shorter one throws into the outer catch.
	                                for (int i = 0; i < deviceArr.length - 1; i++) {
	                                    String[] infoArray = MyHttp.split(deviceArr[i], "|");

	                                    String deviceId = infoArray[0];
	                                    String deviceName = infoArray[2];
	                                    String deviceUser = infoArray[3];
	                                    String devicePassword = infoArray[4];
	                                    String deviceChan = infoArray[5];
	                                    String sList = "";
	                                    // A device already stored under the same name is updated
	                                    // in place; otherwise a new record is created.
	                                    EyeDeviceInfo temp = deviceMgr.getDeviceInfo(deviceName);
	                                    if (temp == null) {
	                                        temp = deviceMgr.createDeviceInfo(deviceName);
	                                    }
	                                    temp.setUID(infoArray[1]);
	                                    temp.setUser(deviceUser);
	                                    temp.setPassword(devicePassword);
	                                    int chan;
	                                    // With an empty sList this is "|id||", for example "|17||"
	                                    // for ID 17.
	                                    String deviceInfo = "|" + deviceId + "|" + "|" + sList;
	                                    try {
	                                        chan = Integer.parseInt(deviceChan);
	                                    } catch (Exception e) {
	                                        // A channel count that does not parse defaults to one
	                                        // channel.
	                                        chan = 1;
	                                    }
	                                    // The cast keeps only the low byte, so 8 stays 8 while 300
	                                    // would become 44.
	                                    temp.setChanTotal((byte) chan);
	                                    temp.setDeviceInfo(deviceInfo);
	                                    // saveStore is called for each device once its fields are
	                                    // set.
	                                    deviceMgr.saveStore(deviceName);
	                                }
	                            }
	
	                            // 创建带通道的设备，并保存设备信息
	                            deviceArr = MyHttp.split(clistJson, ";");
	                            if (null != deviceArr) {
	                                for (int i = 0; i < deviceArr.length - 1; i++) {
	                                    String[] infoArray = MyHttp.split(deviceArr[i], "|");
	
	                                    String deviceId = infoArray[0];
	                                    String deviceName = infoArray[2];
	                                    String deviceUser = infoArray[3];
	                                    String devicePassword = infoArray[4];
	                                    String deviceChan = infoArray[5];
	
	                                    // 根据通道前缀添加通道名称前缀
	                                    EyeDeviceInfo temp = null;
	                                    String name = "";
	                                    String prefix = "";
	                                    int count = 0;
	                                    // Tries the names "1<C>name", "2<C>name" and so on,
	                                    // stopping at the first free name, where a record is
	                                    // created, or at the first record with the same UID, which
	                                    // is reused. For example, if "1<C>cam" holds another UID
	                                    // and "2<C>cam" is free, the channel is stored as
	                                    // "2<C>cam".
	                                    while (true) {
	                                        count++;
	                                        prefix = String.format("%d<C>", count);
	                                        name = prefix + deviceName;
	                                        temp = deviceMgr.getDeviceInfo(name);
	                                        if (temp == null) {
	                                            temp = deviceMgr.createDeviceInfo(name);
	                                            break;
	                                        } else if (infoArray[1]
	                                                .equals(temp.getUID())) {
	                                            break;
	                                        }
	                                    }
	
	                                    temp.setUID(infoArray[1]);
	                                    temp.setUser(deviceUser);
	                                    temp.setPassword(devicePassword);
	                                    int chan;
	                                    // Channel records keep "|id||" without the trailing list
	                                    // used for devices.
	                                    String deviceInfo = "|" + deviceId + "|" + "|";
	                                    try {
	                                        chan = Integer.parseInt(deviceChan);
	                                    } catch (Exception e) {
	                                        chan = 1;
	                                    }
	                                    temp.setChanTotal((byte)chan);
	                                    temp.setDeviceInfo(deviceInfo);
	
	                                    try {
	                                        Integer.parseInt(infoArray[6]);
	                                    } catch (Exception e) {
	                                    }
	                                    try {
	                                        Integer.parseInt(infoArray[7]);
	                                    } catch (Exception e) {
	                                    }
	                                    // 缺少第9个字段时抛出异常，由外层按登录错误处理
	                                    String label = infoArray[8];
	                                    // Saved under the prefixed name chosen by the loop above.
	                                    deviceMgr.saveStore(name);
	                                }
	                            }

                            }
                            // Reached only after both lists were stored without an exception.
                            GlobalUtil.hasLogin = true;
                        
                        }else {
                        	// A reply of "4" triggers one retry in mode 4, which cannot retry
                        	// again; error() is still reported for this attempt.
                        	if(resolve[0].equals("4") && mode != 4){
                        		login(context, 4);
                        	}
                        	GlobalUtilListener.error();
                        }
                    } catch (Exception e) {
                    	GlobalUtilListener.error();
                    }
                }
            };
            // The request is only posted when an account is saved; with none, login returns
            // without any callback.
            MyHttp Http = new MyHttp(callBack, GlobalUtil.userURL, "/sign.php", postinfo);
            Http.startPost();               
        }
    }
    
}
