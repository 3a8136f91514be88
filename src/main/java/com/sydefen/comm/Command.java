/*
 * Package-private integer codes for a TLV message protocol: type codes for requests, their
 * responses and data blocks, plus the response codes a reply can carry. Most pairs put the
 * response one above the request, as with TLV_T_LOGIN_REQ 0x29 and TLV_T_LOGIN_RSP 0x2A, but some
 * do not, so each pair must be looked up rather than computed. Two constants with the same value
 * could not both be case labels in one switch, so new codes need fresh values.
 */
package com.sydefen.comm;

class Command {

	/*****************************************************************************************
	 * 命令行定义
	 */

	static final int TLV_T_VERSION_INFO = 0x28;
	/**
	 * The reply 0x27 is one below its request TLV_T_VERSION_INFO 0x28, the reverse of the usual
	 * order.
	 */
	static final int TLV_T_VERSION_INFO_RSP = 0x27;
	static final int TLV_T_LOGIN_REQ = 0x29;
	static final int TLV_T_LOGIN_RSP = 0x2A;
	static final int TLV_T_STREAM_DATA_REQ = 0x2C;//发送流命令
	static final int TLV_T_STREAM_DATA_RSP = 0x2D;//接收流响应
	static final int TLV_T_STOP_STREAM_DATA_REQ = 0x2F;
	static final int TLV_T_STOP_STREAM_DATA_RSP = 0x30;
	static final int TLV_T_KEEP_ALIVE_REQ = 0x31;
	/**
	 * The reply is 0x39, not request plus one; no constant here has 0x32.
	 */
	static final int TLV_T_KEEP_ALIVE_RSP = 0x39;
	static final int TLV_T_SWITCH_CHANNEL_REQ = 0x40;
	static final int TLV_T_SWITCH_CHANNEL_RSP = 0x41;
	static final int TLV_T_SUSPEND_CHANNEL_REQ = 0x42;
	static final int TLV_T_SUSPEND_CHANNEL_RSP = 0x43;
	/**
	 * Control uses 0x33/0x34, which lie numerically between the stream-stop pair and keep-alive
	 * even though they are listed after the channel pairs.
	 */
	static final int TLV_T_CONTROL_REQ = 0x33;
	static final int TLV_T_CONTROL_RSP = 0x34;

	/* 报警上传解析类型 */
	static final int TLV_T_ALARM_PUSH_CONFIG_GET_REQ = 0x01A7;
	/**
	 * Continues the configuration get block that runs from 0x0191 to 0x01A6 further down.
	 */
	static final int TLV_T_ALARM_PUSH_CONFIG_GET_RSP = 0x01A8;
	/* 控制报警上传 */
	static final int TLV_T_ALARM_CONTROL_REQ = 0x0155;
	static final int TLV_T_ALARM_CONTROL_RSP = 0x0156;

	/********** 设备基本信息**********/
	static final int TLV_T_DEVICE_INFO = 0x46;
	static final int TLV_T_DEVICE_INFO_RSP = 0x47;
	/**
	 * DDNS 0x4B/0x4C is listed before mobile info 0x48/0x49, so file order does not follow numeric
	 * order.
	 */
	static final int TLV_T_DDNS_INFO_REQ = 0x4B;
	static final int TLV_T_DDNS_INFO_RSP = 0x4C;
	static final int TLV_T_MOBILE_INFO_REQ = 0x48;
	static final int TLV_T_MOBILE_INFO_RSP = 0x49;
	static final int TLV_T_PLAY_RECORD_REQ = 0x0150;
	static final int TLV_T_PLAY_RECORD_RSP = 0x0151;
	/* 查找录像文件 */
	static final int TLV_T_SEARCH_FILE_REQ = 0x014D;
	static final int TLV_T_SEARCH_FILE_RSP = 0x014E;

	/* 下载录像类型*/
	static final int TLV_T_DOWNLOAD_RECORD_REQ = 0x0152;
	static final int TLV_T_DOWNLOAD_RECORD_RSP = 0x0153;

	/* EFILE文件信息 */
	static final int TLV_T_FILE_INFO = 0x014F;

	/* 语音对讲 */
	static final int TLV_T_TALK_REQ = 0x014B;
	static final int TLV_T_TALK_RSP = 0x014C;
	/**
	 * Audio info and data, 0x61 and 0x62, share the 0x61–0x66 range with the video frame types
	 * below.
	 */
	static final int TLV_T_AUDIO_INFO = 0x61;
	static final int TLV_T_AUDIO_DATA = 0x62;

