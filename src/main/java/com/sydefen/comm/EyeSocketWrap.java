/*
 * Buffers incoming socket bytes for one source in a shared EyeBuffer, alongside that source's
 * ident, handler and socket. writeRawData takes the buffer's own lock and first drains, oldest
 * first, the copies queued by earlier calls. It then writes the new bytes, or flags compaction and
 * queues a copy when the buffer refuses them, so bytes never land out of order. getSocketBuffer
 * hands out a cached scratch array that grows on demand. clear drops both buffers and the queue,
 * and closes the socket only when asked.
 */
package com.sydefen.comm;

import android.os.Handler;

import common.util.EyeBuffer;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class EyeSocketWrap {

    /**
     * Running sum of the lengths passed to addReadLen; it keeps growing until cleanReadLen sets it
     * back to zero.
     */
    private int debugReadLen;

    private SourceIdent mIdent = null;
    private Handler mTransHandler = null;
    private EyeSocket mSocket = null;
    private EyeBuffer mRawBuffer = null;
    private byte[] mSocketBuffer = null;
    /**
     * Created on the first refused write and used as a FIFO of private copies; its head is always
     * drained before any new bytes are written.
     */
    private LinkedList<byte[]> mRawDataStack = null;

    public EyeSocketWrap(SourceIdent ident, Handler handler, EyeBuffer rawBuffer, EyeSocket socket)
    {
        mIdent = ident;
        mTransHandler = handler;
        mRawBuffer = rawBuffer;
        mSocket = socket;
        mSocketBuffer = null;
    }

    public void addReadLen(int readLen)
    {
        debugReadLen += readLen;
    }

    public int getReadLen()
    {
        return debugReadLen;
    }

    public void cleanReadLen()
    {
        debugReadLen = 0;
    }

    public SourceIdent getIdent()
    {
        return mIdent;
    }

    public Handler getHandler()
    {
        return mTransHandler;
    }

    public EyeSocket getSocket()
    {
        return mSocket;
    }

    public void setSocket(EyeSocket socket)
    {
        mSocket = socket;
    }

    public boolean isSameIdent(SourceIdent ident)
    {
        boolean result = mIdent.isSameIdent(ident);
        return result;
    }

    /**
     * Reuses the cached array when it holds at least size bytes, otherwise allocates exactly size
     * and caches it. With 4096 cached, a request for 1024 returns the 4096 array, and one for 8192
     * replaces it. A negative size throws inside the try, so the local stays null and null is
     * returned.
     */
    public byte[] getSocketBuffer(int size)
    {
        byte[] mSocketBuffer;
        if ((this.mSocketBuffer != null) && (this.mSocketBuffer.length >= size))
        {
            mSocketBuffer = this.mSocketBuffer;
        }
        else
        {
            mSocketBuffer = null;

            try
            {
                {
                    this.mSocketBuffer = new byte[size];
                    mSocketBuffer = this.mSocketBuffer;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return mSocketBuffer;
    }

    /**
     * Only a true stop closes the socket; the socket reference is kept either way. With the raw
     * buffer gone, writeRawData returns false from then on.
     */
    public void clear(boolean stop)
    {
        if (null != mSocket)
        {
            if (stop) {
                mSocket.close(true);
            }
        }

        mRawBuffer = null;
        mSocketBuffer = null;
        if (mRawDataStack != null) {
            mRawDataStack.clear();
        }
    }

    /**
     * Returns true when the bytes were written or queued, and false only when there is no raw
     * buffer or an exception escapes.
     */
    public boolean writeRawData(byte[] buffer, int offset, int size)
    {
        if (mRawBuffer == null) {
            return false;
        }
        // the source compacts the buffer while holding this lock
        ReentrantLock locker = mRawBuffer.mLocker;
        locker.lock();
        try {
            boolean needStack = false;
            // Snapshot of the queue length, so the drain loop runs at most this many times.
            int count = 0;

            if (mRawDataStack != null)
            {
                count = mRawDataStack.size();
            }

            // Flush data queued earlier before writing the new data
            for (int i = 0; i < count; i++)
            {

                try
                {
                    byte[] rawData = mRawDataStack.getFirst();
                    int rawDataLen = rawData.length;
                    boolean suc = mRawBuffer.write(rawData, 0, rawDataLen);
                    if (!suc)
                    {
                        // Stop at the first refusal. With the queue [A, B], A written and B
                        // refused leaves [B], and new data C is queued behind it as [B, C] rather
                        // than written ahead of B.
                        needStack = true;
                        mRawBuffer.setNeedCompact(true);
                        break;
                    }
                    else
                    {
                        mRawDataStack.removeFirst();
                    }
                }
                catch (Exception e)
                {

                }
            }

            if (!needStack)
            {
                boolean suc = mRawBuffer.write(buffer, offset, size);
                if (suc)
                {
                    return true;
                }

                // The new bytes did not fit: flag compaction and fall through to queue a copy of
                // them.
                mRawBuffer.setNeedCompact(true);
            }

            // The buffer is full: keep a copy of the data for the next write
            try
            {
                if (null == mRawDataStack)
                {
                    mRawDataStack = new LinkedList<byte[]>();
                }

                // Copying keeps the queue independent of the caller's array; a true result here
                // means queued, not yet written.
                byte[] rawData = new byte[size];
                System.arraycopy(buffer, offset, rawData, 0, size);
                mRawDataStack.add(rawData);
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            locker.unlock();
        }
    }

}
