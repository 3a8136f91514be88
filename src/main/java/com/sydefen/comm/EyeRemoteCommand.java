/*
 * Names the moves a pad button can ask for. Stop ends whichever move is running.
 */
package com.sydefen.comm;

/**
 * PTZ commands of the remote-control pad; Unknown stands for no command.
 */
public enum EyeRemoteCommand {
	DirectLeft, DirectRight, DirectUp, DirectDown, ApertureInc, ApertureDec, FocusInc, FocusDec, ZoomIn, ZoomOut, Stop, Unknown
}
