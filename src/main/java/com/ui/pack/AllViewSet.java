/*
 * Arranges a fixed set of video panes as a grid of one, four, nine or sixteen tiles, pages through
 * a device's channels, and relays pane events to a host callback. init must run before any other
 * method: it builds the panes, gives them one shared touch listener and focuses the first pane.
 * changeView, turnViews and the swipe and pinch handlers change mFirstIndex, nowViewNumber and
 * mTouchAction and set isUpdateLayout. onLayout then places each pane whose index falls on the
 * current page, and hides and pauses the rest. Playback, recording, audio, talk and remote
 * commands act on the focus pane, and its state goes back through viewCallBack.
 */
package com.ui.pack;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.AppConfig;
import com.pritevo.hdivs.two.R;
import com.sydefen.comm.EyeRemoteCommand;
import com.sydefen.comm.SourceIdent;
import com.video.h264.EyeVideoView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.setting.EyeSetting;
import common.util.Utils;

import java.util.ArrayList;

/**
 * Play requests pass this object as the pane callback. Stop, reconnect, channel-count and talk
 * events are handed on to the viewCallBack given to init. reAllPlay and onRecordResponse do
 * nothing here.
 */
public class AllViewSet extends RelativeLayout implements
		EyeVideoView.EyeVideoCallBack {

	private final boolean DEBUG = true;
	private final String TAG = "AllViewSet";
	/**
	 * Sets the size of mVideoViewSet and bounds every loop. A pane's getIndex value is also used
	 * as an array position, so indexes must stay within 0..viewTotal-1.
	 */
	private int viewTotal = AppConfig.ViewTotal;// 摄像头数量和最大View数量
	/**
	 * Start of the current page: panes whose index lies in [mFirstIndex, mFirstIndex +
	 * nowViewNumber) are shown.
	 */
	private int mFirstIndex = 0; // 第一个视频窗口显示在第几个窗口
	/**
	 * Holds zero until the first changeView. While it holds anything other than 1, 4, 9 or 16,
	 * onLayout places no pane.
	 */
	private int nowViewNumber = 0; // 打开的窗口数
	private int singleIndex = 0;// 单个画面的索引
	/**
	 * The length of VIEW, used to cap the pinch-in step at the last entry.
	 */
	private final int VIEW_ARRAY_MAX = 4;
	/**
	 * Tile counts, chosen by mViewNumIndex 0..3. For example, index 2 gives a 3x3 grid.
	 */
	private final int VIEW[] = { 1, 4, 9, 16 };
	/**
	 * Channel count of the device. A forward page turn happens only while the next page's first
	 * index is below it. changeView forces single-pane mode when it is 0 or 1.
	 */
	private int mDevChanMax = 1;

	// 当前多画面窗口号在VIEW中的索引,分别对应00,,01,02,03
	private int mViewNumIndex = 0, mPreViewNumIndex = 0;

	/**
	 * Position i is created with index i, so position and index match until moveTouchView swaps
	 * two panes' indexes.
	 */
	private EyeVideoView[] mVideoViewSet = null;
	/**
	 * Target of every focus command. It is null until init runs.
	 */
	private EyeVideoView mFocusVideoView = null;
	/**
	 * Lets onLayout re-place panes even when the view's bounds have not changed. Each re-layout
	 * clears it.
	 */
	private boolean isUpdateLayout = false;

	private String mDeviceName = null;
	/**
	 * Pending request read by onLayout. In the 1-, 9- and 16-pane branches a turn is applied once
	 * and then reset to TACTION_NONE.
	 */
	private enum TouchAction {
		TACTION_NONE,//手势停
		TACTION_TURN_LEFT,//左滑
		TACTION_TURN_RIGHT,//右滑
		TACTION_FULL//全屏显示
	}
	private TouchAction mTouchAction = TouchAction.TACTION_NONE;
	
	// 触摸时布局中左上右下坐标
	private int mL, mT, mR, mB;

	/**
	 * In TOUCH_NONE, swipes and pinches change the page or the tile count. In TOUCH_CHANGE,
	 * gestures pan and zoom the image of the touched pane.
	 */
	private enum TouchMode {
		TOUCH_NONE,// 滑动或者没有操作
		TOUCH_CHANGE// 图像处理
	}

	/**
	 * One instance serves every pane, so its gesture state carries across panes.
	 */
	viewTouchListener mViewTouchListener = null;
	private Context mContext;
	private EyeSetting mSetting;
	private viewCallBack mListener;
	private SizeChangeListener l;

	public AllViewSet(Context context) {
		super(context);
		mContext = context;
	}

	public AllViewSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public String getDevName() {
		return mDeviceName;
	}

	public void setDevName(String name) {
		this.mDeviceName = name;
	}

	public void startPlay() {

	}

	/**
	 * Stops every pane's source and resets the listener's touch mode, so an image-adjust mode does
	 * not outlast playback. init must have run first.
	 */
	public void stopPlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].stopSource(true);
		}

		// 停止后设置成,动作为空
		if (mViewTouchListener != null) {
			mViewTouchListener.setTouchMode2none();
		}
		Log.d(TAG, "AllViewSet stopPlay");
	}

	/**
	 * Pauses every pane without stopping its source; rePlay resumes them.
	 */
	public void pausePlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(true);
		}
	}

	public void rePlay() {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setPause(false);
		}
	}

	/**
	 * Delegates to the EyeSetting held in mSetting.
	 */
	public boolean updateRecord(String recordName) {
		return mSetting.setDeviceInfo(recordName);
	}

	public SourceIdent getSettingIdent(byte chanIndex) {
		SourceIdent ident = mSetting.getSettingIdent(chanIndex);
		return ident;
	}

	/**
	 * The listener is stored first because initView calls setFoceView, which reports to it
	 * straight away.
	 */
	public void init(viewCallBack listener) {
		this.mListener = listener;
		this.initView();
	}

	/**
	 * 初始化摄像头窗口数目 窗口索引号
	 */
	private void initView() {
		if (DEBUG)
			Log.d(TAG, "initView ");
		// Each pane is created with its array position as its index and a shared touch listener.
		mVideoViewSet = new EyeVideoView[viewTotal];
		mViewTouchListener = new viewTouchListener();
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i] = new EyeVideoView(mContext, i);
			mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);			
			addView(mVideoViewSet[i]);
			mVideoViewSet[i].setOnTouchListener(mViewTouchListener);
		}
		// 设置焦点
		setFoceView(mVideoViewSet[0]);
		// Picks the background for the current orientation once at start-up.
		this.setBackground(this.getResources().getConfiguration());
	}

	/**
	 * changeView and page turns read this value, so set it before them.
	 */
	public void setChannelMax(int num) {
		mDevChanMax = num;
		Log.w(TAG, "mDevChanMax : " + mDevChanMax);
	}

	public int getViewFirstIndex() {
		return mFirstIndex;
	}
	
	/**
	 * 通过窗口个数/首个窗口号align对镜头布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// 触摸时使用的值
		mL = l;
		// Bounds from every pass are kept, even when panes are not re-placed. On each press the
		// touch listener takes a quarter of this width as its swipe threshold.
		mT = t;
		mR = r;
		mB = b;

		// Panes move only when the bounds change or a caller set isUpdateLayout. Otherwise their
		// current positions stay as they are.
		if (changed || isUpdateLayout) {
			isUpdateLayout = false;
			super.onLayout(changed, l, t, r, b);
			// Children are laid out relative to this view, so the bounds become local. For
			// example, 100,50,900,650 becomes 0,0,800,600.
			r = r - l;
			b = b - t;
			l = 0;
			t = 0;
			Log.d(TAG, "onLayout " + l + t + r + b);
			Log.i(TAG, "onLayout " + this.mTouchAction);
			if (nowViewNumber == 4) {
				// Full screen: the focus pane fills the whole area and is brought to the front.
				// Every other pane is hidden and paused.
				if (this.mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index != this.mFocusVideoView.getIndex()) {
							mVideoViewSet[index].setVisibility(View.GONE);
							mVideoViewSet[index].setPause(true);
						}
					}
				} else {
					// 2x2 grid. With w=800 and h=600, slot 0 is 0,0,400,300 and slot 3 is
					// 400,300,800,600. mFirstIndex is used as it already stands.
					int ti = 0;
					int div = 2;
					int w = (r - l);
					int h = (b - t);
					int pLay[][] = {
							{ l, t, (w * 1 / div) + l, t + (h * 1 / div) },
							{ (w * 1 / div) + l, t, r, t + (h * 1 / div) },
							{ l, (h * 1 / div) + t, l + (w * 1 / div),
									t + (h * 2 / div) },
							{ (w * 1 / div) + l, (h * 1 / div) + t, r,
									t + (h * 2 / div) } };
					int pChange[][] = {
							{ l, (h * 1 / div) + t, (w * 1 / div) + l,
									t + (h * 2 / div) },
							{ l, t, l + (w * 1 / div), t + (h * 1 / div) },
							{ (w * 1 / div) + l, (h * 1 / div) + t, r,
									t + (h * 2 / div) },
							{ (w * 1 / div) + l, t, r, t + (h * 1 / div) } };

					// Slot = index - mFirstIndex. For example, with mFirstIndex 4, pane 6 takes
					// slot 2, the bottom-left tile.
					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index >= mFirstIndex
								&& index < mFirstIndex + nowViewNumber) {
							ti = index - mFirstIndex;
							mVideoViewSet[index].setVisibility(View.VISIBLE);
							mVideoViewSet[index].layout(pLay[ti][0],
									pLay[ti][1], pLay[ti][2], pLay[ti][3]);
						} else {
							mVideoViewSet[index].setVisibility(View.GONE);
						}

					}
				}
			} else if (nowViewNumber == 9) { // 3*3 模式
				if (this.mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setPause(false);
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index != this.mFocusVideoView.getIndex()) {
							mVideoViewSet[index].setVisibility(View.GONE);
							mVideoViewSet[index].setPause(true);
						}
					}
				} else {
					int ti = 0;
					// A pending turn moves the page by one full page, but only if the page exists.
					// For example, with 9 tiles and mDevChanMax 16, mFirstIndex goes 0 -> 9, and
					// from 9 it stays because 18 is not below 16. The action is then cleared so
					// the next pass does not turn again.
					if (this.mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax) {
							mFirstIndex = mFirstIndex + nowViewNumber;
						}
						this.mTouchAction = TouchAction.TACTION_NONE;
					} else if (this.mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0) {
							mFirstIndex = mFirstIndex - nowViewNumber;
						}
						this.mTouchAction = TouchAction.TACTION_NONE;
					}

					// 3x3 grid from integer thirds of r and b (l and t are 0 here). With 900x600,
					// slot 4 is 300,200,600,400.
					int pLay[][] = { { l, t, r * 1 / 3, b * 1 / 3 },
							{ r * 1 / 3, t, r * 2 / 3, b * 1 / 3 },
							{ r * 2 / 3, t, r * 3 / 3, b * 1 / 3 },
							{ l, b * 1 / 3, r * 1 / 3, b * 2 / 3 },
							{ r * 1 / 3, b * 1 / 3, r * 2 / 3, b * 2 / 3 },
							{ r * 2 / 3, b * 1 / 3, r * 3 / 3, b * 2 / 3 },
							{ l, b * 2 / 3, r * 1 / 3, b * 3 / 3 },
							{ r * 1 / 3, b * 2 / 3, r * 2 / 3, b * 3 / 3 },
							{ r * 2 / 3, b * 2 / 3, r * 3 / 3, b * 3 / 3 } };
					int pChange[][] = { { l, b * 2 / 3, r * 1 / 3, b * 3 / 3 },
							{ l, b * 1 / 3, r * 1 / 3, b * 2 / 3 },
							{ l, t, r * 1 / 3, b * 1 / 3 },
							{ r * 1 / 3, b * 2 / 3, r * 2 / 3, b * 3 / 3 },
							{ r * 1 / 3, b * 1 / 3, r * 2 / 3, b * 2 / 3 },
							{ r * 1 / 3, t, r * 2 / 3, b * 1 / 3 },
							{ r * 2 / 3, b * 2 / 3, r * 3 / 3, b * 3 / 3 },
							{ r * 2 / 3, b * 1 / 3, r * 3 / 3, b * 2 / 3 },
							{ r * 2 / 3, t, r * 3 / 3, b * 1 / 3 } };

					// Panes on the page resume. All others are hidden and paused so off-page panes
					// do not keep rendering.
					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index >= mFirstIndex
								&& index < mFirstIndex + nowViewNumber) {
							ti = index - mFirstIndex;
							mVideoViewSet[index].setVisibility(View.VISIBLE);
							mVideoViewSet[index].layout(pLay[ti][0],
									pLay[ti][1], pLay[ti][2], pLay[ti][3]);
							mVideoViewSet[index].setPause(false);
						} else {
							mVideoViewSet[index].setVisibility(View.GONE);
							mVideoViewSet[index].setPause(true);
						}
					}
				}

			} else if (nowViewNumber == 16) { // 4*4 模式
				if (this.mTouchAction == TouchAction.TACTION_FULL) {
					mFocusVideoView.setVisibility(View.VISIBLE);
					mFocusVideoView.layout(l, t, r, b);
					mFocusVideoView.bringToFront();
					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index != this.mFocusVideoView.getIndex()) {
							mVideoViewSet[index].setVisibility(View.GONE);
							mVideoViewSet[index].setPause(true);
						}
					}
				} else {
					int ti = 0;
					if (this.mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
						if (mFirstIndex + nowViewNumber < mDevChanMax) {
							mFirstIndex = mFirstIndex + nowViewNumber;
						}
						this.mTouchAction = TouchAction.TACTION_NONE;
					} else if (this.mTouchAction == TouchAction.TACTION_TURN_LEFT) {
						if (mFirstIndex - nowViewNumber >= 0) {
							mFirstIndex = mFirstIndex - nowViewNumber;
						}
						this.mTouchAction = TouchAction.TACTION_NONE;
					}

					// 4x4 grid from integer quarters. With 800x600, slot 5 is 200,150,400,300.
					int pLay[][] = { { l, t, r * 1 / 4, b * 1 / 4 },
							{ r * 1 / 4, t, r * 2 / 4, b * 1 / 4 },
							{ r * 2 / 4, t, r * 3 / 4, b * 1 / 4 },
							{ r * 3 / 4, t, r * 4 / 4, b * 1 / 4 },

							{ l, b * 1 / 4, r * 1 / 4, b * 2 / 4 },
							{ r * 1 / 4, b * 1 / 4, r * 2 / 4, b * 2 / 4 },
							{ r * 2 / 4, b * 1 / 4, r * 3 / 4, b * 2 / 4 },
							{ r * 3 / 4, b * 1 / 4, r * 4 / 4, b * 2 / 4 },

							{ l, b * 2 / 4, r * 1 / 4, b * 3 / 4 },
							{ r * 1 / 4, b * 2 / 4, r * 2 / 4, b * 3 / 4 },
							{ r * 2 / 4, b * 2 / 4, r * 3 / 4, b * 3 / 4 },
							{ r * 3 / 4, b * 2 / 4, r * 4 / 4, b * 3 / 4 },

							{ l, b * 3 / 4, r * 1 / 4, b * 4 / 4 },
							{ r * 1 / 4, b * 3 / 4, r * 2 / 4, b * 4 / 4 },
							{ r * 2 / 4, b * 3 / 4, r * 3 / 4, b * 4 / 4 },
							{ r * 3 / 4, b * 3 / 4, r * 4 / 4, b * 4 / 4 } };

					int pChange[][] = { { l, b * 3 / 4, r * 1 / 4, b * 4 / 4 },
							{ l, b * 2 / 4, r * 1 / 4, b * 3 / 4 },
							{ l, b * 1 / 4, r * 1 / 4, b * 2 / 4 },
							{ l, t, r * 1 / 4, b * 1 / 4 },

							{ r * 1 / 4, b * 3 / 4, r * 2 / 4, b * 4 / 4 },
							{ r * 1 / 4, b * 2 / 4, r * 2 / 4, b * 3 / 4 },
							{ r * 1 / 4, b * 1 / 4, r * 2 / 4, b * 2 / 4 },
							{ r * 1 / 4, t, r * 2 / 4, b * 1 / 4 },

							{ r * 2 / 4, b * 3 / 4, r * 3 / 4, b * 4 / 4 },
							{ r * 2 / 4, b * 2 / 4, r * 3 / 4, b * 3 / 4 },
							{ r * 2 / 4, b * 1 / 4, r * 3 / 4, b * 2 / 4 },
							{ r * 2 / 4, t, r * 3 / 4, b * 1 / 4 },

							{ r * 3 / 4, b * 3 / 4, r * 4 / 4, b * 4 / 4 },
							{ r * 3 / 4, b * 2 / 4, r * 4 / 4, b * 3 / 4 },
							{ r * 3 / 4, b * 1 / 4, r * 4 / 4, b * 2 / 4 },
							{ r * 3 / 4, t, r * 4 / 4, b * 1 / 4 } };

					for (int i = 0; i < viewTotal; i++) {
						int index = mVideoViewSet[i].getIndex();
						if (index >= mFirstIndex
								&& index < mFirstIndex + nowViewNumber) {
							ti = index - mFirstIndex;
							mVideoViewSet[index].setVisibility(View.VISIBLE);
							mVideoViewSet[index].layout(pLay[ti][0],
									pLay[ti][1], pLay[ti][2], pLay[ti][3]);
							mVideoViewSet[index].setPause(false);
						} else {
							mVideoViewSet[index].setVisibility(View.GONE);
							mVideoViewSet[index].setPause(true);
						}

					}
				}

			} else if (nowViewNumber == 1) {
				// In single-pane mode a turn steps by one channel. For example, with mDevChanMax
				// 4, mFirstIndex 3 does not advance.
				if (this.mTouchAction == TouchAction.TACTION_TURN_RIGHT) {
					if (mFirstIndex + nowViewNumber < mDevChanMax) {
						mFirstIndex = mFirstIndex + nowViewNumber;
					}
					this.mTouchAction = TouchAction.TACTION_NONE;
				} else if (this.mTouchAction == TouchAction.TACTION_TURN_LEFT) {
					if (mFirstIndex - nowViewNumber >= 0) {
						mFirstIndex = mFirstIndex - nowViewNumber;
					}
					this.mTouchAction = TouchAction.TACTION_NONE;
				}
				// The only slot covers the whole area, so ti is always 0 here.
				int pLay[][] = { { l, t, r, b } };
				for (int i = 0; i < viewTotal; i++) {
					int index = mVideoViewSet[i].getIndex();
					if (index >= mFirstIndex
							&& index < mFirstIndex + nowViewNumber) {
						int ti = index - mFirstIndex;
						mVideoViewSet[index].setPause(false);
						mVideoViewSet[index].setVisibility(View.VISIBLE);
						mVideoViewSet[index].layout(pLay[ti][0], pLay[ti][1],
								pLay[ti][2], pLay[ti][3]);
					} else {
						mVideoViewSet[index].setPause(true);
						mVideoViewSet[index].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Orientations other than portrait or landscape leave the background unchanged.
	 */
	public void setBackground(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
			this.setBackgroundResource(R.drawable.paduistyle2_portrait_bg);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			this.setBackgroundResource(R.drawable.paduistyle2_landscap_bg);
		}
	}
	
	
	/**
	 * Passes the new width and height to the SizeChangeListener set by setSizeChangeListener, if
	 * there is one.
	 */
	@Override  
    protected void onSizeChanged(int w,  int h,  int oldw,  int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged " + w + h + oldw + oldh);
        if(l != null){
        	l.sizeChanged(w, h);
        }
    }

	/**
	 * Acts only when a page exists in that direction, using the same bounds test as
	 * turnDirectionView. It moves mFirstIndex and requests a re-layout, then fades the whole view
	 * from 1.0 to 0.1 over 500 ms. playViews runs only when the fade ends, so it sees the new
	 * mFirstIndex.
	 */
	private void playViewsWithAnimation(TouchAction action) {

		if (action == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax) {

				turnDirectionView(TouchAction.TACTION_TURN_RIGHT);
				Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
				mAnimation.setDuration(500);
				mAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								playViews();
							}
						});

				// setAnimation attaches the fade rather than starting it; it runs when the view is
				// next drawn, which the layout request triggers.
				this.setAnimation(mAnimation);
				isUpdateLayout = true;
				requestLayout();
			}
		} else if (action == TouchAction.TACTION_TURN_LEFT) {
			if (mFirstIndex - nowViewNumber >= 0) {

				turnDirectionView(TouchAction.TACTION_TURN_LEFT);
				Animation mAnimation = new AlphaAnimation(1.0f, 0.1f);
				mAnimation.setDuration(500);
				mAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								playViews();
							}
						});

				this.setAnimation(mAnimation);
				isUpdateLayout = true;
				requestLayout();
			}
		}

	}

	/**
	 * The chosen pane gets the highlight background and every other pane the plain one. The focus
	 * ident and button states are then reported, so mListener must already be set. view must be
	 * one of the EyeVideoView panes, because of the cast.
	 */
	private void setFoceView(View view) {

		Log.d(TAG, "setFoceView ");
		for (int i = 0; i < viewTotal; i++) {
			if (view == mVideoViewSet[i]) {
				Log.d(TAG,
						"setFoceView index " + mVideoViewSet[i].getIndex());
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
			} else {
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
			}
		}
		mFocusVideoView = (EyeVideoView) view;
		SourceIdent indet = mFocusVideoView.getIndet();
		mListener.onFoceViewInfo(indet);

		mListener.onButtonStatue(mFocusVideoView.getAudio(),
				mFocusVideoView.getTalk(), 
				mFocusVideoView.getTalkImageVisib(),
				mFocusVideoView.isSavingVideo());
	}

	/**
	 * Matches the array position, not getIndex. If index is out of range, every pane gets the
	 * plain background, the previous focus stays and no callback fires.
	 */
	public void setFoceView(int index) {
		boolean findIndex = false;
		for (int i = 0; i < viewTotal; i++) {
			if (index == i) {
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_1);
				mFocusVideoView = mVideoViewSet[i];
				findIndex = true;
			} else {
				mVideoViewSet[i].setBackgroundResource(R.drawable.fourview_0);
			}
		}
		if (findIndex == false) {
			Log.e(TAG, "setFoceView findIndex false");
		} else {
			SourceIdent indet = mFocusVideoView.getIndet();
			mListener.onFoceViewInfo(indet);
			mListener.onButtonStatue(mFocusVideoView.getAudio(),
					mFocusVideoView.getTalk(), 
					mFocusVideoView.getTalkImageVisib(),
					mFocusVideoView.isSavingVideo());
		}
	}

	/*
	 * 校验sdcard是否插入
	 */
	private boolean detectSDCard() {
		// When storage is not mounted, a toast is shown and false is returned, so callers skip
		// saving.
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExit == false) {
			Toast.makeText(getContext(), R.string.nosdcard, Toast.LENGTH_SHORT)
					.show();
		}
		return sdCardExit;
	}

	/**
	 * 截图
	 */
	public void saveFoceImage() {
		boolean result = detectSDCard();
		if (result) {
			mFocusVideoView.saveImage();
		}
	}


	/**
	 * 同步录像
	 */
	public boolean saveFoceRecord() {
		// Works as a toggle on a running focus pane. It starts recording when none is in progress
		// and a frame exists, and ends an active recording. It returns true only when recording
		// starts. Any false result, including a completed stop, calls onRecordFail.
		boolean isSuc = false;
		boolean result = detectSDCard();
		if (result) {
			try {
				if (mFocusVideoView.isRunning()) {
					if (mFocusVideoView.isSavingVideo() == false
							&& (mFocusVideoView.getBitmap() != null)) {
						mFocusVideoView.saveVideoBegin();
						isSuc = true;
					} else {
						if (mFocusVideoView.isSavingVideo()) {// 录制结束
							mFocusVideoView.saveVideoEnd();
							isSuc = false;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isSuc == false) {
			mListener.onRecordFail();
		}
		return isSuc;
	}


	/**
	 * 获取焦点播放界面的音频状态
	 */
	public boolean getFoceAudio() {
		return this.mFocusVideoView.getAudio();
	}

	/**
	 * 设置焦点播放界面的音频状态
	 */
	public boolean setFoceAudio(boolean b) {
		// Audio is exclusive: once the focus pane accepts the change, every other pane's audio is
		// switched off.
		boolean isSuc = mFocusVideoView.setAudio(b);
		if (isSuc) {
			// 如果成功
			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i] != mFocusVideoView) {
					mVideoViewSet[i].setAudio(false);
				}
			}
		}
		return isSuc;
	}

	/**
	 * 设置焦点播放界面的对讲状态
	 */
	public boolean setFoceTalk(boolean b) {
		// Talk is exclusive in the same way as audio.
		boolean isSuc = mFocusVideoView.setTalk(b);
		if (isSuc) {
			// 成功
			for (int i = 0; i < viewTotal; i++) {
				if (mVideoViewSet[i] != mFocusVideoView) {
					mVideoViewSet[i].setTalk(false);
				}
			}
		}
		return isSuc;
	}

	/**
	 * 获取焦点播放界面的对讲状态
	 */
	public boolean getFoceTalk() {
		return this.mFocusVideoView.getTalk();
	}

	/**
	 * 云台停止
	 */
	public void remoteControlStop() {
		this.mFocusVideoView.remoteControlStop();
	}

	/**
	 * 云台指令参数
	 */
	public void remoteControlStart(EyeRemoteCommand command) {
		// Commands are sent only when the focus pane is running and has decoded at least one
		// frame.
		if (mFocusVideoView.isRunning() && (mFocusVideoView.getBitmap() != null)) {
			this.mFocusVideoView.remoteControlStart(command);
		}
	}

	/*
	 * 远程锁定
	 */
	public void remoteLock(String password, int action) {
		this.mFocusVideoView.remoteLock(password, action);
	}

	/**
	 * 焦点播放界面是否正在播放
	 */
	public boolean isRunningFC() {
		return mFocusVideoView.isRunning();
	}

	/**
	 * 获取对应的view索引
	 */
	public int getPlayIndex(String name, int chanIndex) {
		// Returns the first array position whose ident has this record name and channel and whose
		// pane is running, or -1. name must not be null because equals is called on it.
		int index = -1;

		for (int i = 0; i < viewTotal; i++) {

			SourceIdent ident = mVideoViewSet[i].getIndet();
			if ((ident != null) && (name.equals(ident.getRecordName()))
					&& (chanIndex == ident.getChanIndex())
					&& mVideoViewSet[i].isRunning()) {
				index = i;
				break;
			}

		}
		return index;
	}

	/**
	 * 获取未被使用的view索引
	 */
	private int getNeedPlayIndex() {
		// Scans index values from 0 upward and returns the array position of the lowest-index idle
		// pane. This keeps free panes filling in index order even after swaps. It returns -1 when
		// every pane is running.
		int index = -1;

		for (int devIndex = 0; devIndex < viewTotal; devIndex++) {

			for (int i = 0; i < viewTotal; i++) {
				if ((mVideoViewSet[i].getIndex() == devIndex)
						&& (!mVideoViewSet[i].isRunning())) {
					return i;
				}
			}

		}
		return index;
	}

	private void play(int index, SourceIdent ident) {
		// Each request allows up to three connections and names this view set as the callback.
		mVideoViewSet[index].setMaxConnectNum(3);
		mVideoViewSet[index].playRequestSource(ident, this);
	}

	private void focePlay(SourceIdent ident) {
		mFocusVideoView.setMaxConnectNum(3);
		mFocusVideoView.playRequestSource(ident, this);
	}

	public EyeVideoView getFoceVideo() {
		return mFocusVideoView;
	}

	public int getFoceVideoIndex() {
		return mFocusVideoView.getIndex();
	}
	
	public boolean isFoceVideoRun(){
		return mFocusVideoView.isRunning();
	}

	/**
	 * 所有的窗口是否有在播放的状态
	 */
	public boolean isRun() {
		// Returns true at the first running pane.
		boolean[] run = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			run[i] = mVideoViewSet[i].isRunning();
			if (run[i] == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 停止对应窗口播放
	 */
	private void stop(int index) {
		mVideoViewSet[index].stopSource(true);
	}

	/**
	 * 获取所有窗口播放状态
	 */
	public boolean[] getAllRun() {
		// Results are in array order, which can differ from index order after a swap.
		boolean[] run = new boolean[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			run[i] = mVideoViewSet[i].isRunning();
		}

		return run;
	}

	/**
	 * 获取所有的窗口播放标识
	 */
	public SourceIdent[] getAllIdent() {
		SourceIdent[] allSourceIdent = new SourceIdent[viewTotal];
		for (int i = 0; i < viewTotal; i++) {
			allSourceIdent[i] = mVideoViewSet[i].getIndet();
		}
		return allSourceIdent;
	}

	/**
	 * 停止对应设备的对应通道
	 */
	public void stop(String recordName, int Channel) {
		// Only a running pane matches, so this does nothing for an idle or unknown channel.
		int index = getPlayIndex(recordName, Channel);
		if (index != -1) {
			stop(index);
		}
	}

	/**
	 * 播放对应设备对应通道
	 */
	public boolean play(String name, int chanIndex) {
		// chanIndex is cast to byte, so values above 127 wrap; for example, 200 becomes -56.
		// Playback needs a loaded device manager and a known device. When the focus pane is
		// running in multi-pane mode, the lowest idle pane is used, or the focus pane if none is
		// idle. Otherwise the focus pane's source is replaced.
		boolean isSuc = false;
		SourceIdent ident = SourceIdent.createSourceIdent(name,((byte) chanIndex));
		if (ident != null) {
			EyeDeviceManager dm = EyeDeviceManager.getInstance();
			// 配置文件部署成功才能播放
			if (dm.isLoaded()) {
				EyeDeviceInfo deviceInfo = dm.getDeviceInfo(name);
				if (deviceInfo != null) {
					ident.setRecordName(name);
					ident.setVersion(deviceInfo.getVersion());
					int index = getNeedPlayIndex();
					// 当前播放不是单个画面播放
					if (mFocusVideoView.isRunning() && nowViewNumber != 1) {
						if (index == -1) {
							focePlay(ident);
							isSuc = true;
						} else {
							play(index, ident);
							isSuc = true;
						}
					} else {
						focePlay(ident);
						isSuc = true;
					}
				}
			}
		}
		return isSuc;
	}

	/**
	 * 播放单一设备对应通道
	 */
	public boolean playByChannel(String deviceName, int chanIndex) {
		// In multi-pane mode, chanIndex is used directly as the array position, so it must be
		// below viewTotal. In single-pane mode the focus pane plays it instead.
		boolean isSuc = false;
		SourceIdent ident = SourceIdent.createSourceIdent(deviceName
				, ((byte) chanIndex));
		if (ident != null) {
			EyeDeviceManager dm = EyeDeviceManager.getInstance();
			// 配置文件部署成功才能播放
			if (dm.isLoaded()) {
				EyeDeviceInfo deviceInfo = dm.getDeviceInfo(deviceName);
				if (deviceInfo != null) {
					ident.setRecordName(deviceName);
					ident.setVersion(deviceInfo.getVersion());
					int index = chanIndex;
					// 当前播放不是单个画面播放
					if (nowViewNumber != 1) {
						if (index >= 0) {// 存在
							play(index, ident);
							isSuc = true;
						}
					} else {
						focePlay(ident);
						isSuc = true;
					}
				}
			}
		}
		return isSuc;
	}

	/**
	 * 通过当前窗口起始号 播放当前窗口对应设备,通道相对应的监控
	 */
	public void playViews() {
		// Idle panes on the current page whose index is below mDevChanMax start playing. Every
		// other pane is stopped, not just paused, so leaving a page drops its sources. For
		// example, with 4 tiles, mFirstIndex 4 and mDevChanMax 6, indexes 4 and 5 play and all the
		// rest stop.
		for (int j = 0; j < viewTotal; j++) {
			int index = mVideoViewSet[j].getIndex();// 索引号
			// 当前需要播放的通道
			if ((index >= mFirstIndex) && (index < mFirstIndex + nowViewNumber)
					&& (index < mDevChanMax)) {
				if (mVideoViewSet[index].isRunning() == false) {
					mVideoViewSet[index].setPause(false);
					// 索引号对应Channel号
					playByChannel(mDeviceName, index);
				}
			} else {
				// 停止其它通道播放
				mVideoViewSet[index].stopSource(true);
			}
		} // for end

	}

	/**
	 * 返回指定的设备、通道是否正在运行，并返回真假
	 */
	public boolean isRunning(String devName, int chanIndex) {
		// Returns false when no running pane matches, since getPlayIndex only finds running panes.
		boolean b = false;
		int index = getPlayIndex(devName, chanIndex);
		if (index == -1) {
			// 不存在
		} else {
			b = mVideoViewSet[index].isRunning();
		}
		return b;
	}

	// 返回焦点
	public SourceIdent getFocusePlayIndet() {
		return mFocusVideoView.getIndet();
	}

	/**
	 * 返回当前播放的通道，索引值
	 */
	public ArrayList<SourceIdent> getAllPlayIdent() {
		// Idents of running panes, in array order.
		ArrayList<SourceIdent> temps = new ArrayList<SourceIdent>();
		for (int i = 0; i < viewTotal; i++) {
			if (mVideoViewSet[i].isRunning()) {
				SourceIdent ident = mVideoViewSet[i].getIndet();
				temps.add(ident);
			}
		}
		return temps;
	}

	/**
	 * 根据自身多画面切换
	 * 窗口数为1,4,9,16
	 */
	public void changeView(int viewNumber, boolean update) {
		// Values other than 1, 4, 9 or 16 change no pane but are still stored in nowViewNumber.
		Log.d(TAG, "changeView viewNumber " + viewNumber);
		// Devices with zero or one channel always show a single pane.
		if ((mDevChanMax >= 0) && (mDevChanMax <= 1)) {
			viewNumber = 1;
		}
		// update forces a rerun with an unchanged count. The page restarts at 0. No layout is
		// requested here, so the caller must trigger one for isUpdateLayout to take effect.
		if ((viewNumber != nowViewNumber) || update) { // 窗口不同才进入
			this.mTouchAction = TouchAction.TACTION_NONE;
			mFirstIndex = 0;// 重新开始
			mPreViewNumIndex = mViewNumIndex;
			if (viewNumber == 1) {
				mViewNumIndex = 0;
				 // The pane with index 0 is resumed and focused. All other panes are paused and
				 // hidden.
				 for (int j = 0; j < viewTotal; j++) {
					 if(mVideoViewSet[j].getIndex() < viewNumber){
						 singleIndex = j;
						 mVideoViewSet[j].setPause(false);
						 setFoceView(mVideoViewSet[singleIndex]);
					 }else{
						 mVideoViewSet[j].setPause(true);
						 mVideoViewSet[j].setVisibility(View.GONE);
					 }
				 }
				
			} else if (viewNumber == 4) {
				mViewNumIndex = 1;
				 // The first viewNumber indexes are shown and resumed, and the rest are hidden and
				 // paused. The 9- and 16-tile branches below follow the same rule.
				 for (int j = 0; j < viewTotal; j++) {
					 if(mVideoViewSet[j].getIndex() < viewNumber){
							mVideoViewSet[j].setPause(false);
							mVideoViewSet[j].setVisibility(View.VISIBLE);
					 }else{
						 mVideoViewSet[j].setPause(true);
						 mVideoViewSet[j].setVisibility(View.GONE);
					 }
				 }
			} else if (viewNumber == 9) {
				mViewNumIndex = 2;
				
				 for (int j = 0; j < viewTotal; j++) {
					 if(mVideoViewSet[j].getIndex() < viewNumber){
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
					 }else{
						 mVideoViewSet[j].setPause(true);
						 mVideoViewSet[j].setVisibility(View.GONE);
					 }
				 }
			} else if (viewNumber == 16) {
				mViewNumIndex = 3;
				 for (int j = 0; j < viewTotal; j++) {
					 if(mVideoViewSet[j].getIndex() < viewNumber){
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
					 }else{
						 mVideoViewSet[j].setPause(true);
						 mVideoViewSet[j].setVisibility(View.GONE);
					 }
				 }
			}
			nowViewNumber = viewNumber;

			isUpdateLayout = true;
		}
	}

	/**
	 * 根据多画面索引切换,并定位到对应通道所在的画面组
	 */
	public void changeView(int viewNumIndex, int viewIndex) {
		// viewNumIndex must be 0..3. The page is chosen so that channel viewIndex stays in view.
		// For example, with 9 tiles and viewIndex 11, 11/9=1 gives mFirstIndex 9. It acts only
		// when the tile count changes, and starts idle panes on the new page.
		int viewNumber = VIEW[viewNumIndex];
		if ((mDevChanMax >= 0) && (mDevChanMax <= 1)) {
			viewNumber = 1;
		}
		Log.d(TAG, "changeView viewNumber " + viewNumber);
		if (viewNumber != nowViewNumber) { // 窗口不同才进入
			this.mTouchAction = TouchAction.TACTION_NONE;
			
			mPreViewNumIndex = mViewNumIndex;
			if (viewNumber == 1) {
				mViewNumIndex = 0;
				// A single pane shows viewIndex itself, so the page starts there.
				mFirstIndex = viewIndex;
				for (int j = 0; j < viewTotal; j++) {
					if (mVideoViewSet[j].getIndex() == viewIndex) {
						singleIndex = j;
						mVideoViewSet[j].setPause(false);
						setFoceView(mVideoViewSet[singleIndex]);

						if (!mVideoViewSet[j].isRunning()) {
							// The array position j is passed as the channel number, which relies
							// on position matching index.
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
				}

			} else if (viewNumber == 4) {
				int n = viewIndex / viewNumber;
				mFirstIndex = n * viewNumber;
				mViewNumIndex = 1;
				for (int j = 0; j < viewTotal; j++) {
					if ((mVideoViewSet[j].getIndex() >= mFirstIndex)
							&& (mVideoViewSet[j].getIndex() < mFirstIndex
									+ viewNumber)) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);

						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}

					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
				}
			} else if (viewNumber == 9) {
				mViewNumIndex = 2;

				int n = viewIndex / viewNumber;
				mFirstIndex = n * viewNumber;
				for (int j = 0; j < viewTotal; j++) {
					// The 9- and 16-tile branches also leave out indexes at or beyond mDevChanMax.
					if ((mVideoViewSet[j].getIndex() >= mFirstIndex)
							&& (mVideoViewSet[j].getIndex() < mFirstIndex
									+ viewNumber)
							&& (mVideoViewSet[j].getIndex() < mDevChanMax)) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
				}
			} else if (viewNumber == 16) {
				mViewNumIndex = 3;
				int n = viewIndex / viewNumber;
				mFirstIndex = n * viewNumber;
				for (int j = 0; j < viewTotal; j++) {
					if ((mVideoViewSet[j].getIndex() >= mFirstIndex)
							&& (mVideoViewSet[j].getIndex() < mFirstIndex
									+ viewNumber)
							&& (mVideoViewSet[j].getIndex() < mDevChanMax)) {
						mVideoViewSet[j].setPause(false);
						mVideoViewSet[j].setVisibility(View.VISIBLE);
						if (!mVideoViewSet[j].isRunning()) {
							playByChannel(mDeviceName, j);
						}
					} else {
						mVideoViewSet[j].setPause(true);
						mVideoViewSet[j].setVisibility(View.GONE);
					}
				}
			}
			nowViewNumber = viewNumber;
			// As in the other overload, a layout must be requested elsewhere before the new
			// arrangement appears.
			isUpdateLayout = true;
		}
	}

	/**
	 * Moves the page one step only if that page exists. For example, with 4 tiles and mDevChanMax
	 * 8, right from 4 stays at 4 because 8 is not below 8. It then re-lays out through turnViews.
	 */
	private void turnDirectionView(TouchAction action) {
		if (action == TouchAction.TACTION_TURN_RIGHT) {
			if (mFirstIndex + nowViewNumber < mDevChanMax) {
				mFirstIndex = mFirstIndex + nowViewNumber;
			}

		} else if (action == TouchAction.TACTION_TURN_LEFT) {
			if (mFirstIndex - nowViewNumber >= 0) {
				mFirstIndex = mFirstIndex - nowViewNumber;
			}
		}
		turnViews(mFirstIndex);
	}

	// 按照通道号进行切换
	public void turnViewsByChannel(int channel) {
		// Finds the start of the page that holds the channel. For example, with 4 tiles and
		// channel 6, 6/4=1 gives 4. nowViewNumber must be nonzero, so call this after changeView.
		int times = channel / nowViewNumber;
		mFirstIndex = 0;// 首位置.
		mFirstIndex = mFirstIndex + nowViewNumber * times;
		Log.i(TAG, "turnViewsByChannel mFirstIndex " + mFirstIndex);
		turnViews(mFirstIndex);

	}

	/**
	 * Sets the page start as given, with no range check, and forces a re-layout.
	 */
	public void turnViews(int firstIndex) {
		mFirstIndex = firstIndex;
		isUpdateLayout = true;
		requestLayout();
	}

	public void setVideoStyle(boolean isLive) {
		for (int i = 0; i < viewTotal; i++) {
			mVideoViewSet[i].setVideoStyle(isLive);
		}
	}

	@Override
	public void reAllPlay() {
	}

	/**
	 * Host callbacks: focus details, button states, relayed pane events, record failure and
	 * tile-count changes made by gestures.
	 */
	public interface viewCallBack {
		/**
		 * 显示焦点播放界面的详细信息
		 */
		public void onFoceViewInfo(SourceIdent ident);

		/**
		 * 显示焦点播放界面的按钮信息
		 */
		public void onButtonStatue(boolean isAudioOpen, boolean isTalkOpen,
				int talkImageVisib, boolean savingVideo);

		public void notifyUpChannelNum(SourceIdent ident);

		public void onReConnect(SourceIdent ident);

		public void onRecordFail();

		public void onSetViewNums(int viewNum);

		public void onStopSource(SourceIdent ident);

		public void onTalkRespone(SourceIdent ident, boolean isTalkSuc);
	}

	
	@Override
	public void onStopSource(SourceIdent ident) {
		mListener.onStopSource(ident);
	}

	@Override
	public void onReConnect(SourceIdent ident) {
		mListener.onReConnect(ident);
	}

	@Override
	public void notifyUpChannelNum(SourceIdent ident) {
		mListener.notifyUpChannelNum(ident);
	}

	@Override
	public void onTalkRespone(SourceIdent ident, boolean result) {
		mListener.onTalkRespone(ident, result);
	}

	/**
	 * Receives the new width and height after each size change.
	 */
	public interface SizeChangeListener {
		void sizeChanged(int width, int height);
	}

	public void setSizeChangeListener(SizeChangeListener orlExt) {
		this.l = orlExt;
	}

	
	@Override
	public void onRecordResponse(SourceIdent ident, int result) {
	}

	// 判断焦点是否为主码流
	public boolean getFoceVideoIsStreamMain() {
		return mFocusVideoView.getIsVideoStreamMain();
	}

	/**
	 * Switches the focus pane between main and secondary stream.
	 */
	public void setFoceVidedeoStreamType(boolean isMainStream) {
		mFocusVideoView.setVideoStreamMode(isMainStream);
	}

	/**
	 * 视频窗口的触摸处理: 双击切换画面数, 滑动翻页, 双指缩放
	 */
	private class viewTouchListener implements OnTouchListener {
		/**
		 * The pane under the latest press or second finger. Image commands and drags go to it.
		 */
		private EyeVideoView touchView;// 触摸视频窗口
		private float[] touchPoint = new float[2];
		private int[] lastRect = new int[4];// left,top,right,bottom;
		private int moveedId;
		private int start = 0, end = 0;
		private int startY = 0, endY = 0;
		/**
		 * Swipe distance in pixels. Each press resets it to a quarter of the layout width; 40
		 * applies only before the first press.
		 */
		private int pointerCount = 0, m_Long = 40;
		private PointF startPoint = new PointF();
		private PointF midPoint = new PointF();
		/**
		 * Finger spacing used as the pinch reference. In image mode it is updated on every zoom
		 * move.
		 */
		private float oldDist;
		/**
		 * Persists across gestures until a double tap resets it or setTouchMode2none is called.
		 */
		private TouchMode touchMode = TouchMode.TOUCH_NONE;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(TAG, "onTouch Mode " + touchMode + v);

			// Masking strips the pointer-index bits, so second-finger down and up events are
			// recognised.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				Log.d(TAG, "onTouch ACTION_DOWN " + touchMode);

				touchView = (EyeVideoView) v;

				// Every press focuses the touched pane before any gesture logic runs.
				AllViewSet.this.setFoceView(touchView);

				pointerCount = event.getPointerCount();
				startPoint.set(event.getRawX(), event.getRawY());
				// For example, a width of 800 gives a 200-pixel swipe threshold.
				this.m_Long = (mR - mL) / 4;

				// A second tap within 300 ms on a running pane switches between single-pane and
				// the previous tile count. In image mode on a single pane, it resets the image and
				// goes back to the previous count. The event is consumed, so swipe tracking is
				// skipped.
				if (Utils.isFastDoubleClick(v, 300)) {
					if (this.touchView.isRunning()) {
						// 双击 缩放回退直播/多画面
						if (touchMode == TouchMode.TOUCH_CHANGE) {
							if (mViewNumIndex == 0) {
								// 复位当前图像
								touchView.cleanImage();
								touchMode = TouchMode.TOUCH_NONE;
								mTouchAction = TouchAction.TACTION_NONE;
								
								// 取回前一个画面数
								mListener
										.onSetViewNums(VIEW[mPreViewNumIndex]);
								// changeView(int,int) acts only when the count differs, so this
								// does nothing if the previous count was also 1.
								changeView(mPreViewNumIndex,
										touchView.getIndex());
							}
						} else {// 双击切换
							if (mViewNumIndex != 0) {
								// 自动进入单窗口模式
								Log.e(TAG, "mPreviewNumIndex = "
										+ mPreViewNumIndex);

								mListener.onSetViewNums(VIEW[0]);
								changeView(0, touchView.getIndex());
							}else{
								// 取回前一个画面数
								Log.e(TAG, "mPreviewNumIndex = "
										+ mPreViewNumIndex);

								mListener.onSetViewNums(VIEW[mPreViewNumIndex]);
								changeView(mPreViewNumIndex,
										touchView.getIndex());
								
							}
						}
					}

					return true;
				}

				// 浏览处理.
				if (touchMode == TouchMode.TOUCH_NONE) {
					// Start position and rect are saved, and the pane is raised above its
					// neighbours.
					touchPoint[0] = event.getRawX();
					touchPoint[1] = event.getRawY();
					lastRect[0] = touchView.getLeft();
					lastRect[1] = touchView.getTop();
					lastRect[2] = touchView.getRight();
					lastRect[3] = touchView.getBottom();
					touchView.bringToFront();

					if (pointerCount == 1) {
						start = (int) event.getRawX();
						startY = (int) event.getRawY();
					}
				} else {
					if (pointerCount == 1) {
						start = (int) event.getRawX();
						startY = (int) event.getRawY();
					} else {
						if (pointerCount > 1) {
							touchMode = TouchMode.TOUCH_CHANGE;
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// 第二只手指落下
				Log.d(TAG, "onTouch ACTION_POINTER_DOWN " + touchMode);
				pointerCount = event.getPointerCount();
				touchView = (EyeVideoView) v;
				// The starting spacing against which the pinch is measured.
				oldDist = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "onTouch ACTION_MOVE " + touchMode);
				if (touchMode == TouchMode.TOUCH_NONE) {
					// A one-finger move does nothing here; the swipe is judged on release.
					if (event.getPointerCount() == 1) {

					} else if (event.getPointerCount() > 1) {
						float newDist = spacing(event);
						// Spreading the fingers in single-pane mode enters image mode. In
						// multi-pane mode the pinch is judged when a finger lifts.
						float scale = newDist / oldDist;
						if (scale > 1) {
							// 单画面下放大时进入图像处理模式
							if (mViewNumIndex == 0) {
								touchMode = TouchMode.TOUCH_CHANGE;
							}
						}
					}

				} else if (touchMode == TouchMode.TOUCH_CHANGE) {
					Log.d(TAG, "TOUCH_CHANGE point" + pointerCount);
					if (event.getPointerCount() == 1) { // 移动
						// Pan delta since the previous move, in screen pixels. The baseline is
						// then moved so each call gets only the increment.
						float x = event.getRawX() - startPoint.x;
						float y = event.getRawY() - startPoint.y;
						changeImage(x, y);
						startPoint.set(event.getRawX(), event.getRawY());
					} else if (event.getPointerCount() > 1) { // 缩放
						float newDist = spacing(event);
						float scale = newDist / oldDist;

						// Each move sends one zoom step, in the direction of change since the
						// previous event.
						if (scale > 1) {
							// 放大
							changeImage(EyeRemoteCommand.ZoomIn);
						} else if (scale < 1) {
							// 缩小
							changeImage(EyeRemoteCommand.ZoomOut);
						}
						oldDist = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.d(TAG, "onTouch ACTION_POINTER_UP " + touchMode);
				// 当有两个手指时候，其中有第二只手指抬起时候也会进入到这里
				pointerCount = event.getPointerCount();
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "onTouch pointerCount " + pointerCount);
					if (pointerCount > 1) {
						float newDist = spacing(event);
						float scale = newDist / oldDist;
						// Spreading lowers the tile-count index, stopping at 0, and is applied
						// only when the new count is below mDevChanMax. Squeezing raises it, up to
						// 16 tiles. For example, in 9-tile mode a spread gives 4 tiles when
						// mDevChanMax exceeds 4.
						int ti = mViewNumIndex;
						Log.i(TAG, "onTouch ti " + ti + " scale " + (int) scale);
						if (scale > 1) {
							ti--; // 从1->0 3->2->1->0
							if (ti < 0) {
								ti = 0;
							}
							if (VIEW[ti] < mDevChanMax) {
								mListener.onSetViewNums(VIEW[ti]);
								changeView(ti, touchView.getIndex());
							}
						} else if (scale < 1) { // 缩小
							ti++; // 从0->1 1 -> 2 2->3 3
							if (ti >= VIEW_ARRAY_MAX) {
								ti = VIEW_ARRAY_MAX - 1;
							}
							mListener.onSetViewNums(VIEW[ti]);
							changeView(ti, touchView.getIndex());
						}
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				Log.d(TAG, "onTouch ACTION_CANCEL " + touchMode);
				// 图像处理模式下停止云台
				if (touchMode == TouchMode.TOUCH_CHANGE) {
					// In image mode, a cancelled gesture stops any remote motion.
					remoteControlStop();
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "onTouch ACTION_UP " + touchMode);
				if (touchMode == TouchMode.TOUCH_NONE) {
					Log.i(TAG, "onTouch pointerCount " + pointerCount);
					// A multi-finger gesture leaves pointerCount above 1, so a pinch never counts
					// as a swipe.
					if (pointerCount == 1) {

						end = (int) event.getRawX();
						endY = (int) event.getRawY();
						// A negative x means the finger moved left, which goes to the next page.
						// For example, with threshold 200, a move from 600 to 350 gives -250 and
						// turns forward.
						int x = end - start;
						if (x <= -m_Long) {
							Log.i(TAG, "onTouch " + "Right");
							AllViewSet.this.playViewsWithAnimation(TouchAction.TACTION_TURN_RIGHT);
							// The first pane of the new page, at array position mFirstIndex, takes
							// focus. This assumes position still matches index.
							EyeVideoView eyeVideoView = mVideoViewSet[mFirstIndex];
							if(eyeVideoView != null){
								mVideoViewSet[mFirstIndex].requestFocus();
								mVideoViewSet[mFirstIndex].setTextRun(true);
								AllViewSet.this.setFoceView(mVideoViewSet[mFirstIndex]);								
							}
						} else if (x >= m_Long) {
							Log.i(TAG, "onTouch " + "Left");
							AllViewSet.this.playViewsWithAnimation(TouchAction.TACTION_TURN_LEFT);
							EyeVideoView eyeVideoView = mVideoViewSet[mFirstIndex];
							if(eyeVideoView != null){
								mVideoViewSet[mFirstIndex].requestFocus();
								mVideoViewSet[mFirstIndex].setTextRun(true);
								AllViewSet.this.setFoceView(mVideoViewSet[mFirstIndex]);
							}
						}
						touchView.setTextRun(true);
						Log.i(TAG,
								"onTouch " + String.valueOf(mTouchAction));
						Log.i(TAG, "x " + x + " m_long " + m_Long
								+ " mFirstIndex " + mFirstIndex + " nowViewNumber " 
						        + nowViewNumber + " viewTotal "+ viewTotal);
					}
				}
				break;
			}

			return true;
		}

		// 单指移动,用于切换窗口对换
		private void moveTouchView(int xChange, int yChange) {
			Log.d(TAG, " xChange " + xChange + " yChange " + yChange);
			int left = touchView.getLeft();
			int top = touchView.getTop();
			int right = touchView.getRight();
			int bottom = touchView.getBottom();
			left = left + xChange;
			top = top + yChange;
			right = right + xChange;
			bottom = bottom + yChange;
			touchView.layout(left, top, right, bottom);
			int x = (left + right) / 2;
			int y = (top + bottom) / 2;

			for (int i = 0; i < viewTotal; i++) {

				if (mVideoViewSet[i] == touchView) {
					continue;
				} else {
					if(mVideoViewSet[i].getIndex() < nowViewNumber){
						left = mVideoViewSet[i].getLeft();
						right = mVideoViewSet[i].getRight();
						top = mVideoViewSet[i].getTop();
						bottom = mVideoViewSet[i].getBottom();
						if (x > left && x < right && y > top && y < bottom) {
							moveedId = i;
							mVideoViewSet[i].layout(lastRect[0], lastRect[1],
									lastRect[2], lastRect[3]);
							lastRect[0] = left;
							lastRect[1] = top;
							lastRect[2] = right;
							lastRect[3] = bottom;
							int indexTemp = touchView.getIndex();
							touchView.setIndex(mVideoViewSet[i].getIndex());
							mVideoViewSet[i].setIndex(indexTemp);
							Log.d(TAG, "moveTouchView  indexTemp " + indexTemp
									+ " i " + i + " index "
									+ mVideoViewSet[i].getIndex());
							break;
						}
					}
				}
			}
		}

		/**
		 * 暂时不用
		 * 
		 * @param point
		 * @param event
		 */
		private void midPoint(PointF point, MotionEvent event) {
			// Sets point to the midpoint of the first two pointers in view coordinates.
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		/**
		 * Distance between pointers 0 and 1, so it needs at least two pointers. For example, (0,0)
		 * and (30,40) give 50.
		 */
		private float spacing(MotionEvent event) {// 两指间距离
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		// 设置触摸模式为空
		public void setTouchMode2none() {
			// Also clears any pending page action, so a later layout does not apply a stale turn.
			touchMode = TouchMode.TOUCH_NONE;
			mTouchAction = TouchAction.TACTION_NONE;
		}

		// 发送指令
		private void changeImage(EyeRemoteCommand command) {
			// Commands are sent only when the touched pane is running and has a frame. The same
			// rule applies to panning below.
			if (touchView.isRunning() && (touchView.getBitmap() != null)) {
				touchView.changeImage(command);
			}
		}

		// 图像处理:传递值给子程序.
		private void changeImage(float xChange, float yChange) {
			if (touchView.isRunning() && (touchView.getBitmap() != null)) {
				touchView.changeImage(xChange, yChange);
			}
		}

	}

}
