package com.sydefen.comm;

/**
 * Codes for playback of recorded video; keep the numbers unchanged, since the names alone do not
 * fix them.
 */
class GLNK_PlayCommand {
     //播放视频文件 命令
     public static int GLNK_PlayCommandStart      = 1;
     //播放视频文件 命令
     public static int GLNK_PlayCommandPause      = 2;
     //播放视频文件 命令
     public static int GLNK_PlayCommandResume     = 3;
     //播放视频文件 命令
     public static int GLNK_PlayCommandStop       = 4;
     //播放视频文件 命令
     public static int GLNK_PlayCommandPlus       = 5;
     //播放视频文件 命令
     public static int GLNK_PlayCommandMinus      = 6;
     //播放视频文件 命令
     public static int GLNK_PlayCommandJumpFrame  = 7;
    //播放录像定位播放
    public static int GLNK_PlayCommandUpdateTime = 8;
}
