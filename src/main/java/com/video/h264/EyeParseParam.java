/*
 * Carries the input and output of one parse step. The caller sets the buffer and positions, the
 * parser stores where reading stopped, and the caller reads that back.
 */
package com.video.h264;

/**
 * What one parse call works on: the raw buffer with its read and write positions, and the read
 * position the parser leaves behind for the next call.
 */
public class EyeParseParam {
	private byte[] mBuffer = null;
	private int mPosRead = 0;
	private int mPosWrite = 0;
	/**
	 * setBuffer does not reset this, so it keeps the previous call's value until the parser sets
	 * it again.
	 */
	private int mNewPosRead = 0;

	public void setBuffer(byte[] buffer, int posRead, int posWrite) {
		mBuffer = buffer;
		mPosRead = posRead;
		mPosWrite = posWrite;
	}

	public byte[] getBuffer() {
		return mBuffer;
	}

	public int getPosRead() {
		return mPosRead;
	}

	public int getPosWrite() {
		return mPosWrite;
	}

	public void setNewPosRead(int posRead) {
		mNewPosRead = posRead;
	}

	public int getNewPosRead() {
		return mNewPosRead;
	}
}
