/*
 * Keeps a byte array as a linear buffer: write appends at the write position, callers consume
 * bytes by reading the array directly and advancing the read position, and compact slides unread
 * bytes back to the front. needCompact reports when the read position has passed half the capacity
 * or a compaction was requested. The public lock is never taken inside the class, so callers
 * sharing a buffer across threads must hold it around each sequence of calls.
 */
package common.util;

import java.util.concurrent.locks.ReentrantLock;

public class EyeBuffer {
	public byte[] mBuffer = null;
	public int mPosRead = 0;
	public int mPosWrite = 0;
	public ReentrantLock mLocker = null;
	public boolean mNeedCompact = false;
	
	public EyeBuffer(final int iBufferSize) {
		assert(iBufferSize>0);
		try {
			mBuffer = new byte[iBufferSize];
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			
			// On allocation failure the buffer falls back to a quarter of the request, e.g.
			// 1048576 becomes 262144, so capacity() may be smaller than asked.
			mBuffer = new byte[iBufferSize / 4];
		}
		mLocker = new ReentrantLock();
		mPosRead = 0;
		mPosWrite = 0;
		mNeedCompact = false;
	}
	
	public byte[] array() {
		return mBuffer;
	}
	
	public int capacity() {
		return (mBuffer==null ? 0 : mBuffer.length);
	}
	
	public int posRead() {
		return mPosRead;
	}
	
	/**
	 * Clamps to the range 0 to the write position, so a reader cannot move past unwritten bytes.
	 */
	public void setPosRead(int posRead) {
		mPosRead = posRead;
		if (mPosRead < 0) {
			mPosRead = 0;
		}
		if (mPosRead > mPosWrite) {
			mPosRead = mPosWrite;
		}
	}
	
	public int posWrite() {
		return mPosWrite;
	}
	
	public void clear() {
		mPosRead = 0;
		mPosWrite= 0;
		mNeedCompact = false;
	}
	
	public boolean canWriteMore(final int iLengthWritten) {
		boolean bCanWriteMore = false;
		
		if (iLengthWritten>0 && mBuffer!=null) {
			final int iMaxLength = mBuffer.length;
			final int iPosWritten = mPosWrite + iLengthWritten;
			// The positive check refuses int overflow, since a sum past Integer.MAX_VALUE wraps
			// negative.
			if (iPosWritten <= iMaxLength && iPosWritten>0) {
				bCanWriteMore = true;
			}
		}
		
		return bCanWriteMore;
	}
	
	public boolean write(final byte[] dataToWrite, final int startPos, final int lengthToWrite) {
		boolean bWriteOK = false;
		
		// Writes all requested bytes or none; a bad source range or too little room returns false
		// with positions unchanged.
		if (dataToWrite!=null && startPos>=0 && lengthToWrite>0 && (startPos+lengthToWrite)<=dataToWrite.length) {
			final boolean bCanWriteMore = canWriteMore(lengthToWrite);
			if (bCanWriteMore) {
				System.arraycopy(dataToWrite, startPos, mBuffer, mPosWrite, lengthToWrite);
				mPosWrite += lengthToWrite;
				
				bWriteOK = true;
			}
		}
		
		return bWriteOK;
	}
	
	public void compact() {
		if (mBuffer != null) {
			// E.g. read 600, write 1000: 400 unread bytes move to index 0, leaving read 0 and
			// write 400.
			final int iLengthData = mPosWrite - mPosRead;
			if (iLengthData > 0) {
				System.arraycopy(mBuffer, mPosRead, mBuffer, 0, iLengthData);
				mPosWrite = iLengthData;
				mPosRead = 0;
			} else {
				mPosWrite = 0;
				mPosRead = 0;
			}
			mNeedCompact = false;
		}
	}
	
	public boolean needCompact() {
		boolean bNeedCompact = false;
		
		if (mBuffer==null) {
			bNeedCompact = false;
		} else {
			// if posRead is past half the capacity, or compacting is forced, then it really needs compact
			final int iHalfSize = mBuffer.length / 2;
			// With capacity 1000 the half is 500, so a read position of 501 asks for compaction
			// and 500 does not.
			if (mNeedCompact==true || mPosRead > iHalfSize) {
				bNeedCompact = true;
			}
		}
		
		return bNeedCompact;
	}
	
	public void setNeedCompact(boolean bNeedCompact) {
		mNeedCompact = bNeedCompact;
	}
}
