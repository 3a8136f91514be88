/*
 * Playback control command codes: start 1, pause 2, resume 3, stop 4.
 */
package com.pritevo.def;

class OWSP_PlayCommand{
	
	final static int PlayCommandStart = 1;
	final static int PlayCommandPause = 2;
	final static int PlayCommandResume = 3;
	final static int PlayCommandStop = 4;

}
