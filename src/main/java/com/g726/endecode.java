/*
 * Static wrapper over the native methods of the g726Code_sample library. It has two init entry
 * points, each guarded by its own flag so init and init2 stay independent. The encode and decode
 * overloads pass their arrays and lengths straight to the native methods.
 */
package com.g726;

public class endecode  {
	static {
		System.loadLibrary("g726Code_sample");
	}
	/**
	 * Each flag is set after its first init call whatever the native result was, so a failing init
	 * is never retried, and later calls return 1 without calling native code.
	 */
	private static boolean hasInit1 = false;
	private static boolean hasInit2 = false;

	// 只初始化一次, 已初始化时返回1
	public static long g726Init(int bit_rate) {
		if (!hasInit1) {
			int result = init(bit_rate);
			hasInit1 = true;
			return result;
		} else {
			// A caller cannot tell this 1 apart from a first native init that itself returned 1.
			return 1;
		}
	}
	
	// 只初始化一次, 已初始化时返回1
	public static long g726Init2(int bit_rate) {
		if (!hasInit2) {
			int result = init2(bit_rate);
			hasInit2 = true;
			return result;
		} else {
			return 1;
		}
	}

	public static int g726Encode(byte[] g726_data, short[] amp, int len){
		return encode(g726_data, amp, len);
	}

	public static int g726Encode2(byte[] g726_data, byte[] amp, int len){
		return encode2(g726_data, amp, len);
	}

	/**
	 * Unlike the three-argument form, this overload also passes the length of the sample array to
	 * native code.
	 */
	public static int g726Encode(byte[] g726_data, short[] amp, int g726len, int ampLen){
		return encode(g726_data, amp, g726len, ampLen);
	}

	
	public static int g726Decode(short[] amp, byte[] g726_data, int g726_bytes){
		return decode(amp, g726_data, g726_bytes);
	}
	
	
	/**
	 * Same as above, but with the sample length passed as well.
	 */
	public static int g726Decode(short[] amp, byte[] g726_data, int g726_bytes, int amp_bytes){
		return decode(amp, g726_data, g726_bytes, amp_bytes);
	}
	
    private native static int init(int bit_rate); 
    
    private native static int init2(int bit_rate); 
    
    private native static int encode(byte[] g726_data, short[] amp, int  g726len); 
    
    private native static int encode2(byte[] g726_data, byte[] amp, int  g726len); 

    private native static int encode(byte[] g726_data, short[] amp, int  g726len, int ampLen); 
    
    private native static int decode(short[] amp, byte[] g726_data, int g726_bytes);
    
    private native static int decode(short[] amp, byte[] g726_data, int g726_bytes, int amp_bytes);

}
