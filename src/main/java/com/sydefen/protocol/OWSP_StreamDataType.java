/*
 * Codes for a stream's payload kind, from video only through mixed.
 */
package com.sydefen.protocol;

/**
 * 流数据的类型，视频、音频、混合类型数据
 */
public class OWSP_StreamDataType
{
    public static final int OWSP_VIDEO_DATA = 0;
    public static final int OWSP_AUDIO_DATA = 1;
    public static final int OWSP_MIXED_DATA = 2;
}
