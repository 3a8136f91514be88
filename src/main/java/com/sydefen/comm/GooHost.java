/*
 * Builds the relay server address and port lists used for connections. Each address list starts
 * with two fixed hosts, then adds each distinct non-empty device server, compared
 * case-insensitively. Lists are built lazily on first call and cached in static fields.
 * GSERVER_PORT() and TERMINAL_PORT() size their arrays from GSERVER_IP and TERMINAL_ADDRESS, so
 * the matching address must be set first. addNewServer appends an unknown server, points both
 * address fields at one new array and rebuilds both port arrays with their default ports.
 */
package com.sydefen.comm;

import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class GooHost {
    private final static String TAG =GooHost.class.getSimpleName();

	//服务器IP
	private static final String GSERVER_IP1 = GlobalUtil.netHost("relay1.example");
	private static final String GSERVER_IP2 = GlobalUtil.netHost("relay2.example");
	private static String[] GSERVER_IP = null;
	private static int[] GSERVER_PORT= null;
	
//服务器终端请求的IP
	private static final String TERMINAL_ADDRESS1 = GlobalUtil.netHost("relay1.example");
	private static final String TERMINAL_ADDRESS2 = GlobalUtil.netHost("relay2.example");
	private static String[] TERMINAL_ADDRESS = null;
	private static int[] TERMINAL_PORT = null;
	
	/**
	 * 添加服务器到列表
	 */
	private static void addServer(ArrayList<String> serverList,String server,EyeDeviceInfo eyeDevice){
		// With list [A, B] and a device server "b", the match at index 1 sets the device's server
		// index to 2 and nothing is added. A new server "C" is appended and the index becomes 3,
		// the new size, so stored indices are one-based.
		boolean isAdd = true;
		for(int i=0;i<serverList.size();i++){
			if (serverList.get(i).equalsIgnoreCase(server)) {
				isAdd = false;
				if (eyeDevice != null) {//记录下serverList的索引值
					eyeDevice.setServerIndex(i+1);
				}
				break;
			}
		}
		if(isAdd){
			serverList.add(server);
			//记录下serverList的索引值
			if (eyeDevice != null) {
				eyeDevice.setServerIndex(serverList.size());
			}
		}
	}

    /**增加新的服务器到列表
     */
    public static int addNewServer(String server){
        // Same lazy build as GSERVER_IP(), so a first call here fills the address list and device
        // indices before the lookup.
        if (GSERVER_IP == null) {
            ArrayList<String> serverList = new ArrayList<String>();
            serverList.add(GSERVER_IP1);
            serverList.add(GSERVER_IP2);
            EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
            assert deviceMgr.isLoaded();
            LinkedList<EyeDeviceInfo> tmpDeviceList = deviceMgr.findAllAtList();
            if (tmpDeviceList != null && !tmpDeviceList.isEmpty()) {
                for (int i = 0;i < tmpDeviceList.size();i++) {
                    EyeDeviceInfo eyeDevice = tmpDeviceList.get(i);
                    String serverHost = eyeDevice.getServer();
                    if (serverHost != null && !serverHost.equals("")) {
                        addServer(serverList, serverHost,eyeDevice);
                    }
                }
            }
            //添加服务器列表
            GSERVER_IP = new String[serverList.size()];
            for (int i = 0; i < GSERVER_IP.length; i++) {
                GSERVER_IP[i] = serverList.get(i);
            }
        }

        boolean needAddServer = true;//是否需要添加server
        int serverIndex = -1;
        // The result is a zero-based array index, unlike the one-based index addServer stores on
        // devices.
        for (int i = 0; i < GSERVER_IP.length; i++) {
            if (server.equalsIgnoreCase(GSERVER_IP[i])) {
                needAddServer = false;
                serverIndex = i;
                break;
            }
        }

        // Ports are refilled only on this path; a server that is already known leaves the port
        // arrays and TERMINAL_ADDRESS untouched.
        if (needAddServer == true) {//添加Server到列表
            String[] newGSERVER_IPS = new String[GSERVER_IP.length+1];
            for (int i = 0; i < newGSERVER_IPS.length-1; i++) {
                newGSERVER_IPS[i] = GSERVER_IP[i];
            }
            newGSERVER_IPS[newGSERVER_IPS.length-1] = server;
            GSERVER_IP = newGSERVER_IPS;
            // TERMINAL_ADDRESS now refers to the same array as GSERVER_IP, so after an addition
            // both lists have identical content and length.
            TERMINAL_ADDRESS = newGSERVER_IPS;
            GSERVER_PORT = new int[GSERVER_IP.length];
            TERMINAL_PORT = new int[GSERVER_IP.length];
            for (int i = 0; i < GSERVER_PORT.length; i++) {
                GSERVER_PORT[i] = 28622;
                TERMINAL_PORT[i] = 28678;
            }
            // With three known hosts, the new server lands at index 3 and the arrays grow to four
            // entries.
            serverIndex = newGSERVER_IPS.length-1;
        }
        return serverIndex;
    }
	/**添加服务器列表
	 */
	public static String[] GSERVER_IP(){
		if (GSERVER_IP == null) {
			ArrayList<String> serverList = new ArrayList<String>();
			serverList.add(GSERVER_IP1);
			serverList.add(GSERVER_IP2);
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert deviceMgr.isLoaded();
			LinkedList<EyeDeviceInfo> tmpDeviceList = deviceMgr.findAllAtList();
			if (tmpDeviceList != null && !tmpDeviceList.isEmpty()) {
				for (int i = 0;i < tmpDeviceList.size();i++) {
					EyeDeviceInfo eyeDevice = tmpDeviceList.get(i);
					String serverHost = eyeDevice.getServer();
					if (serverHost != null && !serverHost.equals("")) {
						addServer(serverList, serverHost,eyeDevice);
					}
				}
			}
			//添加服务器列表
			GSERVER_IP = new String[serverList.size()];
			for (int i = 0; i < GSERVER_IP.length; i++) {
				GSERVER_IP[i] = serverList.get(i);
			}
			return GSERVER_IP;
		}else{
			return GSERVER_IP;
		}
	}
	
	/**服务器需要的端口
	 */
	public static int[] GSERVER_PORT(){
		if (GSERVER_PORT == null) {
			// Sized from GSERVER_IP, which must already be non-null; every entry gets the same
			// port.
			GSERVER_PORT = new int[GSERVER_IP.length];
			for (int i = 0; i < GSERVER_PORT.length; i++) {
				GSERVER_PORT[i] = 28622;
			}
			return GSERVER_PORT;
		}else{
			return GSERVER_PORT;
		}
	}
	
	/**服务器请求的地址
	 */
	public static String[] TERMINAL_ADDRESS(){
		if (TERMINAL_ADDRESS == null) {
			ArrayList<String> serverList = new ArrayList<String>();
			serverList.add(TERMINAL_ADDRESS1);
			serverList.add(TERMINAL_ADDRESS2);
			EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
			assert deviceMgr.isLoaded();
			LinkedList<EyeDeviceInfo> tmpDeviceList = deviceMgr.findAllAtList();
			if (tmpDeviceList != null && !tmpDeviceList.isEmpty()) {
				for (int i = 0;i < tmpDeviceList.size();i++) {
					EyeDeviceInfo eyeDevice = tmpDeviceList.get(i);
					String serverHost = eyeDevice.getServer();
					if (serverHost != null && !serverHost.equals("")) {
						// Passing null means building this list never changes any device's server
						// index.
						addServer(serverList, serverHost,null);
					}
				}
			}
			//添加地址列表
			TERMINAL_ADDRESS = new String[serverList.size()];
			for (int i = 0; i < TERMINAL_ADDRESS.length; i++) {
				TERMINAL_ADDRESS[i] = serverList.get(i);
			}
			return TERMINAL_ADDRESS;
		}else{
			return TERMINAL_ADDRESS;
		}
	}
	
	/**服务器请求需要的端口
	 */
	public static int[] TERMINAL_PORT(){
		if (TERMINAL_PORT == null) {
			// Sized from TERMINAL_ADDRESS, so TERMINAL_ADDRESS() or addNewServer must have set it
			// first.
			TERMINAL_PORT = new int[TERMINAL_ADDRESS.length];
			for (int i = 0; i < TERMINAL_PORT.length; i++) {
				TERMINAL_PORT[i] = 28678;
			}
			return TERMINAL_PORT;
		}else{
			return TERMINAL_PORT;
		}
	}

}
