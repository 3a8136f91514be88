/*
 * Playback control command codes, numbered consecutively from 1 (start) to 8 (update time).
 */
package com.sydefen.protocol;

public class GLNK_PlayCommand {
	/*回放控制命令*/
	public final static int  GLNK_PlayCommandStart=0x1;
	public final static int GLNK_PlayCommandPause=0x2;
	public final static int GLNK_PlayCommandResume=0x3;
	public final static int GLNK_PlayCommandStop=0x4;
	public final static int GLNK_PlayCommandPlus=0x5;
	public final static int GLNK_PlayCommandMinus=0x6;
	public final static int GLNK_PlayCommandJumpFrame=0x7;
	public final static int GLNK_PlayCommandUpdateTime=0x8;
}
