/*
 * Keeps the last picture size found in an SPS. Parse can be given each piece of the stream, and
 * the size stays until Clear.
 */
package common.mp4;

import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Size;

import java.nio.ByteBuffer;

/**
 * Reads the picture size of the H.264 stream being recorded from its SPS.
 */
public class H264HeaderParser {
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * Looks through the NAL units in data (start codes included); an SPS sets the size.
	 */
	public void Parse(byte[] data, int offset, int length) {
		// Each SPS in the buffer overwrites the size, so the last one wins; data without an SPS
		// leaves the size unchanged.
		for (ByteBuffer sps : H264Utils.getRawSPS(ByteBuffer.wrap(data, offset, length))) {
			Size size = H264Utils.getPicSize(H264Utils.readSPS(sps));
			mWidth = size.getWidth();
			mHeight = size.getHeight();
		}
	}

	/**
	 * 0 until an SPS has been parsed.
	 */
	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void Clear() {
		mWidth = 0;
		mHeight = 0;
	}
}
