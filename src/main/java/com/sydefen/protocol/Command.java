/*
 * Numeric message type codes (TLV_T_*) and response status codes (_RESPONSECODE_*), held as static
 * final int fields. Being compile-time constants, they are copied into any code that uses them, so
 * changing a value needs that code recompiled. Most types come as a REQ/RSP pair in which RSP is
 * REQ+1, for example 0x46 and 0x47. The exceptions are noted where they occur.
 */
package com.sydefen.protocol;

/**
 * Has no methods or instance state; it is used only through its static fields, such as
 * Command.TLV_T_LOGIN_REQ.
 */
public class Command {
     //设备基本信息
	 public final static int TLV_T_DEVICE_INFO = 0x46;
	 //设备基本信息反馈
	 public final static int TLV_T_DEVICE_INFO_RSP = 0x47;

	//keep alive
	public final static int TLV_T_KEEP_ALIVE_REQ = 0x31;
	/**
	 * Breaks the REQ+1 pattern: keep-alive request 0x31 is paired with response 0x39.
	 */
	public final static int TLV_T_KEEP_ALIVE_RSP = 0x39;
	
	//对讲
	public final static int TLV_T_TALK_REQ =0x14b;
    public final static int TLV_T_TALK_RSP =0x14c;
    
	//停止获得数据（音频数据和视频数据）
	public final static int TLV_T_STOP_STREAM_DATA_REQ = 0x2f;
	public final static int TLV_T_STOP_STREAM_DATA_RSP = 0x30;
	
	//切换通道
	public final static int TLV_T_SWITCH_CHANNEL_REQ = 0x40;
	public final static int TLV_T_SWITCH_CHANNEL_RSP = 0x41;

	//暂停通道
	public final static int TLV_T_SUSPEND_CHANNEL_REQ = 0x42;
	public final static int TLV_T_SUSPEND_CHANNEL_RSP = 0x43;
	

	//音频获得数据
	public final static int TLV_T_AUDIO_DATA = 0x62;
	//视频帧数据
	public final static int TLV_T_VIDEO_FRAME_INFO = 0x63;
	
	/**
	 * 0x66 and 0x6D are further frame-info types. The frame data types 0x64, 0x65 and 0x67 to 0x6c
	 * lie numerically between them.
	 */
	public final static int TLV_T_VIDEO_FRAME_INFO_EX = 0x66;
	
	public final static int TLV_T_VIDEO_FRAME_INFO_EX2 = 0x6D;
	
	public final static int TLV_T_RECORD_EOF = 0x162;//回放录像发送完成
	
	public final static int TLV_T_PLAY_RECORD_REQ=0x150;
	public final static int TLV_T_PLAY_RECORD_RSP=0x151;
	
	public final static int TLV_T_WIFISEARCH_REQ=0x1b1;
	public final static int TLV_T_WIFISEARCH_RSP=0x1b2;
	
	
	public final static int TLV_T_WIFICONFIG_REQ=0x1b3;
	public final static int TLV_T_WIFICONFIG_RSP=0x1b4;
	
	//报警控制GET
	public final static int TLV_T_ALARM_CONTROL_REQ = 0x155;
	public final static int TLV_T_ALARM_CONTROL_RSP = 0x156;
	
	// 文件信息
	public final static int TLV_T_FILE_INFO = 0x14f;
	// 搜索文件
	public final static int TLV_T_SEARCH_FILE_REQ = 0x14d;
	public final static int TLV_T_SEARCH_FILE_RSP = 0x14e;
	
	public final static int TLV_T_DOWNLOAD_RECORD_REQ = 0x152;
	public final static int TLV_T_DOWNLOAD_RECORD_RSP = 0x153;

	// DDNS请求
	public final static int TLV_T_DDNS_INFO_REQ = 0x4b;
	/**
	 * Follows the REQ+1 rule: 0x4b and 0x4c.
	 */
	public final static int TLV_T_DDNS_INFO_RSP = 0x4c;

	// alarm push
	public final static int TLV_T_ALARM_PUSH_SET_REQ = 0x139;

	// ////////////////////////////////////////
	

	/******************************************/
	/** 控制协议 */
	public final static int TLV_T_CONTROL_REQ = 0x33;
	public final static int TLV_T_CONTROL_RSP = 0x34;

	public final static int TLV_T_CHANNEL_VIDEO_REQ = 0x160;
	public final static int TLV_T_CHANNEL_VIDEO_RSP = 0x161;

