/*
 * The pictures and sound of the stand-in DVR (DeviceServer): each channel shows a solid colour of its
 * own with a small white square moving across it, encoded to H.264 with jcodec; the sound is a
 * 440 Hz tone in G.711 A-law.
 */
package stub.server;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DeviceServerVideo {
	public static final int MAIN_WIDTH = 352, MAIN_HEIGHT = 288;
	public static final int SUB_WIDTH = 176, SUB_HEIGHT = 144;
	public static final int FPS = 10;
	/** Frames of a clip, also the GOP: one I-frame then P-frames. */
	static final int CLIP = 20;
	/** Bytes of sound for one frame time: 8000 samples a second. */
	static final int AUDIO_BLOCK = 8000 / FPS;
	/** Channel 0 red, 1 green, 2 blue, 3 yellow, 4 cyan, 5 magenta, 6 orange, 7 grey, then again. */
	private static final int[] COLOURS = { 0xC03030, 0x30C030, 0x3030C0, 0xC0C030, 0x30C0C0, 0xC030C0, 0xE08020, 0x808080 };

	/** The RGB colour of a channel's picture (0-based channel). */
	public static int colour(int channel) {
		return COLOURS[channel % COLOURS.length];
	}

	private final int channel, width, height;
	private final H264Encoder encoder = H264Encoder.createH264Encoder();
	private final byte[][] frames = new byte[CLIP][];
	private int made;

	/** The clip of a channel at a size, encoded as its frames are first asked for. */
	DeviceServerVideo(int channel, int width, int height) {
		this.channel = channel;
		this.width = width;
		this.height = height;
		encoder.setKeyInterval(CLIP);
	}

	/** Frame n (0 to CLIP - 1) of the clip; frame 0 is the I-frame, with SPS and PPS before the IDR slice. */
	synchronized byte[] frame(int n) {
		while (made <= n) {
			Picture p = picture(channel, width, height, made);
			ByteBuffer data = encoder.encodeFrame(p, ByteBuffer.allocate(encoder.estimateBufferSize(p))).getData();
			frames[made] = new byte[data.remaining()];
			data.get(frames[made++]);
		}
		return frames[n];
	}

	private static Picture picture(int channel, int width, int height, int frame) {
		int rgb = colour(channel);
		int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
		Picture p = Picture.create(width, height, ColorSpace.YUV420J);
		// jcodec keeps 8-bit samples less 128
		Arrays.fill(p.getPlaneData(0), (byte) ((299 * r + 587 * g + 114 * b) / 1000 - 128));
		Arrays.fill(p.getPlaneData(1), (byte) ((-169 * r - 331 * g + 500 * b) / 1000));
		Arrays.fill(p.getPlaneData(2), (byte) ((500 * r - 419 * g - 81 * b) / 1000));
		int size = height / 6 & ~1;
		int x0 = frame * (width - size) / (CLIP - 1) & ~1, y0 = (height - size) / 2 & ~1;
		for (int y = y0; y < y0 + size; y++)
			Arrays.fill(p.getPlaneData(0), y * width + x0, y * width + x0 + size, (byte) 107);
		for (int y = y0 / 2; y < (y0 + size) / 2; y++) {
			Arrays.fill(p.getPlaneData(1), y * width / 2 + x0 / 2, y * width / 2 + (x0 + size) / 2, (byte) 0);
			Arrays.fill(p.getPlaneData(2), y * width / 2 + x0 / 2, y * width / 2 + (x0 + size) / 2, (byte) 0);
		}
		return p;
	}

	/** One frame time of the tone, A-law; 440 Hz fits 44 whole waves in 100 ms, so blocks follow on. */
	static byte[] tone() {
		byte[] block = new byte[AUDIO_BLOCK];
		for (int i = 0; i < block.length; i++)
			block[i] = alaw((int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		return block;
	}

	/** G.711 A-law of a 16-bit sample. */
	private static byte alaw(int pcm) {
		int mask = 0xD5;
		pcm >>= 3;
		if (pcm < 0) {
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > (0x20 << seg) - 1)
			seg++;
		if (seg == 8)
			return (byte) (0x7F ^ mask);
		return (byte) ((seg << 4 | pcm >> (seg < 2 ? 1 : seg) & 0xF) ^ mask);
	}
}
