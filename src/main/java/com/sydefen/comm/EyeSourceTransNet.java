/*
 * Drives one device channel over the network, from login to pictures and sound. request starts a
 * trans thread whose Handler receives EyeNetMgr's socket events. On connect it logs in and starts
 * a work thread that parses the raw buffer EyeNetMgr fills and decodes queued H.264 frames into
 * mBitmap. Parser callbacks are reached from parse on that work thread, so frame queueing, login
 * answers, audio playback and the talk answer run there. Commands from other callers go through
 * post. mClosed, set by close, ends every loop and turns late events into no-ops.
 */
package com.sydefen.comm;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalravik.g711adec;
import com.dorberio.adapter.EyeFrameData;
import com.dorberio.adapter.EyeFrameQueue;
import com.dorberio.adapter.RecordFile;
import com.sydefen.protocol.AudioType;
import com.sydefen.protocol.TLV_V_TalkResponse;
import com.video.h264.EyeParseParam;
import com.video.h264.EyeProtocolPacker;
import com.video.h264.EyeProtocolParser;
import com.video.h264.EyeProtocolParser.ParserState;
import com.video.h264.EyeProtocolParser.StreamDataFormat;
import com.video.h264.GlobalUtil;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.EyeBuffer;
import common.util.Log;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Network source of one device channel: logs in through EyeNetMgr, hands the bytes the socket
 * reads to EyeProtocolParser and decodes each H.264 frame into the Bitmap EyeVideoView draws.
 * Socket events come on the trans thread; parsing and decoding run on the work thread.
 */
public class EyeSourceTransNet extends EyeSourceTrans implements EyeProtocolParser.EyeProtocolParserCallBack {
	private static final String TAG = "EyeSourceTransNet";

	/**
	 * The parser takes packets of up to 600000 bytes, and a whole packet must fit in the buffer.
	 */
	private static final int RawBufferSize = 1024 * 1024;
	/**
	 * Values of mVersion. Only oldVersion changes the packets sent; newVersion and any other value
	 * use the current layout.
	 */
	private static final int newVersion = 1;
	private static final int oldVersion = 2;
	/**
	 * Audio both ways is G.711 A-law, 8000 samples a second, mono; the microphone is sent in 100 ms frames.
	 */
	private static final int AudioSampleRate = 8000;
	private static final int TalkFrameMs = 100;
	/**
	 * 8000 * 100 / 1000 = 800 samples a frame, which is 1600 bytes of 16-bit PCM and 800 bytes of
	 * A-law.
	 */
	private static final int TalkFrameSamples = AudioSampleRate * TalkFrameMs / 1000;

	// EyeVideoView.onUpdateState的错误码
	private static final int ERR_LOGIN = 16;
	private static final int ERR_CONNECT = 17;
	private static final int ERR_READ = 18;
	private static final int ERR_USER = 19;
	private static final int ERR_OLD_VERSION = 23;
	private static final int ERR_MAX_USER = 32;
	private static final int ERR_OFFLINE = 33;
	private static final int ERR_CHANNEL = 34;
	private static final int ERR_NO_VIDEO = 35;

	private EyeDeviceInfo mDevice = null;
	private int mStreamMode;
	private int mDataType;
	private int mVersion;
	private byte[] mChannelGroup;
	/**
	 * Post-incremented by every packet builder, so the first packet sent carries 1 and each later
	 * request gets the next number.
	 */
	private int mSequence = 1;

	/**
	 * Shared with EyeNetMgr, which is handed it in request to hold the socket bytes. parse drains
	 * it from the read position.
	 */
	private EyeBuffer mRawBuffer = new EyeBuffer(RawBufferSize);
	private EyeParseParam mParam = new EyeParseParam();
	private EyeProtocolParser mParser = new EyeProtocolParser(this);
	private EyeFrameQueue mFrameQueue = new EyeFrameQueue();
	/**
	 * Channel of the frame being parsed. OnVideoFrameInfo sets it before the data callbacks tag
	 * queued frames with it.
	 */
	private byte mFrameChannel = 0;

	private HandlerThread mTransThread = null;
	private Handler mTransHandler = null;
	private volatile boolean mClosed = false;
	/**
	 * Never cleared, so fail reports at most one error in this source's life. The old-version
	 * rejection sets it too.
	 */
	private boolean mFailed = false;