	// /////////////////////////////////////////////
	// 状态
	// /////////////////////////////////////////////
	// 成功
	public final static int _RESPONSECODE_SUCC = 0x1;
	// 用户数已满
	public final static int _RESPONSECODE_MAX_USER_ERROR = 0x5;
	// 离线
	public final static int _RESPONSECODE_DEVICE_OFFLINE = 0x6;
	// 设备已存在
	public final static int _RESPONSECODE_DEVICE_HAS_EXIST = 0x7;
	/**
	 * Belongs to the _RESPONSECODE_ status values, a set separate from the TLV_T_ types whose
	 * numbers overlap them. For example, _RESPONSECODE_RESTART 0x30 equals
	 * TLV_T_STOP_STREAM_DATA_RSP, so a status must never be compared against a type.
	 */
	public final static int _RESPONSECODE_DEVICE_OVERLOAD = 0x8;
	// 无效的通道号
	public final static int _RESPONSECODE_INVALID_CHANNLE = 0x9;
	// 协议错误
	public final static int _RESPONSECODE_PROTOCOL_ERROR = 0xa;
	// 未开始编码
	public final static int _RESPONSECODE_NOT_START_ENCODE = 0xb;
	// 任务处理错误（由协议引起对任务处理的错误）
	public final static int _RESPONSECODE_TASK_DISPOSE_ERROR = 0xc;
	// 透明配置错误。
	public final static int _RESPONSECODE_CONFIG_ERROR = 0xd;

	// 不支持对讲
	public final static int _RESPONSECODE_NOT_SUPPORT_TALK = 0xe;

	// 时间错误
	public final static int _RESPONSECODE_TIME_ERROR = 0xf;
	// 用户索引越界
	public final static int _RESPONSECODE_OVER_INDEX_ERROR = 0x10;
	// 内存不够
	public final static int _RESPONSECODE_MEMORY_ERROR = 0x11;
	// 查询失败
	public final static int _RESPONSECODE_QUERY_ERROR = 0x12;
	// 不存在的用户
	public final static int _RESPONSECODE_NO_USER_ERROR = 0x13;
	// 正准备退出
	public final static int _RESPONSECODE_NOW_EXITING = 0x14;
	// 读取数据错误
	public final static int _RESPONSECODE_GET_DATA_FAIL = 0x15;
	// 权限错误
	public final static int _RESPONSECODE_RIGHT_ERROR = 0x16;
	// 没有视频源
	public final static int _RESPONSECODE_NO_VIDEO = 0x18;
	// 重启
	public final static int _RESPONSECODE_RESTART = 0x30;
	// //////////////////////////////////////////////
	// 登录
	public final static int TLV_T_LOGIN_REQ = 0x29;
	/**
	 * The two status codes after this pair, 0x2 and 0x4, are part of the _RESPONSECODE_ set
	 * declared above.
	 */
	public final static int TLV_T_LOGIN_RSP = 0x2a;
	// 密码/用户名错误
	public final static int _RESPONSECODE_USER_PWD_ERROR = 0x2;
	// pda版本错误
	public final static int _RESPONSECODE_PDA_VERSION_ERROR = 0x4;
	// /////////////////////////////////////////////////////
	
	
	// PTZ开始。
	public final static int TLV_T_PTZ_TOURS_REQ = 0x15a;
	/**
	 * Tour listing uses four consecutive values: request 0x15a, response 0x15b, then TOUR_INFO
	 * 0x15c and TOUR_POINT_INFO 0x15d, which have no request of their own.
	 */
	public final static int TLV_T_PTZ_TOURS_RSP = 0x15b;
	public final static int TLV_T_PTZ_TOUR_INFO = 0x15c;
	public final static int TLV_T_PTZ_TOUR_POINT_INFO = 0x15d;

	/**
	 * Presets follow the same layout with three values: request 0x157, response 0x158 and
	 * PRESET_INFO 0x159.
	 */
	public final static int TLV_T_PTZ_PRESETS_REQ = 0x157;
	public final static int TLV_T_PTZ_PRESETS_RSP = 0x158;
	public final static int TLV_T_PTZ_PRESET_INFO = 0x159;

	public final static int TLV_T_SWITCH_CHANNEL_GROUP_REQ = 0x15e;
	public final static int TLV_T_SWITCH_CHANNEL_GROUP_RSP = 0x15f;

