package com.dorberio.adapter;

public class EyeFrameData {

	public static enum FrameType {
		FrameI, FrameP;
	}

	/**
	 * The FrameP default is overwritten by every constructor with the given type, which may be
	 * null.
	 */
	private FrameType mType = FrameType.FrameP;
	private byte[] mFrameData = null;
	private byte mChannelId = 0;
	private long mTimeStamp = 0;

	public EyeFrameData(FrameType type, byte[] frameData) {
		mType = type;
		mFrameData = frameData;
	}

	public EyeFrameData(FrameType type, byte[] frameData, byte channelId) {
		mType = type;
		mFrameData = frameData;
		mChannelId = channelId;
	}

	public EyeFrameData(FrameType type, byte[] frameData, long timeStamp) {
		mType = type;
		mFrameData = frameData;
		mTimeStamp = timeStamp;
	}

	public FrameType getType() {
		return mType;
	}

	public byte[] getFrameData() {
		return mFrameData;
	}

	public byte getChannelId() {
		return mChannelId;
	}

	public int getSize() {
		return mFrameData == null ? 0 : mFrameData.length;
	}

	public boolean isFrameI() {
		return mType == FrameType.FrameI;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}
}
