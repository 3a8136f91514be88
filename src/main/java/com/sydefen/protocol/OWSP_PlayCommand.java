/*
 * Play-control command codes, numbered 1 to 4 in start, pause, resume, stop order.
 */
package com.sydefen.protocol;

/**
 * 视频控制请求的TLV类型指定
 */
public class OWSP_PlayCommand
{
    public static final int PlayCommandStart=1;
    public static final int PlayCommandPause=2;
    public static final int PlayCommandResume=3;
    public static final int PlayCommandStop=4;

}
