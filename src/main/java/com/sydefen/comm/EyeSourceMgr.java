/*
 * Keeps the process-wide registry of live media sources, each a transport paired in a TransWrap
 * with a single listener slot. requestSource either rebinds the listener of an already registered
 * ident, or creates a transport, registers it and then starts it with request(). removeSource
 * closes and unregisters a transport once its slot is empty. Control calls find the wrap by ident,
 * and most of them also require the caller to be the attached listener and the transport to report
 * isNet before casting to EyeSourceTransNet. Transport events arrive through the
 * EyeSourceTransCallBack methods and are routed by ident to whatever listener the wrap holds.
 */
package com.sydefen.comm;

import android.graphics.Bitmap;

import com.dorberio.adapter.AudioData;
import com.dorberio.adapter.EyeFrameData;
import com.video.h264.EyeProtocolParser;

import java.util.Vector;

public class EyeSourceMgr implements EyeSourceTrans.EyeSourceTransCallBack
{
    private static EyeSourceMgr mInstance = null;
    /**
     * Registry of wraps. searchWrap scans it under the Vector's monitor, and addWrap keeps at most
     * one wrap per ident.
     */
    private Vector<TransWrap> mTransSet = null;

    /**
     * The first call builds the instance. If the constructor throws, the exception is swallowed,
     * null is returned and the next call tries again.
     */
    public static EyeSourceMgr getInstance()
    {
        if (mInstance != null)
        {
            return mInstance;
        }

        try
        {
            mInstance = new EyeSourceMgr();
        }
        catch (Exception e)
        {

        }

        return mInstance;
    }

    private EyeSourceMgr()
    {
        mTransSet = new Vector<TransWrap>();
    }

    /**
     * Renames every registered ident whose record name equals oldDeviceName, not just the first.
     * The edits go to the objects that the transports' getIdent returns.
     */
    public void changeDeviceName(String oldDeviceName, String newDeviceName)
    {
        TransWrap wrap;
        SourceIdent wrapIdent;
        int count = mTransSet.size();

        for (int i = 0; i < count; i++)
        {
            wrap = mTransSet.get(i);
            wrapIdent = wrap.getIdent();

            if (wrapIdent.getRecordName().equals(oldDeviceName))
            {
                wrapIdent.setRecordName(newDeviceName);
            }
        }
    }

    /**
     * Linear scan that keeps the first wrap whose ident matches and ignores later matches, so with
     * two equal idents only the earlier-added one is ever reached.
     */
    private TransWrap searchWrap(SourceIdent ident) {
        TransWrap wrap;
        SourceIdent wrapIdent;

        TransWrap mWrap = null;
        synchronized (mTransSet)
        {
        int count = mTransSet.size();
        for (int i = 0; i < count; i++)
        {
            wrap = mTransSet.get(i);
            wrapIdent = wrap.getIdent();

            if (wrapIdent.isSameIdent(ident))
            {
                if (mWrap == null) {
                    mWrap = wrap;
                }
            }
        }
        }

        return mWrap;
    }

    /**
     * Holds the last Version passed to requestSource. It is shared by all sources and overwritten
     * on every call, including calls that reuse an existing wrap.
     */
    private int Version;
    public int getVersion() {
        return Version;
    }
    /**
     * A wrap whose ident is already registered is not added, which keeps searchWrap's answer
     * unique.
     */
    private void addWrap(TransWrap wrap)
    {
        TransWrap exist = searchWrap(wrap.getIdent());
        if (exist == null)
            mTransSet.add(wrap);
    }

    private void removeWrap(TransWrap wrap)
    {
        mTransSet.remove(wrap);
    }

    private boolean addStream = false;
    /**
     * Returns false for a null ident or listener, or when no transport could be created or
     * wrapped; otherwise true.
     */
    public boolean requestSource(SourceIdent ident, EyeSourceCallBack listener, int streamMode, int dataType,final int Version, final byte[] channelGroup)
    {
        boolean result = false;
        if ((ident == null) || (listener == null)) {
            return result;
        }
        this.Version = Version;
        addStream = false;
        TransWrap wrap = searchWrap(ident);
        // Already registered: the new listener takes the single slot and replaces any earlier one,
        // and no new request is sent to the transport.
        if (wrap != null) {
            wrap.addListener(listener);
            result = true;

            if (addStream) {
                requestAddChannelStream(ident, listener, ident.getChannelGroupIdex(), (byte) dataType);
            }
        } else {
            EyeSourceTrans trans = EyeSourceTrans.createSourceTrans(ident, this, streamMode, dataType, Version, channelGroup);

            if (trans != null) {
                TransWrap mWrap = null;
                try {
                    // If wrapping throws, false is returned and the created transport is neither
                    // registered nor started.
                    mWrap = new TransWrap(trans);
                } catch (Exception e) {
                    return result;
                }

                mWrap.addListener(listener);
                // Registering before request() lets events raised by the transport find this wrap
                // through searchWrap.
                addWrap(mWrap);
                trans.request();
                result = true;
            }
        }
        return result;

    }

