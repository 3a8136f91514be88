/*
 * Stand-in for the account server (R.string.user_url: sign, cancel, reg, getpwd, quit, devadd,
 * devedit, devdel .php) and the push server (R.string.push_address: pi, pa, pd, pda .php) that the
 * app talks to. Both run in this one HTTP server on 127.0.0.1 and answer from the accounts, devices
 * and push registrations kept in memory.
 *
 * Account server (MyHttp): the body is a flat JSON object whose values are each
 * Base64(RC4(value, GlobalUtil.HTTP_ENCRY_KEY)); the reply is a JSON object encoded the same way.
 * Push server: pi/pa/pd.php carry Base64(RC4(plain, "RC4_KEY_PLACEHOLDER")) in the query ?c=, and
 * the reply body is the result code encoded the same way; pda.php is JSON like the account server
 * but with that push key. pm.php?c=token is how PushService fetches its alarm messages: raiseAlarm
 * queues one for every registered phone that has the device's alarm on, and the next pm.php of that
 * phone gets them, one a line "name|channel|time|info", encoded the same way.
 * feedback.php is the page of FeedbackActivity's WebView; a message sent from it is printed.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer {
	/** GlobalUtil.HTTP_ENCRY_KEY: the key of the account server's fields. */
	public static final String HTTP_KEY = "hdivs-account-rc4";
	/** The literal key that SoftInfo, SydeFenAdd and LoginActivity use for the push server. */
	public static final String PUSH_KEY = "RC4_KEY_PLACEHOLDER";

	public static class Account {
		public String mail, password;
		/** Push token ("prefix/phoneId") of the phone that signed in last, kept after quit. */
		public String token, plang, ptype;
		public boolean online;
		public List<Device> devices = new ArrayList<Device>();
		/** Devices of other accounts shared with this one (sent as clist). */
		public List<Device> shared = new ArrayList<Device>();
	}

	public static class Device {
		public String owner, devid, uid, name, user, pwd, chans;
		public String pushflag = "0", shareflag = "0", talkflag = "0", voiceflag = "0", recflag = "0";
	}

	/** A phone registered by pi.php. */
	public static class Phone {
		public String token, ptype, lang, pem = "";
	}

	/** An alarm switched on by pd.php (or pda.php) for one device on one phone. */
	public static class Alarm {
		public String companyId, uid, name, token, ptype, lang;
	}

	private final int port;
	private HttpServer server;
	private int nextDevid = 1;
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Phone> phones = new LinkedHashMap<String, Phone>();
	private final List<Alarm> alarms = new ArrayList<Alarm>();
	/** Company id of each uid, learnt from the push requests that name it. */
	private final Map<String, String> companies = new HashMap<String, String>();
	/** Alarm messages waiting for each phone's next pm.php. */
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();
	/** Mailboxes that getpwd.php sent the password to. */
	private final List<String> passwordMails = new ArrayList<String>();

	public AccountServer(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Account addAccount(String mail, String password) {
		Account a = new Account();
		a.mail = mail;
		a.password = password;
		accounts.put(mail, a);
		return a;
	}

	public synchronized Account getAccount(String mail) {
		return accounts.get(mail);
	}

	/** Shares the device with this uid of owner with the account toMail; it shows in toMail's clist. */
	public synchronized void shareDevice(String owner, String uid, String toMail) {
		accounts.get(toMail).shared.add(findUid(accounts.get(owner), uid));
	}

	public synchronized Phone getPhone(String token) {
		return phones.get(token);
	}

	/** The devices whose alarm is on for the phone with this token. */
	public synchronized List<Alarm> alarmsOf(String token) {
		List<Alarm> list = new ArrayList<Alarm>();
		for (Alarm a : alarms)
			if (a.token.equals(token))
				list.add(a);
		return list;
	}

	/**
	 * Raises an alarm of the device with this uid on a channel (0 is the first): every registered
	 * phone with the device's alarm on gets it on its next pm.php.
	 */
	public synchronized void raiseAlarm(String uid, int channel, String text) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (Alarm a : alarms)
			if (a.uid.equals(uid) && phones.containsKey(a.token))
				messages.computeIfAbsent(a.token, t -> new ArrayList<String>()).add(a.name + "|" + channel + "|"
						+ time + "|" + a.name + " CH" + (channel + 1) + " " + text + " " + time);
	}

	public synchronized List<String> getPasswordMails() {
		return new ArrayList<String>(passwordMails);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String reply;
		synchronized (this) {
			if (name.equals("feedback.php")) {
				if (!body.isEmpty())
					System.out.println("feedback: " + URLDecoder.decode(body, "UTF-8"));
				reply = "<html><body><form method=\"post\"><textarea name=\"text\"></textarea>"
						+ "<input type=\"submit\"/></form></body></html>";
			} else if (name.equals("pi.php") || name.equals("pa.php") || name.equals("pd.php") || name.equals("pm.php")) {
				String q = ex.getRequestURI().getQuery();
				String plain = q == null || !q.startsWith("c=") ? "" : decrypt(q.substring(2), PUSH_KEY);
				String[] f = plain.split("\\|", -1);
				String code = name.equals("pi.php") ? phoneRegister(f) : name.equals("pa.php") ? removePush(f)
						: name.equals("pm.php") ? pushMessages(f[0]) : alarmSwitch(f);
				reply = encrypt(code, PUSH_KEY);
			} else if (name.equals("pda.php")) {
				reply = json(PUSH_KEY, "re", devicesPush(parse(body, PUSH_KEY)));
			} else {
				reply = account(name, parse(body, HTTP_KEY));
			}
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The account server's endpoints; every reply holds "re": 1 ok, 2 failed, 3 parameter error, 4 as each says. */
	private String account(String name, Map<String, String> p) {
		Account a = accounts.get(p.get("ue"));
		if (name.equals("sign.php")) {
			if (missing(p, "ue", "up", "token", "flag"))
				return json(HTTP_KEY, "re", "3");
			if (a == null || !a.password.equals(p.get("up")))
				return json(HTTP_KEY, "re", "2");
			String token = p.get("token");
			// 4: the account is signed in on another phone; the app asks again with flag 3 to take it over
			if (a.online && !token.equals(a.token) && !p.get("flag").equals("3"))
				return json(HTTP_KEY, "re", "4");
			// 5: signed in from a new phone, the app then registers its devices' pushes (pda.php)
			String re = a.token != null && !a.token.equals(token) ? "5" : "1";
			a.token = token;
			a.plang = p.get("plang");
			a.ptype = p.get("ptype");
			a.online = true;
			return json(HTTP_KEY, "re", re, "dlist", dlist(a), "clist", clist(a));
		} else if (name.equals("cancel.php")) {
			// Signs out the account last signed in with this token: 1 done, 2 none was
			if (missing(p, "token"))
				return json(HTTP_KEY, "re", "3");
			String re = "2";
			for (Account b : accounts.values())
				if (b.online && p.get("token").equals(b.token)) {
					b.online = false;
					re = "1";
				}
			return json(HTTP_KEY, "re", re);
		} else if (name.equals("reg.php")) {
			if (missing(p, "ue", "up"))
				return json(HTTP_KEY, "re", "3");
			if (a != null)
				return json(HTTP_KEY, "re", "4");
			a = addAccount(p.get("ue"), p.get("up"));
			a.token = p.get("token");
			a.plang = p.get("plang");
			a.ptype = p.get("ptype");
			return json(HTTP_KEY, "re", "1");
		} else if (name.equals("getpwd.php")) {
			if (missing(p, "ue"))
				return json(HTTP_KEY, "re", "3");
			if (a == null)
				return json(HTTP_KEY, "re", "4");
			passwordMails.add(a.mail);
			return json(HTTP_KEY, "re", "1");
		} else if (name.equals("quit.php")) {
			if (missing(p, "ue"))
				return json(HTTP_KEY, "re", "3");
			if (a == null)
				return json(HTTP_KEY, "re", "3");
			if (!a.online)
				return json(HTTP_KEY, "re", "2");
			a.online = false;
			return json(HTTP_KEY, "re", "1");
		} else if (name.equals("devadd.php")) {
			if (missing(p, "ue", "dev", "dname"))
				return json(HTTP_KEY, "re", "3");
			if (a == null || findUid(a, p.get("dev")) != null)
				return json(HTTP_KEY, "re", "2");
			Device d = new Device();
			d.owner = a.mail;
			d.devid = String.valueOf(nextDevid++);
			d.uid = p.get("dev");
			edit(d, p);
			a.devices.add(d);
			String comid = companies.get(d.uid);
			return json(HTTP_KEY, "re", "1", "devid", d.devid, "comid", comid == null ? "" : comid);
		} else if (name.equals("devedit.php")) {
			if (missing(p, "ue", "did", "dname"))
				return json(HTTP_KEY, "re", "3");
			if (a == null)
				return json(HTTP_KEY, "re", "2");
			for (Device d : a.devices)
				if (d.devid.equals(p.get("did"))) {
					edit(d, p);
					return json(HTTP_KEY, "re", "1");
				}
			return json(HTTP_KEY, "re", "4");
		} else if (name.equals("devdel.php")) {
			// devno is the uid; dtype is always 1 from the app, so a shared device is dropped the same way
			if (missing(p, "ue", "devno"))
				return json(HTTP_KEY, "re", "3");
			if (a == null)
				return json(HTTP_KEY, "re", "2");
			Device d = findUid(a, p.get("devno"));
			if (d != null) {
				a.devices.remove(d);
				for (Account b : accounts.values())
					b.shared.remove(d);
				return json(HTTP_KEY, "re", "1");
			}
			for (Device s : a.shared)
				if (s.uid.equals(p.get("devno"))) {
					a.shared.remove(s);
					return json(HTTP_KEY, "re", "1");
				}
			return json(HTTP_KEY, "re", "4");
		}
		return null;
	}

	private void edit(Device d, Map<String, String> p) {
		d.name = p.get("dname");
		d.user = value(p, "duser");
		d.pwd = value(p, "dpwd");
		d.chans = value(p, "dchanums");
		if (p.containsKey("pushflag")) {
			d.pushflag = p.get("pushflag");
			d.shareflag = p.get("shareflag");
			d.talkflag = p.get("talkflag");
			d.voiceflag = p.get("voiceflag");
			d.recflag = p.get("recflag");
		}
	}

	/**
	 * Own devices, each "devid|uid|name|user|pwd|chans|pushflag|shareflag|talkflag|voiceflag|recflag|1|comid;".
	 * LoginActivity reads fields 0-6 and 12; every entry ends with ';' as the app skips the last piece.
	 */
	private String dlist(Account a) {
		StringBuilder sb = new StringBuilder();
		for (Device d : a.devices) {
			String comid = companies.get(d.uid);
			sb.append(d.devid + "|" + d.uid + "|" + d.name + "|" + d.user + "|" + d.pwd + "|" + d.chans + "|"
					+ d.pushflag + "|" + d.shareflag + "|" + d.talkflag + "|" + d.voiceflag + "|" + d.recflag
					+ "|1|" + (comid == null ? "" : comid) + ";");
		}
		return sb.toString();
	}

	/** Shared devices, each "devid|uid|name|user|pwd|chans|talkflag|voiceflag|owner;" (GlobalUtilListener reads 9 fields). */
	private String clist(Account a) {
		StringBuilder sb = new StringBuilder();
		for (Device d : a.shared)
			sb.append(d.devid + "|" + d.uid + "|" + d.name + "|" + d.user + "|" + d.pwd + "|" + d.chans + "|"
					+ d.talkflag + "|" + d.voiceflag + "|" + d.owner + ";");
		return sb.toString();
	}

	/** pi.php "token|ptype|lang": 1 registered, 2 registration updated, 3 parameter error. */
	private String phoneRegister(String[] f) {
		if (f.length != 3 || f[0].isEmpty())
			return "3";
		Phone ph = phones.get(f[0]);
		String re = ph == null ? "1" : "2";
		if (ph == null) {
			ph = new Phone();
			ph.token = f[0];
			phones.put(f[0], ph);
		}
		ph.ptype = f[1];
		ph.lang = f[2];
		return re;
	}

	/** pa.php "token|1": drops every alarm left on for the phone; 1 done, -2 parameter error. */
	private String removePush(String[] f) {
		if (f.length != 2 || f[0].isEmpty())
			return "-2";
		alarms.removeAll(alarmsOf(f[0]));
		return "1";
	}

	/**
	 * pd.php: on "companyId|uid|name|token|ptype|lang|1" answers 2 (3 if malformed), off
	 * "companyId|uid|token|0" answers 4 (5 if malformed).
	 */
	private String alarmSwitch(String[] f) {
		if (f.length == 7 && f[6].equals("1") && !f[1].isEmpty() && !f[3].isEmpty()) {
			alarmOn(f[0], f[1], f[2], f[3], f[4], f[5]);
			return "2";
		} else if (f.length == 4 && f[3].equals("0") && !f[1].isEmpty() && !f[2].isEmpty()) {
			alarmOff(f[1], f[2]);
			return "4";
		}
		return f.length == 4 ? "5" : "3";
	}

	/** pm.php "token": the alarm messages waiting for the phone, one a line; each is sent once. */
	private String pushMessages(String token) {
		List<String> list = messages.remove(token);
		return list == null ? "" : String.join("\n", list);
	}

	/** pda.php {token, plang, ptype, pem, dlist="companyId|uid|name|alarmOpen;..."}: sets each device's alarm for the phone. */
	private String devicesPush(Map<String, String> p) {
		if (missing(p, "token") || !p.containsKey("dlist"))
			return "3";
		String token = p.get("token");
		for (String e : p.get("dlist").split(";")) {
			String[] f = e.split("\\|", -1);
			if (f.length < 4)
				continue;
			if (f[3].equals("1"))
				alarmOn(f[0], f[1], f[2], token, p.get("ptype"), p.get("plang"));
			else
				alarmOff(f[1], token);
		}
		return "1";
	}

	private void alarmOn(String companyId, String uid, String name, String token, String ptype, String lang) {
		alarmOff(uid, token);
		Alarm al = new Alarm();
		al.companyId = companyId;
		al.uid = uid;
		al.name = name;
		al.token = token;
		al.ptype = ptype;
		al.lang = lang;
		alarms.add(al);
		if (!companyId.isEmpty())
			companies.put(uid, companyId);
	}

	private void alarmOff(String uid, String token) {
		for (Alarm al : alarmsOf(token))
			if (al.uid.equals(uid))
				alarms.remove(al);
	}

	private static Device findUid(Account a, String uid) {
		for (Device d : a.devices)
			if (d.uid.equals(uid))
				return d;
		return null;
	}

	private static boolean missing(Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) == null || p.get(k).isEmpty())
				return true;
		return false;
	}

	private static String value(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

	/** Reads a flat JSON object of encrypted string values into plain values. */
	private static Map<String, String> parse(String body, String key) {
		Map<String, String> p = new HashMap<String, String>();
		Matcher m = PAIR.matcher(body);
		while (m.find())
			p.put(m.group(1), decrypt(m.group(2), key));
		return p;
	}

	/** Writes a flat JSON object from key, value pairs, each value encrypted. */
	private static String json(String key, String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : ",").append("\"" + kv[i] + "\":\"" + encrypt(kv[i + 1], key) + "\"");
		return sb.append("}").toString();
	}

	public static String encrypt(String plain, String key) {
		return Base64.getEncoder().encodeToString(rc4(plain.getBytes(StandardCharsets.UTF_8), key));
	}

	/** A value that is not Base64 decrypts to "" (as a missing one). */
	public static String decrypt(String coded, String key) {
		try {
			return new String(rc4(Base64.getMimeDecoder().decode(coded), key), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	public static byte[] rc4(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
