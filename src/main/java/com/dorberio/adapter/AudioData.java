/*
 * Holds one audio frame's bytes with an optional channel id or timestamp; each constructor sets
 * only the fields it takes and leaves the others at zero.
 */
package com.dorberio.adapter;

public class AudioData {
	private byte[] mFrameData = null;
	private byte mChannelId = 0;
	private long mTimeStamp = 0;

	public AudioData(byte[] frameData) {
		mFrameData = frameData;
	}

	public AudioData(byte[] frameData, byte channelId) {
		mFrameData = frameData;
		mChannelId = channelId;
	}

	public AudioData(byte[] frameData, long timeStamp) {
		mFrameData = frameData;
		mTimeStamp = timeStamp;
	}

	public byte[] getFrameData() {
		return mFrameData;
	}

	public byte getChannelId() {
		return mChannelId;
	}

	public int getSize() {
		// A null frame reports size 0 instead of throwing.
		return mFrameData == null ? 0 : mFrameData.length;
	}

	public void setTimeStamp(long timeStamp) {
		mTimeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}
}
