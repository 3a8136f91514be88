/*
 * Stream selectors: 0 to 2 pick the main, sub or on-demand stream, 3 a mode setting, and 4 to 7
 * rising view-quality levels.
 */
package com.sydefen.protocol;

/**
 * 流数据的类型，主码流、辅码流、点播码流
 */
public class OWSP_StreamType
{
    public static final int OWSP_STREAM_MAIN=0;
    public static final int OWSP_STREAM_SUB=1;
    public static final int OWSP_STREAM_VOD=2;
    public static final int OWSP_MODE_SETTING=3;
    public static int OWSP_VIEWMODE_LLD=4;//极低清模式
    public static int OWSP_VIEWMODE_LD=5;//低清模式
    public static int OWSP_VIEWMODE_SD=6;//标清模式
    public static int OWSP_VIEWMODE_HD=7;//高清模式


}
