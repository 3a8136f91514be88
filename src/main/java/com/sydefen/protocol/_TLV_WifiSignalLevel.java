/*
 * Signal-strength codes 0 to 2, held as package-private instance fields.
 */
package com.sydefen.protocol;

public class _TLV_WifiSignalLevel {
	int Signal_Strong = 0;   // 信号强
    int Signal_Mid = 1;      // 信号中
    int Signal_Weak = 2;     // 信号弱
}
