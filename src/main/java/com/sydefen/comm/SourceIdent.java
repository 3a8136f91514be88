/*
 * Identifies one stream source and serves as a key for it. Equality and hash use only the record
 * name, the channel and the live or playback flag. Version and channel group ride along as request
 * settings. The factory methods always build a SourceIdentNet.
 */
package com.sydefen.comm;

/**
 * Names one stream source: the device's record name and the channel, plus what is asked of it
 * (protocol version, channel group, live or recording playback).
 */
public class SourceIdent {
	private String mRecordName;
	private int mChanIndex;
	/**
	 * Defaults to 1 unless setVersion changes it.
	 */
	private int mVersion = 1;
	private byte[] mChannelGroupIndex = null;
	private boolean mPlayRecord = false;

	protected SourceIdent(String recordName, byte chanIndex) {
		mRecordName = recordName;
		// The byte is sign-extended when widened to int, so (byte) 0x80 becomes -128.
		mChanIndex = chanIndex;
	}

	/**
	 * Returns null when there is no record name.
	 */
	public static SourceIdent createSourceIdent(String recordName, byte chanIndex) {
		if (recordName == null || recordName.length() == 0)
			return null;
		// A non-empty name always yields a SourceIdentNet, so isNet() is true for every
		// factory-made ident.
		return new SourceIdentNet(recordName, chanIndex);
	}

	/**
	 * Same source on another channel.
	 */
	public static SourceIdentNet createSourceIdent(SourceIdentNet ident, byte chanIndex) {
		// Version and the playback flag are copied. The channel group index is not, so the copy
		// starts with null.
		SourceIdentNet newIdent = new SourceIdentNet(ident.getRecordName(), chanIndex);
		newIdent.setVersion(ident.getVersion());
		newIdent.setPlayRecord(ident.getPlayRecord());
		return newIdent;
	}

	public boolean isNet() {
		return false;
	}

	public String getRecordName() {
		return mRecordName;
	}

	public void setRecordName(String recordName) {
		mRecordName = recordName;
	}

	public int getChanIndex() {
		return mChanIndex;
	}

	public int getVersion() {
		return mVersion;
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	public byte[] getChannelGroupIdex() {
		return mChannelGroupIndex;
	}

	public void setChannelGroupIndex(byte[] channelGroupIndex) {
		mChannelGroupIndex = channelGroupIndex;
	}

	public boolean getPlayRecord() {
		return mPlayRecord;
	}

	public void setPlayRecord(boolean playRecord) {
		mPlayRecord = playRecord;
	}

	/**
	 * Same record name, channel and kind (live or playback).
	 */
	public boolean isSameIdent(SourceIdent ident) {
		// mRecordName must be non-null here. The factory ensures this, but setRecordName(null)
		// would make this throw NullPointerException.
		return ident != null && mRecordName.equals(ident.getRecordName())
				&& mChanIndex == ident.getChanIndex() && mPlayRecord == ident.getPlayRecord();
	}

	// EyeVideoView compares idents with equals: 检测recordname和通道号
	@Override
	public boolean equals(Object o) {
		// Two idents that differ only in version or channel group are equal.
		return (o instanceof SourceIdent) && isSameIdent((SourceIdent) o);
	}

	@Override
	public int hashCode() {
		// Uses only fields that equals also checks, so equal idents hash alike: "cam" on channel 2
		// gives "cam".hashCode() * 31 + 2.
		return mRecordName.hashCode() * 31 + mChanIndex;
	}
}
