/*
 * Stand-in for the relay ("Goo") servers of the ID (P2P) mode (GooHost: relay1/relay2, TCP 28622 and
 * UDP 28678), on 127.0.0.1. It knows devices by UID and the local TCP port of each; a device is online
 * while that port accepts a connection.
 *
 * TCP: packets are a 4-byte header (type, length; 16-bit little-endian) and a body. Open-connection
 * requests (0xA017, 0xA020) and the two fallback requests (0xA013 after a failed punch, 0xA019 after a
 * failed direct connection) carry a 32-byte UID and get an 0xA002 answer: result (0 ok, 1 no such
 * device, 2 offline), mode 1 (forwarding), UID, the device's address and port; the "forwarding" is the
 * device's own port.
 * UDP: a terminal-address request (0x2010) gets 0x2011 with the asker's address as seen here and the
 * device's UDP end. The device's UDP end is a UDP socket on the device's port number: it answers each
 * punch packet (0x1008) with a punch packet, so the punched address leads to the device's port.
 */
package stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelayServer {
	public static final String HOST = "127.0.0.1";

	private final int tcpPort, udpPort;
	private final Map<String, Integer> devices = new ConcurrentHashMap<String, Integer>();
	private ServerSocket server;
	private DatagramSocket terminal;

	public RelayServer(int tcpPort, int udpPort) {
		this.tcpPort = tcpPort;
		this.udpPort = udpPort;
	}

	/** Makes uid known, reached at 127.0.0.1:port, and opens its UDP end for punching. */
	public void addDevice(String uid, int port) {
		devices.put(uid, port);
		try {
			final DatagramSocket end = new DatagramSocket(new InetSocketAddress(HOST, port));
			thread(() -> {
				byte[] buf = new byte[1024];
				while (true) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					end.receive(p);
					if (le(buf).getShort(0) == 0x1008)
						end.send(new DatagramPacket(packet(0x1008, new byte[32]), 36, p.getSocketAddress()));
				}
			});
		} catch (IOException e) {
			// the UDP end is taken: no punching to this device
		}
	}

	public boolean knows(String uid) {
		return devices.containsKey(uid);
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(HOST, tcpPort));
		thread(() -> {
			while (true) {
				final Socket s = server.accept();
				thread(() -> serve(s));
			}
		});
		terminal = new DatagramSocket(new InetSocketAddress(HOST, udpPort));
		thread(() -> {
			byte[] buf = new byte[1024];
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				terminal.receive(p);
				if (le(buf).getShort(0) == 0x2010) {
					byte[] answer = termAddr(text(buf, 4, 32), p.getAddress().getHostAddress(), p.getPort());
					terminal.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
				}
			}
		});
	}

	public void stop() throws IOException {
		server.close();
		terminal.close();
	}

	private void serve(Socket s) throws IOException {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				byte[] body = new byte[le(head).getShort(2) & 0xFFFF];
				in.readFully(body);
				int type = le(head).getShort(0) & 0xFFFF;
				if (type == 0xA017 || type == 0xA020 || type == 0xA013 || type == 0xA019)
					out.write(openConn(text(body, 0, 32)));
			}
		}
	}

	private byte[] openConn(String uid) {
		Integer port = devices.get(uid);
		int result = port == null ? 1 : online(port) ? 0 : 2;
		ByteBuffer b = le(new byte[80]);
		b.putInt(result).putInt(1);
		b.put(fixed(uid, 32)).put(fixed(result == 0 ? HOST : "", 32));
		b.putInt(1).putShort((short) (result == 0 ? port : 0));
		return packet(0xA002, b.array());
	}

	private byte[] termAddr(String uid, String askerHost, int askerPort) {
		Integer port = devices.get(uid);
		String peer = port == null ? "" : HOST;
		int peerPort = port == null ? 0 : port;
		ByteBuffer b = le(new byte[88]);
		b.put(fixed(uid, 32)).put(fixed(askerHost, 16)).put(fixed(peer, 16)).put(fixed(peer, 16));
		b.putShort((short) askerPort).putShort((short) peerPort).putShort((short) peerPort);
		return packet(0x2011, b.array());
	}

	private static boolean online(int port) {
		try (Socket probe = new Socket()) {
			probe.connect(new InetSocketAddress(HOST, port), 2000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static byte[] packet(int type, byte[] body) {
		return le(new byte[4 + body.length]).putShort((short) type).putShort((short) body.length).put(body).array();
	}

	static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	static byte[] fixed(String text, int len) {
		byte[] out = new byte[len];
		byte[] in = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(in, 0, out, 0, Math.min(in.length, len));
		return out;
	}

	static String text(byte[] data, int off, int len) {
		int end = off;
		while (end < off + len && data[end] != 0)
			end++;
		return new String(data, off, end - off, StandardCharsets.US_ASCII);
	}

	interface Loop {
		void run() throws IOException;
	}

	static void thread(Loop loop) {
		Thread t = new Thread(() -> {
			try {
				loop.run();
			} catch (IOException e) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
