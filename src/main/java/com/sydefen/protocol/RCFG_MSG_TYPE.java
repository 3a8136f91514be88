/*
 * Message-type codes for the msg_type byte of RCFG_HEAD_STRU. They fall into four 64-value ranges
 * whose top two bits name the sender family: 0x01–0x3f IPC, 0x40–0x7f NVR, 0x80–0xbf client,
 * 0xc0–0xff common.
 */
package com.sydefen.protocol;

public class RCFG_MSG_TYPE
{
    /**
     * IPC消息类型范围取值
     */
    public static final int RCFG_IPC_BEGIN = 0x01;
    /**
     * IPC消息类型范围取值
     */
    public static final int RCFG_IPC_END = 0x3f;
    /** IPC广播消息*/
    public static final int RCFG_IPC_BROADCAST = 0x01;
    /** IPC 配置应答消息*/
    public static final int RCFG_IPC_RSP = 0x02;
    /** IPC 回放消息*/
    public static final int RCFG_IPC_REPLAY_RSP = 0x03;
    /** IPC 报警消息*/
    public static final int RCFG_IPC_ALARM = 0x3f;

    /**
     * NVR 消息类型范围
     */
    public static final int RCFG_NVR_BEGIN = 0x40;
    /**
     * Each alarm code equals its range's END value, 0x3f and 0x7f.
     */
    public static final int RCFG_NVR_END = 0x7f;
    /** NVR广播消息*/
    public static final int RCFG_NVR_BROADCAST = 0x41;
    /** NVR配置应答消息*/
    public static final int RCFG_NVR_RSP = 0x42;
    /** NVR回放消息*/
    public static final int RCFG_NVR_REPLAY_RSP = 0x43;
    /** NVR报警消息*/
    public static final int RCFG_NVR_ALARM = 0x7f;

    /**
     * 客户端消息类型范围
     */
    public static final int RCFG_CMS_BEGIN = 0x80;
    public static final int RCFG_CMS_END = 0xbf;
    /** 客户端设备配置消息*/
    public static final int RCFG_CMS_MODIFY_DEV = 0x81;

    /**
     * Codes from 0x80 up do not fit a signed Java byte: 0xc1 stored in msg_type reads back as -63,
     * so compare against these constants using msg_type & 0xff.
     */
    public static final int RCFG_COMMON_BEGIN = 0xc0;
    public static final int RCFG_COMMON_END = 0xff;
    /** 配置请求消息*/
    public static final int RCFG_COMMON_REQ = 0xc1;
    /** 配置回放消息*/
    public static final int RCFG_COMMON_REPLAY_REQ = 0XC2;
    /** PTZ控制请求消息*/
    public static final int RCFG_COMMON_PTZ = 0xc3;
    /** 配置请求消息*/
    public static final int RCFG_COMMON_REMOTE = 0xc4;
    /** 串口消息*/
    public static final int RCFG_COMMON_SYS = 0xc5;

    /** 外设消息*/
    public static final int RCFG_COMMON_PERIPH = 0xc6;
}
