/*
 * Wraps native one-frame encode and decode calls from the G711aDec library; the two-argument
 * overloads forward to them with a handle of zero.
 */
package com.dalravik;

import java.nio.ByteBuffer;

public class g711adec {
	public native static  int EncodeOneFrame(long EncodeHandle,ByteBuffer lpInBuf,ByteBuffer lpOutBuf);
	public native static  int DecodeOneFrame(long DecodeHandle,ByteBuffer lpInBuf,ByteBuffer lpOutBuf);
	 
	 static {
	        System.loadLibrary("G711aDec");
	    }
	 
	public void Cleanup(){
	}
	
	public static int DecodeOneFrame(ByteBuffer lpInBuf, ByteBuffer lpOutBuf) {
		return DecodeOneFrame(0, lpInBuf, lpOutBuf);
	}
	
	public static int EncodeOneFrame(ByteBuffer lpInBuf, ByteBuffer lpOutBuf) {
		return EncodeOneFrame(0, lpInBuf, lpOutBuf);
	}
}
