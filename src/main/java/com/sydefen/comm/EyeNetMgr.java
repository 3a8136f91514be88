/*
 * Runs one background HandlerThread that owns a list of socket wrappers, each tying a source ident
 * to a device socket, the caller's Handler and a raw buffer. Connect, update and close requests
 * are queued to this thread's looper. Connecting runs on a short-lived thread that reports
 * SocketConnected or SocketError to the caller's Handler. An update starts at most one read thread
 * per wrapper, which copies received bytes into the wrapper's buffer. Writes go through
 * writeHandler onto a single-thread executor. The wrapper list is shared by all these threads, so
 * a request must be posted before any update, write or close for the same ident can find its
 * wrapper.
 */
package com.sydefen.comm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.util.EyeBuffer;
import common.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/// the communication
public class EyeNetMgr extends HandlerThread implements Handler.Callback
{
	private static final String TAG = EyeNetMgr.class.getSimpleName();

    /**
     * Filled by the static initializer; close() nulls it, and the next getInstance() builds and
     * starts a fresh thread with an empty socket list.
     */
    private static EyeNetMgr mInstance = null;

    /**
     * 1024 * 64 = 65536 bytes; used both as the socket receive buffer size set in socketRequest
     * and as the size of the buffer each read asks the wrapper for.
     */
    private static final int SocketRevBufferSize = 1024 * 64;

    /**
     * 0x0108 is 264, which sits outside the MsgOutType range 256 to 260. It is sent to the
     * wrapper's Handler when a read comes back empty during record playback, in place of an error.
     */
    private static final int REQUEST_SEGMENT = 0x0108;