	private H264Decoder mDecoder = new H264Decoder();
	private Size mSize = null;
	private byte[][] mYUV = null;
	/**
	 * Cleared by the first picture decoded, which also moves the state to running.
	 */
	private boolean mFirstIFrame = true;
	private Bitmap mBitmap = null;
	private int mFrameCount = 0;
	private int mFPS = 0;
	/**
	 * Start of the current one-second counting window; zero until the first picture.
	 */
	private long mFPSTime = 0;

	private boolean mAudio = false;
	private volatile AudioTrack mAudioTrack = null;
	private volatile boolean mTalk = false;
	/**
	 * True by default, so the microphone is sent as soon as a talk starts.
	 */
	private volatile boolean mPushToTalk = true;
	private Thread mTalkThread = null;

	public EyeSourceTransNet(SourceIdentNet ident, EyeSourceTransCallBack listener, int streamMode, int dataType, int Version, byte[] channelGroup) {
		super(ident, listener);
		mStreamMode = streamMode;
		mDataType = dataType;
		mVersion = Version;
		mChannelGroup = channelGroup;
		// The ident's record name must name a stored device, since later code uses mDevice without
		// a null check.
		mDevice = EyeDeviceManager.getInstance().getDeviceInfo(ident.getRecordName());
		// EyeNetMgr's write handler binds to the looper of the thread that first loads it
		EyeNetMgr.getInstance();
	}

	private SourceIdentNet getIdentNet() {
		return (SourceIdentNet) getIdent();
	}

	@Override
	public void request() {
		// One looper thread per source, named by record name and channel, so its socket events are
		// handled apart from other sources.
		mTransThread = new HandlerThread("EyeSourceTransNet " + getIdent().getRecordName() + " " + getIdent().getChanIndex());
		mTransThread.start();
		mTransHandler = new Handler(mTransThread.getLooper(), transCallback);
		// EyeNetMgr gets the Handler for its replies and the raw buffer for the socket bytes.
		EyeNetMgr.getInstance().postSocketReq(getIdentNet(), mDevice, mTransHandler, mRawBuffer);
	}

	@Override
	public void close() {
		// Set first so the trans callback, the work loop and fail ignore anything that still
		// arrives.
		mClosed = true;
		mParser.stop();
		EyeNetMgr.getInstance().postSocketClose(getIdent());
		// Quitting the looper drops socket events still waiting in its queue.
		if (mTransThread != null)
			mTransThread.quit();
	}

