/*
 * Pairs a pixel ByteBuffer with a Bitmap and a byte id taken from the channel id; all three are
 * stored by reference and can be replaced through setters.
 */
package com.dorberio.adapter;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class RGBBitmap {
	ByteBuffer mRGBBuffer = null;
	Bitmap mMap = null;
	byte mMapId = -1;

	public RGBBitmap(ByteBuffer rgbBuffer,Bitmap map, byte channelId) {
		this.mRGBBuffer = rgbBuffer;
		this.mMap = map;
		this.mMapId = channelId;

	}
	
	public ByteBuffer getRGBBuffer(){
	
		return this.mRGBBuffer;
	}
	public void setRGBBuff(ByteBuffer rgbBuff){
		this.mRGBBuffer=rgbBuff;
	}
	
	public Bitmap getRGBMap() {
		return this.mMap;
	}
	 
	public byte getMapId() {
		return this.mMapId;
	}
	
	public void setMap(Bitmap bmp)
	{
		mMap=bmp;
	}
	public void setMapId(byte id)
	{
		mMapId=id;
	}
	
}
