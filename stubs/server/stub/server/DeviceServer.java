/*
 * A plain stand-in for the camera/DVR device, speaking the protocol as the app's
 * EyeProtocolPacker/EyeProtocolParser write and read it.
 *
 * TCP on 127.0.0.1 (DeviceServerSession, one thread per connection): each packet is the 8-byte
 * OwspPacketHeader (packet_length big-endian, counting the 4-byte sequence number and the TLVs;
 * packet_seq little-endian) followed by TLVs of 2-byte type and 2-byte length, both
 * little-endian, whose values are little-endian too. It logs in (TLV 40 + 41, reply 40 + 42 and
 * the device info 0x46), streams H.264 pictures it draws and encodes with jcodec (DeviceServerVideo),
 * acknowledges PTZ, lock, talk and audio, searches its recordings (333 -> 334 + 335) and plays one
 * back (336, VOD control 1001).
 *
 * UDP on 127.0.0.1 (port 1500 unless set): answers the LAN search 0xA007 of SydeFenPack with
 * 0xA008 (uid, udp port, tcp port, address) in the _GooSearchDeviceResponse layout.
 */
package stub.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceServer {
	/** Company identity the device reports: R.string.check_company_id. */
	public static final String COMPANY_ID = "1";
	/** Equipment identity the device reports; the app takes it as the device id of "company|devid|name". */
	public static final String EQUIPMENT_ID = "1";
	public static final String EQUIPMENT_NAME = "DVR";
	/** Port of the LAN search (SydeFenPack.Define.GROUP_PORT). */
	public static final int SEARCH_PORT = 1500;

	/** One TLV the app sent: its type and value. */
	public static class Received {
		public final int type;
		public final byte[] payload;

		Received(int type, byte[] payload) {
			this.type = type;
			this.payload = payload;
		}
	}

	/** A recording of one channel; type is the bit the search asks for (1 switch, 2 motion, 4 command, 8 manual). */
	public static class Recording {
		public final int channel, type;
		public final Date start, end;
		public final String fileName;

		Recording(int channel, Date start, Date end, int type) {
			this.channel = channel;
			this.start = start;
			this.end = end;
			this.type = type;
			fileName = String.format("ch%02d_%s.264", channel + 1, new SimpleDateFormat("yyyyMMddHHmmss").format(start));
		}

		/** Length in ms. */
		public int duration() {
			return (int) (end.getTime() - start.getTime());
		}
	}

	final String uid, user, password;
	final int channels;
	private final int port;
	private int searchPort = SEARCH_PORT;
	private boolean refuseTalk;
	private int loginRefusal;
	private ServerSocket server;
	private DatagramSocket udp;
	private final List<DeviceServerSession> sessions = new ArrayList<DeviceServerSession>();
	private final List<Received> received = new ArrayList<Received>();
	private final List<Recording> recordings = new ArrayList<Recording>();
	/** The clips by channel and size. */
	private final Map<String, DeviceServerVideo> clips = new HashMap<String, DeviceServerVideo>();

	/** A device of channels channels that logs in user/password on port (0 = any free one). */
	public DeviceServer(String uid, int port, String user, String password, int channels) {
		this.uid = uid;
		this.port = port;
		this.user = user;
		this.password = password;
		this.channels = channels;
	}

	/** Port of the LAN search, set before start: 0 = any free one, -1 = no LAN search. */
	public void setSearchPort(int port) {
		searchPort = port;
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.bind(new InetSocketAddress("127.0.0.1", port));
		new Thread(this::accept, "device " + uid).start();
		if (searchPort >= 0) {
			udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", searchPort));
			new Thread(this::search, "device search " + uid).start();
		}
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		if (udp != null)
			udp.close();
		for (DeviceServerSession s : sessionList())
			s.close();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public int getSearchPort() {
		return udp == null ? -1 : udp.getLocalPort();
	}

	/** Every TLV the app has sent so far, in order. */
	public synchronized List<Received> getReceived() {
		return new ArrayList<Received>(received);
	}

	/** True: the talk request (331) is answered with failure. */
	public synchronized void setRefuseTalk(boolean refuse) {
		refuseTalk = refuse;
	}

	/** Non-zero: every login is answered with this result code (Command._RESPONSECODE_*); 0 checks user and password. */
	public synchronized void setLoginRefusal(int code) {
		loginRefusal = code;
	}

	synchronized int getLoginRefusal() {
		return loginRefusal;
	}

	/** Adds a recording of channel (0-based) from start to end. */
	public synchronized Recording addRecording(int channel, Date start, Date end, int type) {
		Recording r = new Recording(channel, start, end, type);
		recordings.add(r);
		return r;
	}

	synchronized boolean isRefuseTalk() {
		return refuseTalk;
	}

	synchronized void received(int type, byte[] payload) {
		received.add(new Received(type, payload));
	}

	/** The recordings of a channel in channelMask (bit 0 = channel 0) of a type in typeMask that overlap from..to. */
	synchronized List<Recording> search(int channelMask, int typeMask, Date from, Date to) {
		List<Recording> list = new ArrayList<Recording>();
		for (Recording r : recordings)
			if ((channelMask >> r.channel & 1) != 0 && (typeMask & r.type) != 0
					&& !r.start.after(to) && !r.end.before(from))
				list.add(r);
		return list;
	}

	synchronized Recording recording(String fileName) {
		for (Recording r : recordings)
			if (r.fileName.equals(fileName))
				return r;
		return null;
	}

	synchronized Recording recording(int channel, Date start) {
		for (Recording r : recordings)
			if (r.channel == channel && !r.start.after(start) && r.end.after(start))
				return r;
		return null;
	}

	/** The clip of a channel at the main or the sub stream's size. */
	synchronized DeviceServerVideo clip(int channel, boolean main) {
		String key = channel + (main ? "m" : "s");
		DeviceServerVideo clip = clips.get(key);
		if (clip == null) {
			clip = main ? new DeviceServerVideo(channel, DeviceServerVideo.MAIN_WIDTH, DeviceServerVideo.MAIN_HEIGHT)
					: new DeviceServerVideo(channel, DeviceServerVideo.SUB_WIDTH, DeviceServerVideo.SUB_HEIGHT);
			clips.put(key, clip);
		}
		return clip;
	}

	private synchronized List<DeviceServerSession> sessionList() {
		return new ArrayList<DeviceServerSession>(sessions);
	}

	synchronized void ended(DeviceServerSession s) {
		sessions.remove(s);
	}

	private void accept() {
		while (true) {
			Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				return;
			}
			DeviceServerSession s = new DeviceServerSession(this, socket);
			synchronized (this) {
				sessions.add(s);
			}
			s.start();
		}
	}

	/** LAN search: a request naming "0" (any device) or this uid gets this device's address. */
	private void search() {
		byte[] buf = new byte[1024];
		while (!udp.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				udp.receive(p);
				ByteBuffer b = ByteBuffer.wrap(buf, 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
				if (p.getLength() < 4 || b.getShort() != (short) 0xA007)
					continue;
				String id = cstring(buf, 4, Math.min(32, p.getLength() - 4));
				if (!id.equals("0") && !id.equals("") && !id.equals(uid))
					continue;
				int tcp = getPort();
				ByteBuffer r = le(4 + 68);
				// type carries the port of the udp (here udt-over-tcp) connection, bindport the tcp one
				r.putShort((short) 0xA008).putShort((short) 68).put(fixed(uid, 32))
						.putShort((short) tcp).putShort((short) tcp).put(fixed(InetAddress.getLoopbackAddress().getHostAddress(), 32));
				udp.send(new DatagramPacket(r.array(), r.capacity(), p.getSocketAddress()));
			} catch (IOException e) {
				if (udp.isClosed())
					return;
			}
		}
	}

	static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** s in n bytes, NUL padded. */
	static byte[] fixed(String s, int n) {
		byte[] b = new byte[n];
		byte[] t = s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, b, 0, Math.min(t.length, n - 1));
		return b;
	}

	/** The NUL-terminated string in n bytes at off. */
	static String cstring(byte[] b, int off, int n) {
		int end = off;
		while (end < off + n && b[end] != 0)
			end++;
		return new String(b, off, end - off, StandardCharsets.UTF_8);
	}
}
