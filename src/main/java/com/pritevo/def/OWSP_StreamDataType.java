/*
 * Stream payload kind codes derived from 0: video 0, audio 1, mixed 2.
 */
package com.pritevo.def;

class OWSP_StreamDataType {
	
	static int OWSP_VIDEO_DATA = 0x00;
	static int OWSP_AUDIO_DATA = OWSP_VIDEO_DATA + 1;
	static int OWSP_MIXED_DATA = OWSP_VIDEO_DATA + 2;

}
