/*
 * Shows playback controls under a video and forwards play, pause, seek and speed taps to an
 * IEyeVideoViewControlListener. The inflated control layout stays hidden until the video reports a
 * nonzero duration. After setEyeVideoView, a Handler message loop calls setProgress about every
 * 500 ms; it reads the playing position from the EyeVideoView and updates the seek bar and time
 * labels. Drag handling saves the positions before and after a seek, so the bar is not redrawn
 * until playback nears the target. removeHandleCall must be called when the view goes away,
 * because the loop reschedules itself.
 */
package com.ui.pack;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritevo.hdivs.two.R;
import com.video.h264.EyeVideoView;

/**
 * 带控制播放的videoview
 */
public class EyeVideoViewControlView extends LinearLayout implements
        View.OnClickListener {

    private static final String TAG = EyeVideoViewControlView.class
            .getSimpleName();

    /** 底部布局 */
    private View mRootView;

    /** 播放停止按钮 */
    private Button btnPlayResume;

    /** 播放地seekbar */
    private SeekBar mPlaySeekBar;

    /** 总时间textVieW */
    private TextView mTxtTotalTime;

    /** 当前时间 */
    private TextView mTxtNowTime;

    private EyeVideoView mVideoView;

    /** handler：刷新当前进度，判断是否播放结束 */
    private static final int FRESH_NOW_PLAY = 0;

    /** 调整进度条正确性需要的最大偏差值，扩大右移(ms) */
    private static final int TIMESTAMP_DEVIATAION = 3000;

    /** 进度条最大进度 */
    private static final int SEEK_BAR_MAX_PROGRES = 100;

    /** 总时长 */
    private long mDuration;

    private IEyeVideoViewControlListener mVideoControlListener;

    /** 快进按钮 */
    private Button mBtnVideoFastForward;

    /** 倒退按钮 */
    private Button mBtnVideoRewind;

    private TextView mTxtSpeed;

    private Context mContext;

    public EyeVideoViewControlView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public EyeVideoViewControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * 如果需要用其它的xml布局显示控制，请重写此方法
     */
    protected View getView(Context context) {
        return LayoutInflater.from(context).inflate(
                R.layout.layout_video_control, null);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        mRootView = getView(mContext);
        // The control strip fills the width and wraps its height; it starts GONE, and the refresh
        // loop shows it once a duration is known.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        mRootView.setVisibility(View.GONE);
        this.addView(mRootView, params);
        prepareView();
    }

    private void prepareView() {
        btnPlayResume = (Button) mRootView.findViewById(R.id.btn_pause_play);
        mPlaySeekBar = (SeekBar) mRootView.findViewById(R.id.seekbar_progress);
        mTxtTotalTime = (TextView) mRootView.findViewById(R.id.txt_total_time);
        mTxtNowTime = (TextView) mRootView.findViewById(R.id.txt_now_time);
        mTxtNowTime.setVisibility(View.VISIBLE);

        mBtnVideoFastForward = (Button) mRootView
                .findViewById(R.id.btn_video_fastforward);
        mBtnVideoRewind = (Button) mRootView
                .findViewById(R.id.btn_video_rewind);
        mTxtSpeed = (TextView) mRootView.findViewById(R.id.txt_video_speed);

        btnPlayResume.setOnClickListener(this);
        mBtnVideoFastForward.setOnClickListener(this);
        mBtnVideoRewind.setOnClickListener(this);

        // The bar works in percent, 0 to 100, so every progress value is a share of mDuration.
        mPlaySeekBar.setMax(SEEK_BAR_MAX_PROGRES);
        mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    }

    public void setEyeVideoViewControlListener(
            IEyeVideoViewControlListener eyeVideoViewControlListener) {
        mVideoControlListener = eyeVideoViewControlListener;
    }

    public void setEyeVideoView(EyeVideoView videoView) {
        this.mVideoView = videoView;
        // Starts the refresh loop after one second; setProgress clears queued refresh messages
        // before posting the next, so repeated calls do not leave several loops running.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 1000);
    }

    private void pauseResume() {
        if (btnPlayResume != null && mVideoControlListener != null) {
            // flag 0 means playing, so a tap pauses and shows the pause background; flag 1 means
            // paused, so a tap resumes. Nothing changes when no listener is set.
            if (flag == 0) {
                btnPlayResume
                        .setBackgroundResource(R.drawable.video_pause_bg);
                mVideoControlListener.pause();
                flag = 1;
            } else {
                flag = 0;
                btnPlayResume
                        .setBackgroundResource(R.drawable.video_play_bg);
                mVideoControlListener.resume();
            }

        }
    }

    /**
     * 当播放结束或者手动滑动进度条时得到多余进度值
     */
    private final int END_TIMESTAMP_DEVIATION = 500;

    private String generateTime(long time) {
        // Uses the hour field only when there is at least one hour: 3725000 ms is 3725 s, giving
        // 01:02:05, while 65000 ms gives 01:05.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            /**
             * 刷新当前播放进度
             */
            case FRESH_NOW_PLAY:
                if (mPlaySeekBar != null && mVideoView != null) {
                    // A zero duration hides the controls, so they stay hidden until the video
                    // reports its length.
                    if (mVideoView.getDuration() == 0) {
                        mRootView.setVisibility(View.GONE);
                    } else {
                        mRootView.setVisibility(View.VISIBLE);
                    }
                    setProgress(); // 设置进度条和文字
                }
                break;
            }
        };
    };

    /**
     * 拖动进度条之后要到达的那一个进度
     */
    private long mSeedToPostion = 0;

    /** 拖动进度条之后要到达的那一个进度 */
    private int mSeedToProgress = 0;

    /**
     * 拖动进度条前正在播放的位置
     */
    private long mSeedBeforPosition = 0;

    /**
     * 拖动进度条前正在播放的进度
     */
    private int mSeedBeforeProgress = 0;

    private void setProgress() {
        // Dropping any queued refresh first leaves a single pending refresh after the post at the
        // end.
        mHandler.removeMessages(FRESH_NOW_PLAY);

        long nowPlay = mVideoView.getPlayingTimestamp();
        if (mDuration == 0) {
            mDuration = mVideoView.getDuration();
            mTxtTotalTime.setText(generateTime(mDuration));
        }

        if (mDuration != 0) {
            // Percent of the video played: 30000 ms of 120000 ms gives 25.
            int progress = (int) (nowPlay * 100 / mDuration);
            // A nonzero seek target means a drag has just ended; the bar and time are left as they
            // are until playback gets near the target, and then the target is cleared.
            if (mSeedToPostion != 0) {
                /** 向后拖动：拖动前的进度大于拖动后的进度 */
                if (mSeedBeforeProgress > mSeedToProgress) {
                    // Backward seek, for example dragged from 80 to 20 on a 100000 ms video: the
                    // target is 20000, so an update needs a position below the one before the drag
                    // and at least 17000.
                    if (mSeedBeforPosition > nowPlay
                            && (nowPlay + TIMESTAMP_DEVIATAION) >= mSeedToPostion) {
                        mTxtNowTime.setText(generateTime(nowPlay));
                        mPlaySeekBar.setProgress(progress);
                        mSeedToPostion = 0;
                    }
                } else if (mSeedBeforeProgress < mSeedToProgress) {
                    /** 向前拖动：拖动前的进度小于拖动后的进度 */
                    if (nowPlay + TIMESTAMP_DEVIATAION > mSeedToPostion) {
                        mTxtNowTime.setText(generateTime(nowPlay));
                        mPlaySeekBar.setProgress(progress);
                        mSeedToPostion = 0;
                    }
                } else {
                    // Same percent before and after the drag: the bar shows the chosen progress
                    // and the target is cleared at once.
                    mPlaySeekBar.setProgress(mSeedToProgress);
                    mSeedToPostion = 0;
                }
            } else {
                mTxtNowTime.setText(generateTime(nowPlay));
                mPlaySeekBar.setProgress(progress);
            }

            if (nowPlay + END_TIMESTAMP_DEVIATION == mDuration) {
                mPlaySeekBar.setEnabled(false);
            }
        }

        // Reposts itself every 500 ms, so the loop keeps running until removeHandleCall clears the
        // queue.
        mHandler.sendEmptyMessageDelayed(FRESH_NOW_PLAY, 500);
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoControlListener != null && mVideoView != null) {
                // Converts the percent to a target position in ms: progress 40 of a 200000 ms
                // video gives 80000. That target is sent to the listener with the percent before
                // playback resumes.
                mDuration = mVideoView.getDuration();
                int currentProgress = seekBar.getProgress();
                mSeedToPostion = currentProgress * mDuration / SEEK_BAR_MAX_PROGRES;
                mSeedToProgress = currentProgress;
                long currentTime = currentProgress * mDuration;
                mVideoControlListener.seekTo(mSeedToPostion, currentProgress);
                mVideoControlListener.videoPauseOrResume(false);
                // Restarts the refresh loop that onStartTrackingTouch stopped.
                mHandler.sendEmptyMessage(FRESH_NOW_PLAY);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pauses playback and stops refreshing, so the loop does not move the bar under the
            // finger. The starting percent and position are saved for the backward and forward
            // checks in setProgress.
            if (mVideoControlListener != null) {
                mVideoControlListener.videoPauseOrResume(true);
                mHandler.removeMessages(FRESH_NOW_PLAY);
                mSeedBeforeProgress = seekBar.getProgress();
                mSeedBeforPosition = mVideoView.getPlayingTimestamp();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // While dragging, only the current-time label follows the thumb, using the same
            // percent-to-ms conversion as on release.
            if (mTxtTotalTime != null && mVideoView != null) {
                mDuration = mVideoView.getDuration();
                long currentTime = progress * mDuration / SEEK_BAR_MAX_PROGRES;
                mTxtNowTime.setText(generateTime(currentTime));
            }
        }
    };

    /**
     * Play state for pauseResume: 0 while playing, 1 while paused.
     */
    private int flag = 0;

    public interface IEyeVideoViewControlListener {
        public void pause();

        public void resume();

        @Deprecated
        public void videoPause();

        @Deprecated
        public void replay();

        @Deprecated
        public void jump();

        void seekTo(long position, int progress);

        void videoPauseOrResume(boolean isPause);

        void videoRewind(int speed);

        void videoFastforward(int speed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_pause_play:
            pauseResume();
            break;

        case R.id.btn_video_rewind:
            // 倒退
            doRewind();
            break;

        case R.id.btn_video_fastforward:
            doFastForward();
            break;

        default:
            break;
        }
    }

    /**
     * Fast-forward multiplier; -1 marks that rewind was the last speed button used.
     */
    private int mFastSpeed = 1;

    private void doFastForward() {
        // Pressing fast-forward resets rewind, so the next rewind tap starts again at 1.
        mRewindSpeed = -1;
        // Cycles 2, 4, 8, 16 and then back to 1; after a rewind it restarts at 1.
        if ((mFastSpeed == 16) || (mFastSpeed == -1)) {
            mFastSpeed = 1;
        } else {
            mFastSpeed = mFastSpeed * 2;
        }

        if (mVideoControlListener != null) {
            mVideoControlListener.videoFastforward(mFastSpeed);
            mTxtSpeed.setText("" + mFastSpeed);
        }
    }

    private int mRewindSpeed = 1;

    private void doRewind() {

        mFastSpeed = -1;
        // Rewind cycles the same way, but speeds above 1 are shown as a fraction, for example 1/4.
        if ((mRewindSpeed == 16) || (mRewindSpeed == -1)) {
            mRewindSpeed = 1;
            mTxtSpeed.setText("" + mRewindSpeed);
        } else {
            mRewindSpeed = mRewindSpeed * 2;
            mTxtSpeed.setText("1/" + mRewindSpeed);
        }

        if (mVideoControlListener != null) {
            mVideoControlListener.videoRewind(mRewindSpeed);
        }
    }

    /**
     * 外部有尽量死注意销毁调用
     */
    public void removeHandleCall() {
        // Passing null removes every queued message and callback, which ends the self-rescheduling
        // refresh loop.
        mHandler.removeCallbacksAndMessages(null);
    }

}
