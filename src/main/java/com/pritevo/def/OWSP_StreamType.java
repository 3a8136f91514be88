/*
 * Stream selector codes derived from 0: main 0, sub 1, VOD 2, mode setting 3.
 */
package com.pritevo.def;

class OWSP_StreamType {
	
	static int OWSP_STREAM_MAIN = 0x00;
	static int OWSP_STREAM_SUB = OWSP_STREAM_MAIN+1;
	static int OWSP_STREAM_VOD = OWSP_STREAM_MAIN+2;
	static int OWSP_MODE_SETTING = OWSP_STREAM_MAIN+3;

}
