/*
 * Wraps a native license check for a device IMEI and license file path.
 */
package com.prilatia.license;

public class CheckLicense
{

	static {
		System.loadLibrary("checkLicense");//checkLicense是libcheckLicense.so库文件
	}

   public boolean checkLisence(String imei,String license_path)
   {
      int ret = doCheckLicense(imei, license_path);
      // Zero maps to false and any other value to true.
      return ret==0?false:true ;
   }

   //imei是手机的imei号; license_path是license文件路径
   private  native int doCheckLicense(String imei, String license_path);
}
