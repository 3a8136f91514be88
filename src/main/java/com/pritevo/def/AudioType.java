/*
 * Package-private int audio format codes: six lie between 0x7A19 and 0x7A24, and two lie outside
 * that range.
 */
package com.pritevo.def;

class AudioType
{
	static final int WAVE_FORMAT_SPEEX_NB_MODE     =0x7A23;
	static final int WAVE_FORMAT_SPEEX_WB_MODE     =0x7A24;
	static final int WAVE_FORMAT_AMR_CBR           =0x7A21;
	static final int WAVE_FORMAT_AMR_VBR           =0x7A22;
	static final int WAVE_FORMAT_G726              =0x7A20;
	static final int WAVE_FORMAT_G711              =0x7A19;
	static final int WAVE_FORMAT_ADPCM             =0x0008;	
	static final int WAVE_FORMAT_VOICEAGE_AMR_WB   =0xA104;
}