	/**
	 * In decimal these are 1000 to 1002, well above the 0x1xx configuration range; time sync below
	 * uses 1007 and 1008.
	 */
	public final static int TLV_T_VODINFORES = 0x3e8;
	public final static int TLV_T_VODCTRLREQ = 0x3e9;
	public final static int TLV_T_VODCTRLRES = 0x3ea;

	
	//TLV_T_STREAM_FORMAT_INFO
	public final static int TLV_T_STREAM_FORMAT_INFO2 = 0xc7;
	/**
	 * Suffix order and value order differ: INFO2 is 0xc7 and INFO3 is 0xc8, while the unsuffixed
	 * STREAM_FORMAT_INFO is the highest, 0xcb.
	 */
	public final static int TLV_T_STREAM_FORMAT_INFO3 = 0xc8;
	public final static int TLV_T_STREAM_FORMAT_INFO= 0xcb;
	
	
	//时间同步
	public final static int TLV_T_TIMESYNREQ=0x3ef;
	public final static int TLV_T_TIMESYNRSP=0x3f0;

	// 系统配置请求
	public final static int TLV_T_SYSTEM_CONFIG_GET_REQ = 0x1a5;
	public final static int TLV_T_SYSTEM_CONFIG_GET_RSP = 0x1a6;
	// 报警推拉配置
	public final static int TLV_T_ALARM_PUSH_CONFIG_GET_REQ = 0x1a7;
	public final static int TLV_T_ALARM_PUSH_CONFIG_GET_RSP = 0x1a8;
	

	// 关锁。
	public final static int TLV_T_LOCK_REQ = 0x1a9;
	public final static int TLV_T_LOCK_RSP = 0x1aa;
	
	// 录像设置GET
	public final static int TLV_T_RECORD_CONFIG_GET_REQ = 0x19b;
	public final static int TLV_T_RECORD_CONFIG_GET_RSP = 0x19c;

	// SMTP setting GET
	public final static int TLV_T_EMAIL_CONFIG_GET_REQ = 0x1a3;
	public final static int TLV_T_EMAIL_CONFIG_GET_RSP = 0x1a4;

	// 网络配置GET
	public final static int TLV_T_NETWORK_CONFIG_GET_REQ = 0x1a1;
	public final static int TLV_T_NETWORK_CONFIG_GET_RSP = 0x1a2;
	
	//手机信息
	public final static int TLV_T_MOBILE_INFO_REQ = 0x48;
	public final static int TLV_T_MOBILE_INFO_RSP = 0x49;

	// 系统配置请求
	public final static int TLV_T_SYSTEM_CONFIG_SET_REQ = 0x137;
	/**
	 * Among the *_CONFIG_SET_REQ types declared here (0x12d to 0x137), this 0x138 is the only
	 * response constant.
	 */
	public final static int TLV_T_CONFIG_SET_RSP = 0x138;
	// 邮件配置请求
	public final static int TLV_T_EMAIL_CONFIG_SET_REQ = 0x136;
	// 网络配置请求
	public final static int TLV_T_NETWORK_CONFIG_SET_REQ = 0x135;
	// 视频设置
	public final static int TLV_T_VIDEO_ENCODE_CONFIG_SET_REQ = 0x133;
	// 录像设置
	public final static int TLV_T_RECORD_CONFIG_SET_REQ = 0x132;
	// 开关量报警设置
	public final static int TLV_T_SENSOR_ALARM_CONFIG_SET_REQ = 0x131;
	// 掉线报警请求
	public final static int TLV_T_LOSS_DETECT_CONFIG_SET_REQ = 0x130;
	// 遮挡报警请求
	public final static int TLV_T_HIDE_DETECT_CONFIG_SET_REQ = 0x12f;
	// 动态检测请求
	public final static int TLV_T_MOTION_DETECT_CONFIG_SET_REQ = 0x12e;
	// 视频色彩设置
	public final static int TLV_T_CAMERA_COLOR_CONFIG_SET_REQ = 0x12d;

	// 音频设置
	public final static int TLV_T_AUDIO_ENCODE_CONFIG_SET_REQ = 0x134;

	// 修改锁码
	public final static int TLV_T_MODIF_LOCKPASS_REQ = 0x1b8;
	public final static int TLV_T_MODIF_LOCKPASS_RSP = 0x1b9;
	// 站ID
	public final static int TLV_T_STATION_REQ = 0x1b5;
	public final static int TLV_T_STATION_RSP = 0x1b6;
	
	// 版本信息
    @Deprecated
    public final static int TLV_T_VERSION_INFO_RSP = 0x27;
    /**
     * Reversed relative to the REQ+1 pairs: the deprecated RSP is 0x27, one below this 0x28.
     */
    public final static int TLV_T_VERSION_INFO = 0x28;

