/*
 * Unbounded first-in first-out buffer of AudioData: the put overloads wrap non-null byte arrays
 * and append them, and get removes from the head. The queue id is only stored and returned for
 * callers. The LinkedList is used without synchronization.
 */
package com.dorberio.adapter;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class EyeAudioDataQueue {
	private LinkedList<AudioData> mQueue = null;
	private int QueueId = 0;

	public EyeAudioDataQueue() {
		mQueue = new LinkedList<AudioData>();
	}

	public int QueueId() {
		return QueueId;
	}

	public void setQueueId(int mQueueId) {
		QueueId = mQueueId;
	}

	public int getQueueId() {
		return QueueId;
	}

	public void put(byte[] frameData, byte channelId) {
		// A null array is ignored, so nothing is queued.
		if (frameData != null) {
			AudioData frame = new AudioData(frameData, channelId);
			mQueue.add(frame);
		}
	}

	public void put(byte[] frameData) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData);
			mQueue.add(frame);
		}
	}
	public void put(byte[] frameData, long timeStamp) {
		if (frameData != null) {
			AudioData frame = new AudioData(frameData, timeStamp);
			mQueue.add(frame);
		}
	}

	public AudioData get() {
		AudioData data = null;
		try {
			// An empty list throws NoSuchElementException, which is swallowed so get returns null.
			data = mQueue.removeFirst();
		} catch (NoSuchElementException e) {

		}
		return data;
	}

	public void clear() {
		mQueue.clear();
	}

	public int size() {
		return mQueue.size();
	}
}