    static {
        // The thread starts when the class loads, so mHandler exists before any post method is
        // reached; a failure is only printed and leaves mInstance set but possibly not started.
        try {
            mInstance = new EyeNetMgr("EyeNetMgr", 3);
            mInstance.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HandlerThread.quit() stops the looper and drops queued messages, and returns false if the
     * thread never ran. Sockets in the list and the write executor are not touched here.
     */
    public static boolean close()
    {
        boolean quit = false;
        if (mInstance != null) {
            quit = mInstance.quit();
            mInstance = null;
        }
        return quit;
    }

    /**
     * Bound to this thread's looper in start(); every post method that uses it does nothing while
     * it is null.
     */
    private Handler mHandler = null;

    public static EyeNetMgr getInstance()
    {
        if (mInstance != null) {
            return mInstance;
        }

        try {
            mInstance = new EyeNetMgr("EyeNetMgr", 3);
            mInstance.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mInstance;
    }

    /**
     * Codes for messages handled on this thread by handleMessage; SocketWrite is also the code
     * writeHandler handles.
     */
    public class MsgInType
    {
        public static final int SocketIterNext = 16;
        public static final int SocketReq = 17;
        public static final int SocketWrite = 18;
        public static final int SocketUpdate = 19;
        public static final int SocketClose = 20;
    }

    /**
     * Values carried in arg1 of a SocketUpdate message, mapped to setRunning(false) and
     * setRunning(true).
     */
    public class MsgInArg
    {
        public static final int SocketStateWait = 16;
        public static final int SocketStateRun = 17;
    }

    /**
     * Codes sent out to the caller's Handler held by each wrapper.
     */
    public class MsgOutType
    {
        public static final int SocketConnected = 257;
        public static final int SocketError = 256;
        public static final int SocketDebugInfo = 258;
        public static final int SocketReConnected = 259;
        public static final int SocketDebugInfo2 = 260;
    }

    /**
     * Values carried in arg1 of an outgoing SocketError message.
     */
    public class MsgOutParam
    {
        public static final int ErrorConnected = 257;
        public static final int ErrorUnknown = 256;
        public static final int ErrorRead = 258;
        public static final int ErrorWrite = 259;
        public static final int ErrorConnReset = 260;
    }

    /**
     * Carries everything socketRequest needs as one msg.obj, since a Message has only one object
     * slot.
     */
    public class EyeSocketReqParam
    {
        private SourceIdent mIdent = null;
        private Handler mTransHandler = null;
        private EyeBuffer mRawBuffer = null;
        private EyeDeviceInfo mDeviceInfo = null;

        public EyeSocketReqParam(SourceIdent ident, EyeDeviceInfo deviceInfo, Handler handler, EyeBuffer rawBuffer)
        {
            mIdent = ident;
            mDeviceInfo = deviceInfo;
            mTransHandler = handler;
            mRawBuffer = rawBuffer;
        }

        public SourceIdent getIdent()
        {
            return mIdent;
        }

        public EyeDeviceInfo getDeviceInfo()
        {
            return mDeviceInfo;
        }

        public Handler getHandler()
        {
            return mTransHandler;
        }

        public EyeBuffer rawBuffer()
        {
            return mRawBuffer;
        }
    }

    /**
     * msg.obj for a queued write; flush is passed straight through to EyeSocket.write.
     */
    public class EyeSocketWriteParam
    {
        private SourceIdent mIdent = null;
        private byte[] mPackData = null;
        private boolean mFlush = true;

        public EyeSocketWriteParam(SourceIdent ident, byte[] packData, boolean flush)
        {
            mIdent = ident;
            mPackData = packData;
            mFlush = flush;
        }

        public SourceIdent getIdent()
        {
            return mIdent;
        }

        public byte[] getPackData()
        {
            return mPackData;
        }

        public boolean getFlush()
        {
            return mFlush;
        }
    }

    private EyeNetMgr(String name, int privority)
    {
        super(name, privority);
    }

    public Handler handler()
    {
        return mHandler;
    }

    /**
     * HandlerThread.getLooper() blocks until the looper is prepared, so once start() returns
     * mHandler is usable.
     */
    @Override
    public void start()
    {
        super.start();
        if (mHandler == null) {
            mHandler = new Handler(getLooper(), this);
        }
    }

    /**
     * Runs on the caller's thread, not the looper. It does nothing when no wrapper matches the
     * ident.
     */
    public void postSocketKeepAlive(SourceIdentNet ident, final byte[] aliveData)
    {
        EyeSocketWrap wrap = searchSocket(ident);
        if(wrap == null)
        	return;
        	
        EyeSocket socket = wrap.getSocket();        
        socket.stopHeardThread(false);//防止重复连接多个心跳线程。
        
        socket.startSendHeart(aliveData);
    }

    public void stopSendKeepAlive(SourceIdentNet ident)
    {
        EyeSocketWrap wrap = searchSocket(ident);
        if(wrap == null)
        	return;
        	
        EyeSocket socket = wrap.getSocket();        
        socket.stopHeardThread(true);//停止心跳线程。
    }

    /**
     * Only enqueues the request; the wrapper is created later on this thread, so an immediate
     * searchSocket for the same ident may still return null.
     */
    public void postSocketReq(SourceIdentNet ident, EyeDeviceInfo deviceInfo, Handler handler, EyeBuffer rawBuffer)
    {
        if (mHandler != null) {
            EyeSocketReqParam param = new EyeSocketReqParam(ident, deviceInfo, handler, rawBuffer);
            Message msg = mHandler.obtainMessage(MsgInType.SocketReq, param);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Uses writeHandler rather than mHandler, so writes do not queue behind connect, update or
     * close messages.
     */
    public void postSocketWrite(SourceIdentNet ident, final byte[] packData, boolean flush)
    {
        if (writeHandler != null) {
            EyeSocketWriteParam param = new EyeSocketWriteParam(ident, packData, flush);
            Message msg = writeHandler.obtainMessage(MsgInType.SocketWrite, param);
            writeHandler.sendMessage(msg);
        }
    }
    
    /**
     * Returns the count of writes in progress that socketWriteImpl keeps on the socket, or 0 when
     * the ident has no wrapper.
     */
    public byte getWriteNum(SourceIdentNet ident)
    {
    	byte num = 0;
    	EyeSocketWrap wrap = searchSocket(ident);
        if(wrap == null)
        	return num;
        
        EyeSocket socket = wrap.getSocket();
        
        num = socket.getWriteNum();
        return num;
    }

    /**
     * arg1 should be one of MsgInArg; other values still reach socketUpdate and start a read
     * thread.
     */
    public void postSocketUpdate(SourceIdentNet ident, int arg1, int arg2)
    {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MsgInType.SocketUpdate, arg1, arg2, ident);
            mHandler.sendMessage(msg);
        }
    }

    public void postSocketClose(SourceIdent ident)
    {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MsgInType.SocketClose, ident);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returning true marks the message as handled, so the Handler's own handleMessage is skipped.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what) {
            case MsgInType.SocketIterNext: {
                socketIterate();
            }
                break;

            case MsgInType.SocketReq: {
                EyeSocketReqParam param = (EyeSocketReqParam) msg.obj;
                socketRequest(param);
            }
                break;

            case MsgInType.SocketWrite: {
                EyeSocketWriteParam param = (EyeSocketWriteParam) msg.obj;

                byte[] packData = param.getPackData();
                socketWrite(param.getIdent(), packData, 0, packData.length, param.getFlush());
            }
                break;

            case MsgInType.SocketUpdate: {
                SourceIdent ident = (SourceIdent) msg.obj;
                socketUpdate(ident, msg.arg1, msg.arg2);
            }
                break;

            case MsgInType.SocketClose: {
                SourceIdent ident = (SourceIdent) msg.obj;
                socketClose(ident);
            }
                break;
        }

        return true;
    }

    /**
     * Queues SocketIterNext only if none is already pending, which keeps at most one poll message
     * in the queue.
     */
    private void postSocketIter()
    {
        boolean needLoop = needSocketIterate();
        if (needLoop) {
            boolean hasMsg = mHandler.hasMessages(MsgInType.SocketIterNext);
            if (!hasMsg) {
                Message socketMsg = mHandler.obtainMessage(MsgInType.SocketIterNext);
                mHandler.sendMessage(socketMsg);
            }
        }
    }

    /**
     * A Vector, because it is read from caller threads, read threads and the write executor while
     * socketRequest and socketClose change it on this thread.
     */
    private Vector<EyeSocketWrap> mSocketArray = new Vector<EyeSocketWrap>();

    /**
     * Linear scan that returns the first wrapper whose ident matches, or null when none match.
     */
    public EyeSocketWrap searchSocket(SourceIdent ident)
    {
    	try
    	{
	        // size() is checked on each pass, but socketClose may remove an element between that
	        // check and get(i). The resulting ArrayIndexOutOfBoundsException is caught and the
	        // search returns null.
	        for (int i = 0; i < mSocketArray.size(); ++i) {
	            EyeSocketWrap wrap = mSocketArray.get(i);
	
	            boolean exist = wrap.isSameIdent(ident);
	            if (exist) {
	                return wrap;
	            }
	        }
	    }
    	catch(ArrayIndexOutOfBoundsException e)
    	{
    		e.printStackTrace();
    	}

        return null;
    }

    /**
     * Adds the wrapper to the list before the connection completes, so later update, write and
     * close messages can find it. The blocking connect runs on its own thread so this looper stays
     * free.
     */
    private void socketRequest(EyeSocketReqParam param)
    {
        if (param == null)
            return;
        SourceIdent ident = param.getIdent();
        final EyeDeviceInfo device = param.getDeviceInfo();
        if (device == null)
            return;
        Handler transHandler = param.getHandler();
        EyeBuffer rawBuffer = param.rawBuffer();

        searchSocket(ident);

        EyeSocket socket = new EyeSocket(device);
        socket.setReceiveBufferSize(SocketRevBufferSize);

        EyeSocketWrap wrap = new EyeSocketWrap(ident, transHandler, rawBuffer, socket);
        mSocketArray.add(wrap);

        final Handler handler = wrap.getHandler();

        // The UID only names the thread. With XSJDDNS set, it is cut at the first "|", so "ABC|x"
        // on channel 2 gives the name "Socket Connect ABC 2".
        String dUid = device.getUID();
        if(GlobalUtil.XSJDDNS){
			int indextemp = dUid.indexOf("|");
			if(indextemp != -1){
				dUid = dUid.substring(0, indextemp);
			}
		}
        
        final EyeSocket socket2 = socket;
        Thread tSocketRequest = new Thread("Socket Connect " + 
        		dUid + " " + (int) ident.getChanIndex()) {
            public void run() {
                try {
                    // The device's stored net mode is passed in; it is null after an earlier
                    // failed attempt, because the failure branch below clears it.
                    boolean suc = socket2.connect(device.getNetMode(),0);
                    if (suc) {
                        // The caller gets SocketConnected with the negotiated mode as obj before
                        // the device status is set to 1.
                        Message socketMsg = handler.obtainMessage(MsgOutType.SocketConnected, socket2.getNetMode());
                        handler.sendMessage(socketMsg);
                        UpdataStatus.setStatus(device,1);
                        SydeFenPack.NetMode netMode = socket2.getNetMode();
                        
                        // In forwarding mode an existing stored mode is kept and deviceHole is
                        // tried unless ONLYFORWARDING is set. Every other mode overwrites the
                        // stored one.
                        if(netMode == SydeFenPack.NetMode.FORWARDING_MODE){
                        	if(device.getNetMode() == null){
                        		device.setNetMode(netMode);
                        	}
                        	if(!GlobalUtil.ONLYFORWARDING)
                        		UpdataStatus.deviceHole(device);
                        }else if(netMode == SydeFenPack.NetMode.FORWARDING_BY_UDP)
                        	device.setNetMode(netMode);
                        else
                        	device.setNetMode(netMode);
                        if(GlobalUtil.DEBUG){
                        	// Debug text has the form mode/ip/port, a newline, then the server.
                        	socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo, socket2.getNetMode()+"/"+socket2.getSocketIp()+"/"+socket2.getSocketPort()+"\n"+device.getServer());
                        	handler.sendMessage(socketMsg);
                        }
                    } else {
                    	// Clearing the stored mode means the next connect for this device starts
                    	// with null. The error's obj is the socket's mode, and DEVICE_OFFLINE also
                    	// sets status 0.
                    	device.setNetMode(null);
                        Message socketMsg = handler.obtainMessage(MsgOutType.SocketError, MsgOutParam.ErrorConnected, 0, socket2.getNetMode());
                        handler.sendMessage(socketMsg);
                        if(socket2.getNetMode() == SydeFenPack.NetMode.DEVICE_OFFLINE){
                        	UpdataStatus.setStatus(device,0);
                        }
                    }
                } catch (Exception ex) {
                    // 链接断开或异常
                }
            }
        };
        tSocketRequest.start();
    }

