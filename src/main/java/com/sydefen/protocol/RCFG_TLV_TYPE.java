/*
 * TLV type codes for the type field of RCFG_TLV_HEAD, numbered without gaps from 0x01 to 0x15, so
 * 21 in all. That field is a short while these are int constants, so assigning one needs a (short)
 * cast; every value fits, the largest being 0x15 = 21. The codes name kinds of configuration data
 * carried as TLV values, from broadcast info through network, mail and peripheral settings.
 */
package com.sydefen.protocol;

public class RCFG_TLV_TYPE
{
    /**广播基本信息*/
    public static final int RCFG_TLV_BRO_BASEINFO = 0X01;
    /**ipc的版本信息*/
    public static final int RCFG_TLV_VERSION = 0X02;
    /**主机名*/
    public static final int RCFG_TLV_HOST_NAME = 0X03;
    /**设备名称*/
    public static final int RCFG_TLV_DEV_NAME = 0X04;
    /**IPC 广播信息*/
    public static final int RCFG_TLV_IPC_BROCAST = 0X05;
    /**用户登陆信息 */
    public static final int RCFG_TLV_LOGIN = 0X06;
    /**NVR 存储信息*/
    public static final int RCFG_TLV_STORAGE = 0X07;
    /**移动侦测宫格信息*/
    public static final int RCFG_TLV_MD_BITMAP = 0X08;
    /** 遮挡信息*/
    public static final int RCFG_TLV_COVER = 0X09;
    /**基本网络配置*/
    public static final int RCFG_TLV_BASE_NET = 0X0A;
    /**UPNP端口相关配置*/
    public static final int RCFG_TLV_UPNP_PORT = 0X0B;
    /**DDNS配置*/
    public static final int RCFG_TLV_DDNS = 0X0C;
    /** NTP服务配置*/
    public static final int RCFG_TLV_NTP_SVR = 0X0D;
    /** FTP服务配置信息*/
    public static final int RCFG_TLV_FTP_SVR = 0X0E;
    /** Email服务配置*/
    public static final int RCFG_TLV_EMAIL_SVR = 0X0F;
    /**Email接收配置*/
    public static final int RCFG_TLV_EMAIL_RCV = 0X10;
    /** 推流服务器*/
    public static final int RCFG_TLV_PUSH_VID_SVR = 0X11;
    /** 外设的公共参数*/
    public static final int RCFG_TLV_PERIPH_PARA = 0X12;
    /** 外设的地址*/
    public static final int RCFG_TLV_PERIPH_ADDR = 0X13;
    /** 视频信号参数*/
    public static final int RCFG_TLV_VID_PARA = 0x14;
    /** UPNP 总开关*/
    public static final int RCFG_TLV_UPNP_SWITCH = 0x15;
}