    /**
     * Because the slot holds one listener, the new listener ends up attached even when oldlistener
     * was not the current one. With no wrap for ident, nothing changes.
     */
    public void SetEyeSourceCallBack(SourceIdent ident, EyeSourceCallBack listener,
                                     EyeSourceCallBack oldlistener)
    {
        TransWrap wrap = searchWrap(ident);

        if (wrap != null)
        {
            wrap.removeListener(oldlistener);
            wrap.addListener(listener);
        }
    }

    /**
     * Removing the last listener closes the transport and unregisters it; only the listener
     * currently attached clears the slot.
     */
    public void removeSource(SourceIdent ident, EyeSourceCallBack listener)
    {
        if ((ident == null) || (listener == null))
            return;

        TransWrap wrap = searchWrap(ident);

        if (wrap != null)
        {
            wrap.removeListener(listener);
            int count = wrap.listenerCount();

            // If another listener occupies the slot, removeListener left it in place, the count
            // stays 1 and the transport keeps running.
            if (count == 0)
            {
                // The transport is closed while its wrap is still registered. Any event raised
                // meanwhile finds the wrap, but with the slot empty it reaches no listener.
                EyeSourceTrans trans = wrap.getSourceTrans();
                trans.close();
                removeWrap(wrap);
            }
        }
    }

    /**
     * Returns the transport only to the listener currently attached, compared by reference; any
     * other caller gets null.
     */
    public EyeSourceTrans searchSource(SourceIdent ident, EyeSourceCallBack listener)
    {
        EyeSourceTrans trans = null;

        TransWrap wrap = searchWrap(ident);

        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);

