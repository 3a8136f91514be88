package com.dorberio.adapter;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class EyeFrameQueue {
    private static final String TAG = EyeFrameQueue.class.getSimpleName();
    private LinkedList<EyeFrameData> mQueue = null;
    private EyeFrameData mFirstFrameI = null;
    private EyeFrameData mLastFrameI = null;
    /**
     * Stays 80 until setRealTime, setQuality or setFrameRate recomputes it; e.g. rate 15 in
     * realtime mode gives 15 * 2 = 30 frames.
     */
    private static int MaxFrameCount = 80;
    private static int mFrameRate = 15;
    private static final int DefFrameRate = 15;
    /**
     * Multipliers of the per-second frame rate, so realtime allows two seconds of frames and
     * quality four.
     */
    private static final int realtime = 2;
    private static final int quality = 4;
    // 1 = realtime mode, 2 = quality mode
    private static int playMode = 1;


    private int QueueId = 0;

    public EyeFrameQueue() {
        mQueue = new LinkedList<EyeFrameData>();
    }

    /**
     * Uses the current shared frame rate; a later setFrameRate recomputes the limit for whichever
     * mode was chosen here.
     */
    public static void setRealTime() {
        MaxFrameCount = mFrameRate * realtime;
        playMode = 1;
    }

    public static void setQuality() {
        MaxFrameCount = mFrameRate * quality;
        playMode = 2;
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

    public void dropFrame() {
        {
            int frameCount = mQueue.size();
            if (frameCount > 0) {
                if (frameCount > MaxFrameCount) {
                    Log.w(TAG, "out of frameBuffer ");
                    int dropCount = 0;
                    while (true) {
                        dropCount = dropToNextFrameI();
                        if (!(dropCount > 0)) {// 丢帧完成
                            break;
                        }
                    }
                    frameCount = mQueue.size();
                    Log.w("EyeFrameQueue", "left:" + frameCount);
                }
            }
        }

    }

    public void dropFrame2() {
        int frameCount = mQueue.size();
        if (frameCount > 0) {
            try {
                EyeFrameData frame = mQueue.removeLast();
                EyeFrameData.FrameType type = frame.getType();
                if (type == EyeFrameData.FrameType.FrameI) {
                    mLastFrameI = null;
                    Iterator<EyeFrameData> iter = mQueue.descendingIterator();
                    while (iter.hasNext()) {
                        EyeFrameData prev = iter.next();
                        if (prev.getType() == EyeFrameData.FrameType.FrameI) {
                            mLastFrameI = prev;
                            break;
                        }
                    }
                    if (mLastFrameI == null) {
                        mFirstFrameI = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void put(EyeFrameData.FrameType type, byte[] frameData, byte channelId) {
        if (frameData != null) {
            EyeFrameData frame = new EyeFrameData(type, frameData, channelId);
            mQueue.add(frame);
            if (type == EyeFrameData.FrameType.FrameI) {
                if (mFirstFrameI == null) {
                    mFirstFrameI = frame;
                }
                mLastFrameI = frame;
            }
        }
    }

    /**
     * Unlike the channel-id overload, this and the timestamp overload queue null data as well.
     */
    public void put(EyeFrameData.FrameType type, byte[] frameData) {
        EyeFrameData frame = new EyeFrameData(type, frameData);
        mQueue.add(frame);
        if (type == EyeFrameData.FrameType.FrameI) {
            if (mFirstFrameI == null) {
                mFirstFrameI = frame;
            }
            mLastFrameI = frame;
        }
    }

    public void put(EyeFrameData.FrameType type, byte[] frameData, long timeStamp) {
        EyeFrameData frame = new EyeFrameData(type, frameData, timeStamp);
        mQueue.add(frame);
        if (type == EyeFrameData.FrameType.FrameI) {
            if (mFirstFrameI == null) {
                mFirstFrameI = frame;
            }
            mLastFrameI = frame;
        }
    }

    public EyeFrameData get() {
        EyeFrameData frame = null;
        try {
            int frameCount = mQueue.size();

            if (frameCount > 0) {
                while (!isNotDropFrame) {
                    if (frameCount > MaxFrameCount) {
                        Log.w(TAG, "out of frameBuffer  MAX " + MaxFrameCount + " now " + frameCount);
                        int dropCount = dropToNextFrameI();
                        if (dropCount > 0) {
                            frameCount = mQueue.size();
                            Log.w(TAG, "dropFrame " + dropCount + "left " + frameCount);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                frame = mQueue.removeFirst();
                if (frame == mLastFrameI) {
                    mLastFrameI = null;
                    mFirstFrameI = null;
                } else if (frame == mFirstFrameI) {
                    resetFirstFrameI();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Clamps the rate to 1..30, using 15 for zero or negative, then recomputes the shared limit
     * for the current mode; e.g. 25 in quality mode gives 100 frames. The fields written are
     * static, so every queue is affected.
     */
    public void setFrameRate(int val) {
        this.mFrameRate = val;
        if (mFrameRate <= 0) {
            mFrameRate = DefFrameRate;
        }
        if (mFrameRate > 30) {
            mFrameRate = 30;
        }
        if (playMode == 1) {
            MaxFrameCount = mFrameRate * realtime;
        } else if (playMode == 2) {
            MaxFrameCount = mFrameRate * quality;
        }
        Log.e("", "MaxFrameCount:" + MaxFrameCount);
    }

    /**
     * Integer milliseconds per frame, e.g. 15 fps gives 1000 / 15 = 66.
     */
    public int getFrameDelayMills() {
        assert (mFrameRate > 0);
        int delay = 1000 / mFrameRate;
        return delay;
    }

    /**
     * Resets the shared frame rate to 15 but leaves MaxFrameCount as last computed.
     */
    public void clear() {
        mLastFrameI = null;
        mFirstFrameI = null;
        mQueue.clear();
        mFrameRate = DefFrameRate;

    }

    public int dropToNextFrameI() {
        int index = 0;
        if (mFirstFrameI != null) {
            index = mQueue.indexOf(mFirstFrameI);

            if (index == 0)// 第一帧就是I帧
            {
                if (mFirstFrameI == mLastFrameI) {// 缓存中只有这最后一帧I帧 没得丢
                    return 0;
                }

                mQueue.removeFirst();// 丢掉第一帧I帧 寻找下一个I帧 否则将永远无法丢帧
                index = resetFirstFrameI();
            }
            for (; index > 0; index--) {
                mQueue.removeFirst();
            }
        }
        return index;
    }

    public int dropToLastFrameI() {
        int index = 0;
        if (mLastFrameI != null) {
            int index1 = mQueue.indexOf(mLastFrameI);
            if (index1 != 0) {
                index = mQueue.indexOf(mLastFrameI);

                for (int i = 0; i < index; i++) {
                    mQueue.removeFirst();
                }
                mFirstFrameI = mLastFrameI;
            }
        }
        return index;
    }

    private int resetFirstFrameI() {
        int index = -1;
        mFirstFrameI = null;
        Iterator<EyeFrameData> iter = mQueue.iterator();
        for (; iter.hasNext(); ) {
            index++;
            EyeFrameData frame = iter.next();
            if (frame.getType() == EyeFrameData.FrameType.FrameI) {
                mFirstFrameI = frame;
                break;
            }
        }
        return index;
    }

    /**
     * Returns a pacing hint from the backlog, not a rate: 0 when empty, minus the frame count once
     * buffered seconds reach 2 in realtime or 8 in quality mode, 200 divided by the count under
     * one second, else 0. E.g. rate 15 realtime: 40 frames gives playTime 2 and -40; 10 frames
     * gives 20.
     */
    public int getFrameRate() {
        int frameCount = mQueue.size();
        if (frameCount == 0) {
            return 0;
        }
        int playTime = frameCount / mFrameRate;
        if (playMode == 1) {
            if (playTime >= realtime) {
                return -frameCount;
            } else {
                if (playTime < 1) {
                    return 200 / frameCount;
                }
            }
        } else {
            if (playTime >= (quality * 2)) {
                return -frameCount;
            } else {
                if (playTime < 1) {
                    return 200 / frameCount;
                }
            }
        }
        return 0;
    }

    /**
     * When true, get never trims the backlog, whatever its size.
     */
    private boolean isNotDropFrame = false;

    public void setNotDropFrame(boolean isNotDropFrame) {
        this.isNotDropFrame = isNotDropFrame;
    }


    public int getQueueSize() {
        return mQueue.size();
    }

}
