/*
 * Codes that mark stream content as video (0), audio (1) or mixed (2).
 */
package com.sydefen.comm;

class OWSP_StreamDataType {
    static int OWSP_VIDEO_DATA = 0;
    static int OWSP_AUDIO_DATA = 1;
    static int OWSP_MIXED_DATA = 2; //音视频复合流

    OWSP_StreamDataType() {
    }
}
