/*
 * Integer codes for audio encodings, one static constant per format.
 */
package com.sydefen.protocol;

/**
 * These are plain ints, not an enum, so nothing here stops a value outside this list being passed
 * where an audio format is expected.
 */
public class AudioType {

	public final static int WAVE_FORMAT_ADPCM                 =8;       //ADPCM
	public final static int WAVE_FORMAT_G711                  =31257;   //G711
	public final static int WAVE_FORMAT_G726                  =31264;  //g726
	public final static int WAVE_FORMAT_AMR_CBR               =31265;  //AMR CBR
	public final static int WAVE_FORMAT_AMR_VBR               =31266;  //AMR VBR
	public final static int WAVE_FORMAT_SPEEX_NB_MODE           =31267;  //超短文spx
	public final static int WAVE_FORMAT_SPEEX_WB_MODE         =31268; //短spx
	public final static int WAVE_FORMAT_G711U                 =31269;  //g711U
	public final static int WAVE_FORMAT_AAC                  =31270;  //aac
	public final static int WAVE_FORMAT_VOICEAGE_AMR_WB        =41220;  //AMR_WB

}
