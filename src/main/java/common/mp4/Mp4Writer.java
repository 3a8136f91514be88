/*
 * Calls come in this order: Create opens the file and muxer, AddVideoTrack records timing and a
 * fallback size, BeginWrite resets the state of one recording, WriteVideoSample takes each NAL
 * unit, FinishWrite writes the index, and Close releases the channel. The track is made on the
 * first complete frame, so an SPS arriving before it can supply the real size.
 */
package common.mp4;

import android.util.Log;

import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;

/**
 * Writes an H.264 stream into an mp4 file through jcodec's muxer. The samples come one NAL unit at
 * a time, each with its start code; the units of a frame are gathered until its last one, and the
 * frame goes into the file as one sample of sampleDuration (the stream has no time stamps). The
 * picture size is read from the stream's SPS, or taken from AddVideoTrack when no SPS came before
 * the first frame.
 */
public class Mp4Writer {
	private static final String TAG = "Mp4Writer";

	private SeekableByteChannel mChannel = null;
	private MP4Muxer mMuxer = null;
	private MuxerTrack mTrack = null;
	private H264HeaderParser mParser = new H264HeaderParser();
	/**
	 * Holds the NAL units of the frame in progress; reset after each frame, whether it was written
	 * or failed.
	 */
	private ByteArrayOutputStream mFrame = new ByteArrayOutputStream();

	private int mTimeScale;
	private int mSampleDuration;
	private int mWidth;
	private int mHeight;
	/**
	 * Count of frames written; it is the frame number and, times mSampleDuration, the start time.
	 */
	private long mFrameNo;

	public boolean IsOpen() {
		return mMuxer != null;
	}

	/**
	 * 0 when the file is open for writing, -1 when it can't be made.
	 */
	public int Create(String path) {
		try {
			mChannel = NIOUtils.writableChannel(new File(path));
			mMuxer = MP4Muxer.createMP4MuxerToChannel(mChannel);
		} catch (Exception e) {
			Log.e(TAG, "Create " + path + ": " + e);
			// Close releases whatever part was opened, so IsOpen is false after a failure.
			Close();
			return -1;
		}
		return 0;
	}

	public void AddVideoTrack(int timeScale, int sampleDuration, short width, short height, byte profile) {
		mTimeScale = timeScale;
		mSampleDuration = sampleDuration;
		mWidth = width;
		mHeight = height;
	}

	public void BeginWrite() {
		mTrack = null;
		mFrameNo = 0;
		mFrame.reset();
		mParser.Clear();
	}

	public void WriteVideoSample(byte[] data, int offset, int length, long timestamp, boolean isSync, boolean isLast, int timeScale) {
		if (mMuxer == null) {
			return;
		}
		mParser.Parse(data, offset, length);
		mFrame.write(data, offset, length);
		if (!isLast) {
			return;
		}

		try {
			if (mTrack == null) {
				Size size = new Size(mWidth, mHeight);
				// The SPS size wins over the one passed in: an SPS of 1280x720 with 640x480 from
				// AddVideoTrack gives a 1280x720 track.
				if (mParser.getWidth() > 0) {
					size = new Size(mParser.getWidth(), mParser.getHeight());
				}
				mTrack = mMuxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(size, ColorSpace.YUV420));
			}
			// Frame n starts at n*mSampleDuration. With time scale 90000 and duration 3600, frame
			// 25 starts at 90000, one second in.
			mTrack.addFrame(Packet.createPacket(ByteBuffer.wrap(mFrame.toByteArray()), mFrameNo * mSampleDuration,
					mTimeScale, mSampleDuration, mFrameNo, isSync ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
			mFrameNo++;
		} catch (Exception e) {
			Log.e(TAG, "WriteVideoSample: " + e);
		}
		// Reset in every case, so a failed frame's units don't carry into the next one.
		mFrame.reset();
	}

	/**
	 * Writes the file's index; the file plays from here on.
	 */
	public void FinishWrite() {
		if (mMuxer == null) {
			return;
		}
		try {
			// The channel stays open after this; Close still has to release it.
			mMuxer.finish();
		} catch (Exception e) {
			Log.e(TAG, "FinishWrite: " + e);
		}
	}

	public void Close() {
		NIOUtils.closeQuietly(mChannel);
		mChannel = null;
		mMuxer = null;
		mTrack = null;
	}
}
