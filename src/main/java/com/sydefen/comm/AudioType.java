/*
 * Integer codes for audio formats, visible only inside com.sydefen.comm. Eight of the ten share
 * high byte 0x7A, running from 0x7A19 to 0x7A26.
 */
package com.sydefen.comm;

class AudioType {

        static final int WAVE_FORMAT_ADPCM = 0x0008;

        static final int WAVE_FORMAT_G726 = 0x7A20;

        static final int WAVE_FORMAT_AMR_CBR = 0x7A21;
        static final int WAVE_FORMAT_AMR_VBR = 0x7A22;

        static final int WAVE_FORMAT_SPEEX_NB_MODE = 0x7A23;
        static final int WAVE_FORMAT_SPEEX_WB_MODE = 0x7A24;
        static final int WAVE_FORMAT_G711U = 0x7A25;
        static final int WAVE_FORMAT_AAC = 0x7A26;
        
        
        static final int WAVE_FORMAT_G711 = 0x7A19;

        static final int WAVE_FORMAT_VOICEAGE_AMR_WB = 0xA104;
}
