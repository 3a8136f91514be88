/*
 * Base class for a video source connection that reports frames, audio, state and stream metadata
 * to an EyeSourceTransCallBack. Subclasses call the protected notify methods. When a listener
 * exists, each method wraps its argument in a Message tagged with a TransCode value and posts it
 * to handler. handleMessage unpacks the message and calls the matching callback on the handler's
 * thread. The one exception is notifyUpdateData with a Bitmap, which calls the listener directly
 * on the caller's thread. State and error code are plain fields that the owner sets before calling
 * notifyUpdateState, and createSourceTrans is the factory.
 */
package com.sydefen.comm;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorberio.adapter.AudioData;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.RGBBitmap;
import com.video.h264.EyeProtocolParser;
import com.video.h264.EyeProtocolParser.StreamDataFormat;

public class EyeSourceTrans {
    private String TAG = "EyeSourceTrans";
    /**
     * Connection states passed to onUpdateState; a new instance starts in TransStateWait with
     * error code 0.
     */
    public enum TransState {
        TransStateErr,
        TransStateWait,
        TransStateUnconn,		//未连接状态，需要重新连接
        TransStateRun,
        ChangeChanenlSucc,
        ErrVersion,
        ConnectAgain,
    }
    /**
     * Message what codes, each with exactly one case in handleMessage. A new code needs both a
     * posting method and a case there, or its messages are ignored by the switch.
     */
    public class TransCode{
    	public static final int UpdataData=1;
    	public static final int UpdateState=2;
    	public static final int GetStreamInfo=3;
    	public static final int FirstIFrame=4;
    	public static final int TalkRespone=5;
    	public static final int notifyUpNetMode=6;
    	public static final int notifyUpChannelNum=7;
    	public static final int notifyUpNetMode2=8;
    	public static final int getRecordDuration=9;
    	public static final int updateRecordDecoding=10;
    	public static final int RecordPlayResponse=11;
        public static final int UPDATEAUDIODATA=12;
    }
    public interface EyeSourceTransCallBack {
        public void onUpdateData(SourceIdent source, EyeFrameData frameData);
        public void onUpdateState(SourceIdent source, TransState st,int err);
        public void onGetStreamInfo(SourceIdent source,EyeProtocolParser.StreamDataFormat mstreamformat);
        public void onUpdateData(SourceIdent source, EyeFrameData frameData,Bitmap bitmap);
        public void getFirstIFrame(SourceIdent source,EyeFrameData frameData);
        public void onTalkRespone(SourceIdent source,boolean isSupport);//客户端发起对讲请求后，服务返回是否支持对讲模式
        public void notifyUpNetMode(SourceIdent source,String netmode);//网络模式
        public void notifyUpNetMode2(SourceIdent source,int netMode2);//netMode2 数字网络模式
        public void notifyUpChannelNum(SourceIdent source,int channelNumber);
        public void onGetRecordFileDuration(SourceIdent source,long duration);
        public void onUpdateRecordPlayingTimestamp(SourceIdent source,long duration);
        public void onRecordPlayResponse(SourceIdent source,int responseSucc);
        public void onUpdateAudioData(SourceIdent source,AudioData audiodata);
    }
    private SourceIdent mIdent = null;
    private TransState mState =null;
    private int mErrCode = 0;
    /**
     * Four per-index bitmap slots. setBitmap and getBitmap accept indices 0 to 3 only; any other
     * byte, negative ones included, throws ArrayIndexOutOfBoundsException.
     */
    private Bitmap[] bitmapArr = new Bitmap[4];
    /**
     * Field initializers, including handler and the null for mListener, run before this body, so
     * the listener assigned here is the one the handler later reads.
     */
    protected EyeSourceTrans(SourceIdent ident, EyeSourceTransCallBack listener) {
        mIdent = ident;
        mListener = listener;
        mState = TransState.TransStateWait;
        mErrCode = 0;
    }
    /**
     * True for EyeSourceTransNet and any subclass of it.
     */
    public boolean isNet(){
    	if(this instanceof EyeSourceTransNet){
    		return true;
    	}else{
    		return false;
    	}
    }
    public void setBitmap(byte i,Bitmap b){
    	bitmapArr[i] = b;
    }
    public Bitmap getBitmap(byte i){
    	return bitmapArr[i];
    }
    public SourceIdent getIdent() {
        return mIdent;
    }
    /**
     * In this class, request, close and the frame getters below do nothing and return null or 0
     * where a value is expected.
     */
    public RGBBitmap getRGBBitmap(){
    	return null;
    }
    public int getBitmapId(){
    	return 0;
    }
    public void request() {
        return ;
    }
    public void close() {
        return ;
    }
    public Bitmap getBitmap() {
        return null;
    }
    public byte[] getYUVData() {
    	return null;
    }
    public TransState getState() {
        return mState;
    }
    public void setState(TransState state){
    	mState = state;
    }
    public int getErrCode() {
    	return mErrCode;
    }
    public void setErrCode(int errCode){
    	mErrCode = errCode;
    }
    protected EyeSourceTransCallBack getListener() {
        return mListener;
    }
    /**
     * Posts the frame instead of calling the listener, so onUpdateData runs on the handler's
     * thread; with no listener the frame is dropped.
     */
    protected void notifyUpdateData(EyeFrameData frameData) {
        if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.UpdataData,frameData);
            handler.sendMessage(msg);
        }
    }
    protected void updateAudioData(AudioData audiodata){
        if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.UPDATEAUDIODATA,audiodata);
            handler.sendMessage(msg);
        }
    }
    /**
     * Unlike the other notify methods, this calls the listener synchronously on the caller's
     * thread, bypassing handler.
     */
    protected void notifyUpdateData(EyeFrameData frameData,Bitmap bitmap) {
        if (mListener != null) {
            SourceIdent ident = getIdent();
            mListener.onUpdateData(ident, frameData,bitmap);
        }
    }
    /**
     * The state and the error code travel together in the message, as they were when it was
     * posted.
     */
    protected void notifyUpdateState() {
        if (mListener != null) {
        	int tempCode = getErrCode();
        	if(handler != null){
        		// arg1 carries the error code and obj the state; arg2 is unused and set to 0.
        		Message msg = handler.obtainMessage(TransCode.UpdateState,tempCode,0,getState());
        		handler.sendMessage(msg);
        	}
        }
    }
    protected void notifyGetStreamInfo(StreamDataFormat mstreamformat) {
        if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.GetStreamInfo,mstreamformat);
            handler.sendMessage(msg);
        }
    }
    protected void getFirstIFrame(EyeFrameData frameData){
    	if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.FirstIFrame,frameData);
            handler.sendMessage(msg);
        }
    }
    protected void onTalkRespone(boolean isSupport){
    	if (mListener != null) {
            // isSupport is autoboxed to Boolean as the message object and unboxed in
            // handleMessage; the int and long arguments below go through the same Integer and Long
            // boxing.
            Message msg = handler.obtainMessage(TransCode.TalkRespone,isSupport);
            handler.sendMessage(msg);
        }
    }
    protected void notifyUpNetMode(String netmode){
    	if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.notifyUpNetMode,netmode);
            handler.sendMessage(msg);
        }
    }
    protected void notifyUpNetMode2(int netMode){
    	if (mListener != null) {
            Message msg = handler.obtainMessage(TransCode.notifyUpNetMode2,netMode);
            handler.sendMessage(msg);
        }
    }
    protected void notifyUpChannelNum(int channelNumber){
    	if(mListener != null){
    		Message msg = handler.obtainMessage(TransCode.notifyUpChannelNum,channelNumber);
            handler.sendMessage(msg);
    	}
    }
    protected void getRecordFileDuration(long duration){
    	if(mListener != null){
    		Message msg = handler.obtainMessage(TransCode.getRecordDuration,duration);
            handler.sendMessage(msg);
    	}
    }
    protected void updateRecordDecodingTimestamp(long nowDecoding){
    	if(mListener != null){
    		Message msg = handler.obtainMessage(TransCode.updateRecordDecoding,nowDecoding);
            handler.sendMessage(msg);
    	}
    }
    protected void onRecordPlayReponse(int responsecodeSucc){
    	if(mListener != null){
    		Message msg = handler.obtainMessage(TransCode.RecordPlayResponse,responsecodeSucc);
            handler.sendMessage(msg);
    	}
    }
    //************************ 线程handler **************************//
	 Handler handler = new Handler(){
		 public void handleMessage(Message msg) {
			 // The ident is read at delivery time, not when the message was posted.
			 SourceIdent ident = getIdent();
			 switch(msg.what){
			 	case TransCode.UpdataData:
			 		EyeFrameData frameData=(EyeFrameData) msg.obj;
			 		mListener.onUpdateData(ident, frameData);
			 		break;
			 	case TransCode.UpdateState:
			 		int errCode= msg.arg1;
			 		mListener.onUpdateState(ident, (TransState) msg.obj,errCode);
			 		break;
			 	case TransCode.GetStreamInfo:
			 		StreamDataFormat mstreamformat = (StreamDataFormat) msg.obj;
			 		mListener.onGetStreamInfo(ident,mstreamformat );
			 		break;
			 	case TransCode.FirstIFrame:
			 		EyeFrameData eyeframeData=(EyeFrameData) msg.obj;
			 		mListener.getFirstIFrame(ident,eyeframeData );
			 		break;
			 	case TransCode.TalkRespone:
			 		boolean isSupport = (Boolean)msg.obj;
			 		mListener.onTalkRespone(ident, isSupport);
			 		break;
			 	case TransCode.notifyUpNetMode:
			 		String netmode = (String)msg.obj;
			 		mListener.notifyUpNetMode(ident, netmode);
			 		break;
			 	case TransCode.notifyUpChannelNum:
			 		// Each cast must match the boxed type that was posted: an int arrives as
			 		// Integer, a long as Long. Changing a notify parameter type means changing the
			 		// cast here too.
			 		int channelNumber = (Integer)msg.obj;
			 		mListener.notifyUpChannelNum(ident, channelNumber);
			 		break;
			 	case TransCode.notifyUpNetMode2:
			 		int netMode = (Integer)msg.obj;
			 		mListener.notifyUpNetMode2(ident, netMode);
			 		break;
			 	case TransCode.getRecordDuration:
			 		long duration = (Long)msg.obj;
			 		mListener.onGetRecordFileDuration(ident, duration);
			 		break;
			 	case TransCode.updateRecordDecoding:
			 		long nowDecoding = (Long)msg.obj;
			 		mListener.onUpdateRecordPlayingTimestamp(ident, nowDecoding);
			 		break;
			 	case TransCode.RecordPlayResponse:
			 		int responsecode = (Integer)msg.obj;
			 		mListener.onRecordPlayResponse(ident,responsecode);
			 		break;
			 	case TransCode.UPDATEAUDIODATA:
			 		AudioData audiodata = (AudioData)msg.obj;
			 		mListener.onUpdateAudioData(ident,audiodata);
			 		break;
			 }
		 }
	 };
	 //**************************** end ***************************//
    public static EyeSourceTrans createSourceTrans(SourceIdent ident, EyeSourceTransCallBack listener, int streamMode, int dataType,int Version, byte[] channelGroup){
    	// Returns an EyeSourceTransNet only when ident is a SourceIdentNet. Any other ident, or an
    	// exception from the constructor, yields null, so callers must check the result.
    	EyeSourceTrans tran = null;
        try {
            if(ident instanceof SourceIdentNet)
                tran = new EyeSourceTransNet((SourceIdentNet)ident, listener, streamMode, dataType, Version, channelGroup);
        } catch (Exception e) {
            tran = null;
        }
        return tran;
    }
    /**
     * Set only by the constructor; when null, every notify method returns without posting
     * anything.
     */
    private EyeSourceTransCallBack mListener = null; 
}