            if (existListener)
            {
                trans = wrap.getSourceTrans();
            }
        }

        return trans;
    }

    /**
     * True when any wrap is registered for ident, whatever listener it holds.
     */
    public boolean searchSource(SourceIdent ident) {

        TransWrap wrap = searchWrap(ident);

        if (wrap != null) {
            return true;
        }
        return false;
    }

    /**
     * The count is 0 or 1, so the test passes whenever the listener matches. A null listener also
     * matches an empty slot and gets true.
     */
    public boolean canChanSwitch(SourceIdent ident, EyeSourceCallBack listener)
    {
        boolean result = false;
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                int count = wrap.listenerCount();
                if (count <= 1)
                {
                    result = true;
                }

            }
        }

        return result;
    }

    /**
     * Does nothing unless ident is registered, listener is the attached one and the transport
     * reports isNet. The same three checks guard every channel, lock, remote-control and
     * video-mode request below.
     */
    public void requestChanSwitch(SourceIdent ident, EyeSourceCallBack listener, byte dstChanIndex)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {

                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).chanSwitch(dstChanIndex);
                }
            }
        }
    }

    /**
     * The source and destination index arrays go to the transport unchanged; their lengths are not
     * checked here.
     */
    public void requestChanGroupSwitch(SourceIdent ident, EyeSourceCallBack listener, byte[] srcChanIndex, byte[] dstChanIndex)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).chanGroupSwitch(srcChanIndex, dstChanIndex);
                }

            }
        }
    }

    /**
     * The addChannel array and dataType are passed straight to the network transport.
     */
    public void requestAddChannelStream(SourceIdent ident, EyeSourceCallBack listener, byte[] addChannel, byte dataType)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).addChannelStream(addChannel, dataType);
                }

            }
        }
    }

    public void requestStopChannelStream(SourceIdent ident, EyeSourceCallBack listener, byte videoChannel, byte audioChannel)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).stopChannelStream(videoChannel, audioChannel);
                }

            }
        }
    }

    /**
     * The password and action are forwarded as given once the three guards pass.
     */
    public void remoteLock(SourceIdent ident, EyeSourceCallBack listener, String password, int action) {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).remoteLock(password, action);
                }

            }
        }
    }

    public void remoteControl(SourceIdent ident, EyeSourceCallBack listener, EyeRemoteCommand cmd)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).remoteControl(cmd);
                }

            }
        }
    }

    /**
     * Finds the wrap by ident only and casts straight to EyeSourceTransNet, so the registered
     * transport must be a network one or the cast throws ClassCastException. The direct accessors
     * from here down to stopKeepAlive follow the same rule.
     */
    public void setPause(SourceIdent ident, EyeSourceCallBack listener, boolean val)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            EyeSourceTrans trans = wrap.getSourceTrans();
            ((EyeSourceTransNet)trans).setPause(val);
        }
    }

    /**
     * Returns false when no wrap is registered, otherwise the transport's own audio state.
     */
    public boolean getAudio(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return false;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet)trans).getAudio();
    }

    public boolean setAudio(SourceIdent ident, EyeSourceCallBack listener, boolean audio)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return false;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet)trans).setAudio(audio);
    }

    public boolean getTalk(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return false;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet)trans).getTalk();
    }



    /**
     * Reports 0 frames per second when ident is not registered.
     */
    public int getVideoFPS(SourceIdent ident, EyeSourceCallBack listener)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return 0;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet) trans).getVideoFPS();
    }

    public boolean setTalk(SourceIdent ident, EyeSourceCallBack listener, boolean talk)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return false;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet)trans).setTalk(talk);
    }

    /**
     * Does nothing when ident is not registered; all arguments pass unchanged to writeVodCmd.
     */
    public void writeVodCtrlCmd(SourceIdent ident, EyeSourceCallBack listener, int cmd, int dataType, int cmdValue, byte[] reverse, int starttime, int endtime)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            EyeSourceTrans trans = wrap.getSourceTrans();
            ((EyeSourceTransNet)trans).writeVodCmd(cmd, dataType, cmdValue, reverse, starttime, endtime);
        }

    }

    /**
     * Takes only the ident, so it reaches the transport for any caller once a wrap exists.
     */
    public void stopKeepAlive(SourceIdent ident)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            EyeSourceTrans trans = wrap.getSourceTrans();

            ((EyeSourceTransNet)trans).stopSendKeepAlive();
        }
    }

    /**
     * Each transport callback from here on looks the wrap up by ident and forwards the event to
     * it. Events for an ident that is no longer registered are dropped.
     */
    @Override
    public void onUpdateData(SourceIdent ident, EyeFrameData data)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.onUpdateData(data);
        }
    }

    @Override
    public void onUpdateData(SourceIdent ident, EyeFrameData data, Bitmap bitmap)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.onUpdateData(data, bitmap);
        }
    }

    @Override
    public void onUpdateState(SourceIdent ident, EyeSourceTrans.TransState state, int errCode)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null) {
            wrap.onUpdateState(state, errCode);
        }
    }

    @Override
    public void onGetStreamInfo(SourceIdent ident, EyeProtocolParser.StreamDataFormat stream_format)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null) {
            wrap.onGetStreamInfo(stream_format);
        }
    }

    @Override
    public void onTalkRespone(SourceIdent ident, boolean result)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null) {
            wrap.onTalkRespone(result);
        }
    }

    @Override
    public void notifyUpNetMode(SourceIdent ident, String netMode) {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.notifyUpNetMode(netMode);
        }
    }
    @Override
    public void notifyUpNetMode2(SourceIdent ident, int net) {
        TransWrap wrap = searchWrap(ident);
        if(wrap != null) {
            wrap.notifyUpNetMode2(net);
        }
    }
    @Override
    public void getFirstIFrame(SourceIdent ident, EyeFrameData frame) {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.getFirstIFrame(frame);
        }
    }

    @Override
    public void notifyUpChannelNum(SourceIdent ident, int number)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.notifyUpChannelNum(number);
        }

    }

    @Override
    public void onGetRecordFileDuration(SourceIdent ident, long duration)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.getRecordFileDuration(duration);
        }
    }

    /**
     * The playing timestamp reaches the listener as onUpdatePlayingFrameTimestamp, via TransWrap's
     * onUpdateDecodingFrameTimestamp.
     */
    @Override
    public void onUpdateRecordPlayingTimestamp(SourceIdent ident, long nowPlaying)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.onUpdateDecodingFrameTimestamp(nowPlaying);
        }
    }

    @Override
    public void onRecordPlayResponse(SourceIdent ident, int result)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.onRecordPlayReponse(result);
        }
    }

    /**
     * Same rule as setPause: a missing wrap gives false, and a transport that is not a network one
     * fails the cast.
     */
    public boolean setPushToTalk(SourceIdent ident, EyeSourceCallBack listener, boolean pushToTalk)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap == null)
        {
            return false;
        }
        EyeSourceTrans trans = wrap.getSourceTrans();

        return ((EyeSourceTransNet)trans).setPushToTalk(pushToTalk);
    }

    /**
     * Guarded like requestChanSwitch: registered ident, attached listener, network transport.
     */
    public void sendVideoMode(SourceIdent ident, EyeSourceCallBack listener, int mode)
    {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            boolean existListener = wrap.searchListener(listener);
            if (existListener)
            {
                EyeSourceTrans trans = wrap.getSourceTrans();

                boolean isNet = trans.isNet();
                if (isNet)
                {
                    ((EyeSourceTransNet)trans).sendVideoMode(mode);
                }

            }
        }
    }
    /**
     * Audio frames follow the same ident routing as video frames.
     */
    @Override
    public void onUpdateAudioData(SourceIdent ident, AudioData data) {
        TransWrap wrap = searchWrap(ident);
        if (wrap != null)
        {
            wrap.onAudioData(data);
        }
    }

    /**
     * Pairs one transport with one listener slot. Its ident is the transport's, so a wrap built
     * with no transport reports a null ident.
     */
    private class TransWrap
    {
        // Holds a single listener; adding a new one replaces the old one
        private EyeSourceCallBack mListener = null;
        private EyeSourceTrans mTrans = null;

        public TransWrap(EyeSourceTrans trans)
        {
            mTrans = trans;
        }

        public EyeSourceTrans getSourceTrans()
        {
            return mTrans;
        }

        public SourceIdent getIdent()
        {
            // Returns the transport's own ident object, which is the object that changeDeviceName
            // edits.
            return (mTrans == null) ? null:mTrans.getIdent();
        }

        public void addListener(EyeSourceCallBack listener)
        {
            mListener = listener;
        }

        /**
         * Clears the slot only when the passed listener is the one attached.
         */
        public void removeListener(EyeSourceCallBack listener)
        {
            if (mListener == listener)
                mListener = null;
        }

        /**
         * Always 0 or 1, because the slot holds one listener.
         */
        public int listenerCount()
        {
            return (mListener != null) ? 1:0;
        }

        /**
         * Reference comparison; a null argument matches an empty slot.
         */
        public boolean searchListener(EyeSourceCallBack listener)
        {
            return (mListener == listener);
        }

        /**
         * This forwarder and every one below it drop the event while the slot is empty.
         */
        public void onUpdateData(EyeFrameData data)
        {
            if (mListener != null)
                mListener.onUpdateData(data);
        }
        public void onAudioData(AudioData data) {
            if (mListener != null)
                mListener.onUpdateAudioData(data);
        }
        public void onUpdateData(EyeFrameData data, Bitmap bitmap)
        {
            if (mListener != null)
                mListener.onUpdateData(data, bitmap);
        }

        public void onUpdateState(EyeSourceTrans.TransState state, int errCode)
        {
            if (mListener != null)
                mListener.onUpdateState(state, errCode);

        }

        public void onGetStreamInfo(EyeProtocolParser.StreamDataFormat streamInfo)
        {
            if (mListener != null)
                mListener.onGetStreamInfo(streamInfo);
        }

        public void notifyUpNetMode(String netMode)
        {
            if (mListener != null)
                mListener.notifyUpNetMode(netMode);
        }
        public void notifyUpNetMode2(int net) {
            if (mListener != null) {
                mListener.notifyUpNetMode2(net);
            }
        }
        public void  getFirstIFrame(EyeFrameData frame) {
            if (mListener != null)
                mListener.getFirstIFrame(frame);
        }
        public void onTalkRespone(boolean result)
        {
            if (mListener != null)
                mListener.onTalkRespone(result);
        }

        public void notifyUpChannelNum(int number)
        {
            if (mListener != null)
            {
                mListener.notifyUpChannelNum(number);
            }
        }

        public void getRecordFileDuration(long duration)
        {
            if (mListener != null)
            {
                mListener.onGetRecordFileDuration(duration);
            }
        }

        /**
         * Carries the transport's playing timestamp to the listener's
         * onUpdatePlayingFrameTimestamp.
         */
        public void onUpdateDecodingFrameTimestamp(long nowDecodeTime)
        {
            if (mListener != null)
            {
                mListener.onUpdatePlayingFrameTimestamp(nowDecodeTime);
            }
        }

        public void onRecordPlayReponse(int result)
        {
            if (mListener != null)
            {
                mListener.onRecordPlayResponse(result);
            }
        }
    }

    /**
     * Receives the events of one source; TransWrap calls these methods only while this listener
     * holds its slot.
     */
    public interface EyeSourceCallBack
    {
        public void onUpdateData(EyeFrameData data);

        public void onUpdateData(EyeFrameData data, Bitmap bitmap);

        public void onUpdateState(EyeSourceTrans.TransState state, int errCode);

        public void onGetStreamInfo(EyeProtocolParser.StreamDataFormat stream_format);

        public void onTalkRespone(boolean result);

        public void notifyUpNetMode(String netMode);

        public void notifyUpNetMode2(int net);

        public void getFirstIFrame(EyeFrameData frame);

        public void notifyUpChannelNum(int number);

        public void onGetRecordFileDuration(long duration);

        public void onUpdatePlayingFrameTimestamp(long nowDecodingTime);

        public void onRecordPlayResponse(int result);

        public void onUpdateAudioData(AudioData data);

    }
}
