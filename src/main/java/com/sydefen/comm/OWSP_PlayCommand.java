/*
 * Integer codes for start (1), pause (2), resume (3) and stop (4).
 */
package com.sydefen.comm;

//启动、停止、暂停、恢复
class OWSP_PlayCommand {
    static final int PlayCommandPause = 2;
    static final int PlayCommandResume = 3;
    static final int PlayCommandStart = 1;
    static final int PlayCommandStop = 4;

    OWSP_PlayCommand() {
    }
}