	static final int TLV_T_PTZ_PRESETS_REQ = 0x0157;
	static final int TLV_T_PTZ_PRESETS_RSP = 0x0158;
	/**
	 * Preset, tour and tour-point info types have no _REQ/_RSP pair; they fill the gaps in
	 * 0x0157–0x015D.
	 */
	static final int TLV_T_PTZ_PRESET_INFO = 0x0159;
	static final int TLV_T_PTZ_TOURS_REQ = 0x015A;
	static final int TLV_T_PTZ_TOURS_RSP = 0x015B;
	static final int TLV_T_PTZ_TOUR_INFO = 0x015C;
	static final int TLV_T_PTZ_TOUR_POINT_INFO = 0x015D;

	/* 切换通道组 */
	static final int TLV_T_SWITCH_CHANNEL_GROUP_REQ = 0x015E;
	static final int TLV_T_SWITCH_CHANNEL_GROUP_RSP = 0x015F;

	static final int TLV_T_CHANNEL_VIDEO_REQ = 0x0160;
	static final int TLV_T_CHANNEL_VIDEO_RSP = 0x0161;

	/**
	 * Response codes form a separate number space from the TLV types. Only 1 means success, and no
	 * code 3 or 23 is defined.
	 */
	static final int _RESPONSECODE_SUCC = 1;						//操作成功
	static final int _RESPONSECODE_USER_PWD_ERROR = 2;				//用户名或密码错误
	static final int _RESPONSECODE_PDA_VERSION_ERROR = 4;			//手机客户端版本错误
	static final int _RESPONSECODE_MAX_USER_ERROR = 5;				//已达到最大用户数
	static final int _RESPONSECODE_DEVICE_OFFLINE = 6;				//设备不在线
	static final int _RESPONSECODE_DEVICE_HAS_EXIST = 7;			//用户已存在
	static final int _RESPONSECODE_DEVICE_OVERLOAD = 8;				//设备过载
	static final int _RESPONSECODE_INVALID_CHANNLE = 9;				//无效通道
	static final int _RESPONSECODE_PROTOCOL_ERROR = 10;				//协议错误
	static final int _RESPONSECODE_NOT_START_ENCODE = 11;			//没有开启编码
	static final int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;			//任务太多了，处理不过来
	static final int _RESPONSECODE_CONFIG_ERROR = 13;				//配置错误
	static final int _RESPONSECODE_NOT_SUPPORT_TALK = 14;			//对应的通道编码不支持对讲
	static final int _RESPONSECODE_TIME_ERROR = 15;					//查询的起始时间和结束时间无效
	static final int _RESPONSECODE_OVER_INDEX_ERROR = 16;			//操作的通道索引超过最大值
	static final int _RESPONSECODE_MEMORY_ERROR = 17;				//内存错误
	static final int _RESPONSECODE_QUERY_ERROR = 18;				//查询错误
	static final int _RESPONSECODE_NO_USER_ERROR = 19;				//用户不存在
	static final int _RESPONSECODE_NOW_EXITING = 20;				//服务器正在退出
	static final int _RESPONSECODE_GET_DATA_FAIL = 21;				//获取数据失败
	static final int _RESPONSECODE_RIGHT_ERROR = 22;				//用户权限不足,比如观察用户，回放文件
	static final int _RESPONSECODE_NO_VIDEO = 24;					//监控没有视频
	
	static final int TLV_T_SYSTEM_CONFIG_GET_REQ = 0x01A5;
	static final int TLV_T_SYSTEM_CONFIG_GET_RSP = 0x01A6;

	/**
	 * No set request has its own reply constant; every set request from 0x012D to 0x0139 lies
	 * below the shared TLV_T_CONFIG_SET_RSP 0x0138 block end, which answers them.
	 */
	static final int TLV_T_MOTION_DETECT_CONFIG_SET_REQ = 0x012E;
	static final int TLV_T_LOSS_DETECT_CONFIG_SET_REQ = 0x0130;

	/*------设置报警联动，云台转动，录象或拍照，报警播放，邮件发送---*/
	static final int TLV_T_SENSOR_ALARM_CONFIG_SET_REQ = 0x0131;
	static final int TLV_T_RECORD_CONFIG_SET_REQ = 0x0132;
	static final int TLV_T_EMAIL_CONFIG_SET_REQ = 0x0136;
	/**
	 * In the 0x0191–0x01A8 get block, each request is odd and its response is the even value just
	 * above it.
	 */
	static final int TLV_T_RECORD_CONFIG_GET_REQ = 0x019B;
	static final int TLV_T_RECORD_CONFIG_GET_RSP = 0x019C;