	@Override
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Messages of EyeNetMgr about the socket of this source.
	 */
	private Handler.Callback transCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages that arrive after close are consumed and ignored.
			if (mClosed)
				return true;
			switch (msg.what) {
				case EyeNetMgr.MsgOutType.SocketConnected:
					// The state waits for the login answer. The work thread is started only after
					// sendLogin, so no reply is parsed before the login is written.
					setState(TransState.TransStateWait);
					notifyUpdateState();
					EyeNetMgr.getInstance().postSocketUpdate(getIdentNet(), EyeNetMgr.MsgInArg.SocketStateRun, 0);
					sendLogin();
					// A new work thread is started for each SocketConnected. A reconnect only logs
					// in again and keeps the running thread.
					new Thread("EyeSourceTransNet work " + getIdent().getRecordName()) {
						public void run() {
							work();
						}
					}.start();
					break;
				case EyeNetMgr.MsgOutType.SocketReConnected:
					// a new connection to the device: log in again
					sendLogin();
					break;
				case EyeNetMgr.MsgOutType.SocketError:
					// A connect failure on the offline route reports 33, any other connect failure
					// 17, and a read failure 18.
					if (msg.arg1 == EyeNetMgr.MsgOutParam.ErrorConnected)
						fail(msg.obj == SydeFenPack.NetMode.DEVICE_OFFLINE ? ERR_OFFLINE : ERR_CONNECT);
					else
						fail(ERR_READ);
					break;
				case EyeNetMgr.MsgOutType.SocketDebugInfo:
					notifyUpNetMode((String) msg.obj);
					break;
				case EyeNetMgr.MsgOutType.SocketDebugInfo2:
					notifyUpNetMode2((Integer) msg.obj);
					break;
			}
			return true;
		}
	};

	/**
	 * Version 0 and 1 log in with the channel mask and get the stream with the login; version 2
	 * (firmware before 5.0) logs in to one channel and asks for the stream after.
	 */
	private void sendLogin() {
		byte[] data;
		// Old firmware logs in to one 1-based channel, so channel index 0 sends 1.
		if (mVersion == oldVersion) {
			data = EyeProtocolPacker.createUserPassPacketOld(mDevice.getDeviceInfo(), mDevice.getUser(),
					mDevice.getPassword(), (byte) (getIdent().getChanIndex() + 1), mSequence++);
		} else {
			data = EyeProtocolPacker.createUserPassPacket(mDevice.getDeviceInfo(), mDevice.getUser(),
					mDevice.getPassword(), mChannelGroup, mStreamMode, mDataType, mSequence++);
		}
		write(data);
	}

	/**
	 * Writes on the calling thread; the UI sends through postSocketWrite.
	 */
	private void write(byte[] data) {
		if (data != null)
			EyeNetMgr.getInstance().socketWrite(getIdent(), data, 0, data.length, true);
	}

	private void post(byte[] data) {
		if (data != null)
			EyeNetMgr.getInstance().postSocketWrite(getIdentNet(), data, true);
	}

	/**
	 * Reports an error once; EyeVideoView then stops or reconnects this source. The state changes on
	 * the listener's thread, after the state messages already sent, since those read it when handled.
	 */
	private void fail(final int errCode) {
		// A source already failed or closed reports nothing more.
		if (mFailed || mClosed)
			return;
		mFailed = true;
		Log.e(TAG, getIdent().getRecordName() + " error " + errCode);
		handler.post(new Runnable() {
			public void run() {
				if (mClosed)
					return;
				setErrCode(errCode);
				setState(TransState.TransStateErr);
				notifyUpdateState();
			}
		});
	}

	private void work() {
		// Each pass parses whatever has arrived, then decodes at most one frame. With no frame it
		// sleeps 10 ms, so an idle channel checks about 100 times a second.
		while (!mClosed) {
			parse();
			EyeFrameData frame = mFrameQueue.get();
			if (frame == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					break;
				}
				continue;
			}
			decode(frame);
		}
		// Frames still queued when the source closes are dropped.
		mFrameQueue.clear();
	}

	private void parse() {
		// The write position is read once per call, so bytes appended meanwhile wait for the next
		// pass.
		int posWrite = mRawBuffer.posWrite();
		ParserState state = ParserState.ParserStateSuc;
		// Parsing repeats while each step succeeds. Any other parser state ends this pass until
		// work calls parse again.
		while (state == ParserState.ParserStateSuc && !mClosed) {
			mParam.setBuffer(mRawBuffer.array(), mRawBuffer.posRead(), posWrite);
			state = mParser.parse(mParam);
			// The read position moves past what the parser used, even on a failed step, so
			// consumed bytes are not parsed twice.
			mRawBuffer.setPosRead(mParam.getNewPosRead());
		}
		if (mRawBuffer.needCompact()) {
			// Compaction runs under the buffer's own lock, so it cannot interleave with any writer
			// that takes the same lock.
			mRawBuffer.mLocker.lock();
			try {
				mRawBuffer.compact();
			} finally {
				mRawBuffer.mLocker.unlock();
			}
		}
	}

	/**
	 * Decoding starts at the first I-frame, and starts again when an I-frame brings another picture
	 * size (main/sub stream switched by protocol); each picture replaces the Bitmap and the view is
	 * told.
	 */
	private void decode(EyeFrameData frame) {
		try {
			ByteBuffer data = ByteBuffer.wrap(frame.getFrameData());
			if (frame.isFrameI()) {
				// The size is read from a duplicate so that the decode below still sees the data
				// from its start.
				Size size = mDecoder.getCodecMeta(data.duplicate()).getSize();
				if (!size.equals(mSize)) {
					mSize = size;
					// A fresh decoder is made for the new size. Frames before the first I-frame
					// leave mYUV null and are skipped below.
					mDecoder = new H264Decoder();
					// The plane buffer is rounded up to whole 16-pixel macroblocks. For example,
					// 1920x1080 gives 1920x1088, while 352x288 stays as it is.
					mYUV = Picture.create((size.getWidth() + 15) & ~15, (size.getHeight() + 15) & ~15, ColorSpace.YUV420).getData();
				}
			}
			if (mYUV == null)
				return;
			Picture yuv = mDecoder.decodeFrame(data, mYUV);
			if (yuv == null)
				return;
			Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
			ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
			// The cropped sizes drop the macroblock padding, for example keeping 1080 of the 1088
			// decoded rows.
			mBitmap = toBitmap(rgb, yuv.getCroppedWidth(), yuv.getCroppedHeight());
		} catch (Exception e) {
			// A frame that fails to decode is skipped without counting it or telling the view.
			Log.e(TAG, "decode " + e);
			return;
		}
		countFPS();
		if (mFirstIFrame) {
			mFirstIFrame = false;
			setState(TransState.TransStateRun);
			getFirstIFrame(frame);
		}
		notifyUpdateData(frame);
	}

	/**
	 * jcodec keeps 8-bit samples as value - 128, three bytes per RGB pixel.
	 */
	private Bitmap toBitmap(Picture rgb, int width, int height) {
		byte[] data = rgb.getPlaneData(0);
		// The row stride uses the padded picture width, while the output uses the cropped width,
		// so the padding columns are stepped over.
		int stride = rgb.getWidth() * 3;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * stride + x * 3;
				// Adding 128 maps each stored sample back to 0..255. Stored values -128, 0 and 127
				// give the pixel 0xFF0080FF.
				pixels[y * width + x] = 0xff000000 | ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private void countFPS() {
		long now = System.currentTimeMillis();
		mFrameCount++;
		if (now - mFPSTime >= 1000) {
			// The first window only starts the clock and reports 0. After that, mFPS is the count
			// of pictures in the last window, for example 25 frames in 1.02 s gives 25.
			mFPS = mFPSTime == 0 ? 0 : mFrameCount;
			mFrameCount = 0;
			mFPSTime = now;
		}
	}

	public void chanSwitch(byte dstChanIndex) {
		byte srcChanIndex = (byte) getIdent().getChanIndex();
		// Old firmware gets its own packet layout for the same switch.
		if (mVersion == oldVersion)
			post(EyeProtocolPacker.createChanSwitchPackOld(srcChanIndex, dstChanIndex, mSequence++));
		else
			post(EyeProtocolPacker.createChanSwitchPack(srcChanIndex, dstChanIndex, mSequence++));
	}

	public void chanGroupSwitch(byte[] srcChanIndex, byte[] dstChanIndex) {
		// Stored first, so a later re-login through sendLogin asks for the new group.
		mChannelGroup = dstChanIndex;
		post(EyeProtocolPacker.createGroupChanSwitchPack(srcChanIndex, dstChanIndex, mSequence++));
	}

	public void addChannelStream(byte[] addChannel, byte dataType) {
		post(EyeProtocolPacker.createAddChannelStreamPack(addChannel, dataType, mSequence++));
	}

	public void stopChannelStream(byte videoChannel, byte audioChannel) {
		post(EyeProtocolPacker.createStopChannelStreamPack(videoChannel, audioChannel, mSequence++));
	}

	/**
	 * Door lock of the channel: action 0 locks, 1 unlocks.
	 */
	public void remoteLock(String password, int action) {
		// Channels go out 1-based, so index 2 sends 3.
		post(EyeProtocolPacker.createLockPacket(password, (byte) (getIdent().getChanIndex() + 1), (byte) action, mSequence++));
	}

	/**
	 * PTZ: a command starts the move (at GlobalUtil.PTZstep), EyeRemoteCommand.Stop ends it.
	 */
	public void remoteControl(EyeRemoteCommand cmd) {
		byte channel = (byte) (getIdent().getChanIndex() + 1);
		// Any command other than Stop is sent with state 1; Stop sends 0.
		int state = cmd == EyeRemoteCommand.Stop ? 0 : 1;
		if (mVersion == oldVersion)
			post(EyeProtocolPacker.createPtzPackOld(cmd, mDevice.getDeviceInfo(), channel, state, mSequence++));
		else
			post(EyeProtocolPacker.createPtzPack(cmd, mDevice.getDeviceInfo(), channel, state, mSequence++));
	}

	/**
	 * mode is an OWSP_StreamType view mode (OWSP_VIEWMODE_HD/SD).
	 */
	public void sendVideoMode(int mode) {
		// The channel goes out 1-based, and the other fields are sent as 0.
		post(EyeProtocolPacker.createVideoModePack(0, (byte) (getIdent().getChanIndex() + 1), (short) 0, mode, mSequence++));
	}

	/**
	 * While paused the frames are dropped by the parser and the socket never times out.
	 */
	public void setPause(boolean val) {
		mParser.setPause(val);
		EyeNetMgr.getInstance().setEyeSocketSoTimeOut(getIdent(), val, 0);
	}

	private boolean isLogin() {
		// Logged in means running, or a channel switch accepted. Every other state refuses listen
		// and talk.
		return getState() == TransState.TransStateRun || getState() == TransState.ChangeChanenlSucc;
	}

	public boolean getAudio() {
		return mAudio;
	}

	/**
	 * Listen: the device is asked for the audio of the channel (when GlobalUtil.AUDIO_REQ) and the
	 * parser hands its frames to OnAudioData, which plays them. Fails before the login.
	 */
	public boolean setAudio(boolean audio) {
		// Asking for the current flag, or turning listening on before login, changes nothing and
		// returns the current flag.
		if (audio == mAudio || (audio && !isLogin()))
			return mAudio;
		mAudio = audio;
		if (audio) {
			int size = AudioTrack.getMinBufferSize(AudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The buffer is at least 800 * 4 = 3200 bytes, two 100 ms frames of 16-bit audio, when
			// the platform minimum is smaller.
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioSampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(size, TalkFrameSamples * 4), AudioTrack.MODE_STREAM);
			mAudioTrack.play();
		}
		mParser.setAudio(audio);
		// The mask carries only the bit of the channel, so index 3 gives 8.
		if (GlobalUtil.AUDIO_REQ)
			post(EyeProtocolPacker.AudioReqPack(1 << getIdent().getChanIndex(), (byte) (audio ? 1 : 0), new byte[3], mSequence++));
		if (!audio) {
			// The field is cleared before release, so OnAudioData, which reads it into a local,
			// finds null on its next frame.
			AudioTrack track = mAudioTrack;
			mAudioTrack = null;
			track.stop();
			track.release();
		}
		return mAudio;
	}

	public boolean getTalk() {
		return mTalk;
	}

	/**
	 * Talk: the request goes out and true is returned; the device's answer comes to TalkResponse,
	 * which starts the microphone. False ends the talk.
	 */
	public boolean setTalk(boolean talk) {
		if (talk == mTalk || (talk && !isLogin()))
			return mTalk;
		mTalk = talk;
		// The numbers follow the format constants: 8000 samples a second, 8000 * 8 = 64000, 8-bit
		// samples and 100 ms frames.
		post(EyeProtocolPacker.TalkRequestReqPack(0, (byte) (talk ? 1 : 0), new byte[3], AudioSampleRate, AudioSampleRate * 8,
				(short) AudioType.WAVE_FORMAT_G711, (short) 1, (short) 1, (short) 8, (short) TalkFrameMs, (short) 0, mSequence++));
		// Returns the new flag before any answer arrives. A refused talk is turned back off later
		// in TalkResponse.
		return mTalk;
	}

	/**
	 * While talking, false holds the microphone back and true sends it again.
	 */
	public boolean setPushToTalk(boolean pushToTalk) {
		// Read only by the talk loop, which keeps recording but skips sending while this is false.
		mPushToTalk = pushToTalk;
		return mTalk;
	}

	/**
	 * Records the microphone, encodes each frame to A-law and sends it (97 + 98) on this thread, in
	 * order, until the talk ends.
	 */
	private void talk() {
		int size = AudioRecord.getMinBufferSize(AudioSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(size, TalkFrameSamples * 4));
		record.startRecording();
		// Each 100 ms frame is 1600 bytes of PCM in and 800 bytes of A-law out.
		byte[] pcm = new byte[TalkFrameSamples * 2];
		byte[] alaw = new byte[TalkFrameSamples];
		ByteBuffer in = ByteBuffer.allocateDirect(pcm.length);
		ByteBuffer out = ByteBuffer.allocateDirect(alaw.length);
		// A short or failed read ends the loop, just as a cleared mTalk or close does.
		while (mTalk && !mClosed && record.read(pcm, 0, pcm.length) == pcm.length) {
			// Recording continues while held back, so sending resumes without reopening the
			// microphone.
			if (!mPushToTalk)
				continue;
			in.clear();
			in.put(pcm);
			out.clear();
			g711adec.EncodeOneFrame(in, out);
			out.get(alaw);
			write(EyeProtocolPacker.AudioInfoRequestPack(alaw, (byte) getIdent().getChanIndex(), mSequence++));
		}
		record.stop();
		record.release();
	}

	/**
	 * Pictures decoded in the last whole second.
	 */
	public int getVideoFPS() {
		return mFPS;
	}

	/**
	 * Playback control: cmd 2 pause, 3 resume, 5 fast forward, 6 rewind, 7 seek to starttime (ms).
	 */
	public void writeVodCmd(int cmd, int dataType, int cmdValue, byte[] reverse, int starttime, int endtime) {
		try {
			post(EyeProtocolPacker.createVodctrlRequestPack(cmd, dataType, cmdValue, reverse, starttime, endtime, mSequence++));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopSendKeepAlive() {
		EyeNetMgr.getInstance().stopSendKeepAlive(getIdentNet());
	}

	/**
	 * Asks for the recording the playback screen picked (GlobalUtil.recorFile), from its start.
	 */
	private void requestRecord() {
		// Uses whatever the static field holds when login succeeds, so it must be set before a
		// playback source logs in.
		RecordFile file = GlobalUtil.recorFile;
		try {
			write(EyeProtocolPacker.createPlayRecordReqPack(file.deviceId, file.fileName, file.startTime, file.channel,
					(byte) 0, (byte) 0, new byte[2], mSequence++));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//************************ 协议解析回调 **************************//
	@Override
	public void OnVersionInfoResponse(byte[] data_Buf, int iReadBeforeIndex) {
		try {
			// The version is compared as major * 10 + minor: 4.9 gives 49 and is stopped, while
			// 5.0 gives 50 and passes. Only a source not already on the old packets and not
			// already failed is stopped.
			TLV_V_VersionInfoReponse version = TLV_V_VersionInfoReponse.deserialize(data_Buf, iReadBeforeIndex);
			// devices below version 5.0 need the old login packets
			if (version.versionMajor * 10 + version.versionMinor < 50 && mVersion != oldVersion && !mFailed) {
				mFailed = true;
				setErrCode(ERR_OLD_VERSION);
				// Set here directly rather than through fail, so the view sees ErrVersion instead
				// of the plain error state.
				setState(TransState.ErrVersion);
				notifyUpdateState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnLoginResponse(short result) {
		switch (result) {
			case Command._RESPONSECODE_SUCC:
				setState(TransState.TransStateRun);
				notifyUpdateState();
				// The keep-alive packet is handed to EyeNetMgr only once login has succeeded.
				EyeNetMgr.getInstance().postSocketKeepAlive(getIdentNet(), EyeProtocolPacker.KeepAliveRequestPack(0));
				// A playback source asks for its recording. A live old-version source asks for the
				// stream now, since its login carried no stream request.
				if (getIdent().getPlayRecord())
					requestRecord();
				else if (mVersion == oldVersion) {
					byte channel = (byte) (getIdent().getChanIndex() + 1);
					write(EyeProtocolPacker.createStreamDataReqPack(channel, channel, (short) 0, mSequence++));
				}
				break;
			case Command._RESPONSECODE_USER_PWD_ERROR:
			case Command._RESPONSECODE_NO_USER_ERROR:
				fail(ERR_USER);
				break;
			case Command._RESPONSECODE_MAX_USER_ERROR:
				fail(ERR_MAX_USER);
				break;
			case Command._RESPONSECODE_DEVICE_OFFLINE:
				fail(ERR_OFFLINE);
				break;
			case Command._RESPONSECODE_INVALID_CHANNLE:
				fail(ERR_CHANNEL);
				break;
			case Command._RESPONSECODE_NO_VIDEO:
				fail(ERR_NO_VIDEO);
				break;
			// Any other code, including unknown ones, reports the general login error 16.
			default:
				fail(ERR_LOGIN);
				break;
		}
	}

	/**
	 * A channel count other than the stored one is kept and told to the view.
	 */
	@Override
	public void OnDVSInforRequest(int channelNumber, byte[] companyIdentity, byte[] equipmentIdentity, byte[] equipmentName) {
		// Zero or negative counts are ignored. A stored 4 and a reported 8 stores 8, saves the
		// store and tells the view.
		if (channelNumber > 0 && channelNumber != mDevice.getChanTotal()) {
			mDevice.setChanTotal((byte) channelNumber);
			EyeDeviceManager.getInstance().saveStore(mDevice.getDeviceName());
			notifyUpChannelNum(channelNumber);
		}
	}

	@Override
	public void OnChannelDataResponse(boolean pack, byte channel) {
		// A false answer means the switch was refused, and it is reported as a bad channel.
		if (pack) {
			setState(TransState.ChangeChanenlSucc);
			notifyUpdateState();
		} else {
			fail(ERR_CHANNEL);
		}
	}

	@Override
	public void OnVideoFrameInfo(long time, byte channelId) {
		mFrameChannel = channelId;
		// a recording's frames carry their time in it (ms)
		if (getIdent().getPlayRecord())
			updateRecordDecodingTimestamp(time);
	}

	@Override
	public void onAudioInfo(long time, byte channelId) {
	}

	@Override
	public void OnVideoFrameData(byte[] frameData, EyeFrameData.FrameType type) {
		// The array is queued as given, tagged with the channel of the last frame info.
		mFrameQueue.put(type, frameData, mFrameChannel);
	}

	@Override
	public void OnVideoPFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		putFrame(EyeFrameData.FrameType.FrameP, data_Buf, iReadBeforeIndex, iFrameLen);
	}

	@Override
	public void OnVideoIFrameData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		putFrame(EyeFrameData.FrameType.FrameI, data_Buf, iReadBeforeIndex, iFrameLen);
	}

	private void putFrame(EyeFrameData.FrameType type, byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		// Copied out because parse moves the read position on and compaction can then overwrite
		// these bytes.
		byte[] frameData = new byte[iFrameLen];
		System.arraycopy(data_Buf, iReadBeforeIndex, frameData, 0, iFrameLen);
		mFrameQueue.put(type, frameData, mFrameChannel);
	}

	@Override
	public void OnStreamFormatInfo(StreamDataFormat dataFormat) {
		mFrameQueue.setFrameRate(dataFormat.framerate);
		notifyGetStreamInfo(dataFormat);
	}

	/**
	 * One A-law frame of the device, decoded to 16-bit PCM and played.
	 */
	@Override
	public void OnAudioData(byte[] data_Buf, int iReadBeforeIndex, int iFrameLen) {
		AudioTrack track = mAudioTrack;
		if (track == null)
			return;
		// A-law is one byte a sample and PCM two, so the output buffer is twice the input: 160
		// bytes give 320.
		ByteBuffer in = ByteBuffer.allocateDirect(iFrameLen);
		in.put(data_Buf, iReadBeforeIndex, iFrameLen);
		ByteBuffer out = ByteBuffer.allocateDirect(iFrameLen * 2);
		int size = g711adec.DecodeOneFrame(in, out);
		if (size <= 0)
			return;
		// Only the bytes the decoder reports are played.
		byte[] pcm = new byte[size];
		out.get(pcm);
		track.write(pcm, 0, size);
	}

	/**
	 * The answer to the talk request: result 0 accepts it and the microphone starts.
	 */
	@Override
	public void TalkResponse(byte[] data_Buf, int iReadBeforeIndex) {
		// Ignored when talk was already turned off or a microphone thread is still alive, so a
		// repeated answer cannot start a second one.
		if (!mTalk || (mTalkThread != null && mTalkThread.isAlive()))
			return;
		boolean suc = false;
		try {
			suc = TLV_V_TalkResponse.deserialize(data_Buf, iReadBeforeIndex).result == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (suc) {
			mTalkThread = new Thread("EyeSourceTransNet talk " + getIdent().getRecordName()) {
				public void run() {
					talk();
				}
			};
			mTalkThread.start();
		} else {
			// A refused or unreadable answer clears the flag, so a new setTalk(true) can ask
			// again.
			mTalk = false;
		}
		onTalkRespone(suc);
	}

	@Override
	public void onRecordPlay(int result) {
		EyeNetMgr.getInstance().setIsRecordPlay(result);
		onRecordPlayReponse(result);
	}

	@Override
	public void ChannelVideoResponse(boolean suc) {
	}

	@Override
	public void ErronData() {
		// Bad data on the stream counts as a read error and is reported once, like any other.
		fail(ERR_READ);
	}

	@Override
	public void onVodInfoResponse(EyeProtocolParser.VodInfoResponseFormat info, int duration) {
		getRecordFileDuration(duration);
	}

	@Override
	public void onVodCtrlResponse(int reslut, int cmd) {
	}

	@Override
	public void onRecordFileEnd(int size) {
	}

	@Override
	public void onChangeVideoModeRsp(int deviceId, com.sydefen.protocol.OWSP_VideoDataFormat format) {
		Log.i(TAG, "video mode " + format.width + "x" + format.height);
	}
	//**************************** end ***************************//
}