    /**
     * Sets the running flag from arg1, then makes sure exactly one read thread serves this
     * wrapper.
     */
    private void socketUpdate(SourceIdent ident, int arg1, int arg2)
    {
        EyeSocketWrap wrap = searchSocket(ident);
        if (wrap != null) {
            EyeSocket socket = wrap.getSocket();
            switch (arg1) {
                case MsgInArg.SocketStateWait:
                    socket.setRunning(false);
                    break;

                case MsgInArg.SocketStateRun:
                    socket.setRunning(true);
                    break;

                default:
                    break;
            }
            EyeDeviceInfo device = socket.getDevice();
            String dUid = device.getUID();
            if(GlobalUtil.XSJDDNS){
		    	int indextemp = dUid.indexOf("|");
		    	if(indextemp != -1){
		    		dUid = dUid.substring(0, indextemp);
		    	}
		    }
            // A read thread is started on an update, including SocketStateWait and unknown arg1
            // values, unless one is already reading this wrap; that one then runs its loop again.
            boolean startRead;
            synchronized (mReadThreads) {
                // The map value true means "read again". A new thread is registered with false. An
                // update that arrives while a thread is reading sets true, so that thread makes
                // one more pass instead of exiting.
                startRead = !mReadThreads.containsKey(wrap);
                mReadThreads.put(wrap, !startRead);
            }
            if (startRead) {
            Thread readThread = new Thread("Socket Read  " + 
            		dUid + " " + (int) ident.getChanIndex()) {
                @Override
                public void run() {
                    while (true) {
                    // Reads until socketReadImpl returns false. Under the lock, a true flag is
                    // reset to false and the loop repeats; false removes the entry and ends the
                    // thread, so the next update starts a new one.
                    while (socketReadImpl(wrap)){
                    }
                    synchronized (mReadThreads) {
                        if (!Boolean.TRUE.equals(mReadThreads.get(wrap))) {
                            mReadThreads.remove(wrap);
                            break;
                        }
                        mReadThreads.put(wrap, false);
                    }
                    }
                    Log.e("","read Thread stop");
                }
            };
            // Java thread priority 3 is below the normal priority of 5.
            readThread.setPriority(3);
            readThread.start();
            }

            Log.w("","socket read start");
            // Every 3000 ms this sends getReadLen()/3 and resets the count. For example, 300000
            // bytes counted over 3 s gives 100000, roughly bytes per second.
            if(GlobalUtil.DEBUG){
            	Thread StaThread = new Thread("Debug Sosket Status "+dUid) {
            		@Override
            		public void run() {
            			EyeSocket socket = wrap.getSocket();
            			while (socket.shouldReadMore()){
            				try
            				{
								sleep(3000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
            				Handler handler = wrap.getHandler();
            				Message socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo2, wrap.getReadLen()/3);
            				handler.sendMessage(socketMsg);
            				wrap.cleanReadLen();
            			}
            		}
            	};
            	StaThread.setPriority(3);
            	StaThread.start();
            }
        }
    }

    /**
     * Keys are wrappers with a live read thread. All access is synchronized on this map.
     */
    private final HashMap<EyeSocketWrap, Boolean> mReadThreads = new HashMap<EyeSocketWrap, Boolean>();

    /**
     * One worker thread, so queued writes run strictly one after another, in submission order.
     */
    private final ExecutorService mWriteExecutor = Executors.newSingleThreadExecutor();

    /**
     * Clears the wrapper before removing it from the list; an unknown ident is a no-op.
     */
    private void socketClose(SourceIdent ident)
    {
        EyeSocketWrap wrap = searchSocket(ident);
        if (wrap != null) {
        	wrap.clear(true);
            mSocketArray.remove(wrap);
        }
    }

    /**
     * Runs on whatever thread calls it. The lookup happens at call time, so a wrapper closed in
     * the meantime turns the write into a no-op.
     */
    public void socketWrite(SourceIdent ident, byte[] packData, int dataOffset, int dataLen, boolean flush)
    {
        EyeSocketWrap wrap = searchSocket(ident);
        if (wrap != null) {
            socketWriteImpl(wrap, packData, dataOffset, dataLen, flush);
        }
    }

    /**
     * Reads once from each socket, then reschedules itself while any socket still wants data. The
     * count is taken once before the loop.
     */
    private void socketIterate()
    {
        int count = mSocketArray.size();
        if (count > 0) {
            int i = 0;
            for (i = 0; i < count; ++i) {
                EyeSocketWrap wrap = mSocketArray.get(i);

                socketReadImpl(wrap);
            }

            postSocketIter();
        }
    }

    /**
     * Returns true at the first socket whose shouldReadMore holds, and false when the list is
     * empty or no socket wants more.
     */
    private boolean needSocketIterate()
    {
        boolean needNext = true;

        int count = mSocketArray.size();
        if (count > 0) {
            int i = 0;
            for (i = 0; i < count; ++i) {
                EyeSocketWrap wrap = mSocketArray.get(i);
                EyeSocket socket = wrap.getSocket();
                if (socket.shouldReadMore()) {
                    return true;
                }
            }
            needNext = false;
        } else {
            needNext = false;
        }

        return needNext;
    }
    
    FileOutputStream fileout;
    /**
     * On the first call it creates "/sdcard/<current millis>data.stream", deleting any file of
     * that name. Later calls append to the same stream and flush each time.
     */
    private void writeErr(byte[] data, int len)throws IOException
    {
    	if(fileout == null)
    	{
    		String fileName = System.currentTimeMillis() + "data.stream";
    		File file = new File("/sdcard/"+fileName);
    		if(file.exists())
    		{file.delete();}
    		file.createNewFile();
    		fileout = new FileOutputStream(file);
    	}
    	
    	fileout.write(data, 0, len);
    	fileout.flush();
    }

    /**
     * Returns true to ask the read loop for another pass and false to stop it. The socket is
     * fetched fresh from the wrapper on every call, so a replaced socket is picked up on the next
     * pass.
     */
    private boolean socketReadImpl(EyeSocketWrap wrap)
    {
        assert wrap != null;

        EyeSocket socket = wrap.getSocket();

        boolean canRead = socket.shouldReadMore();
        if (!canRead) {
            return false;
        }

        byte[] rawData = wrap.getSocketBuffer(SocketRevBufferSize);
        int rawDataLen = socket.read(rawData, 0, rawData.length);
        
        if(GlobalUtil.DEBUG){
        	// The bytes are counted only in debug builds; the debug threads turn this count into
        	// the per-second figure.
        	wrap.addReadLen(rawDataLen);
        	if(rawDataLen > 10000)
        		Log.i("EyeNetMgr","socket read length:" + rawDataLen);
        }

        if (rawDataLen > 0) {
        	wrap.writeRawData(rawData, 0, rawDataLen);
            return true;
        } else if (rawDataLen <= 0){
		    // A socket flagged by holeSuccess has already been swapped out, so keep looping and
		    // read from the new one.
		    if (socket.isChange()) {
                return true;
            }
            
            // In record playback an empty read asks the Handler for another segment and keeps
            // reading; hasReport limits the log line to once per instance.
            if (wrap.getIdent().getPlayRecord() && isRecordPlay) {
                if(GlobalUtil.DEBUG && !hasReport) {
                    Log.e(TAG, "scoket read == -1 but still keep for "
                        + "recordPlay");
                    hasReport = true;
                }
                wrap.getHandler().sendEmptyMessage(REQUEST_SEGMENT);
                return true;
            }
        	
            Log.e("", "socket read error length:" + rawDataLen);
            // After a UDT error the old socket is closed and a new one for the same device
            // reconnects. On success it replaces the old socket in the wrapper, SocketReConnected
            // is sent, deviceHole is tried, and reading continues.
            if (socket.udtError()) {    //udp连接错误
                EyeDeviceInfo device = socket.getDevice();
                socket.close(true);
                socket = new EyeSocket(device);
                boolean success = socket.udtErrorConnect();
                if (success) {
                    wrap.setSocket(socket);
                    final Handler handler = wrap.getHandler();
                    Message socketMsg = handler.obtainMessage(MsgOutType.SocketReConnected);
                    handler.sendMessage(socketMsg);
                    
                    if(GlobalUtil.DEBUG){
                        socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo, socket.getNetMode()+"/"+socket.getSocketIp()+"/"+socket.getSocketPort()+"\n"+device.getServer());
                    	handler.sendMessage(socketMsg);
                    	final EyeSocket testSocket = socket;
                    	String uid = device.getUID();
                        if(GlobalUtil.XSJDDNS){
            		    	int indextemp = uid.indexOf("|");
            		    	if(indextemp != -1){
            		    		uid = uid.substring(0, indextemp);
            		    	}
            		    }
                    	Thread StaThread = new Thread("Debug Sosket Status 2 "+uid) {
                    		@Override
                    		public void run() {
                    			while (testSocket.shouldReadMore()){
                    				try
                    				{
        								sleep(3000);
        							} catch (InterruptedException e)
        							{
        								e.printStackTrace();
        							}
                    				Handler handler = wrap.getHandler();
                    				Message socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo2, wrap.getReadLen()/3);
                    				handler.sendMessage(socketMsg);
                    				wrap.cleanReadLen();
                    			}
                    		}
                    	};
                    	StaThread.setPriority(3);
                    	StaThread.start();
                    }
                    UpdataStatus.deviceHole(device);
                    return true;
                } else {
                    Handler handler = wrap.getHandler();
                    // An error code of 20 is reported as ErrorConnReset and anything else as
                    // ErrorRead, with a null obj.
                    int msgOutParam = (socket.getErrCode() == 20) ? 
                    	MsgOutParam.ErrorConnReset : MsgOutParam.ErrorRead;
                    Message socketMsg = handler.obtainMessage(MsgOutType.SocketError, msgOutParam, 0, null);
                    handler.sendMessage(socketMsg);
                }
            } else {
                Handler handler = wrap.getHandler();
                int msgOutParam = (socket.getErrCode() == 20) ? 
                	MsgOutParam.ErrorConnReset : MsgOutParam.ErrorRead;
                Message socketMsg = handler.obtainMessage(MsgOutType.SocketError, msgOutParam, 0, null);
                handler.sendMessage(socketMsg);
            }
        }

