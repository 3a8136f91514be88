/*
 * Integer action codes for PTZ movement, zoom, focus, iris, preset and tour commands, plus three
 * TV-box operations starting at 128.
 */
package com.pritevo.def;

class OWSP_ACTIONCode {
	
final static int OWSP_PTZ_MV_STOP = 0;
final static int OWSP_PTZ_ZOOM_DEC = 5;
/**
 * Codes from OWSP_PTZ_ZOOM_DEC onward are chained by +1, so they run from 5 to 18 in declaration
 * order, and inserting or reordering a line shifts every later value. OWSP_PTZ_CLEAR_PRESET is 18,
 * and 19 is left unassigned before OWSP_PTZ_ACTION_RESET at 20.
 */
final static int OWSP_PTZ_ZOOM_INC = OWSP_PTZ_ZOOM_DEC+1;
final static int OWSP_PTZ_FOCUS_INC = OWSP_PTZ_ZOOM_INC+1;
final static int OWSP_PTZ_FOCUS_DEC = OWSP_PTZ_FOCUS_INC+1;
final static int OWSP_PTZ_MV_UP = OWSP_PTZ_FOCUS_DEC+1;
final static int OWSP_PTZ_MV_DOWN = OWSP_PTZ_MV_UP+1;
final static int OWSP_PTZ_MV_LEFT = OWSP_PTZ_MV_DOWN+1;
final static int OWSP_PTZ_MV_RIGHT = OWSP_PTZ_MV_LEFT+1;
final static int OWSP_PTZ_IRIS_INC = OWSP_PTZ_MV_RIGHT+1;
final static int OWSP_PTZ_IRIS_DEC = OWSP_PTZ_IRIS_INC+1;
final static int OWSP_PTZ_AUTO_CRUISE = OWSP_PTZ_IRIS_DEC+1;
final static int OWSP_PTZ_GOTO_PRESET = OWSP_PTZ_AUTO_CRUISE+1;
final static int OWSP_PTZ_SET_PRESET = OWSP_PTZ_GOTO_PRESET+1;
final static int OWSP_PTZ_CLEAR_PRESET =  OWSP_PTZ_SET_PRESET+1;
final static int OWSP_PTZ_ACTION_RESET = 20;
final static int OSWP_PTZ_MV_LEFTUP = 21; 
/**
 * The diagonal moves chain from 21 to 24, and the tour codes continue at 25, 26 and 27.
 */
final static int OWSP_PTZ_MV_LEFTDOWN = OSWP_PTZ_MV_LEFTUP + 1;
final static int OWSP_PTZ_MV_RIGHTUP = OWSP_PTZ_MV_LEFTDOWN + 1;
final static int OWSP_PTZ_MV_RIGHTDOWN = OWSP_PTZ_MV_RIGHTUP + 1;

final static int OWSP_PTZ_CLEAR_TOUR = OWSP_PTZ_MV_RIGHTDOWN + 1;
final static int OWSP_PTZ_ADD_PRESET_TO_TOUR = OWSP_PTZ_CLEAR_TOUR + 1;
final static int OWSP_PTZ_DEL_PRESET_TO_TOUR = OWSP_PTZ_ADD_PRESET_TO_TOUR + 1;


/** 对于TV盒相关操作 */
final static int OWSP_ACTION_TV_SWITCH = 128;
final static int OWSP_ACTION_TV_TUNER = 129;
final static int OWSP_ACTION_TV_SET_QUALITY = 130;

}
