/*
 * Shows a help screen whose pages are scrolled by a ScrollLayout, with a row of CheckBoxes beneath
 * it marking the current page. onCreate sets the layout and calls prepare, which wires the page
 * listener and collects the CheckBoxes from their container. Page changes reach selectSignPoint
 * through pageListener. The step methods move the mark using the selectNum field. The screen also
 * reports pause and resume to MobclickAgent and clears the ImageLoader memory cache on destroy.
 */
package com.pritevo.def;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pritevo.hdivs.two.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ui.pack.ScrollLayout;
import com.ui.pack.ScrollLayout.PageListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助页面，用ScrollLayout分页显示，底部的选中点跟随当前页
 **/

@SuppressLint("ResourceAsColor")
public class HelpActivity extends Activity {

	Button more;

	private ScrollLayout scrollLayout;

	/**
	 * Receives whatever page index ScrollLayout reports and checks the matching point.
	 */
	PageListener pageListener = new PageListener() {
		@Override
		public void page(int page) {
			selectSignPoint(page);
		}
	};

	/**
	 * One CheckBox per child of lnl_select_sign_point, in child order; it stays null when the
	 * container has no children.
	 */
	private CheckBox[] checkboxs;
	/**
	 * Index of the checked point used by the next and previous steps; it starts at the first
	 * point.
	 */
	private int selectNum = 0;
	int selectSignPointChildCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.help_activity);
		prepare();
	}

	private void prepare() {
		more = (Button) findViewById(R.id.help_activity_more);
		more.setOnClickListener(onClickListener);
		// The button starts hidden, so its click handler only runs once something makes it
		// visible.
		more.setVisibility(View.GONE);
		
		scrollLayout = (ScrollLayout) findViewById(R.id.help_activity_scll);
		scrollLayout.setPageListener(pageListener);
		
		prepareSelectSignPoint();
	}

	@SuppressLint("ResourceAsColor")
	private void prepareSelectSignPoint() {
		LinearLayout lnl = (LinearLayout) findViewById(R.id.lnl_select_sign_point);
		// Every child of this container is cast to CheckBox, so the layout must hold only
		// CheckBoxes.
		selectSignPointChildCount = lnl.getChildCount();
		if(selectSignPointChildCount > 0){
			checkboxs = new CheckBox[selectSignPointChildCount];
			for(int i = 0;i<selectSignPointChildCount;i++){
				checkboxs[i] = (CheckBox) lnl.getChildAt(i);
				checkboxs[i].setTouchDelegate(null);
			}
			checkboxs[selectNum].setChecked(true);
		}else{
			return ;
		}
	}

	/**
	 * Moves the mark one point forward. With 4 points and selectNum 1, it unchecks 1, increments
	 * to 2 and checks 2. At 3 it does nothing.
	 */
	public void selectSignPointNext() {
		if (selectNum < selectSignPointChildCount - 1) {
			checkboxs[selectNum++].setChecked(false);
			checkboxs[selectNum].setChecked(true);
		}
	}

	/**
	 * Checks only the point whose index equals the argument and unchecks the rest, without
	 * touching the selectNum field.
	 */
	public void selectSignPoint(int selectNum) {
		for (int i = 0; i < checkboxs.length; i++) {
			checkboxs[i].setChecked(i == selectNum);
		}
	}

	/**
	 * Moves the mark one point back and stops at index 0.
	 */
	public void selectSignPointPrefer() {
		if (selectNum > 0) {
			checkboxs[selectNum--].setChecked(false);
			checkboxs[selectNum].setChecked(true);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_activity_more:
				Intent intent = new Intent(HelpActivity.this, Image.class);
				HelpActivity.this.startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		//清除内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}
}