    // 视频设置
    public final static int TLV_T_VIDEO_ENCODE_CONFIG_GET_REQ = 0x19d;
    public final static int TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP = 0x19e;

    // 音频设置
    public final static int TLV_T_AUDIO_ENCODE_CONFIG_GET_REQ = 0x19f;
    public final static int TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP = 0x1a0;

    // 色彩配置
    public final static int TLV_T_CAMERA_COLOR_CONFIG_GET_REQ = 0x191;
    public final static int TLV_T_CAMERA_COLOR_CONFIG_GET_RSP = 0x192;
    // 动态检测配置
    public final static int TLV_T_MOTION_DETECT_CONFIG_GET_REQ = 0x193;
    public final static int TLV_T_MOTION_DETECT_CONFIG_GET_RSP = 0x194;
    // 遮挡检测配置
    public final static int TLV_T_HIDE_DETECT_CONFIG_GET_REQ = 0x195;
    public final static int TLV_T_HIDE_DETECT_CONFIG_GET_RSP = 0x196;

    // 掉线检测
    public final static int TLV_T_LOSS_DETECT_CONFIG_GET_REQ = 0x197;
    public final static int TLV_T_LOSS_DETECT_CONFIG_GET_RSP = 0x198;
    // 开关量报警
    public final static int TLV_T_SENSOR_ALARM_CONFIG_GET_REQ = 0x199;
    public final static int TLV_T_SENSOR_ALARM_CONFIG_GET_RSP = 0x19a;
   
    //备用数据流信息
    @Deprecated
    public final static int TLV_T_STREAM_DATA_REQ = 0x2c;
    /**
     * Both stream-data types (0x2c and 0x2d) are deprecated; stopping a stream uses the separate
     * 0x2f/0x30 pair.
     */
    @Deprecated
    public final static int TLV_T_STREAM_DATA_RSP = 0x2d;
    
    public final static int TLV_T_AUDIO_SEND_REQ = 0x1ab;
    public final static int TLV_T_AUDIO_SEND_RSP = 0x1ac;
    
    public final static int TLV_T_ENDAUDIO_REQ = 0x1ad;
    public final static int TLV_T_ENDAUDIO_RSP = 0x1ae;
    
    //视频质量
	public final static int TLV_T_VIDEOMODE_REQ = 0x1af;
	public final static int TLV_T_VIDEOMODE_RSP = 0x1b0;

	//音频流
	public final static int TLV_T_AUDIO_REQ=0x4d;
	public static final int TLV_T_AUDIO_RSP = 0x4e;
  	/**
  	 * 0x61 sits directly below TLV_T_AUDIO_DATA 0x62.
  	 */
  	public final static int TLV_T_AUDIO_INFO = 0x61;
  	

  	//视频帧info
  	public final static int TLV_T_STREAM_FILE_INFO = 0xd6;
  	public final static int TLV_T_STREAM_FILE_INDEX_INFO = 0xd5;
  	/**
  	 * 0xffff is the largest 16-bit value. Where a type is held in a signed short, as in
  	 * _TLV_V_NOTRECOGNIZE.tlvtye, it reads as -1 and must be masked with 0xffff before it equals
  	 * this int.
  	 */
  	public final static int TLV_T_STREAM_FILE_END_INFO = 0xffff;
  	/**视频I帧*/
  	public final static int TLV_T_VIDEO_IFRAME_DATA = 0x64;
    /**视频P帧*/
  	public final static int TLV_T_VIDEO_PFRAME_DATA = 0x65;
  	/**
  	 * I-frame pieces run 0x67, 0x68, 0x69 (start, middle, end) and P-frame pieces run 0x6a, 0x6b,
  	 * 0x6c, so each set of three is contiguous.
  	 */
  	public final static int TLV_T_VIDEO_IFRAME_DATA_START = 0x67;
  	public final static int TLV_T_VIDEO_IFRAME_DATA_MIDDLE = 0x68;
  	public final static int TLV_T_VIDEO_IFRAME_DATA_END = 0x69;
  	public final static int TLV_T_VIDEO_PFRAME_DATA_START = 0x6a;
  	public final static int TLV_T_VIDEO_PFRAME_DATA_MIDDLE = 0x6b;
  	public final static int TLV_T_VIDEO_PFRAME_DATA_END = 0x6c;
  	
  	/**
  	 * _TLV_V_NOTRECOGNIZE reads an 8-byte body for this type: a type short and three reserved
  	 * shorts.
  	 */
  	public final static int TLV_T_NOTRECOGNIZE = 0x3ee;
	
}
