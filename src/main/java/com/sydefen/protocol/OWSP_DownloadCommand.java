/*
 * Download command codes; being non-static, they are read through an instance.
 */
package com.sydefen.protocol;

/**
 * 视频下载请求的TLV类型指定
 */
public class OWSP_DownloadCommand
{
    public final int DownloadCommandStart=1;
    public final int DownloadCommandStop=2;

}
