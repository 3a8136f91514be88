/*
 * Codes for the main (0), sub (1) and VOD (2) streams and a mode-setting value (3).
 */
package com.sydefen.comm;

//流类型
class OWSP_StreamType {
    static int OWSP_MODE_SETTING = 3;
    static int OWSP_STREAM_MAIN = 0;
    static int OWSP_STREAM_SUB = 1;
    static int OWSP_STREAM_VOD = 2;

    OWSP_StreamType() {
    }
}
