/*
 * Builds a strip of checkbox tabs inside a SmoothHorizontalScrollView by inflating a layout into
 * this LinearLayout. Each click on a tab listed in mTabIds reports that checkbox's view id to the
 * registered tab-click listener. Callers can set checked states by id and swap the bottom row's
 * background between two drawables.
 */
package com.ui.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pritevo.hdivs.two.R;
import com.nortarex.util.ViewUtil;

public class MainTab_scrolTab extends LinearLayout
{
	/**
	 * An entry of -1 would be skipped by initListener and left without a click listener.
	 */
	private int[] mTabIds = { R.id.cb_main_switch, R.id.cb_main_console,
			R.id.cb_main_screenshot, R.id.cb_main_videotape,
			R.id.cb_main_monitor, R.id.cb_main_voice, R.id.cb_main_more };

	private SmoothHorizontalScrollView.OnSmoothHorizontalScrollViewListener mOnSmoothHorizontalScrollViewListener = new SmoothHorizontalScrollView.OnSmoothHorizontalScrollViewListener()
	{
		// Both callbacks have empty bodies, so stop and finger-up events from the scroll view
		// cause no action here.
		@Override
		public void onStopScrolled()
		{

		}

		@Override
		public void onActionUp()
		{

		}
	};

	private Context mContext;
	private SmoothHorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLlBottom;

	public MainTab_scrolTab(Context context)
	{
		super(context);
		mContext = context;
		initUI();
	}

	public MainTab_scrolTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		initUI();
	}

	@SuppressLint("InflateParams")
	private void initUI()
	{
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.maintab_scrolltab, null);
		LayoutParams params_cal = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(v, params_cal);
		// The lookup runs after addView, since the scroll view and bottom row are only found
		// through this view once the inflated layout is attached.
		mHorizontalScrollView = (SmoothHorizontalScrollView) findViewById(R.id.shsv_main);
		mHorizontalScrollView
				.setOnSmoothHorizontalScrollViewListener(mOnSmoothHorizontalScrollViewListener);
		mLlBottom = ViewUtil.getLinearLayoutById(this, R.id.ll_main);

		initListener();
	}

	private void initListener()
	{
		for (int i = 0; i < mTabIds.length; i++)
		{
			// Copied into a final local so each anonymous listener reports its own tab id.
			final int id = mTabIds[i];
			if (id != -1)
			{
				CheckBox cb = ViewUtil.getCheckBoxById(this, id);
				cb.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// No null check here: setOnMainTab_FlipTabTabClickListener must be called
						// before any tab can be clicked.
						mOnMainTab_FlipTabTabClickListener.onTabClick(id);
					}
				});
			}
		}
	}

	/**
	 * 设置通道监控按钮的选中状态
	 * 
	 * @param isCheck 是否选中
	 */
	public void setChannelPlayCheck(boolean isCheck)
	{
		CheckBox cb = (CheckBox) findViewById(R.id.cb_main_switch);
		cb.setChecked(isCheck);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	// ////////////////////////////////////////接口/////////////////////////////////////////////
	private OnMainTab_FlipTabTabClickListener mOnMainTab_FlipTabTabClickListener;

	public interface OnMainTab_FlipTabTabClickListener
	{
		void onTabClick(int id);
	}

	public void setOnMainTab_FlipTabTabClickListener(
			OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener)
	{
		mOnMainTab_FlipTabTabClickListener = onMainTab_FlipTabTabClickListener;
	}

	/**
	 * true picks the bg4down drawable, false the bg4up one; nothing else changes.
	 */
	public void showMoreTab(boolean show)
	{
		if (show)
		{
			mLlBottom.setBackgroundResource(R.drawable.maintab_fliptab_bg4down);
		}
		else
		{
			mLlBottom.setBackgroundResource(R.drawable.maintab_fliptab_bg4up);
		}
	}

	public void setChildIsChecked(int id, boolean isChecked)
	{
		CheckBox cb = ViewUtil.getCheckBoxById(this, id);
		cb.setChecked(isChecked);
	}
}
