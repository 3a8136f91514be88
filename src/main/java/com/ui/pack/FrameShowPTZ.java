/*
 * Provides a bottom control strip for a video view: an outer ViewFlipper with a resting page
 * (child 0), a pan/tilt/zoom panel (child 1) and a further tab page (child 2), a two-page inner
 * flipper inside the panel that is paged by horizontal drags, and a horizontal row of device check
 * boxes. Touching a control button sends a press callback to the OnFrameShowPTZListener, and its
 * click, or an up or cancel outside its bounds, sends the matching release. Device rows are built
 * or reused by refreshDevice from the list given to setDevices, with row i always showing list
 * entry i. selectDeviceIndex remembers the last chosen row, so a repeat tap on it can be reported
 * as such. Tab clicks call the tab listener without a null check, so that listener must be set
 * before any tab is clicked.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pritevo.hdivs.two.R;
import com.nortarex.util.ViewUtil;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class FrameShowPTZ extends LinearLayout implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private final String TAG = this.getClass().getSimpleName();
	
	Context mContext;

	/**
	 * Receives the view id of whichever view in tabIds was clicked.
	 */
	private MainTab_scrolTab.OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener;
	
	/**
	 * Target of every press, release, add-device and device callback; doPress and doRelease do
	 * nothing while it is null.
	 */
	OnFrameShowPTZListener onFrameShowCtrlListener;
	
	/**
	 * Views whose clicks go to the tab listener; the switch-stream check box is among them and is
	 * hidden when GlobalUtil.SHOWSWITCHSTREAM is false.
	 */
	private int[] tabIds = new int[] {
			R.id.btn_main_add,
			R.id.btn_main_file_manager,
			R.id.btn_main_videotage_remote,
			R.id.btn_main_set,
			R.id.btn_main_help,
			R.id.cb_maintab_fliptab_switchstream,
	};

	/**
	 * Each of these gets pressListener for touches and releaseListener for clicks; lock and unlock
	 * only ever produce a release callback, because doPress has no case for them.
	 */
	private int[] ctrlButtonIDs = new int[] { R.id.btn_frame_ptz_up,
			R.id.btn_frame_ptz_down, R.id.btn_frame_ptz_left,
			R.id.btn_frame_ptz_right, R.id.btn_frame_ptz_bigger,
			R.id.btn_frame_ptz_smaller, R.id.btn_frame_ptz_lighten,
			R.id.btn_frame_ptz_darken, R.id.btn_frame_ptz_irisbigger,
			R.id.btn_frame_ptz_irissmaller, R.id.btn_frame_ptz_lock,
			R.id.btn_frame_ptz_unlock };
	
	/**
	 * Outer flipper: page 1 is the PTZ controller (isPTZ_ControllerShow) and page 2 the more tab
	 * (isMoreTabShow).
	 */
	private ViewFlipper viewFlipper;
	/**
	 * Inner two-page flipper, paged both by drags on itself (onTouch) and by drags that start on a
	 * control button (pressListener).
	 */
	private ViewFlipper ptzViewFlipper;
	
	/**
	 * Row i of devicesLinearLayout shows entry i of this list, so list indexes and child indexes
	 * are used interchangeably.
	 */
	LinkedList<EyeDeviceInfo> devices;
	
    LinearLayout devicesLinearLayout;

    HorizontalScrollView devicesScrollView;

	int lastId;
	int moveNumber;
    
	public FrameShowPTZ(Context context) {
		super(context);
		this.mContext = context;
		prepare();
	}

	public FrameShowPTZ(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		prepare();
	}

	/**
	 * The layout is inflated with no parent and wrapped in WRAP_CONTENT params. initUI must run
	 * after addView, because it finds the tab views through this view's own findViewById, which
	 * only reaches the inflated views once they are children.
	 */
	private void prepare() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.frameshow_ptz_layout, null);
		LinearLayout.LayoutParams params_cal  = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(v,params_cal);
		initUI(v);
		prepareAnimation();
	}

	private Animation standWithoutMove;
	private Animation pullBottomIn;

	private Animation pullBottomOut;
	/**
	 * setMeasureAllChildren(false) makes both flippers size to the page on screen rather than to
	 * their largest page.
	 */
	private void initUI(View parentView) {
		
		for (int i = 0; i < ctrlButtonIDs.length; i++) {
			((Button) parentView.findViewById(ctrlButtonIDs[i])).setOnTouchListener(pressListener);
			((Button) parentView.findViewById(ctrlButtonIDs[i])).setOnClickListener(releaseListener);
		}
		
		parentView.findViewById(R.id.bt_frameshow_ptz_layout_add_device).setOnClickListener(releaseListener);
	
		
		viewFlipper = (ViewFlipper) parentView.findViewById(R.id.vf_frameshow_ptz_layout);
		viewFlipper.setMeasureAllChildren(false);
		
		ptzViewFlipper = (ViewFlipper) parentView.findViewById(R.id.vf_frameshow_ptz_viewfli);
		// Drags on the inner flipper are handled by this class's onTouch, which keeps its origin
		// in startX.
		ptzViewFlipper.setOnTouchListener(this);
		ptzViewFlipper.setMeasureAllChildren(false);
		
		devicesScrollView = (HorizontalScrollView) parentView.findViewById(R.id.devicelayout);
		devicesLinearLayout = (LinearLayout) parentView.findViewById(R.id.frameshow_ptz_layout_devices);
		
		if(!GlobalUtil.SHOWSWITCHSTREAM)
		{
			parentView.findViewById(R.id.cb_maintab_fliptab_switchstream).setVisibility(View.GONE);
		}
		

		for (int i = 0; i < tabIds.length; i++) {
			findViewById(tabIds[i]).setOnClickListener(new android.view.View.OnClickListener(){

				@Override
				public void onClick(View v) {
					onMainTab_FlipTabTabClickListener.onTabClick(v.getId());
				}
				
			});
		}
	}
	
	private void prepareAnimation() {
		standWithoutMove = AnimationUtils.loadAnimation(mContext,R.anim.stand_without_move);
		pullBottomIn = AnimationUtils.loadAnimation(mContext, R.anim.pull_bottom_in);
		pullBottomOut = AnimationUtils.loadAnimation(mContext, R.anim.pull_bottom_out);
	}

	public void setOnMainTab_FlipTabTabClickListener(
			MainTab_scrolTab.OnMainTab_FlipTabTabClickListener onMainTab_FlipTabTabClickListener) {
		this.onMainTab_FlipTabTabClickListener = onMainTab_FlipTabTabClickListener;
	}
	public void setOnFrameShowCtrlListener(
			OnFrameShowPTZListener onFrameShowCtrlListener) {
		this.onFrameShowCtrlListener = onFrameShowCtrlListener;
	}
	
	
	/**
	 * ACTION_DOWN stores the x origin in startX2, and an ACTION_MOVE more than 50 px from it pages
	 * the inner flipper. Returning false leaves the button's own handling in place, so an up
	 * inside its bounds still produces the click that reaches releaseListener. Example: down at
	 * x=20, move to x=80 gives moveX=60, which is over 50, so if page 1 is showing, page 0 slides
	 * in.
	 */
	private OnTouchListener pressListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			  	case MotionEvent.ACTION_DOWN:
			  		startX2=event.getX();
			  	break;
			  	case MotionEvent.ACTION_UP:
			  		startX=0;
			  		// An up outside the button's bounds produces no click, so the release is sent
			  		// here instead.
			  		if(event.getX()<0||event.getY()<0||event.getX()>v.getWidth()||event.getY()>v.getHeight()){
			  			releaseUnclicked(v);
			  			return false;
			  		}
			  		break;
				case MotionEvent.ACTION_MOVE:
					{
						final float DISTANCE =50.0f; 
						Animation rInAnim = null;
						Animation rOutAnim = null;
						float moveX=event.getX()-startX2;
						if(moveX>DISTANCE&&ptzViewFlipper.getDisplayedChild()!=0){
							rInAnim=AnimationUtils.loadAnimation(mContext, R.anim.pull_left_in);
							rOutAnim=AnimationUtils.loadAnimation(mContext, R.anim.pull_left_out);
							ptzViewFlipper.setInAnimation(rInAnim);
							ptzViewFlipper.setOutAnimation(rOutAnim);
							ptzViewFlipper.setDisplayedChild(0);
						}else if(moveX<-1*DISTANCE&&ptzViewFlipper.getDisplayedChild()!=1)
						{
							rInAnim=AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
							rOutAnim=AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
							ptzViewFlipper.setInAnimation(rInAnim);
							ptzViewFlipper.setOutAnimation(rOutAnim);
							ptzViewFlipper.setDisplayedChild(1);
						}	
						
						break;
					}
				// A cancelled touch also produces no click, so the release is sent directly.
				case MotionEvent.ACTION_CANCEL: startX=0;releaseUnclicked(v);return false;
			}			
			// Called for every action that reaches here, not only ACTION_DOWN.
			doPress(v);
			return false;
		}
	};
	
	
	/**
	 * Lock and unlock are skipped, so an aborted touch on them sends no callback at all.
	 */
	private void releaseUnclicked(View v){
		if(v.getId()!=PTZButtonIDs.lockId&&v.getId()!=PTZButtonIDs.unLockId){
			doRelease(v);
		}
	}
	
	/**
	 * Shared by control buttons, the add-device button and every device check box; doRelease tells
	 * them apart by view id.
	 */
	private OnClickListener releaseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doRelease(v);
		}
	};
	
	
	/**
	 * Names for the control button ids, used as case labels in doPress and doRelease.
	 */
	private class PTZButtonIDs{
		static final int rightId = R.id.btn_frame_ptz_right;
		static final int unLockId = R.id.btn_frame_ptz_unlock;
		static final int lockId = R.id.btn_frame_ptz_lock;
		static final int irisSmallerId = R.id.btn_frame_ptz_irissmaller;
		static final int irisBiggerId = R.id.btn_frame_ptz_irisbigger;
		static final int darkenId = R.id.btn_frame_ptz_darken;
		static final int lightenId = R.id.btn_frame_ptz_lighten;
		static final int smallerId = R.id.btn_frame_ptz_smaller;
		static final int biggerId = R.id.btn_frame_ptz_bigger;
		static final int leftId = R.id.btn_frame_ptz_left;
		static final int downId = R.id.btn_frame_ptz_down;
		static final int upId = R.id.btn_frame_ptz_up;
	}
	
	/**
	 * Maps a control button id to its press callback; lock, unlock and any other id fall through
	 * to default and send nothing.
	 */
	private void doPress(View v){
		if(onFrameShowCtrlListener==null) return;
		
		switch (v.getId()) {
		
		case PTZButtonIDs.upId:
			onFrameShowCtrlListener.ptz_up_press();
			break;
			
		case PTZButtonIDs.downId:
			onFrameShowCtrlListener.ptz_down_press();
			break;
		case PTZButtonIDs.leftId:
			onFrameShowCtrlListener.ptz_left_press();
			break;
		case PTZButtonIDs.rightId:
			onFrameShowCtrlListener.ptz_right_press();
			break;
		case PTZButtonIDs.biggerId:
			onFrameShowCtrlListener.ptz_bigger_press();
			break;
		case PTZButtonIDs.smallerId:
			onFrameShowCtrlListener.ptz_smaller_press();
			break;
		case PTZButtonIDs.lightenId:
			onFrameShowCtrlListener.ptz_lighten_press();
			break;
		case PTZButtonIDs.darkenId:
			onFrameShowCtrlListener.ptz_darken_press();
			break;
		case PTZButtonIDs.irisBiggerId:
			onFrameShowCtrlListener.ptz_irisBigger_press();
			break;
		case PTZButtonIDs.irisSmallerId:
			onFrameShowCtrlListener.ptz_irisSmaller_press();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Index of the last chosen device row; it starts at 0, returns to 0 in unSelectDevice, and is
	 * compared with the tapped row in doRelease.
	 */
	private int selectDeviceIndex=0;
	
	/**
	 * Maps a clicked view id to its release, add-device or device callback.
	 */
	private void doRelease(View v){
		if(onFrameShowCtrlListener==null) return;
		switch (v.getId()) {
			case R.id.bt_frameshow_ptz_layout_add_device:
				onFrameShowCtrlListener.add_device_click();
				break;	
				
			case PTZButtonIDs.upId:
				onFrameShowCtrlListener.ptz_up_release();
				break;
			case PTZButtonIDs.downId:
				onFrameShowCtrlListener.ptz_down_release();
				break;
			case PTZButtonIDs.leftId:
				onFrameShowCtrlListener.ptz_left_release();
				break;
			case PTZButtonIDs.rightId:
				onFrameShowCtrlListener.ptz_right_release();
				break;
			case PTZButtonIDs.biggerId:
				onFrameShowCtrlListener.ptz_bigger_release();
				break;
			case PTZButtonIDs.smallerId:
				onFrameShowCtrlListener.ptz_smaller_release();
				break;
			case PTZButtonIDs.lightenId:
				onFrameShowCtrlListener.ptz_lighten_release();
				break;
			case PTZButtonIDs.darkenId:
				onFrameShowCtrlListener.ptz_darken_release();
				break;
			case PTZButtonIDs.irisBiggerId:
				onFrameShowCtrlListener.ptz_irisBigger_release();
				break;
			case PTZButtonIDs.irisSmallerId:
				onFrameShowCtrlListener.ptz_irisSmaller_release();
				break;
			case PTZButtonIDs.lockId: 	onFrameShowCtrlListener.ptz_lock_release();break;
			case PTZButtonIDs.unLockId:	onFrameShowCtrlListener.ptz_unlock_release();break;
			case R.id.frameshow_ptz_layout_device_ck: 
				{
					// The CheckBox has already toggled itself before its click listener runs, so
					// on a repeat click within 500 ms, as reported by Utils.isFastDoubleClick,
					// toggling it back undoes the change and no callback is sent.
					if(Utils.isFastDoubleClick(v, 500)){
						((CheckBox)v).setChecked(!(((CheckBox)v).isChecked())?true:false);
						break;
					}
					
					// Finds the tapped box's row by matching each row's check box against v; if
					// there is no match, deviceIndex ends equal to the child count.
					int deviceIndex=0;
					for (;deviceIndex<devicesLinearLayout.getChildCount(); deviceIndex++) {
						View devicecb=devicesLinearLayout.getChildAt(deviceIndex).findViewById(R.id.frameshow_ptz_layout_device_ck);
						if(devicecb!=null&&devicecb.equals(v)){
							break;
						}
					}

					// The second argument is true when the same row is chosen again. Example: with
					// selectDeviceIndex 2, tapping row 2 sends (2, true), while tapping row 3
					// sends (3, false) and then stores 3.
					onFrameShowCtrlListener.device_click( deviceIndex, (selectDeviceIndex == deviceIndex)?true:false);
					selectDeviceIndex =deviceIndex;
				}
				break;
				default: break;
		}
	}
	
	public void showPTZ_Controller(boolean isShow) {
		if(isShow){
			showPTZ_Controller();
		}else {
			hidePTZ_Controller();
		}
	}
	/**
	 * True only while the PTZ controller page (child 1) is showing.
	 */
	public boolean isPTZ_ControllerShow() {
		int val =viewFlipper.getDisplayedChild();
		return val == 1;
	}
	
	public void showController(boolean show) {
		if(show){
			viewFlipper.setVisibility(View.VISIBLE);
		}else {
			viewFlipper.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Returns to page 0 from page 1 or 2 with only an outgoing slide; if page 0 is already
	 * showing, nothing changes.
	 */
	public void showPTZ() {
		if (viewFlipper.getDisplayedChild() == 1) {
			viewFlipper.setInAnimation(null);
			viewFlipper.setOutAnimation(pullBottomOut);
			viewFlipper.setDisplayedChild(0);
		} else if (viewFlipper.getDisplayedChild() == 2) {
			viewFlipper.setInAnimation(null);
			viewFlipper.setOutAnimation(pullBottomOut);
			viewFlipper.setDisplayedChild(0);
		}
	}
	
	public void setDevices(LinkedList<EyeDeviceInfo> devices) {
		this.devices=devices;
		refreshDevice();
	}
	
	/**
	 * An index at or past the child count gives false rather than an error.
	 */
	public boolean isDeviceSelect(int deviceIndex) {
		boolean isCheck = false;
		if (deviceIndex < devicesLinearLayout.getChildCount()) {
			CheckBox cb=(CheckBox)devicesLinearLayout.getChildAt(deviceIndex).findViewById(R.id.frameshow_ptz_layout_device_ck);
			isCheck = cb.isChecked();
		}
		return isCheck;
	}
	
	/**
	 * Requires setDevices to have been called, since devices.size() is read before any check. The
	 * scroll offset is proportional to the index: with a row width of 600 and 4 devices, index 2
	 * scrolls to 600*2/4 = 300. Other boxes are left as they were.
	 */
	public void selectDevice(int deviceIndex,boolean isScrollView) {
		int len=devices.size();

		if(deviceIndex<len&&deviceIndex>=0&&len>0){
			this.selectDeviceIndex =deviceIndex;
			Log.d(TAG, " w "+devicesLinearLayout.getMeasuredWidth()+" deviceindex "+deviceIndex+" len "+len);

			if(isScrollView){
				 devicesScrollView.scrollTo(devicesLinearLayout.getMeasuredWidth()*deviceIndex/len,0);
			}
	
			ViewUtil. getCheckBoxById(devicesLinearLayout.getChildAt(deviceIndex),R.id.frameshow_ptz_layout_device_ck).setChecked(true);
		}
	}
	
	/**
	 * Unchecks only the box at selectDeviceIndex, then resets the index to 0.
	 */
	public void unSelectDevice() {
		if(selectDeviceIndex>=0&&selectDeviceIndex<devicesLinearLayout.getChildCount()){
			ViewUtil. getCheckBoxById(devicesLinearLayout.getChildAt(selectDeviceIndex),R.id.frameshow_ptz_layout_device_ck).setChecked(false);
		}
		selectDeviceIndex=0;
	
	}
	/**
	 * Returns null once the stored index is past the end of the list, for example after the list
	 * has shrunk.
	 */
	public EyeDeviceInfo getSelectDevice() {
		return selectDeviceIndex>=devices.size()?null:devices.get(selectDeviceIndex);
	}
	
	
	/**
	 * The row is found by the device's position in the list, and its colour comes from
	 * device.getStatus() rather than the status argument. A background set here replaces any
	 * blinking animation started by refreshDevice; unlike refreshDevice, a status of -1 is shown
	 * as offline, not blinking.
	 */
	public void updataStatus(EyeDeviceInfo device,int status){

		if(device==null||devices==null){
			return;
		}

		int index =devices.indexOf(device);

		if(index==-1){
			return;
		}
		int chanTotal = device.getChanTotal();
		if(null==devicesLinearLayout){
			return;
		}
		View c = devicesLinearLayout.getChildAt(index);


			if(c!=null){
				int tStatus=device.getStatus();

				String uid = device.getUID();

				Log.i(TAG, uid+" updataStatus UI "+tStatus+" chan "+chanTotal);
				// Makes the row visible for devices with more than one channel and shows the
				// device's status on its box, as refreshDevice does.
				if(chanTotal>1){
					c.setVisibility(VISIBLE);				}
				CheckBox cbDevice=ViewUtil.getCheckBoxById(c, R.id.frameshow_ptz_layout_device_ck);
				if(tStatus==1){
					cbDevice.setBackgroundResource(chanTotal>1?R.drawable.frameshow_ptz_layout_device_bg_dvronline:R.drawable.frameshow_ptz_layout_device_bg_nvronline);
				}else{
					cbDevice.setBackgroundResource(chanTotal>1?R.drawable.frameshow_ptz_layout_device_bg_dvroffline:R.drawable.frameshow_ptz_layout_device_bg_nvroffline);
				}
			}

	}


	/**
	 * Only deviceFC is used: its row is checked and every other row is unchecked.
	 */
	public void refreshFrameShowPTZ(EyeDeviceInfo deviceFC,int channelIndexFC,ArrayList<Integer> channelsIndexNM) {
		selectDevice(deviceFC);
	}
	
	
	/**
	 * If the device is not in the list, indexOf gives -1, so no i matches and every box is
	 * unchecked. The loop expects at least as many rows as devices, which refreshDevice
	 * guarantees.
	 */
	private void selectDevice(EyeDeviceInfo device){
		if(devices!=null){
			int deviceIndex=devices.indexOf(device);
			int len=devices.size();
			if(deviceIndex<len){
				for(int i=0;i<len;i++ ){
					ViewUtil.getCheckBoxById(devicesLinearLayout.getChildAt(i),R.id.frameshow_ptz_layout_device_ck).setChecked(i==deviceIndex);
				}				
			}
		}
	}
	
	/**
	 * Fades the view from 0.1 to full opacity over 200 ms and back, repeating without end.
	 */
	private void setAnimation(View view){

		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation1.setDuration(200);//设置动画持续时间,也可以在xml文件中设置
		alphaAnimation1.setRepeatCount(Animation.INFINITE);
		alphaAnimation1.setRepeatMode(Animation.REVERSE);

		view.setAnimation(alphaAnimation1);

		alphaAnimation1.start();
	}
	
	/**
	 * Alternates the online and offline backgrounds every 300 ms in a loop; a chanTotal of 1 or
	 * less uses the same single-channel drawables that refreshDevice picks.
	 */
	private void setAnimation(View view,int chanTotal){
		AnimationDrawable frameAnimation = new AnimationDrawable();
		if(chanTotal<=1){
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.frameshow_ptz_layout_device_bg_nvronline),300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.frameshow_ptz_layout_device_bg_nvroffline),300);
		}else{
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.frameshow_ptz_layout_device_bg_dvronline),300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.frameshow_ptz_layout_device_bg_dvroffline),300);
		}
		frameAnimation.setOneShot(false);
		view.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
	}
	/**
	 * Rows are reused before any are inflated, and extra rows are hidden rather than removed.
	 * Example: with 5 rows and 3 devices, rows 0 to 2 are reused and rows 3 and 4 become GONE;
	 * with 2 rows and 4 devices, 2 rows are inflated and appended. An empty or null list makes
	 * every row INVISIBLE, which keeps its space, whereas the extra rows are made GONE.
	 */
	private void refreshDevice() {
		
		int count=devicesLinearLayout.getChildCount();
		if(devices==null||devices.isEmpty()){
			for(int i=0;i<count;i++){
				devicesLinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			return;
		}
			
		LinearLayout.LayoutParams params_cal = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		int len=devices.size();
		int i=0;
		for(;i<len;i++){
			EyeDeviceInfo eyedevice=devices.get(i);
			String deviceName =eyedevice.getDeviceName();
			int chanTotal = eyedevice.getChanTotal();
			View child = null;
			
			if(i<=count-1){
				child=devicesLinearLayout.getChildAt(i);
			}else{
				child =LayoutInflater.from(mContext).inflate(R.layout.frameshow_ptz_layout_device, null);
				devicesLinearLayout.addView(child,params_cal);			
			}
		
			child.setVisibility(View.VISIBLE);
			
			CheckBox cbDevice=ViewUtil.getCheckBoxById(child, R.id.frameshow_ptz_layout_device_ck);

			ViewUtil.getTextViewById(child, R.id.frameshow_ptz_layout_device_tv).setText(deviceName);

			
			// The check box shares releaseListener, so a tap reaches the device branch of
			// doRelease.
			cbDevice.setOnClickListener(releaseListener);
			
			// A status of -1 makes the box blink between its online and offline backgrounds; any
			// other status except 1 is shown as offline.
			if (eyedevice.getStatus() == -1) {
				setAnimation(child.findViewById(R.id.frameshow_ptz_layout_device_ck),chanTotal);
			} else if (eyedevice.getStatus() == 1) {//连接成功
				if(chanTotal>1){
					cbDevice.setBackgroundResource(R.drawable.frameshow_ptz_layout_device_bg_dvronline);
				}else{
					cbDevice.setBackgroundResource(R.drawable.frameshow_ptz_layout_device_bg_nvronline);
				}

			} else {
				if(chanTotal>1){
					cbDevice.setBackgroundResource(R.drawable.frameshow_ptz_layout_device_bg_dvroffline);
				}else{
					cbDevice.setBackgroundResource(R.drawable.frameshow_ptz_layout_device_bg_nvroffline);
				}
			}
										
		}
		
		
		if(count>len){
			for( i=len;i<count;i++){
				devicesLinearLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 显示PTZ控制器
	 */
	private void showPTZ_Controller() {
		if (viewFlipper.getDisplayedChild() == 0) {
			viewFlipper.setInAnimation(pullBottomIn);
			viewFlipper.setOutAnimation(standWithoutMove);
			viewFlipper.setDisplayedChild(1);
		} else {
			viewFlipper.setInAnimation(null);
			viewFlipper.setOutAnimation(pullBottomOut);
			viewFlipper.setDisplayedChild(1);
		}
	}

	/**
	 * 隐藏PTZ控制器
	 */
	private void hidePTZ_Controller() {
		viewFlipper.setInAnimation(null);
		viewFlipper.setOutAnimation(pullBottomOut);
		viewFlipper.setDisplayedChild(0);
	}


	/**
	 * 判断MainTab的更多标签是否被显示
	 */
	public boolean isMoreTabShow() {
		// Page 2 of the outer flipper is the more tab.
		return viewFlipper.getDisplayedChild() == 2;
	}

	/**
	 * 显示或隐藏MainTab的更多标签
	 */
	public void showMoreTab(boolean show) {
		// Opening slides page 2 in over a still page; closing slides it out and returns to page 0.
		if (show) {
			viewFlipper.setInAnimation(pullBottomIn);
			viewFlipper.setOutAnimation(standWithoutMove);
			viewFlipper.setDisplayedChild(2);
		} else {
			viewFlipper.setInAnimation(null);
			viewFlipper.setOutAnimation(pullBottomOut);
			viewFlipper.setDisplayedChild(0);
		}
	}


	/**
	 * startX is the drag origin for onTouch on the inner flipper, and startX2 is the origin for
	 * pressListener on the buttons, so the two touch paths never overwrite each other's origin.
	 */
	float startX = 0;
	float startX2 = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startX=event.getX();
				break;
			case MotionEvent.ACTION_UP:
				startX=0;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				final float DISTANCE =50.0f; 
				Animation rInAnim = null;
				Animation rOutAnim = null;
				// moveX is measured from the down point, not from the last move, so once a drag
				// passes 50 px each later move meets the condition again; the displayed-child
				// check stops the flipper from switching more than once.
				float moveX=event.getX()-startX;
				if(moveX>DISTANCE&&ptzViewFlipper.getDisplayedChild()!=0){
					rInAnim=AnimationUtils.loadAnimation(mContext, R.anim.pull_left_in);
					rOutAnim=AnimationUtils.loadAnimation(mContext, R.anim.pull_left_out);
					ptzViewFlipper.setInAnimation(rInAnim);
					ptzViewFlipper.setOutAnimation(rOutAnim);
					ptzViewFlipper.setDisplayedChild(0);
				}else if(moveX<-1*DISTANCE&&ptzViewFlipper.getDisplayedChild()!=1)
				{
					rInAnim=AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
					rOutAnim=AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
					ptzViewFlipper.setInAnimation(rInAnim);
					ptzViewFlipper.setOutAnimation(rOutAnim);
					ptzViewFlipper.setDisplayedChild(1);
				}	
				
				break;
			}
			case MotionEvent.ACTION_CANCEL: startX=0;break;
			}
		return true;
	}
		/**
		 * Returns false.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
	}


	/**
	 * A horizontal fling of more than 120 px moves the inner flipper one page back (rightward) or
	 * forward (leftward); ViewFlipper wraps around, so on two pages either direction reaches the
	 * other page.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		
		if (e2.getX() - e1.getX() > 120) {
			Animation rInAnim = AnimationUtils.loadAnimation(mContext, R.anim.pull_left_in);
		    Animation rOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.pull_left_out);
		      	
		    ptzViewFlipper.setInAnimation(rInAnim);
		    ptzViewFlipper.setOutAnimation(rOutAnim);
		    ptzViewFlipper.showPrevious();
		} else if (e2.getX() - e1.getX() < -120) {
		   
			Animation lInAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
		    Animation lOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
		    ptzViewFlipper.setInAnimation(lInAnim);
		    ptzViewFlipper.setOutAnimation(lOutAnim);
		    ptzViewFlipper.showNext();
		}
	     return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	
	/**
	 * Setting the box from code does not fire its click listener, so the tab listener is not
	 * called.
	 */
	public void setFoceSteamType(boolean isMain) {
		((CheckBox)findViewById(R.id.cb_maintab_fliptab_switchstream)).setChecked(isMain);
		
	}
	
}
