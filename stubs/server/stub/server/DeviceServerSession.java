/*
 * One connection to the stand-in DVR (DeviceServer): reads the app's packets, answers them with the
 * TLVs and result codes EyeProtocolParser (and SearchPage, SydeFenAdd) read, and every 100 ms sends
 * the frames of the live channels or of the recording being played.
 *
 * Channels: 0-based here, in channelId of the frame info (99), videoChannel of the stream format
 * and channel of the file info (335); the app sends them 1-based (login and add/switch masks bit
 * 0 = channel 1; switch 64 and stop 66 channel numbers).
 */
package stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DeviceServerSession extends Thread {
	/** Command.java: result codes. */
	static final int SUCC = 1, USER_PWD_ERROR = 2, INVALID_CHANNEL = 9;
	/** TLV_V_PlayRecordResponse result when the file is not there (RecordPlay: "file open failed"). */
	static final int FILE_OPEN_FAIL = 5;
	/** OWSP_StreamType and OWSP_StreamDataType. */
	static final int STREAM_MAIN = 0, STREAM_VOD = 2, AUDIO_DATA = 1, MIXED_DATA = 2;
	/** _TLV_V_VideoModeRequest mode of the main stream: OWSP_VIEWMODE_HD. */
	static final int VIEWMODE_HD = 7;
	/** AudioType.WAVE_FORMAT_G711 (A-law). */
	static final short G711 = 31257;
	static final int TICK = 1000 / DeviceServerVideo.FPS;

	private final DeviceServer device;
	private final Socket socket;
	private OutputStream out;
	private int seq;
	private boolean loggedIn, closed;
	private boolean main = true, audio;
	private long liveStart;
	/** The live channels and the next frame of the clip of each. */
	private final Map<Integer, Integer> live = new TreeMap<Integer, Integer>();
	private int frameIndex;
	// the recording being played, where in it (ms), how fast (negative: rewind) and what was sent
	private DeviceServer.Recording playing;
	private int position, speed, playFrame, playBytes;
	private boolean paused;

	DeviceServerSession(DeviceServer device, Socket socket) {
		super("device session " + socket.getPort());
		this.device = device;
		this.socket = socket;
	}

	void close() {
		synchronized (this) {
			closed = true;
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		try {
			out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int length = in.readInt();
				if (length < 4 || length > 1 << 20)
					break;
				byte[] packet = new byte[length];
				in.readFully(packet);
				ByteBuffer b = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
				b.getInt();
				while (b.remaining() >= 4) {
					int type = b.getShort() & 0xffff;
					byte[] value = new byte[Math.min(b.getShort() & 0xffff, b.remaining())];
					b.get(value);
					device.received(type, value);
					command(type, ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN));
				}
			}
		} catch (IOException | RuntimeException e) {
		}
		close();
		device.ended(this);
	}

	private synchronized void command(int type, ByteBuffer v) throws IOException {
		if (type == 41) {
			login(v);
			return;
		}
		if (!loggedIn)
			return;
		switch (type) {
		case 49: // keep alive
			send(tlv(57, le(4).putShort((short) SUCC)));
			break;
		case 44: // stream data request: videoChannel
			send(tlv(45, le(4).putShort((short) SUCC)));
			startLive(1 << channel(v.get(0)));
			break;
		case 47: // stop stream data
			live.clear();
			audio = false;
			send(tlv(48, le(4).putShort((short) SUCC)));
			break;
		case 64: { // channel switch: deviceId, source, dest
			int src = channel(v.get(4)), dst = channel(v.get(5));
			live.remove(src);
			send(tlv(65, le(4).putShort((short) SUCC).put(v.get(5))));
			startLive(1 << dst);
			break;
		}
		case 350: { // channel group switch: source mask, dest mask
			int dst = v.getInt(4);
			live.clear();
			send(tlv(351, le(10).putShort((short) SUCC).putInt(dst)));
			startLive(dst);
			break;
		}
		case 352: // add channel stream: mask
			startLive(v.getInt(0));
			send(tlv(353, le(10).putShort((short) SUCC).putInt(liveMask())));
			break;
		case 66: // stop channel stream: videoChannel, audioChannel
			live.remove(channel(v.get(0)));
			send(tlv(67, le(4).putShort((short) SUCC)));
			break;
		case 431: { // video mode: deviceId, channel, reserve, mode
			int mode = v.getInt(8);
			main = mode == VIEWMODE_HD || mode == STREAM_MAIN;
			ByteBuffer rsp = le(24).putInt(v.getInt(0)).putShort(v.getShort(4)).putShort((short) 0);
			rsp.put(videoFormat());
			send(tlv(432, rsp));
			int mask = liveMask();
			live.clear();
			startLive(mask);
			break;
		}
		case 51: // PTZ
			send(tlv(52, le(4).putShort((short) SUCC)));
			break;
		case 425: // lock
			send(tlv(426, le(4).putShort((short) SUCC)));
			break;
		case 331: { // talk: result 0 success, -1 failure (TLV_V_TalkResponse)
			ByteBuffer rsp = le(26).putInt(device.isRefuseTalk() ? -1 : 0);
			send(tlv(332, audioFormat(rsp)));
			break;
		}
		case 77: // audio request: channelMask, audioMode (0 off)
			audio = v.get(4) != 0;
			send(tlv(78, le(8).putInt(v.getInt(0)).put((byte) SUCC)));
			break;
		case 333:
			searchRecords(v);
			break;
		case 336:
			playRecord(v);
			break;
		case 1001:
			vodControl(v);
			break;
		default: // 97/98 talk audio of the app, and the rest: kept in the received list only
			break;
		}
	}

	/** Login: TLV_V_LoginRequestEx (68 bytes) or the old TLV_V_LoginRequest (56 bytes). */
	private void login(ByteBuffer v) throws IOException {
		byte[] b = v.array();
		boolean ex = b.length >= 68;
		String user = DeviceServer.cstring(b, ex ? 1 : 0, 32);
		String password = DeviceServer.cstring(b, ex ? 33 : 32, 16);
		int mask = ex ? v.getInt(60) : 1 << channel(b[53]);
		int streamMode = ex ? b[64] : STREAM_MAIN;
		int dataType = ex ? b[65] : 0;
		mask &= (int) ((1L << device.channels) - 1);
		boolean live = streamMode < STREAM_VOD;
		int result = device.getLoginRefusal() != 0 ? device.getLoginRefusal()
				: !user.equals(device.user) || !password.equals(device.password) ? USER_PWD_ERROR
				: live && mask == 0 ? INVALID_CHANNEL : SUCC;
		send(tlv(40, le(4).putShort((short) 5).putShort((short) 0)), tlv(42, le(4).putShort((short) result)));
		if (result != SUCC)
			return;
		boolean first = !loggedIn;
		loggedIn = true;
		ByteBuffer info = le(76).put(DeviceServer.fixed(DeviceServer.COMPANY_ID, 16)).put(DeviceServer.fixed(DeviceServer.EQUIPMENT_ID, 16))
				.put(DeviceServer.fixed(DeviceServer.EQUIPMENT_NAME, 16)).put(DeviceServer.fixed("5.0", 16))
				.putShort((short) 2015).put((byte) 1).put((byte) 1).put((byte) device.channels);
		send(tlv(0x46, info));
		main = streamMode == STREAM_MAIN || streamMode == STREAM_VOD;
		audio = dataType == AUDIO_DATA || dataType == MIXED_DATA;
		liveStart = System.currentTimeMillis();
		if (live)
			startLive(mask);
		if (first)
			new Thread(this::stream, getName() + " stream").start();
	}

	/** Wire channel number (1-based, 0 taken as the first) to a channel index. */
	private int channel(byte wire) {
		return wire > 0 ? wire - 1 : 0;
	}

	private int liveMask() {
		int mask = 0;
		for (int c : live.keySet())
			mask |= 1 << c;
		return mask;
	}

	/** Starts the channels of mask (bit 0 = first channel) that are not live yet, each from its I-frame. */
	private void startLive(int mask) throws IOException {
		for (int c = 0; c < device.channels; c++)
			if ((mask >> c & 1) != 0 && !live.containsKey(c)) {
				live.put(c, 0);
				send(tlv(203, streamFormat(c)));
			}
	}

	/** TLV_V_StreamDataFormat of a channel. */
	private ByteBuffer streamFormat(int c) {
		ByteBuffer b = le(40).put((byte) c).put((byte) c).put((byte) (audio ? MIXED_DATA : 0)).put((byte) 0);
		b.put(videoFormat());
		return audioFormat(b);
	}

	/** OWSP_VideoDataFormat: codec 0 (H.264), bitrate, width, height, frame rate, colour depth, GOP. */
	private byte[] videoFormat() {
		ByteBuffer b = le(16).putInt(0).putInt(main ? 256000 : 64000);
		b.putShort((short) (main ? DeviceServerVideo.MAIN_WIDTH : DeviceServerVideo.SUB_WIDTH));
		b.putShort((short) (main ? DeviceServerVideo.MAIN_HEIGHT : DeviceServerVideo.SUB_HEIGHT));
		b.put((byte) DeviceServerVideo.FPS).put((byte) 24).put((byte) DeviceServerVideo.CLIP).put((byte) 0);
		return b.array();
	}

	/** Appends the audio format (8000 Hz G.711 A-law, mono, 8 bits, frame ms) and returns b. */
	private ByteBuffer audioFormat(ByteBuffer b) {
		b.putInt(8000).putInt(64000).putShort(G711).putShort((short) 1).putShort((short) 1).putShort((short) 8).putShort((short) TICK);
		return b;
	}

	/** Search 333 (TLV_V_SearchFileRequestNew) -> 334 result and count, then one 335 (TLV_V_FileInfo) each. */
	private void searchRecords(ByteBuffer v) throws IOException {
		Date from = date(v, 8), to = date(v, 36);
		List<DeviceServer.Recording> found = device.search(v.getInt(4), v.getInt(64), from, to);
		int index = v.getInt(68), count = v.getInt(72);
		if (count <= 0 || count > 255)
			count = 255;
		found = found.subList(Math.min(index, found.size()), Math.min(index + count, found.size()));
		send(tlv(334, le(4).put((byte) SUCC).put((byte) found.size()).putShort((short) found.size())));
		for (DeviceServer.Recording r : found) {
			ByteBuffer b = le(332).put(DeviceServer.fixed(r.fileName, 260));
			// length: seconds; frames at FPS
			b.putInt(0).putInt(r.duration() / 1000).putInt(r.duration() / TICK);
			putDate(b, r.start);
			putDate(b, r.end);
			b.put((byte) r.channel);
			send(tlv(335, b));
		}
	}

	/** Date of the 7 ints microsecond, year, month (1-12), day, hour, minute, second at off. */
	private static Date date(ByteBuffer v, int off) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(v.getInt(off + 4), v.getInt(off + 8) - 1, v.getInt(off + 12), v.getInt(off + 16), v.getInt(off + 20), v.getInt(off + 24));
		return c.getTime();
	}

	private static void putDate(ByteBuffer b, Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		b.putInt(0).putInt(c.get(Calendar.YEAR)).putInt(c.get(Calendar.MONTH) + 1).putInt(c.get(Calendar.DAY_OF_MONTH))
				.putInt(c.get(Calendar.HOUR_OF_DAY)).putInt(c.get(Calendar.MINUTE)).putInt(c.get(Calendar.SECOND));
	}

	/**
	 * Play 336 (TLV_V_PlayRecordRequest: deviceId, fileName, start time, channelId) -> 337 (result,
	 * reserve: TLV_V_PlayRecordResponse), then the VOD info 1000 and
	 * the stream format; the frames follow from the start of the recording.
	 */
	private void playRecord(ByteBuffer v) throws IOException {
		byte[] b = v.array();
		DeviceServer.Recording r = device.recording(DeviceServer.cstring(b, 4, 260));
		if (r == null)
			r = device.recording(b[292], date(v, 264));
		send(tlv(337, le(2).put((byte) (r == null ? FILE_OPEN_FAIL : SUCC))));
		if (r == null)
			return;
		playing = r;
		position = playFrame = playBytes = 0;
		speed = 1;
		paused = false;
		main = true;
		ByteBuffer info = le(56).put((byte) SUCC).put((byte) 0).put(new byte[6]).putInt(r.duration()).putInt(0);
		info.put(videoFormat());
		send(tlv(1000, audioFormat(info)), tlv(203, streamFormat(r.channel)));
	}

	/** VOD control 1001 (TLV_V_VODCTRLREQ: cmd, datatype, cmdValue, reserve, starttime ms) -> 1002 result, cmd. */
	private void vodControl(ByteBuffer v) throws IOException {
		int cmd = v.get(0), value = v.get(2) & 0xff;
		if (cmd == 2)
			paused = true;
		else if (cmd == 3)
			paused = false;
		else if (cmd == 5)
			speed = Math.max(1, value);
		else if (cmd == 6)
			speed = -Math.max(1, value);
		else if (cmd == 7 && playing != null)
			position = Math.max(0, Math.min(v.getInt(8), playing.duration()));
		if (cmd == 5 || cmd == 6 || cmd == 7)
			paused = false;
		send(tlv(1002, le(8).put((byte) (playing == null ? 0 : SUCC)).put((byte) cmd)));
	}

	/** Every TICK: one frame of each live channel (and the tone if asked for), or of the recording. */
	private void stream() {
		try {
			while (true) {
				List<byte[][]> packets = new ArrayList<byte[][]>();
				synchronized (this) {
					if (closed)
						return;
					int time = (int) (System.currentTimeMillis() - liveStart);
					for (Map.Entry<Integer, Integer> e : live.entrySet()) {
						packets.add(frame(e.getKey(), device.clip(e.getKey(), main), e.getValue(), time));
						e.setValue(e.getValue() + 1);
						if (audio)
							packets.add(new byte[][] { tlv(97, le(8).put(e.getKey().byteValue()).put((byte) 0).putShort((short) 0).putInt(time)),
									tlv(98, DeviceServerVideo.tone()) });
					}
					if (playing != null && !paused)
						packets.add(playFrame());
				}
				for (byte[][] p : packets)
					send(p);
				Thread.sleep(TICK);
			}
		} catch (IOException | InterruptedException e) {
			close();
		}
	}

	/** The next frame of the recording, or the end of file (354, bytes sent) once past its end. */
	private byte[][] playFrame() {
		if (position >= playing.duration()) {
			playing = null;
			return new byte[][] { tlv(354, le(4).putInt(playBytes)) };
		}
		byte[][] p = frame(playing.channel, device.clip(playing.channel, true), playFrame++, position);
		playBytes += p[1].length - 4;
		position += speed * TICK;
		if (position < 0) {
			position = 0;
			speed = 1;
		}
		return p;
	}

	/** Frame n of a clip: the frame info (99: channel, frame index, time ms) and the I (100) or P (101) frame. */
	private byte[][] frame(int channel, DeviceServerVideo clip, int n, int time) {
		ByteBuffer info = le(12).put((byte) channel).put((byte) 0).putShort((short) 0).putInt(frameIndex++).putInt(time);
		n %= DeviceServerVideo.CLIP;
		return new byte[][] { tlv(99, info), tlv(n == 0 ? 100 : 101, clip.frame(n)) };
	}

	private static ByteBuffer le(int size) {
		return DeviceServer.le(size);
	}

	private static byte[] tlv(int type, ByteBuffer value) {
		return tlv(type, value.array());
	}

	/** A TLV; a value over 65535 bytes gets the length cut, as the parser takes a frame to the packet's end. */
	private static byte[] tlv(int type, byte[] value) {
		return le(4 + value.length).putShort((short) type).putShort((short) value.length).put(value).array();
	}

	/** One packet: OwspPacketHeader (length big-endian, sequence little-endian) and the TLVs. */
	private void send(byte[]... tlvs) throws IOException {
		int length = 4;
		for (byte[] t : tlvs)
			length += t.length;
		ByteBuffer b = ByteBuffer.allocate(4 + length).putInt(length);
		b.order(ByteOrder.LITTLE_ENDIAN).position(8);
		for (byte[] t : tlvs)
			b.put(t);
		synchronized (socket) {
			b.putInt(4, seq++);
			out.write(b.array());
			out.flush();
		}
	}
}