        // A false return ends the read thread's inner loop.
        return false;
    }

    /**
     * The write count goes up before the write and down after it, so getWriteNum shows the writes
     * in progress. The byte cast wraps, so 127 + 1 becomes -128.
     */
    private void socketWriteImpl(EyeSocketWrap wrap, final byte[] packData, int dataOffset, int dataLen,
            boolean flush)
    {
        Handler handler = wrap.getHandler();
        EyeSocket socket = wrap.getSocket();

        // Nothing is written when the wrapper has no socket or no Handler.
        if (socket != null && handler != null) {
        	byte socketNum = socket.getWriteNum();
        	socket.setWriteNum((byte) (socketNum+1));
            boolean suc = socket.write(packData, dataOffset, dataLen, flush);
            if (suc == false) {
                Log.e("eyeNetMgr", "write data fail");

                // During record playback a failed write is logged but not reported to the caller.
                if (wrap.getIdent().getPlayRecord() && isRecordPlay) {
                    Log.e(TAG, "scoket write == -1 but still keep for "
                        + "recordPlay");
                    return;
                }

                Message socketMsg = handler.obtainMessage(MsgOutType.SocketError, MsgOutParam.ErrorWrite, 0, null);
                handler.sendMessage(socketMsg);
            } else {
            	if(GlobalUtil.DEBUG)
            		Log.e(TAG, "scoket write succ "+dataLen);
            }
            socket.setWriteNum((byte) (socket.getWriteNum()-1));
        }
    }

    /**
     * Sets the flag on the wrapper's current socket; an unknown ident is a no-op.
     */
    public void getFirstIFrame(SourceIdentNet ident)//第一帧为I帧
    {
    	EyeSocketWrap wrap = searchSocket(ident);
    	if(wrap != null){
        	wrap.getSocket().setGetFirstFrame(true);
    	}
    }

    /**
     * The no-argument Handler binds to the looper of the thread that built this object, which is
     * not this HandlerThread. Writes then run one at a time on a single worker thread, in the
     * order their messages arrive.
     */
    Handler writeHandler = new Handler(){//异步写
    	
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);

            switch (msg.what) {
                case MsgInType.SocketWrite:{
                	EyeSocketWriteParam paramWrite = (EyeSocketWriteParam) msg.obj;
                	final byte[] packData = paramWrite.getPackData();
                	// Messages with null pack data are dropped without a write.
                	if(packData != null){
                		final EyeSocketWriteParam param = paramWrite;
						// Handing the write to the executor keeps the blocking socket call off the
						// looper that writeHandler runs on.
						mWriteExecutor.execute(new Runnable(){
							public void run(){
			                	socketWrite(param.getIdent(), packData, 0, packData.length, param.getFlush());
							}
						});
                	}
            	}
            	break;
            	default:
            		break;
            }
    	}
    };
    
    /**
     * log() prints the milliseconds since its previous call. The first call measures from 0, so it
     * shows the time since boot.
     */
    private long mLogTime = 0;
    public void log(String debug)
    {
        long time = SystemClock.elapsedRealtime();
        Log.v("EyeNetMgr " + String.valueOf(time - mLogTime), debug);
        mLogTime = time;
    }

    /**
     * Drops only queued messages; a write already handed to mWriteExecutor still runs.
     */
    public void cleanHandler()
    {
        mHandler.removeMessages(MsgInType.SocketIterNext);
        mHandler.removeMessages(MsgInType.SocketReq);
        mHandler.removeMessages(MsgInType.SocketWrite);
        mHandler.removeMessages(MsgInType.SocketUpdate);
        mHandler.removeMessages(MsgInType.SocketClose);
        writeHandler.removeMessages(MsgInType.SocketWrite);
    }

    /**
     * For each non-playback wrapper of this device that is in forwarding mode, it tries a
     * hole-punched socket and swaps it in when the old socket is neither in error nor unconnected.
     * needChange becomes true as soon as connectByHole succeeds, even when the state check then
     * blocks the swap.
     */
    public void holeSuccess(final EyeDeviceInfo device, final SydeFenPack gooPack){
    	
    	Log.e(TAG, "holeSuccess");
    	boolean needChange = false;
    	for(int i=0;i<mSocketArray.size();i++){
    		final EyeSocketWrap wrap = mSocketArray.get(i);
    		final EyeSocket eyeSocket = wrap.getSocket();
    				if (eyeSocket.getDevice().equals(device)) {
    					
    					SourceIdent ident = wrap.getIdent();
    					if (ident.getPlayRecord()) {
							continue;
						}
    					
    					if (eyeSocket.getNetMode() == SydeFenPack.NetMode.FORWARDING_MODE) {
    						
    						final EyeSocket newSocket = new EyeSocket(device);    						
    						boolean result = newSocket.connectByHole(device,gooPack);
    						if (result) {
    							needChange = true;
    							device.setNetMode(SydeFenPack.NetMode.GUDP_HOLE_SUCC);
    							EyeSocket.SocketState state = wrap.getSocket().getState();
    							if (state != EyeSocket.SocketState.SocketStateErr && EyeSocket.SocketState.SocketStateUnconn != state) {
    								EyeSocket oldSocket = wrap.getSocket();
    								// The new socket is marked running before it is placed in the
    								// wrapper, where read threads will pick it up.
    								newSocket.setRunning(true);
    								wrap.setSocket(newSocket);
    								Handler handler = wrap.getHandler();
    								Message socketMsg = handler.obtainMessage(MsgOutType.SocketReConnected);
    								handler.sendMessage(socketMsg);

    								// Flags the old socket; socketReadImpl treats isChange() as a
    								// reason to keep reading, and its next pass reads from the
    								// wrapper's new socket.
    								oldSocket.change();
    								
    								if (GlobalUtil.DEBUG) {
    									socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo,
    											newSocket.getNetMode() + "/" + newSocket.getSocketIp() + "/" + newSocket.getSocketPort() + "\n" + device.getServerIndex() + "/" + device.getServer());
    									handler.sendMessage(socketMsg);
    									final EyeSocket testSocket = newSocket;
    									String uid = device.getUID();
    									if (GlobalUtil.XSJDDNS) {
    										int index = uid.indexOf("|");
    										if (index != -1) {
    											uid = uid.substring(0, index);
    										}
    									}
    									Thread StaThread = new Thread("Debug Sosket Status 3 " + uid) {
    										@Override
    										public void run() {
    											while (testSocket.shouldReadMore()) {
    												try {
    													sleep(3000);
    												} catch (InterruptedException e) {
    													e.printStackTrace();
    												}
    												Handler handler = wrap.getHandler();
    												Message socketMsg = handler.obtainMessage(MsgOutType.SocketDebugInfo2, wrap.getReadLen() / 3);
    												handler.sendMessage(socketMsg);
    												wrap.cleanReadLen();
    											}

    										}

    									};
    									StaThread.setPriority(3);
    									StaThread.start();
    								}
    							}
    						}
    					}
    				}
    			}
    	// When no hole connection succeeded, the punch socket for this device is closed.
    	if(!needChange && gooPack != null)
    		gooPack.closePUNCHSocket2(device, null);
    }
    
    /**
     * Returns null when the ident has no wrapper or the wrapper has no socket.
     */
    public SydeFenPack.NetMode getNetMode(SourceIdentNet ident)
    {
    	SydeFenPack.NetMode mode = null;
    	EyeSocketWrap wrap = searchSocket(ident);
    	if(wrap != null)
    	{
    		EyeSocket eyeSocket = wrap.getSocket();
    		if(eyeSocket != null)
    		{
    			mode = eyeSocket.getNetMode();
    		}
    	}
        return mode;
    }
    
    /**
     * Applies the timeout only when isPause is true; otherwise the call does nothing.
     */
    public void setEyeSocketSoTimeOut(SourceIdent ident, boolean isPause, int timeOut)
    {
    	if(!isPause)
    		return;
    	
    	EyeSocketWrap wrap = searchSocket(ident);
    	if(wrap != null)
    	{
    		EyeSocket eyeSocket = wrap.getSocket();
    		if(eyeSocket != null)
    		{
    			eyeSocket.setSocketTimeOut(timeOut);
    		}
    	}
    }

    /**
     * Set once, the first time a debug build logs a kept playback read, and never reset in this
     * class.
     */
    private boolean hasReport = false;
    private boolean isRecordPlay = false;
    /**
     * Only 1 enables record-play handling; every other value disables it. The flag is checked
     * together with the ident's getPlayRecord() in the read and write failure paths.
     */
    public void setIsRecordPlay(int result) {
        if(result == 1) {
            isRecordPlay = true;
        } else {
            isRecordPlay = false;
        }
    }
}
