/*
 * Shows one camera channel as a ViewGroup. It asks the EyeSourceMgr singleton for a stream named
 * by a SourceIdent, receives decoded frames and connection states back through the
 * EyeSourceCallBack methods, and paints the latest bitmap in onDraw with optional aspect fitting
 * and digital zoom. The frame callbacks also keep the frames since the last key frame, so an MP4
 * recording started through Mp4Writer begins with decodable data. Overlay children (status text,
 * REC label, audio and talk icons, background image, optional channel and debug text) are placed
 * by hand in onSizeChanged because onLayout is empty. requestSource must run first: it sets mIdent
 * and the running flag that many control methods check before talking to the manager.
 */
package com.video.h264;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rentara.common.R;

import com.dorberio.adapter.AudioData;
import com.dorberio.adapter.EyeFrameData;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.EyeSourceMgr;
import com.sydefen.comm.EyeSourceMgr.EyeSourceCallBack;
import com.sydefen.comm.EyeSourceTrans;
import com.sydefen.comm.EyeSourceTrans.TransState;
import com.sydefen.comm.SourceIdent;
import com.sydefen.comm.SourceIdentNet;
import com.sydefen.protocol.OWSP_StreamType;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.file.FileManager;
import common.mp4.H264HeaderParser;
import common.mp4.Mp4Writer;
import common.util.NetUtils;
import common.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class EyeVideoView extends ViewGroup implements EyeSourceMgr.EyeSourceCallBack {

    private Context mContext;
    /**
     * When true, onDraw keeps the frame's aspect ratio and centres it in the view; when false the
     * frame is stretched to fill the view inside a 1 px border.
     */
    private boolean isOriginal;

    /**
     * Builds every overlay, with the channel label reading index + 1, so index 0 shows "1".
     * Children are added here but get no bounds until onSizeChanged runs.
     */
    public EyeVideoView(Context context, int index) {
        super(context);
        mContext = context;
        if (GlobalUtil.ChannelDisplay) {
            mChannelText = new TextView(context);
            mChannelText.setSingleLine(true);
        }
        mNoteTextView = new TextView(context);
        // valueOf("END") returns the END constant, so an over-long status line is cut with a
        // trailing ellipsis.
        mNoteTextView.setEllipsize(TruncateAt.valueOf("END"));
        mNoteTextView.setSingleLine(true);
        RecodingText = new TextView(context);
        audioView = new ImageView(context);
        talkView = new ImageView(context);
        backGroundImage = new ImageView(context);
        audioView.setImageResource(R.drawable.moveableview_sound);
        talkView.setImageResource(R.drawable.moveableview_speaker);
        addView(mNoteTextView);
        addView(RecodingText);
        addView(audioView);
        addView(talkView);
        addView(backGroundImage);
        if (GlobalUtil.ChannelDisplay) {
            addView(mChannelText);
            mChannelText.setText("" + (index + 1));
        }

        RecodingText.setText("●REC");
        RecodingText.setTextColor(Color.RED);
        RecodingText.setVisibility(View.GONE);

        audioView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        if (GlobalUtil.DEBUG) {
            debugText = new TextView(context);
            debugText.setSingleLine(false);
            addView(debugText);

            debugText.setTextColor(Color.RED);
        }

        // A ViewGroup skips onDraw by default; clearing this flag is what lets onDraw paint the
        // video frames and the logo.
        setWillNotDraw(false);
        mIndex = index;
        setBackgroundColor(Color.BLACK);
        // Field initialisers have already run, so mIsDrawBgBitmap holds GlobalUtil.IsDrawBgBitmap
        // at this point.
        mBgBitmap = LogoBitmapUtil.getInstance(mContext, mIsDrawBgBitmap);
    }

    /**
     * Inflation constructor. When ChannelDisplay is on, it creates the channel label but neither
     * adds it nor sets its text. mIndex is 0, and isOriginal still has its default false when the
     * logo is fetched.
     */
    @SuppressLint("NewApi")
    public EyeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        if (GlobalUtil.ChannelDisplay) {
            mChannelText = new TextView(context);
            mChannelText.setSingleLine(true);
        }
        mNoteTextView = new TextView(context);
        mNoteTextView.setEllipsize(TruncateAt.valueOf("END"));
        mNoteTextView.setSingleLine(true);
        RecodingText = new TextView(context);
        audioView = new ImageView(context);
        talkView = new ImageView(context);
        backGroundImage = new ImageView(context);
        audioView.setImageResource(R.drawable.moveableview_sound);
        talkView.setImageResource(R.drawable.moveableview_speaker);
        addView(mNoteTextView);
        addView(RecodingText);
        addView(audioView);
        addView(talkView);
        addView(backGroundImage);

        RecodingText.setText("●REC");
        RecodingText.setTextColor(Color.RED);
        RecodingText.setVisibility(View.GONE);

        audioView.setVisibility(View.GONE);
        talkView.setVisibility(View.GONE);
        if (GlobalUtil.DEBUG) {
            debugText = new TextView(context);
            debugText.setSingleLine(false);
            addView(debugText);

            debugText.setTextColor(Color.RED);
        }

        setWillNotDraw(false);
        mIndex = 0;
        setBackgroundColor(Color.BLACK);
        mBgBitmap = LogoBitmapUtil.getInstance(mContext, isOriginal);
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Only stores the flag; it takes effect on the next onDraw because nothing is invalidated
     * here.
     */
    public void setVideoStyle(boolean Original) {
        this.isOriginal = Original;
    }

    /**
     * With false, the logo bitmap is recycled and dropped, so onDraw paints black when no frame is
     * shown. With true, the logo is fetched again from LogoBitmapUtil. Both branches request a
     * redraw.
     */
    public void setBgBitmap(boolean mIsDrawBgBitmap) {
        this.mIsDrawBgBitmap = mIsDrawBgBitmap;
        if (!mIsDrawBgBitmap) {
            if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                mBgBitmap.recycle();
            }
            recyclyLogo();
            mBgBitmap = null;
            postInvalidate();
        } else {
            mBgBitmap = LogoBitmapUtil.getInstance(mContext, mIsDrawBgBitmap);
            postInvalidate();
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Left empty on purpose: the children are positioned in onSizeChanged, so ordinary layout
     * passes do not move them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Sends the background resource to the full-size backGroundImage child instead of this
     * ViewGroup, whose own background stays black.
     */
    public void setBackgroundResource(int resId) {
        backGroundImage.setBackgroundResource(resId);
    }

    /**
     * Places the overlays from the new size. For example, with w=320, h=240 and a line height of
     * 20, the note text gets (2,216)-(320,240) along the bottom edge. The REC label starts 60 px
     * from the right edge. The audio and talk icons are fixed 30x30 boxes at the top left.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (GlobalUtil.ChannelDisplay) {
            mChannelText.layout(2, 2, w, h);
        }
        int lineH = mNoteTextView.getLineHeight();
        mNoteTextView.layout(2, h - lineH - 4, w, h);
        RecodingText.layout(w - lineH * 3, 1, w, h);
        audioView.layout(2, 2, 32, 32);
        talkView.layout(32, 2, 62, 32);
        backGroundImage.layout(0, 0, w, h);
        if (GlobalUtil.DEBUG) {
            if (GlobalUtil.ChannelDisplay) {
                debugText.layout(20, 2, w, h);
            } else {
                debugText.layout(2, 2, w, h);
            }
        }
        // The ellipsis is rechecked only when the width changes. It is turned on when the current
        // text measures wider than w - 2 and turned off otherwise.
        if (w != oldw) {
            Paint paint = new Paint();
            paint.setTextSize(mNoteTextView.getTextSize());
            float size = paint.measureText(mNoteTextView.getText().toString());
            if (size > w - 2) {
                if (mNoteTextView.getEllipsize() != TruncateAt.valueOf("END")) {
                    mNoteTextView.setEllipsize(TruncateAt.valueOf("END"));
                }
            } else {
                if (mNoteTextView.getEllipsize() != null) {
                    mNoteTextView.setEllipsize(null);
                }
            }

        }
    }

    @Override
    protected void finalize() {
        Log.e("", "finalize");
    }

    /**
     * Any pending title restore from setTextForMoment is cancelled first, so the new message is
     * not replaced early. A negative resId, as sent by textHandler with -1, clears the note text
     * and also the debug text.
     */
    private void setText(int resId) {
        if (mNoteTextView != null) {
            if (!isRunning()) {
                mNoteTextView.setText("");
            }

            removeCallbacks(mShowTextRunRoutine);
            if (resId < 0) {
                mNoteTextView.setText("");
                if (GlobalUtil.DEBUG) {
                    debugText.setText("");
                }
            } else {
                mNoteTextView.setText(resId);
            }
        }
    }

    private TextView mChannelText = null;
    private TextView mNoteTextView = null;
    /**
     * Upper bound for BitmapMagn, the digital zoom step used by changeImage and onDraw.
     */
    private final int MAX_BITMAP_MARGIN = 50;
    private int mIndex;
    public boolean mIsDrawBgBitmap = GlobalUtil.IsDrawBgBitmap;
    private int group = 0;


    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroup() {
        return this.group;
    }

    public String getTextString() {
        return mNoteTextView.getText().toString();
    }

    /**
     * Writes the title "recordName-CHn" for a network source and does nothing when not running.
     * The updata flag only adds a log line. If the title is wider than the view plus a 20 px
     * allowance, characters of the record name are added one by one while prefix + 20 stays under
     * the view width minus the "...-CHn" width, and that suffix is then appended. For example,
     * with a width of 200 and a suffix of 40, the prefix grows until it measures 140. A null
     * mIdent shows "Error, please reconnect."
     */
    public void setTextRun(boolean updata) {
        if (null == mNoteTextView) {
            mNoteTextView = new TextView(mContext);
            mNoteTextView.setEllipsize(TruncateAt.valueOf("END"));
            mNoteTextView.setSingleLine(true);
        }
        if (!isRunning()) {
            Log.d(TAG, "EyeVideoView:" + this.toString()
                    + "isRunning return false!");
            return;
        } else {
            Log.d(TAG, "EyeVideoView:" + this.toString()
                    + "isRunning return true!");
        }

        if (!updata) {   //目前videoView中的视频未更新
            if (mBitmap == null) {
                Log.d(TAG, "mBitmap == null");
            }
        }

        String text;
        if (mIdent != null) {
            boolean isNet = mIdent.isNet();
            if (isNet) {
                SourceIdentNet Ident = (SourceIdentNet) mIdent;
                String TitleNum = Ident.getRecordName();
                text = "";
                String CH = "-" + getCH();
                String ellipsis = "..." + CH;
                if (TitleNum != null) {
                    text = TitleNum + CH;
                }
                // A null record name leaves text empty, so its width cannot pass this test and the
                // truncation loop that reads TitleNum is not reached.
                int padding = 20;
                TextPaint paint = mNoteTextView.getPaint();
                float titlesize = paint.measureText(text);

                float textviewsize = getWidth();
                float ellipsissize = paint.measureText(ellipsis);
                if (titlesize - padding > textviewsize) {

                    char[] chars = TitleNum.toCharArray();
                    String atitle = "";
                    int i = 0;
                    for (; paint.measureText(atitle) + padding < textviewsize
                            - ellipsissize
                            && i < chars.length; i++) {
                        atitle += chars[i];
                    }
                    text = atitle + ellipsis;
                }

                Log.d(TAG, toString() + " NoteTextView : " + text);
                mNoteTextView.setText(text);
            }
        } else {
            mNoteTextView.setText("错误，请重新连接。");
        }
    }

    /**
     * Shows resId now and restores the title after ms. postDelayed returns false when the runnable
     * could not be queued; the title is then restored at once.
     */
    private void setTextForMoment(int resId, long ms) {
        if (mNoteTextView != null) {
            setText(resId);

            boolean f = postDelayed(mShowTextRunRoutine, ms);
            if (!f) {
                mShowTextRunRoutine.run();
            }
        }
    }

    private Runnable mShowTextRunRoutine = new Runnable() {
        @Override
        public void run() {
            setTextRun(false);
        }
    };

    /**
     * mIdent is the source currently requested. mIdentCopy is a snapshot taken in onUpdateState
     * when protocol version handling changes Version, and rePlay rebuilds its request from it.
     */
    public SourceIdent mIdent = null;
    public SourceIdent mIdentCopy = null;

    /**
     * Maps a PTZ command to the label shown while it runs. Commands without a label give -1, which
     * makes textHandler clear the note text.
     */
    private int getRemoteControlText(EyeRemoteCommand cmd) {
        int id = -1;
        switch (cmd) {
            case DirectLeft:
                id = R.string.IDS_Left;
                break;
            case DirectRight:
                id = R.string.IDS_Right;
                break;
            case DirectUp:
                id = R.string.IDS_Up;
                break;
            case DirectDown:
                id = R.string.IDS_Down;
                break;
            case ApertureInc:
                id = R.string.IDS_OpticalIn;
                break;
            case ApertureDec:
                id = R.string.IDS_OpticalOut;
                break;
            case FocusInc:
                id = R.string.IDS_FocusOut;
                break;

            case FocusDec:
                id = R.string.IDS_FocusIn;
                break;

            case ZoomIn:
                id = R.string.IDS_ZoomOut;
                break;

            case ZoomOut:
                id = R.string.IDS_ZoomIn;
                break;

            default:
                break;
        }

        return id;
    }

    public void setIndet(SourceIdent m_Ident) {
        mIdent = m_Ident;
    }

    public SourceIdent getIndet() {
        return mIdent;
    }

    /**
     * Last PTZ command sent. remoteControlStart ignores a repeat of the same command, so repeated
     * presses send one request until a stop.
     */
    private EyeRemoteCommand PTZCommand;

    /**
     * Set from bStart in requestSource and cleared by stopSource. onDraw, and the control methods
     * that check isRunning, rely on it.
     */
    public boolean mRunning = false;
    public boolean mPause = false;
    public boolean mRemoteStart = false;

    public boolean isRunning() {
        return mRunning;
    }

    public void setRunning(boolean m_running) {
        this.mRunning = m_running;
    }

    public boolean isPause() {
        return mPause;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    /**
     * Reconnects using mIdentCopy with the current Version. mIdentCopy is assigned only by the
     * error-23 and version handling in onUpdateState, so that must have happened first.
     */
    public void rePlay() {
        SourceIdentNet Ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdentCopy, getChannelId());
        Ident.setVersion(Version);
        requestSource(Ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
    }

    /**
     * Retry budget used up by onUpdateState on TransStateErr and reset to 3 by getFirstIFrame.
     * With the default 0, the first error decrements it to -1, so no retry is made.
     */
    private int MaxConnRetry = 0;

    public void setMaxConnectNum(int Retry) {
        MaxConnRetry = Retry;
    }

    /**
     * 0 selects the main stream and 1 the sub stream (see setVideoStreamMode). stopSource and
     * onUpdateState treat 2 with a known frame rate as record playback.
     */
    private int streamMode = 1;
    private int dataType;
    private byte[] channelGroup;
    /**
     * Protocol version passed to the manager and written into the ident. onUpdateState switches it
     * between 1 and 2 on version errors.
     */
    private int Version = 1;
    private boolean allPlay;
    private EyeVideoCallBack listener;

    /**
     * Keeps the current streamMode, uses data type 2 and no channel group, so requestSource
     * derives the group from the ident's channel.
     */
    public void playRequestSource(SourceIdent ident, EyeVideoCallBack listener) {
        requestSource(ident, streamMode, DATA_TYPE_DEF, true, null, ident.getVersion(), false, listener);
    }

    private final int DATA_TYPE_DEF = 2;

    /**
     * Connects this view to a source. It returns without change on a null ident, and shows the
     * no-network text when no network is present. It stores the request parameters so retries and
     * restarts can repeat them. It returns if already running on an equal ident, tears down the
     * previous source, and asks the manager for the stream only when EyeDeviceManager knows the
     * record name. If the device is unknown, mIdent and the running flag are still set but no
     * stream is requested.
     */
    public void requestSource(SourceIdent ident, int mstreamMode,
                              int mdataType, boolean bStart, byte[] mchannelGroup, int mVersion,
                              boolean mallPlay, EyeVideoCallBack mlistener) {

        if (ident == null) {
            Log.e(TAG, "requestSource false1");
            return;
        }
        // 检测网络
        if (-1 == Utils.getCurrentNetType()) {
            textHandler.sendEmptyMessage(R.string.IDS_InternetOff);
            return;
        }
        this.listener = mlistener;
        streamMode = mstreamMode;
        dataType = mdataType;
        channelGroup = mchannelGroup;
        // The default group is the 1-based channel, e.g. chanIndex 0 gives {1}. It is also written
        // into the caller's ident.
        if (channelGroup == null) {
            channelGroup = new byte[]{(byte) (ident.getChanIndex() + 1)};
            ident.setChannelGroupIndex(channelGroup);
        }
        Version = mVersion;
        allPlay = mallPlay;
        //首先查询当前状态
        if (isRunning()) { //已连接后再次点击不重连
            //检测recordname和通道号
            if (mIdent != null && mIdent.equals(ident)) {
                Log.e(TAG, "requestSource false2");
                return;
            }
        }

        //首先查询记录名是否相同（相同的就不清bitmap，不相同的立刻清掉）
        if (null != mIdent && null != ident) {
            // A different source clears the current frame so the old camera's picture is not drawn
            // under the new one. Reconnecting the same source keeps it visible.
            if (!mIdent.equals(ident)) {
                mBitmap = null;
                postInvalidate();
            }
        }
        Log.e(TAG, "requestSource true");
        // stopSource clears the running flag, so setRunning(bStart) must follow it, not precede
        // it.
        stopSource(false);
        setRunning(bStart);

        mIdent = ident;

        EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
        // Reloads the stored device list before the lookup, so devices added elsewhere are found.
        deviceMgr.loadStoreAll();
        EyeDeviceInfo info = deviceMgr.getDeviceInfo(ident.getRecordName());
        if (null != info) {
            if (null != info.getUID() && !info.getUID().trim().equals("")) {
                System.out.println("judge need tutk or not:" + info.getHost());
                // 判断是否需要tutk
                if (info.getHost().contains(".")) {
                }
            }
            ((SourceIdentNet) mIdent).setVersion(Version);
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.requestSource(mIdent, this, streamMode, dataType, Version, channelGroup);
            // Called directly on the caller's thread, so "connecting to server" is shown before
            // any state arrives from the manager.
            this.onUpdateState(TransState.TransStateUnconn, 0);
        }
    }

    private boolean needTutk(String domain) {
        boolean result = false;
        String domainUserName = (String) domain.subSequence(0, domain.indexOf("."));
        String domainName = (String) domain.subSequence(domain.indexOf(".") + 1, domain.length());
        String url1 = "http://dvsinfo.platform.example/isownplatform.aspx?domainname=" + domainName;//判断是否是自己平台
        String page1 = NetUtils.getHttp(url1);
        if (!page1.contains("<status>0</status>")) {
            String url2 = "http://dvsinfo." + domainName + "/getdevinfo.aspx?name=" + domainUserName;//判断是否支持p2p
            String page2 = NetUtils.getHttp(url2);
            if (page2.contains("<p2psupport>support</p2psupport>")) {
                String type = NetUtils.matchRegular(page2, "<p2ptype>(\\d+)</p2ptype>");
                String pid = NetUtils.matchRegular(page2, "<p2pid>(.*?)</p2pid>");
                System.out.println("p2ptype:" + type + "\t  \tpid:" + pid);//如果需要Tutk则返回true
                if (type.trim().equals("0")) {
                    return true;
                }

            }
        }
        return result;

    }

    /**
     * Registers another callback with the manager for the current source and does nothing before a
     * source is set.
     */
    public void SetEyeSourceCallBack(EyeSourceCallBack listener) {

        if (mIdent != null) {
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.SetEyeSourceCallBack(mIdent, listener, this);
        }

    }

    public EyeSourceCallBack getEyeSourceCallBack() {
        return this;
    }

    /**
     * With clean=true, the owner gets onStopSource, the frame is recycled and dropped, and the
     * text is cleared. With false, the owner gets onReConnect and the last frame stays on screen.
     * Both paths reset the zoom and end recording, talk and audio before the source is removed
     * from the manager.
     */
    public void stopSource(boolean clean) {
        setRunning(false);
        if (clean) {
            if (listener != null) {
                listener.onStopSource(mIdent);
            }
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
            textHandler.sendEmptyMessage(-1);
            postInvalidate();
        } else {
            if (listener != null) {
                listener.onReConnect(mIdent);
            }
        }
        cleanImage();
        if (isSavingVideo()) {
            saveVideoEnd();
        }
        if (getTalk()) {
            setTalk(false);
        }
        if (getAudio()) {
            setAudio(false);
        }

        if (mIdent != null) {
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.removeSource(mIdent, this);

            if (streamMode != 2 || mStreamFrameRate == 0) {//非回放的情况需要关闭socket连接
                mRunning = false;
                Log.d(TAG, "eyeVideoView stop Socket");
            }
        }
    }

    public void restartSource() {
        restartSourceImpl(getChannelId());
    }

    /**
     * Builds an ident for the same device on the given channel and requests it again, reusing the
     * saved stream mode, data type, group and listener.
     */
    private void restartSourceImpl(byte channel) {
        if (mIdent != null) {
            SourceIdentNet ident = SourceIdent.createSourceIdent((SourceIdentNet) mIdent, channel);
            ident.setVersion(2);
            int streamMode = this.streamMode;
            int dataType = this.dataType;
            stopSource(false);
            requestSource(ident, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
        }
    }

    /**
     * Switches to another channel of the same device. With is16GChannl, channel is taken inside
     * the current group of four: from chanIndex 9 with channel 2, the group is 2 and the target is
     * 8 + 2 = 10. A full reconnect is used when the target is already open or the manager refuses
     * an in-place switch; otherwise the existing connection is switched. Nothing happens when the
     * target equals the current channel.
     */
    public void requestChanSwitch(byte channel, boolean is16GChannl, int streamMode, int dataType) {
        if (isRunning()) {
            boolean isNet = mIdent.isNet();
            if (isNet) {
                SourceIdentNet ident = (SourceIdentNet) mIdent;
                byte chanIndex = (byte) ident.getChanIndex();

                byte dstVideoChannel = channel;
                if (is16GChannl) {
                    byte chanGroup = (byte) (chanIndex / 4);
                    dstVideoChannel = (byte) (chanGroup * 4);
                    dstVideoChannel += (byte) (channel % 4);
                }

                if (dstVideoChannel != chanIndex) {
                    EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                    SourceIdentNet dstIdent = SourceIdent.createSourceIdent(ident, dstVideoChannel);
                    boolean exist = srcMgr.searchSource(dstIdent);
                    boolean isUseChange = srcMgr.canChanSwitch(ident, this);
                    setText(R.string.IDS_ChangeChannel);
                    if (exist || !isUseChange) {
                        stopSource(false);
                        requestSource(dstIdent, streamMode, dataType, true, channelGroup, Version, allPlay, listener);
                    } else {
                        srcMgr.requestChanSwitch(ident, this, dstVideoChannel);
                    }
                }
            }
        }
    }

    public void requestChanGroupSwitch(byte[] curChannelGroup, byte[] dstChannelGroup) {
        if (isRunning()) {
            boolean isNet = mIdent.isNet();
            if (isNet) {
                SourceIdentNet ident = (SourceIdentNet) mIdent;
                // Compares array references, not contents, so a new array holding the same
                // channels still triggers a switch request.
                if (curChannelGroup != dstChannelGroup) {
                    EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                    setText(R.string.IDS_ChangeChannel);
                    srcMgr.requestChanGroupSwitch(ident, this, curChannelGroup, dstChannelGroup);
                }
            }
        }
    }

    public void requestAddChannelStream(byte[] addChannel, byte dataType) {
        if (isRunning()) {
            boolean isNet = mIdent.isNet();
            if (isNet) {
                // Adding streams is requested only for protocol Version 1; other versions ignore
                // the call.
                if (Version == 1) {
                    SourceIdentNet ident = (SourceIdentNet) mIdent;
                    EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                    srcMgr.requestAddChannelStream(ident, this, addChannel, dataType);
                }
            }
        }
    }

    public void requestStopChannelStream(byte videoChannel, byte audioChannel) {
        if (isRunning()) {
            boolean isNet = mIdent.isNet();
            if (isNet) {
                if (Version == 1) {
                    SourceIdentNet ident = (SourceIdentNet) mIdent;
                    EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                    srcMgr.requestStopChannelStream(ident, this, videoChannel, audioChannel);
                }
            }
        }
    }

    /**
     * Writes the group into mIdent too, so a source must already be set.
     */
    public void setChannelGroup(byte[] channelGroup) {
        this.channelGroup = channelGroup;
        mIdent.setChannelGroupIndex(channelGroup);
    }

    private boolean isAudio;

    public boolean getAudio() {
        return isAudio;
    }

    /**
     * The icon follows the manager's result, not the request, so a refused enable leaves it hidden
     * and returns false.
     */
    public boolean setAudio(boolean audio) {

        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        isAudio = srcMgr.setAudio(mIdent, this, audio);
        audioView.setVisibility(isAudio ? View.VISIBLE : View.GONE);
        return isAudio;
    }

    private boolean isTalk;

    public boolean getTalk() {
        return isTalk;
    }

    public int getTalkImageVisib() {
        return talkView.getVisibility();
    }

    /**
     * On success, a 10 s blinking request window is started and the reply comes through
     * onTalkRespone. If the manager refuses, or talk is turned off, the blink is cancelled and the
     * icon hidden.
     */
    public boolean setTalk(boolean talk) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        isTalk = srcMgr.setTalk(mIdent, this, talk);
        if (!isTalk) {
            beginReqTalk(0);
            talkView.setVisibility(View.GONE);
        } else {
            beginReqTalk(10000);
        }

        return isTalk;
    }

    private Timer TalkTimer;
    private AlphaAnimation TalkframeAnimation;

    /**
     * ms / 500 only chooses the branch: under 500 (e.g. 0) cancels, otherwise the icon blinks with
     * 250 ms reversing fades. The timer always fires after 10000 ms, whatever ms is. If talk is
     * still on and the animation still exists, it turns talk off at the manager and reports
     * failure. onTalkRespone calls beginReqTalk(0), which cancels the timer and nulls the
     * animation, so a reply in time prevents this.
     */
    @SuppressLint("NewApi")
    public void beginReqTalk(int ms) {

        int animationTime = ms / 500;
        if (animationTime > 0) {
            talkView.setVisibility(View.VISIBLE);
            TalkframeAnimation = new AlphaAnimation(1.0f, 0.0f);
            TalkframeAnimation.setDuration(250);
            TalkframeAnimation.setInterpolator(new LinearInterpolator());
            TalkframeAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            TalkframeAnimation.setRepeatMode(AlphaAnimation.REVERSE);
            talkView.setAnimation(TalkframeAnimation);

            TalkTimer = new Timer();
            TalkTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Log.e("", "闪烁完毕");
                    // The timer runs on its own thread, so the failure is passed to
                    // talkFailhandler to update views on the handler's thread.
                    if (isTalk && TalkframeAnimation != null) {
                        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                        srcMgr.setTalk(mIdent, EyeVideoView.this, false);
                        talkFailhandler.sendEmptyMessage(0);
                    }
                }
            }, 10000);
        } else {
            if (null != TalkframeAnimation) {
                TalkframeAnimation.cancel();
            }
            if (null != TalkTimer) {
                TalkTimer.cancel();
            }
            TalkframeAnimation = null;
            talkView.setAnimation(null);
        }

    }

    /**
     * Handler() binds to the looper of the thread that builds this view, so onTalkRespone(false)
     * runs there and not on the timer thread.
     */
    private Handler talkFailhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    onTalkRespone(false);
                    break;
            }

        }
    };

    /**
     * The 0-based channel of a network ident; 0 when there is no source or it is not a network
     * source.
     */
    private byte getChannelId() {
        byte channel = 0;
        if (mIdent != null && mIdent.isNet()) {
            channel = (byte) ((SourceIdentNet) mIdent).getChanIndex();
        }
        return channel;
    }

    private TextView debugText;
    private String debugString;
    private TextView RecodingText;
    private ImageView audioView;
    private ImageView talkView;
    private ImageView backGroundImage;

    public int getVideoFPS() {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        return srcMgr.getVideoFPS(mIdent, this);
    }

    /**
     * Drops the digital zoom and pan so the next draw shows the whole frame.
     */
    public void cleanImage() {
        BitmapMagn = 0;
        xChange = 0;
        yChange = 0;
    }

    /**
     * Digital zoom step from 0 to MAX_BITMAP_MARGIN; onDraw grows the target rectangle by its
     * square on every side.
     */
    private int BitmapMagn;

    /**
     * ZoomIn and ZoomOut change the step by one within 0..50; at either limit they reset the pan
     * and return without redrawing. Any other command is sent as a PTZ move when unzoomed. When
     * zoomed, it only redraws, so direction commands do not move the camera.
     */
    public void changeImage(EyeRemoteCommand command) {
        if (isRunning()) {
            if (command == EyeRemoteCommand.ZoomIn) {
                if (BitmapMagn == MAX_BITMAP_MARGIN) {
                    xChange = 0;
                    yChange = 0;
                    return;
                }
                BitmapMagn++;
            } else if (command == EyeRemoteCommand.ZoomOut) {
                if (BitmapMagn == 0) {
                    xChange = 0;
                    yChange = 0;
                    return;
                }
                BitmapMagn--;
            } else {
                if (BitmapMagn == 0) {
                    remoteControlStart(command);
                    return;
                }
            }
            postInvalidate();
        }
    }

    /**
     * Pan offset in bitmap pixels; onDraw clamps it to the area the zoom has pushed outside the
     * view.
     */
    private float xChange, yChange;

    /**
     * Pan builds up only while zoomed. onDraw uses -xChange as the source left edge, so a positive
     * x moves the picture right.
     */
    public void changeImage(float x, float y) {
        if (BitmapMagn != 0) {
            xChange += x;
            yChange += y;
            postInvalidate();
        }
    }

    public void remoteLock(String mPassword, int action) {
        if (isRunning()) {
            EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
            srcMgr.remoteLock(mIdent, this, mPassword, action);
        }
    }

    /**
     * Stop is handed to remoteControlStop. A new command is sent once, flags mRemoteStart, and
     * shows its label until a stop restores the title.
     */
    public void remoteControlStart(EyeRemoteCommand command) {
        if (isRunning()) {
            if (command == EyeRemoteCommand.Stop) {
                remoteControlStop();
            } else if (PTZCommand != command) {
                PTZCommand = command;
                mRemoteStart = true;
                EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                srcMgr.remoteControl(mIdent, this, command);
                int id = getRemoteControlText(command);
                textHandler.sendEmptyMessage(id);

            }
        }
    }

    /**
     * Acts only after a command was started. It sends Stop once and restores the title.
     */
    public void remoteControlStop() {

        if (isRunning() && mRemoteStart) {
            mRemoteStart = false;
            if (PTZCommand != EyeRemoteCommand.Stop) {
                PTZCommand = EyeRemoteCommand.Stop;
                EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                srcMgr.remoteControl(mIdent, this, EyeRemoteCommand.Stop);
                setTextRun(false);
            }
        }
    }


    /**
     * Same steps as remoteControlStop.
     */
    public void touchControlStop() {
        if (isRunning() && mRemoteStart) {
            mRemoteStart = false;
            if (PTZCommand != EyeRemoteCommand.Stop) {
                PTZCommand = EyeRemoteCommand.Stop;
                EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
                srcMgr.remoteControl(mIdent, this, EyeRemoteCommand.Stop);
                setTextRun(false);
            }
        }
    }

    /**
     * Needs a running source, mounted external storage and a frame. It saves the current frame
     * under the record name and the 1-based channel, then shows the saved message for 3 s. The
     * return is true once savePhoto is called; that call's own outcome is not checked.
     */
    public boolean saveImage() {
        boolean ret = false;
        if (isRunning()) {
            String status = Environment.getExternalStorageState();
            boolean isSD = status.equals(Environment.MEDIA_MOUNTED);
            if (isSD) {
                Bitmap bmp = mBitmap;

                if (bmp != null) {
                    FileManager.savePhoto(bmp, mIdent.getRecordName(),
                            mIdent.getChanIndex() + 1);

                    ret = true;

                    setTextForMoment(R.string.IDS_FILE, 3000);
                }
            }
        }

        return ret;
    }


    /**
     * Gives "CH" plus the channel number: 1-based normally, 0-based when allPlay is set, so
     * chanIndex 0 gives "CH1" or "CH0". Needs a non-null mIdent.
     */
    private String getCH() {
        int CHNumber = 0;
        boolean isNet = mIdent.isNet();
        if (isNet) {
            CHNumber = ((SourceIdentNet) mIdent).getChanIndex();
        }

        String CH = "CH";
        if (allPlay) {
            if (GlobalUtil.ISTOPSVIEW) {
                CH = CH + CHNumber;
            } else {
                CH = CH + CHNumber;
            }
        } else {
            CH = CH + (CHNumber + 1);
        }

        return CH;
    }

    /**
     * Takes the latest bitmap from the manager's transport for this source. When the transport is
     * gone, it clears the frame without asking for a redraw.
     */
    private void setBitmap() {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        EyeSourceTrans trans = srcMgr.searchSource(mIdent, this);
        if (trans != null) {
            mBitmap = trans.getBitmap();
            postInvalidate();
        } else {
            mBitmap = null;
        }
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        postInvalidate();
    }

    /**
     * The frame drawn by onDraw and read by saveImage and createVideoFile; stopSource(true)
     * recycles it.
     */
    private Bitmap mBitmap = null;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    private Bitmap mBgBitmap = null;
    /**
     * Reused on every draw so onDraw does not allocate rectangles per frame.
     */
    private RectF dst = new RectF();
    private Rect src = new Rect();

    /**
     * Without a running source or a frame, it draws the logo stretched over the view, or black
     * when the logo is off. A paused view draws nothing over its background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mRunning || mBitmap == null) {
            if (mIsDrawBgBitmap) {
                dp2px(mContext, 144);
                if (getIndex() != 0) {
                    dp2px(mContext, 72);
                }
                dst.set(0, 0, getWidth(), getHeight());
                if (null != mBgBitmap && !mBgBitmap.isRecycled()) {
                    canvas.drawBitmap(mBgBitmap, null, dst, null);
                }
            } else {
                canvas.drawColor(Color.BLACK);
            }
            return;
        }
        int W = getWidth();
        int H = getHeight();

        if (isPause() || null == mBitmap) {
            return;
        }
        // Aspect fit: scale is the smaller of W/Bwidth and H/Bheight. For a 640x480 view and a
        // 352x288 frame, scale is 1.667, giving 584.7x480. The width ratio wins (1.095 > 1), so
        // Left = 27.6 and Top = 0.
        if (isOriginal || BitmapMagn != 0) {
            int Bwidth = mBitmap.getWidth();
            int Bheight = mBitmap.getHeight();
            float scaleX = (W / (float) Bwidth);
            float scaleY = (H / (float) Bheight);
            float scale = (scaleX < scaleY ? scaleX : scaleY);
            float newWidth = Bwidth * scale - 2;
            float newHeight = Bheight * scale;
            float Left = 1;
            float Top = 0;
            float scaleTX;//宽度比率
            float scaleTY;//高度比率

            if (W / newWidth > H / newHeight) {
                Left = (W - newWidth) / (float) 2;//计算左边的空隙
            } else {
                Top = (H - newHeight) / (float) 2;
            }
            if (isOriginal) {
                dst.set(Left, Top, newWidth + Left, newHeight + Top);
            } else {
                dst.set(1, 1, W - 2, H - 2);
            }
            if (BitmapMagn != 0) {
                // Zoom grows dst by BitmapMagn squared on each side, and the canvas clips what
                // falls outside. Step 5 adds 25 px per side. scaleTX and scaleTY are the on-screen
                // size of one bitmap pixel.
                int magSum = BitmapMagn * BitmapMagn;
                float L = dst.left - magSum, T = dst.top - magSum, R = dst.right
                        + magSum, B = dst.bottom + magSum;
                dst.set(L, T, R, B);
                scaleTX = (R - L) / Bwidth; //宽度
                scaleTY = (B - T) / Bheight;//高度

                // While the added margin still fits inside the letterbox gap, nothing is cut off,
                // so the pan is reset.
                if (magSum <= Left) //放大刚开始没xChange,自动回正
                {
                    xChange = 0;
                }
                if (magSum <= Top) {
                    yChange = 0;
                }

                // magSum / scaleTX is the number of bitmap pixels hidden past one edge. The pan is
                // held within ± that, so dragging cannot expose space beyond the frame.
                if (Math.abs(xChange) > (magSum / scaleTX)) {
                    xChange = xChange > 0 ? (magSum / scaleTX)
                            : -(magSum / scaleTX);
                }

                if (Math.abs(yChange) > (magSum / scaleTY)) {
                    yChange = yChange > 0 ? (magSum / scaleTY)
                            : -(magSum / scaleTY);
                }

                // The source rectangle keeps the full bitmap size but is shifted by the negated
                // pan, so panning moves the whole picture rather than cropping it.
                int sl = (int) -xChange, st = (int) -yChange, sr = sl + Bwidth, sb = st
                        + Bheight;
                src.set(sl, st, sr, sb);
                canvas.drawBitmap(mBitmap, src, dst, null);
            } else {
                canvas.drawBitmap(mBitmap, null, dst, null);
            }
        } else { //填充
            dst.set(1, 1, W - 2, H - 2);
            canvas.drawBitmap(mBitmap, null, dst, null);
        }
    }


    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value comes back unchanged as pixels.
     */
    private int dp2px(Context context, int i) {
        Resources localResources = context.getResources();
        return (int) TypedValue.applyDimension(0, i,
                localResources.getDisplayMetrics());
    }

    /**
     * Path of the open recording, also placed in a GlobalUtil.luxiangFile slot so saveVideoEnd can
     * find and free it.
     */
    private String recordFilePath = ""; //本地录像文件字符串
    public Mp4Writer mMp4Writer = null;
    public H264HeaderParser mH264Parser = null;

    public int mStreamWidth = 0;
    public int mStreamHeight = 0;
    public int mStreamFrameRate = 0;
    public int mVideoBitrate = 0;
    public LinkedList<EyeFrameData> mMp4Buffer = null; //从最近的关键帧起缓存的帧

    private int mAudioSample = 0;
    private int mAudioBitrate = 0;
    /**
     * Audio format values are stored from the stream info but not used in this class.
     */
    private int mWaveformat = 31257;

    public boolean isSavingVideo() {
        return (mMp4Writer == null) ? false : mMp4Writer.IsOpen();
    }

    /**
     * Needs at least one delivered frame, because mMp4Buffer and firstIframe are set by the frame
     * callbacks. The sample delta is 1000 / fps in a 1000 timescale, e.g. 25 fps gives 40 and 30
     * fps gives 33; with an unknown rate it is 66. A missing path or a failed Create hides REC and
     * returns.
     */
    public void saveVideoBegin() {
        if (RecodingText != null)
            RecodingText.setVisibility(View.VISIBLE);
        //1.create writer
        if (mMp4Writer == null) {
            mMp4Writer = new Mp4Writer();
        }
        if (mH264Parser == null) {
            mH264Parser = new H264HeaderParser();
        }
        mH264Parser.Clear();
        //2.open, create file and track, and begin writing
        recordFilePath = createVideoFile();
        int result = -1;
        if (recordFilePath != null) {
            result = mMp4Writer.Create(recordFilePath);
        }
        if (result == 0) {
            int delta = 66;
            if (mStreamFrameRate != 0) {
                delta = 1000 / mStreamFrameRate;
            }

            mMp4Writer.AddVideoTrack(1000, delta, (short) mStreamWidth, (short) mStreamHeight, (byte) 0);
            mMp4Writer.BeginWrite();
        } else {
            if (RecodingText != null)
                RecodingText.setVisibility(View.GONE);
            return;
        }

        //first I frame
        saveVideoData(firstIframe);
        //other buffered frames
        int count = mMp4Buffer.size();
        // firstIframe is written first, then the buffered frames in arrival order, so the file
        // starts at a key frame and catches up to the live stream.
        for (int i = 0; i < count; i++) {
            EyeFrameData frame = mMp4Buffer.get(i);
            saveVideoData(frame);
        }

        // The path goes into the first empty of nine slots; with all nine in use it is not
        // recorded there.
        for (int i = 0; i < 9; i++) {
            if (GlobalUtil.luxiangFile[i].equals("")) {
                GlobalUtil.luxiangFile[i] = recordFilePath;
                break;
            }
        }
        setTextRun(false);
        if (RecodingText != null)
            RecodingText.setVisibility(View.VISIBLE);
    }

    /**
     * stopSource calls this whenever a writer is open. It closes the file, clears the parser,
     * empties the slot whose entry ends with this path, and shows the end message for 3 s.
     */
    public void saveVideoEnd() {
        if (RecodingText != null)
            RecodingText.setVisibility(View.GONE);
        //stop writing, and close file
        if (mMp4Writer != null) {
            mMp4Writer.FinishWrite();
            mMp4Writer.Close();
        }

        if (mH264Parser != null) {
            mH264Parser.Clear();
        }

        for (int i = 0; i < 9; i++) {
            if (GlobalUtil.luxiangFile[i].endsWith(recordFilePath)) {
                GlobalUtil.luxiangFile[i] = "";
                break;
            }
        }

        setTextForMoment(R.string.luxiangend, 3000);
    }


    /**
     * Splits one Annex-B frame at 00 00 00 01 and 00 00 01 start codes and writes each piece,
     * start code included, as part of the sample; the last piece is flagged as the end. The
     * timestamp stays 0, with timing coming from the track delta.
     */
    private void saveVideoData(EyeFrameData frame) {
        //parse the frame data, and do the saving
        byte[] framebuffer = frame.getFrameData();
        int framelength = framebuffer.length;
        boolean isIFrame = frame.isFrameI();

        int position = 0; //current position in the frame buffer
        long timestamp = 0;//for h264 there is no time stamp in the stream

        // Starting at 4 skips the frame's own leading start code, and stopping 8 bytes before the
        // end keeps i + 3 in range. A frame under 9 bytes skips the loop and is written whole as
        // the final piece.
        for (int i = 4; i < (framelength - 4 - 4); i++) {
            boolean isNalBegin;
            boolean isSubNalBegin;

            isNalBegin = (framebuffer[i] == 0) && (framebuffer[i + 1] == 0) && (framebuffer[i + 2] == 0) && (framebuffer[i + 3] == 1);//index i is the first 00
            isSubNalBegin = (framebuffer[i] == 0) && (framebuffer[i + 1] == 0) && (framebuffer[i + 2] == 1);

            if (isNalBegin || isSubNalBegin) {
                //new NAL found, save previous data
                int length = i - position;

                // Writes the bytes from the previous start code up to this one. For SPS, PPS and
                // IDR units, the SPS and PPS go out here and the IDR is left for the final write.
                mMp4Writer.WriteVideoSample(framebuffer, position, length, timestamp, isIFrame, false, 1000);
                //advance the current postion
                position = i; //INCLUDE the leading 0
                //skip the NAL header
                if (isSubNalBegin) {
                    //2 zeros and 1 one
                    i += 3;
                } else {
                    //3 zeros and 1 one
                    i += 4;
                }
            }
        }

        //finally the rest
        if (position < framelength) {
            // Whatever follows the last start code found, flagged true to close the sample.
            mMp4Writer.WriteVideoSample(framebuffer, position, (framelength - position), timestamp, isIFrame, true, 1000);
        }
    }

    private void updateMp4Buffer(EyeFrameData frame) {
        if (mMp4Buffer == null) {
            mMp4Buffer = new LinkedList<EyeFrameData>();
        }

        boolean isIFrame = frame.isFrameI();
        if (isIFrame) {
            mMp4Buffer.clear();
        }

        mMp4Buffer.add(frame);
    }


    public TextView getLuxiangImage() {
        return RecodingText;
    }

    /**
     * Shows or hides the REC label only; it does not start or stop a recording.
     */
    public void setLuxiangImage(boolean bRec) {
        RecodingText.setVisibility(bRec ? View.VISIBLE : View.GONE);
    }

    /**
     * Set by getFirstIFrame and written first by saveVideoBegin.
     */
    EyeFrameData firstIframe;

    /**
     * Passes the current frame and the 1-based channel to FileManager. A null file gives a null
     * path, which saveVideoBegin treats as failure.
     */
    private String createVideoFile() {
        String path = null;
        File f = FileManager.createVidoFile(mBitmap, mIdent.getRecordName(),
                mIdent.getChanIndex() + 1, 0, getContext());
        if (null != f) {
            path = f.getPath();
        }

        return path;
    }

    /**
     * Frame arrival: the bitmap is fetched from the transport, the frame is buffered for a later
     * recording, and it is appended to an open recording. Redraws use postInvalidate, which
     * Android accepts from any thread.
     */
    @Override
    public void onUpdateData(EyeFrameData frame) {
        EyeVideoView.this.setBitmap();
        updateMp4Buffer(frame);
        if (isSavingVideo()) {
            saveVideoData(frame);
        }
    }

    /**
     * Same as the other variant, but the decoded bitmap arrives with the frame.
     */
    @Override
    public void onUpdateData(EyeFrameData frame, Bitmap bitmap) {
        EyeVideoView.this.setBitmap(bitmap);
        updateMp4Buffer(frame);
        if (isSavingVideo()) {
            saveVideoData(frame);
        }
    }


    /**
     * Playback length and position as reported by the manager, read back through getDuration and
     * getPlayingTimestamp.
     */
    private long mRecordDuration = 0;
    private long mPlayNowTimeStamp = 0;

    @Override
    public void onGetRecordFileDuration(long time) {
        setDuration(time);
    }

    @Override
    public void onUpdatePlayingFrameTimestamp(long nowTime) {
        setPlayNowTimestamp(nowTime);
    }


    public long getDuration() {
        return mRecordDuration;
    }

    private void setDuration(long time) {
        mRecordDuration = time;
    }

    private void setPlayNowTimestamp(long nowPlaying) {
        mPlayNowTimeStamp = nowPlaying;
    }

    public long getPlayingTimestamp() {
        return mPlayNowTimeStamp;
    }


    /**
     * Every result other than 1 goes to the owner, together with the current ident.
     */
    @Override
    public void onRecordPlayResponse(int ret) {
        if (ret != 1) {
            if (listener != null && getIndet() != null) {
                listener.onRecordResponse(this.getIndet(), ret);
            }
        }
    }


    /**
     * The talk reply ends the blink window and its timer, then sets the icon from the result. The
     * listener is used without a null check, so requestSource must have received one.
     */
    @Override
    public void onTalkRespone(boolean b) {
        isTalk = b;
        beginReqTalk(0);
        talkView.setVisibility(b ? View.VISIBLE : View.GONE);
        listener.onTalkRespone(mIdent, b);
    }

    private static final String TAG = EyeVideoView.class.getSimpleName();

    /**
     * Turns transport states into status text through textHandler, so text changes reach the
     * view's thread. Run restores the title when a frame is already shown, otherwise it shows
     * "connected". Wait clears the text and Unconn shows "connecting to server", both only while
     * no frame exists. A channel-switch success redraws the title.
     */
    @Override
    public void onUpdateState(TransState state, int err) {
        Log.i("updata", "state");
        if (mNoteTextView == null) {
            return;
        }

        switch (state) {
            case TransStateRun:
                if (mIdent != null) {
                    Bitmap old = getBitmap();
                    if (old != null) {
                        setTextRun(false);
                    } else {
                        Log.e("视频", "连接成功");
                        textHandler.sendEmptyMessage(R.string.IDS_ConnectSuc);
                    }
                }
                break;
            case TransStateWait:
                Log.e("视频", "连接中");
                if (getBitmap() == null) {
                    textHandler.sendEmptyMessage(-1);
                }

                break;
            case TransStateUnconn:
                Log.e("视频", "开始连接服务器");
                if (getBitmap() == null) {
                    textHandler.sendEmptyMessage(R.string.IDS_ConnectServer);
                }
                break;
            case ChangeChanenlSucc:
                Log.e("updata", "title msg");
                setTextRun(false);
                break;
            // Playback with a known frame rate is not retried, nor are codes 16, 19, 20, 23, 33,
            // 34 and 35. Codes such as 17, 18 and 32 do use the retry budget.
            case TransStateErr:
                Log.e(TAG, "视频中断 " + err);
                if (null == mIdent || !mIdent.isNet()) {
                    break;
                }

                // 复盘不重连，这些错误码也不重连
                if ((streamMode != 2 || mStreamFrameRate == 0)
                        && err != 20 && err != 23 && err != 19 && err != 33
                        && err != 34 && err != 16 && err != 35) {
                    // Every retry uses up the budget. getFirstIFrame resets it to 3, so a failing
                    // source is tried at most four times before the message is shown.
                    MaxConnRetry--;
                    // The budget is decremented before this test: from 3 it gives retries at 2, 1
                    // and 0, and the fourth error falls through to the message.
                    if (MaxConnRetry >= 0) {
                        Log.e(TAG, "视频重连" + MaxConnRetry);
                        setRunning(false);
                        requestSource(mIdent, streamMode, dataType, true,
                                channelGroup, Version, allPlay, listener);
                        break;
                    }
                }

                // Except for 23, the source is torn down with cleanup, and mIdent keeps pointing
                // at the failed source for rePlay and later requests.
                if (23 != err) {
                    SourceIdent Ident = mIdent;
                    setRunning(false);
                    stopSource(true);
                    mIdent = Ident;
                }

                switch (err) {
                    case 16:
                        textHandler.sendEmptyMessage(R.string.IDS_LoginErr);
                        break;
                    case 17:
                    case 18:
                        // In playback, 17 and 18 mark the end of the recording rather than a
                        // connection failure.
                        if (streamMode == 2 && mStreamFrameRate != 0) {
                            textHandler.sendEmptyMessage(R.string.record_play_end);
                            break;
                        }
                        textHandler.sendEmptyMessage(R.string.IDS_ConSerFail);
                        break;
                    case 19:
                        textHandler.sendEmptyMessage(R.string.IDS_UserInfoErr);
                        break;
                    case 20:
                        textHandler.sendEmptyMessage(R.string.IDS_CHECK_FAIL);
                        break;
                    // Here 23 only switches to Version 2 and snapshots the ident. No reconnect is
                    // made, so rePlay or a new request must follow.
                    case 23:
                        Log.i("OldVersion",
                                "new connect:"
                                        + getChannelId());
                        Version = 2;
                        mIdentCopy = SourceIdent.createSourceIdent(
                                (SourceIdentNet) mIdent,
                                getChannelId());
                        setRunning(false);
                        break;
                    case 32:
                        textHandler.sendEmptyMessage(R.string.err_maxuser);
                        break;
                    case 33:
                        textHandler.sendEmptyMessage(R.string.device_offline);
                        break;
                    case 34:
                        textHandler.sendEmptyMessage(R.string.IDS_ChannelErr);
                        break;
                    case 35:
                        textHandler.sendEmptyMessage(R.string.channel_no_video);
                        break;
                    default:
                        break;
                }
                break;
            // Version replies: 23 moves to Version 2 and 24 to Version 1. Either one reconnects at
            // once, or, when allPlay is set, asks the owner to restart all views. 25 only sets
            // Version 1 on the current ident, without reconnecting.
            case ErrVersion:
                switch (err) {
                    case 23: // 旧连接在此处处理
                    {
                        Log.i("OldVersion",
                                "new connect:"
                                        + getChannelId());
                        Version = 2;
                        mIdentCopy = SourceIdent.createSourceIdent(
                                (SourceIdentNet) mIdent,
                                getChannelId());
                        setRunning(false);
                        if (!allPlay) {
                            SourceIdentNet Ident = SourceIdent
                                    .createSourceIdent(
                                            (SourceIdentNet) mIdentCopy,
                                            getChannelId());
                            Ident.setVersion(Version);
                            requestSource(Ident, streamMode, dataType, true,
                                    channelGroup, Version, allPlay, listener);
                        } else {
                            listener.reAllPlay();
                        }
                        break;
                    }
                    case 24: {
                        Log.i("NewVersion",
                                "new connect:"
                                        + getChannelId());
                        Version = 1;
                        mIdentCopy = SourceIdent.createSourceIdent(
                                (SourceIdentNet) mIdent,
                                getChannelId());
                        setRunning(false);
                        if (!allPlay) {
                            SourceIdentNet Ident = SourceIdent
                                    .createSourceIdent(
                                            (SourceIdentNet) mIdentCopy,
                                            getChannelId());
                            Ident.setVersion(Version);
                            requestSource(Ident, streamMode, dataType, true,
                                    channelGroup, Version, allPlay, listener);
                        } else {
                            listener.reAllPlay();
                        }
                        break;
                    }
                    case 25:
                        Version = 1;
                        mIdent.setVersion(Version);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Stream info is used later: frame rate sets the recording delta and marks playback, and width
     * and height size the MP4 track. The video bitrate is kept in thousands, e.g. 524288 becomes
     * 512.
     */
    @Override
    public void onGetStreamInfo(EyeProtocolParser.StreamDataFormat fmt) {
        mStreamWidth = fmt.width;
        mStreamHeight = fmt.height;
        mStreamFrameRate = fmt.framerate;
        mVideoBitrate = fmt.videobitrate / 1024;
        mAudioBitrate = fmt.audiobitrate;
        mAudioSample = fmt.samplesPerSecond;
        mWaveformat = fmt.waveFormat;
        Log.e("mStreamWidth", mStreamWidth + "");
        Log.e("mStreamHeight", mStreamHeight + "");
        Log.e("mStreamFrameRate", mStreamFrameRate + "");
        Log.e("mVideoBitrate", mVideoBitrate + "");

        //dbg information
        if (GlobalUtil.DEBUG) {
            String text = debugString + mStreamWidth + "x" + mStreamHeight
                    + "/" + "fps:" + mStreamFrameRate + "/bps:"
                    + mVideoBitrate + "/audio btr =" + fmt.audiobitrate + "/audio sample=" + fmt.bitsPerSample;

            debugText.setText(text);
        }
    }

    /**
     * Stored as the prefix of the debug line built by onGetStreamInfo and notifyUpNetMode2.
     */
    @Override
    public void notifyUpNetMode(String string) {
        debugString = string;
        //show it if debug enable
        if (GlobalUtil.DEBUG) {
            debugText.setText(debugString);
        }
    }

    public int getVersion() {
        return Version;

    }

    /**
     * Callbacks to the owner for stop and reconnect, channel count, restarting all views, playback
     * errors and talk replies.
     */
    public interface EyeVideoCallBack {
        public void onStopSource(SourceIdent m_Ident);

        public void onReConnect(SourceIdent m_Ident);

        void notifyUpChannelNum(SourceIdent sourceIden);

        void reAllPlay();

        public void onRecordResponse(SourceIdent Ident, int errorCode);

        public void onTalkRespone(SourceIdent mIdent, boolean b);


    }

    /**
     * The first key frame marks a working connection: the retry budget goes back to 3, the title
     * is shown, and the frame is kept to start recordings.
     */
    @Override
    public void getFirstIFrame(EyeFrameData data) {
        this.MaxConnRetry = 3;//重连数置为3
        this.setTextRun(true);
        firstIframe = data;
    }

    @Override
    public void onUpdateAudioData(AudioData data) {

    }

    /**
     * The count itself is not passed on; the owner gets the ident and must query it.
     */
    @Override
    public void notifyUpChannelNum(int channelNum) {
        if (listener != null) {
            listener.notifyUpChannelNum(mIdent);
        }
    }

    /**
     * Built on the constructing thread's looper so manager callbacks can post text changes. what 0
     * and 1 restore the title. Any other value goes to setText as a string resource id, or clears
     * the text when negative.
     */
    private Handler textHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setTextRun(false);
                    break;
                case 1:
                    setTextRun(true);
                    break;
                default:
                    setText(msg.what);
                    break;
            }
        }
    };


    /**
     * Shows the transfer rate under 1024 as bytes and otherwise as whole kilobytes, e.g. 900 gives
     * "900B/s" and 2048 gives "2KB/s". It is shown only in debug builds.
     */
    @Override
    public void notifyUpNetMode2(int len) {
        String text = debugString + mStreamWidth + "x" + mStreamHeight + "/"
                + "fps:" + mStreamFrameRate + "/bps:" + mVideoBitrate + "/"
                + "Rate:" + (len < 1024 ? (len + "B/s")
                : (len / 1024 + "KB/s"));

        if (GlobalUtil.DEBUG) {
            debugText.setText(text);
        }
    }


    /**
     * Passes the playback control command unchanged to the manager for the current source.
     */
    private void addRemoteCtrlPlay(int startlen, int cmdlen, int cmd,
                                   byte[] ctrlcomd, int startTime, int endTime) {
        EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
        sourceMgr.writeVodCtrlCmd(mIdent, this, startlen, cmdlen, cmd,
                ctrlcomd, startTime, endTime);
    }

    public void setVodCtrlPlayCmd(int startlen, int cmdlen, int cmd,
                                  byte[] ctrlcomd, int startTime, int endTime) {
        addRemoteCtrlPlay(startlen, cmdlen, cmd, ctrlcomd, startTime, endTime);
    }

    public void stopKeepAlive() {
        EyeSourceMgr sourceMgr = EyeSourceMgr.getInstance();
        sourceMgr.stopKeepAlive(mIdent);
    }

    /**
     * Returns the manager's push-to-talk result without changing isTalk or the talk icon.
     */
    public boolean setPushToTalk(boolean bPush) {
        EyeSourceMgr srcMgr = EyeSourceMgr.getInstance();
        boolean bTalk = srcMgr.setPushToTalk(mIdent, this, bPush);
        return bTalk;

    }

    public boolean getIsVideoStreamMain() {
        return streamMode == 0;
    }

    /**
     * Stores 0 for main or 1 for sub. Unless GlobalUtil.SWITCH_STREAM_BY_PROTOCOL is set, it
     * reconnects with the saved ident and listener, which requires a source. Otherwise it sends
     * the protocol's HD or SD mode on the open connection. The switch message shows, and
     * textHandler message 0 restores the title after 1 s.
     */
    public void setVideoStreamMode(boolean isStreamMain) {

        int streamMode;
        if (isStreamMain) {
            streamMode = OWSP_StreamType.OWSP_VIEWMODE_HD;
        } else {
            streamMode = OWSP_StreamType.OWSP_VIEWMODE_SD;
        }

        this.streamMode = isStreamMain ? 0 : 1;
        if (!GlobalUtil.SWITCH_STREAM_BY_PROTOCOL) {
            SourceIdent ident = mIdent;
            EyeVideoCallBack listener = this.listener;
            stopSource(false);
            requestSource(ident, this.streamMode, DATA_TYPE_DEF, true, null,
                    ident.getVersion(), false, listener);
        } else {
            sendChangeVideoMode(streamMode);
        }
        textHandler.sendEmptyMessage(isStreamMain ? R.string.switch_stream_main : R.string.switch_stream_sub);
        textHandler.sendEmptyMessageDelayed(0, 1000);


    }

    /**
     * Acts only while logo drawing is on: it recycles this view's logo and asks LogoBitmapUtil to
     * drop its copy.
     */
    public void recyclyLogo() {
        if (this.mIsDrawBgBitmap) {
            if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                mBgBitmap.recycle();
            }
            LogoBitmapUtil.recycleLogo();
        }

    }

    /**
     * Sends the mode only while running; otherwise the call is dropped.
     */
    public void sendChangeVideoMode(int mode) {
        if (isRunning()) {
            EyeSourceMgr mgr = EyeSourceMgr.getInstance();
            mgr.sendVideoMode(mIdent, this, mode);
        }
    }
}
