/*
 * Action codes for pan-tilt-zoom moves, lens adjustments, presets, tours and TV control, held as
 * int constants.
 */
package com.sydefen.protocol;

public class OWSP_ACTIONCode {
 //PTZ命令----------------------------------------//
	public final static int OWSP_PTZ_MV_STOP		=	0x00;
	/**
	 * The four straight moves use 0x09 to 0x0C, while the diagonals use 0x15 to 0x18, so direction
	 * codes are not one range.
	 */
	public final static int OWSP_PTZ_MV_UP		=	0x09; //GLNK_PTZMoveUp
	public final static int OWSP_PTZ_MV_DOWN		=  0x0A; //GLNK_PTZMoveDown
	public final static int OWSP_PTZ_MV_LEFT		=  0x0B; //GLNK_PTZMoveLeft
	public final static int OWSP_PTZ_MV_RIGHT	=	0x0C; //GLNK_PTZMoveRight
	public final static int OSWP_PTZ_MV_LEFTUP	=	0x15; //GLNK_PTZMoveLeftUp
	public final static int OWSP_PTZ_MV_LEFTDOWN	=	0x16;//GLNK_PTZMoveLeftDown
	public final static int OWSP_PTZ_MV_RIGHTUP	=	0x17;//GLNK_PTZMoveRightUp
	public final static int OWSP_PTZ_MV_RIGHTDOWN	=	0x18;//GLNK_PTZMoveRightDown
	public final static int OWSP_PTZ_ZOOM_DEC		=	0x05;
	public final static int OWSP_PTZ_ZOOM_INC		=	0x06;
	/**
	 * Zoom puts DEC below INC (0x05, 0x06), but focus reverses this: INC is 0x07 and DEC is 0x08.
	 */
	public final static int OWSP_PTZ_FOCUS_DEC	=	0x08;
	public final static int OWSP_PTZ_FOCUS_INC	=	0x07;
	public final static int OWSP_PTZ_IRIS_DEC		=	0x0D;
	public final static int OWSP_PTZ_IRIS_INC		=	0x0E;

	public final static int OWSP_PTZ_ACTION_RESET=	0x14; //GLNK_PTZReset
	public final static int OWSP_PTZ_GOTO_PRESET	=	0x10;
	public final static int OWSP_PTZ_AUTO_CRUISE	=	0x0F;
	public final static int OWSP_PTZ_SET_PRESET	=	0x11;//GLNK_PTZSetPreset
	public final static int OWSP_PTZ_CLEAR_PRESET	=	0x12;//GLNK_PTZClearPreset
	public final static int OWSP_PTZ_CLEAR_TOUR	=	0x19;//GLNK_PTZClearTour
	public final static int OWSP_PTZ_ADD_PRESET_TO_TOUR=	0x1A;//GLNK_PTZAddPresetToTour
	public final static int OWSP_PTZ_DEL_PRESET_TO_TOUR=	0x1B;//GLNK_PTZDelPresetFromTour
	//TV 命令----------------------------------------//
	public final static int OWSP_ACTION_TV_SWITCH		=	0x0080;
	public final static int OWSP_ACTION_TV_TUNER		=	0x0081;
	public final static int OWSP_ACTION_TV_SET_QUALITY	=	0x0082;
}
