/*
 * Stand-in for the LBS server of the ID (P2P) mode (LBSConnect: GlobalUtil.LBSserver, TCP 48500), on
 * 127.0.0.1. It tells which relay server a device UID belongs to: for a UID the relay stand-in knows it
 * answers "uid:127.0.0.1:28622", for any other UID an empty answer.
 *
 * Frames are a 4-byte little-endian length and an RC4 (key "RC4_KEY_PLACEHOLDER") coded body of 16-bit
 * little-endian fields. A query is type 3 (type, result, length, count, uid; the length counts its own
 * 4 bytes) and its answer is type 3: type, result, reserve, length, then the text. LBSConnect follows
 * each with a type-8 query (type, result, 32-byte uid; the length leaves its own 4 bytes out), answered
 * as LBSConnect.resolve_new_LBS reads it: type 8, result, the relay's 32-byte address and port, then
 * the push and st addresses and ports, all empty here.
 */
package stub.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LbsServer {
	public static final String KEY = "RC4_KEY_PLACEHOLDER";

	private final int port;
	private final RelayServer relay;
	private final int relayPort;
	private ServerSocket server;

	public LbsServer(int port, RelayServer relay, int relayPort) {
		this.port = port;
		this.relay = relay;
		this.relayPort = relayPort;
	}

	public void start() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(RelayServer.HOST, port));
		RelayServer.thread(() -> {
			while (true) {
				final Socket s = server.accept();
				RelayServer.thread(() -> serve(s));
			}
		});
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve(Socket s) throws IOException {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] len = new byte[4];
			while (true) {
				in.readFully(len);
				byte[] body = new byte[RelayServer.le(len).getInt(0) - 4];
				in.readFully(body);
				ByteBuffer query = RelayServer.le(AccountServer.rc4(body, KEY));
				ByteBuffer answer;
				if (query.getShort(0) == 8) {
					in.readFully(len);
					answer = RelayServer.le(new byte[112]).putShort((short) 8).putShort((short) 0);
					answer.put(RelayServer.HOST.getBytes(StandardCharsets.US_ASCII)).position(36);
					answer.putShort((short) relayPort);
				} else {
					String uid = new String(query.array(), 8, body.length - 8, StandardCharsets.US_ASCII);
					String text = relay.knows(uid) ? uid + ":" + RelayServer.HOST + ":" + relayPort : "";
					byte[] data = text.getBytes(StandardCharsets.US_ASCII);
					answer = RelayServer.le(new byte[8 + data.length]);
					answer.putShort((short) 3).putShort((short) 0).putShort((short) 0).putShort((short) data.length).put(data);
				}
				byte[] coded = AccountServer.rc4(answer.array(), KEY);
				socket.getOutputStream().write(RelayServer.le(new byte[4 + coded.length]).putInt(4 + coded.length).put(coded).array());
			}
		}
	}
}