	static final int TLV_T_MOTION_DETECT_CONFIG_GET_REQ = 0x0193;
	static final int TLV_T_MOTION_DETECT_CONFIG_GET_RSP = 0x0194;
	static final int TLV_T_HIDE_DETECT_CONFIG_GET_REQ = 0x0195;
	static final int TLV_T_HIDE_DETECT_CONFIG_GET_RSP = 0x0196;
	static final int TLV_T_LOSS_DETECT_CONFIG_GET_REQ = 0x0197;
	static final int TLV_T_LOSS_DETECT_CONFIG_GET_RSP = 0x0198;
	static final int TLV_T_EMAIL_CONFIG_GET_REQ = 0x01A3;
	static final int TLV_T_EMAIL_CONFIG_GET_RSP = 0x01A4;
	/* 网络配置查询应答 */
	static final int TLV_T_NETWORK_CONFIG_GET_REQ = 0x01A1;
	static final int TLV_T_NETWORK_CONFIG_GET_RSP = 0x01A2;

	/* 视频编码配置查询应答 */
	static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_REQ = 0x019D;
	static final int TLV_T_VIDEO_ENCODE_CONFIG_GET_RSP = 0x019E;
	/* 音频编码配置查询应答 */
	static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_REQ = 0x019F;
	static final int TLV_T_AUDIO_ENCODE_CONFIG_GET_RSP = 0x01A0;
	/* 本地报警配置查询应答 */
	static final int TLV_T_SENSOR_ALARM_CONFIG_GET_REQ = 0x0199;
	static final int TLV_T_SENSOR_ALARM_CONFIG_GET_RSP = 0x019A;

	static final int TLV_T_CAMERA_COLOR_CONFIG_SET_REQ = 0x012D;
	static final int TLV_T_HIDE_DETECT_CONFIG_SET_REQ = 0x012F;
	static final int TLV_T_VIDEO_ENCODE_CONFIG_SET_REQ = 0x0133;
	static final int TLV_T_AUDIO_ENCODE_CONFIG_SET_REQ = 0x0134;
	static final int TLV_T_NETWORK_CONFIG_SET_REQ = 0x0135;
	static final int TLV_T_SYSTEM_CONFIG_SET_REQ = 0x0137;
	/* 设置回应 */
	static final int TLV_T_CONFIG_SET_RSP = 0x0138;

	static final int TLV_T_CAMERA_COLOR_CONFIG_GET_REQ = 0x0191;
	static final int TLV_T_CAMERA_COLOR_CONFIG_GET_RSP = 0x0192;

	/* 设置报警上传 */
	static final int TLV_T_ALARM_PUSH_SET_REQ = 0x0139;//发给设备

	static final int TLV_T_AUDIO_REQ = 0x4D;
	static final int TLV_T_AUDIO_RSP = 0x4E;
	static final int TLV_T_VIDEO_FRAME_INFO = 0x63;
	static final int TLV_T_VIDEO_IFRAME_DATA = 0x64;
	static final int TLV_T_VIDEO_PFRAME_DATA = 0x65;
	/**
	 * The time-sync pair sits right after TLV_T_NOTRECOGNIZE 0x03EE.
	 */
	static final int TLV_T_TIMESYNREQ = 0x03EF;
	static final int TLV_T_TIMESYNRSP = 0x03F0;
	/**
	 * Extends the video frame run after the P-frame type 0x65.
	 */
	static final int TLV_T_VIDEO_FRAME_INFO_EX = 0x0066;
	static final int TLV_T_NOTRECOGNIZE = 0x03EE;

	/**
	 * The unsuffixed TLV_T_STREAM_FORMAT_INFO is 0x00CB, above both numbered variants 0x00C7 and
	 * 0x00C8.
	 */
	static final int TLV_T_STREAM_FORMAT_INFO2 = 0x00C7;
	static final int TLV_T_STREAM_FORMAT_INFO3 = 0x00C8;
	static final int TLV_T_STREAM_FORMAT_INFO = 0x00CB;
	static final int TLV_T_STREAM_FILE_INDEX_INFO = 0x00D5;
	static final int TLV_T_STREAM_FILE_INFO = 0x00D6;

	/**
	 * 0xFFFF is the largest unsigned 16-bit value, above every other type code in this class.
	 */
	static final int TLV_T_STREAM_FILE_END_INFO = 0xFFFF;
}
