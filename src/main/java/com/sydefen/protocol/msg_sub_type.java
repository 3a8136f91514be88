package com.sydefen.protocol;

/**
 * 协议消息：SMSG_REMOTECONFIG
 * 结构体类型：CMD_IPC_TO_APP_NOTICE
 */
public class msg_sub_type {
	/**
	 * 通知app信息，无修改 
	 */	
	public static final int RCFG_IPC_BROADCAST_CFG_NOCHG = 1;
	
	/**
	 * 通知app信息，有修改
	 */	
	public static final int RCFG_IPC_BROADCAST_CFG_CHG = 2;
}
