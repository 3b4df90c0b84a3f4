// Stands in for the app's backend: the HTTP API server, the Aliyun OSS bucket and the web pages the app opens.
// JDK HttpServer on 127.0.0.1; the API logic is in Backend, the reference data under stubs/server/data.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class StandInServer {

	private final HttpServer _http;
	private final Path _data;
	final Backend _api;
	/** OSS objects by key (uploads and the seeded images). */
	final Map<String, byte[]> _objects = new ConcurrentHashMap<>();
	/** Multipart uploads in progress: uploadId → key and parts by number. */
	private final Map<String, Object[]> _uploads = new ConcurrentHashMap<>();
	private final ServerSocket _ossSocket;
	private final ExecutorService _pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-server");
		t.setDaemon(true);
		return t;
	});
	/** APK files a test published, by file name. */
	private final Map<String, byte[]> _apks = new ConcurrentHashMap<>();

	/**
	 * The host name of ossEndpoint. The OSS SDK treats any host that resolves (under Robolectric even "localhost")
	 * as an IP address and then sends a null Host header, so the endpoint names a host that never resolves, and
	 * requests to it go, as through a proxy, to 127.0.0.1 at the URL's port: the stand-in's OSS socket.
	 */
	public static final String OSS_HOST = "oss.standin.invalid";

	static {
		ProxySelector previous = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (OSS_HOST.equalsIgnoreCase(uri.getHost()))
					return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort())));
				return previous != null ? previous.select(uri) : List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				if (previous != null) previous.connectFailed(uri, sa, e);
			}
		});
	}

	private StandInServer(int port) throws IOException {
		_data = Paths.get(System.getProperty("standin.data", "stubs/server/data"));
		_http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_http.createContext("/", this::handle);
		_http.setExecutor(_pool);
		_ossSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Path objects = _data.resolve("objects");
		if (Files.isDirectory(objects)) {
			try (Stream<Path> walk = Files.walk(objects)) {
				for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator)
					_objects.put(objects.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
			}
		}
		_http.start();
		_api = new Backend(this);
		Thread t = new Thread(this::ossAccept, "standin-oss");
		t.setDaemon(true);
		t.start();
	}

	public static StandInServer start(int port) {
		try {
			return new StandInServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server: " + e, e);
		}
	}

	public int port() { return _http.getAddress().getPort(); }

	public String baseUrl() { return "http://localhost:" + port() + "/"; }

	public void stop() {
		_http.stop(0);
		try {
			_ossSocket.close();
		} catch (IOException ignored) {
			// already closed
		}
	}

	/** Port of the OSS endpoint (ossEndpoint is http://oss.standin.invalid:ossPort). */
	public int ossPort() { return _ossSocket.getLocalPort(); }

	/** The last SMS code the server made for that phone, or null. */
	public String smsCode(String phone) { return _api.smsCode(phone); }

	/** The push registration id the phone's user last signed in with ("" if none), or null without such a user. */
	public String pushToken(String phone) { return _api.pushToken(phone); }

	/** Makes the phone's pending SMS code stale (as if its 5 minutes had passed). */
	public void expireSmsCode(String phone) { _api.expireSmsCode(phone); }

	/** The payment notice a test gives: the order (id or order number) becomes paid. */
	public void markOrderPaid(String orderId) { _api.markOrderPaid(orderId); }

	/** The refund notice a test gives: an agreed refund (state 4, 退款中) becomes done (state 5, 已退款). */
	public void completeRefund(String orderId) { _api.completeRefund(orderId); }

	/** Marks a talent or service (by id) as essence/featured (nominate 1), as an editor would. */
	public void nominate(String id) { _api.nominate(id); }

	/** Offers a newer app version; its APK is served at baseUrl()+"apk/<versionName>.apk". */
	public void publishVersion(String versionName, int versionCode, byte[] apk) {
		String file = versionName + ".apk";
		_apks.put(file, apk);
		_api.publishVersion(versionName, versionCode, baseUrl() + "apk/" + file, apk.length);
	}

	/** The error logs the app sent (each the JSON content of its ErrorLog/Save call). */
	public List<String> errorLogs() { return _api.errorLogs(); }

	/** A stored OSS object by key (null if none). */
	public byte[] object(String key) { return _objects.get(key); }

	/** Calls an API path (e.g. "CRMS/Custom/CustomCtrl/Get") as the app would; returns the reply JSON. */
	public String call(String path, String token, String contentJson) {
		String[] seg = segments(path);
		return _api.call(seg, token, contentJson == null || contentJson.isEmpty() ? new JsonObject()
				: JsonParser.parseString(contentJson).getAsJsonObject(), true);
	}

	/** Signs the phone in (user made if new) through sendMsg/Login and returns its token. */
	public String loginToken(String phone) {
		call("CRMS/UnCustom/UnCustomLogin/sendMsg", "", "{\"phone\":\"" + phone + "\"}");
		String reply = call("CRMS/UnCustom/UnCustomLogin/Login", "", "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\"}");
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ HTTP

	static String[] segments(String path) {
		List<String> l = new ArrayList<>();
		for (String s : path.split("/"))
			if (!s.isEmpty()) l.add(s);
		return l.toArray(new String[0]);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			// The raw form: "//CMS/…" (a base URL joined to a path with a leading slash) would parse as an authority.
			URI uri = ex.getRequestURI();
			String raw = !uri.isAbsolute() ? uri.toString() : uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			String path = raw.split("\\?", 2)[0];
			path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
			Map<String, String> query = query(raw.contains("?") ? raw.substring(raw.indexOf('?') + 1) : null);
			byte[] body = ex.getRequestBody().readAllBytes();
			String[] seg = segments(path);
			int n = seg.length;
			if (n >= 4 && (seg[n - 3].equals("Custom") || seg[n - 3].equals("UnCustom"))) {
				api(ex, method, seg, query, body);
			} else if (method.equals("GET") || method.equals("HEAD")) {
				get(ex, seg, query);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String method, String[] seg, Map<String, String> query, byte[] body) throws IOException {
		JsonObject content = new JsonObject();
		String token = "";
		boolean hasBody = false;
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (!text.isEmpty()) {
			JsonObject env = JsonParser.parseString(text).getAsJsonObject();
			if (env.has("head") && env.getAsJsonObject("head").has("token"))
				token = env.getAsJsonObject("head").get("token").getAsString();
			String c = env.has("content") ? env.get("content").getAsString() : "";
			if (!c.isEmpty())
				content = JsonParser.parseString(c).getAsJsonObject();
			hasBody = true;
		}
		for (Map.Entry<String, String> e : query.entrySet())
			if (!content.has(e.getKey())) content.addProperty(e.getKey(), e.getValue());
		// The GETs (config, STS, banks) come without a body, so without a token: they need none.
		String reply = _api.call(seg, token, content, hasBody || !method.equals("GET"));
		send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String p : raw.split("&")) {
			if (p.isEmpty()) continue;
			int i = p.indexOf('=');
			String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Object key from the path: "/key", "//key" or "/bucket/key" (a leading bucket segment is dropped). */
	private String objectKey(String[] seg) {
		int from = seg.length > 1 && seg[0].equals(_api.config("ossBucketName")) ? 1 : 0;
		if (seg.length > from && seg[from].equals("oss")) from++;
		return String.join("/", java.util.Arrays.copyOfRange(seg, from, seg.length));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean noBody = code == 204 || body.length == 0 || ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, noBody ? -1 : body.length);
		if (!noBody) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	// ------------------------------------------------------------------ OSS (what oss-android-sdk 2.9.5 sends)
	// On its own plain socket: the SDK reads reply headers case-sensitively ("Content-Type"), and the JDK
	// HttpServer would send "Content-type". Requests come as through a proxy: "POST http://host:port/key?uploads".

	private void ossAccept() {
		while (!_ossSocket.isClosed()) {
			try {
				Socket so = _ossSocket.accept();
				_pool.execute(() -> ossConnection(so));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void ossConnection(Socket so) {
		try (Socket sock = so; InputStream in = new BufferedInputStream(sock.getInputStream()); OutputStream out = sock.getOutputStream()) {
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				String[] rl = line.split(" ");
				Map<String, String> h = new HashMap<>();
				for (String l; !(l = readLine(in)).isEmpty(); )
					h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
				byte[] body = new byte[0];
				if (h.containsKey("content-length")) {
					body = in.readNBytes(Integer.parseInt(h.get("content-length")));
				} else if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
					java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
					for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
						b.write(in.readNBytes(n));
					while (!readLine(in).isEmpty()) ;
					body = b.toByteArray();
				}
				URI uri = URI.create(rl[1]);
				String key = objectKey(segments(URLDecoder.decode(uri.getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8)));
				Map<String, String> head = new LinkedHashMap<>();
				head.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
				head.put("Server", "AliyunOSS");
				Object[] r = oss(rl[0], key, query(uri.getRawQuery()), body, head);
				byte[] rb = (byte[]) r[1];
				StringBuilder sb = new StringBuilder("HTTP/1.1 " + r[0] + (r[0].equals(200) ? " OK" : r[0].equals(204) ? " No Content" : " Error") + "\r\n");
				if (!r[0].equals(204)) head.put("Content-Length", String.valueOf(rb.length));
				for (Map.Entry<String, String> e : head.entrySet())
					sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
				out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
				out.write(rb);
				out.flush();
				if ("close".equalsIgnoreCase(h.get("connection")) || "close".equalsIgnoreCase(h.get("proxy-connection"))) return;
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			b.write(c);
		if (c == -1 && b.size() == 0) return null;
		return b.toString(StandardCharsets.UTF_8).replace("\r", "");
	}

	/** One OSS call: {status, body}; reply headers are added to head. */
	private Object[] oss(String method, String key, Map<String, String> q, byte[] body, Map<String, String> head) throws Exception {
		String bucket = _api.config("ossBucketName");
		if (key.isEmpty()) return ossError(head, 400, "InvalidObjectName", "The object name is empty.");
		if (method.equals("POST") && q.containsKey("uploads")) {
			String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			_uploads.put(id, new Object[]{key, new TreeMap<Integer, byte[]>()});
			return xml(head, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + esc(key)
					+ "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
		}
		if (q.containsKey("uploadId")) {
			Object[] up = _uploads.get(q.get("uploadId"));
			if (up == null || !up[0].equals(key)) return ossError(head, 404, "NoSuchUpload", "The specified upload does not exist.");
			@SuppressWarnings("unchecked") TreeMap<Integer, byte[]> parts = (TreeMap<Integer, byte[]>) up[1];
			if (method.equals("PUT")) {
				parts.put(Integer.parseInt(q.get("partNumber")), body);
				head.put("ETag", "\"" + md5(body) + "\"");
				return new Object[]{200, new byte[0]};
			}
			if (method.equals("DELETE")) {
				_uploads.remove(q.get("uploadId"));
				return new Object[]{204, new byte[0]};
			}
			Matcher m = Pattern.compile("<PartNumber>\\s*(\\d+)\\s*</PartNumber>").matcher(new String(body, StandardCharsets.UTF_8));
			java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
			while (m.find()) {
				byte[] part = parts.get(Integer.parseInt(m.group(1)));
				if (part == null) return ossError(head, 400, "InvalidPart", "One or more of the specified parts could not be found.");
				all.write(part);
			}
			_uploads.remove(q.get("uploadId"));
			_objects.put(key, all.toByteArray());
			return xml(head, 200, "<CompleteMultipartUploadResult><Location>" + baseUrl() + "oss/" + esc(key) + "</Location><Bucket>" + bucket
					+ "</Bucket><Key>" + esc(key) + "</Key><ETag>\"" + md5(all.toByteArray()) + "-" + parts.size() + "\"</ETag></CompleteMultipartUploadResult>");
		}
		if (method.equals("PUT")) {
			_objects.put(key, body);
			head.put("ETag", "\"" + md5(body) + "\"");
			return new Object[]{200, new byte[0]};
		}
		if (method.equals("DELETE")) {
			_objects.remove(key);
			return new Object[]{204, new byte[0]};
		}
		if (method.equals("GET") && _objects.containsKey(key)) {
			head.put("Content-Type", type(key));
			return new Object[]{200, _objects.get(key)};
		}
		return ossError(head, 404, "NoSuchKey", "The specified key does not exist.");
	}

	private static Object[] xml(Map<String, String> head, int code, String body) {
		head.put("Content-Type", "application/xml");
		return new Object[]{code, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8)};
	}

	private static Object[] ossError(Map<String, String> head, int code, String err, String msg) {
		return xml(head, code, "<Error><Code>" + err + "</Code><Message>" + msg + "</Message><RequestId>"
				+ head.get("x-oss-request-id") + "</RequestId><HostId>" + OSS_HOST + "</HostId></Error>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b))
			sb.append(String.format("%02X", x));
		return sb.toString();
	}

	// ------------------------------------------------------------------ GET: objects, pages, APKs

	private void get(HttpExchange ex, String[] seg, Map<String, String> q) throws IOException {
		String first = seg.length > 0 ? seg[0] : "";
		if (first.equals("doc") && seg.length == 2 && Files.isRegularFile(_data.resolve("doc").resolve(seg[1]))) {
			send(ex, 200, "text/html;charset=UTF-8", Files.readAllBytes(_data.resolve("doc").resolve(seg[1])));
		} else if (first.equals("share")) {
			String page = _api.sharePage(seg.length > 1 ? seg[1] : "", seg.length > 2 ? seg[2] : q.getOrDefault("id", ""));
			send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
		} else if (first.equals("apk") && seg.length == 2 && _apks.containsKey(seg[1])) {
			object(ex, _apks.get(seg[1]), "application/vnd.android.package-archive");
		} else {
			// ossImgUrl + key + style: the style ("?x-oss-process=…" query or an "@…" suffix) is ignored.
			String key = objectKey(seg);
			int at = key.indexOf('@');
			byte[] b = _objects.get(key);
			if (b == null && at > 0) b = _objects.get(key = key.substring(0, at));
			if (b == null) send(ex, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
			else object(ex, b, type(key));
		}
	}

	private static String type(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) return "image/png";
		if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
		if (k.endsWith(".mp4")) return "video/mp4";
		if (k.endsWith(".gif")) return "image/gif";
		return "application/octet-stream";
	}

	/** Sends an object, honouring a "Range: bytes=a-b" header (206) as video players ask. */
	private static void object(HttpExchange ex, byte[] b, String type) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
			send(ex, 200, type, b);
			return;
		}
		long from, to;
		if (m.group(1).isEmpty()) {
			from = Math.max(0, b.length - Long.parseLong(m.group(2)));
			to = b.length - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Long.parseLong(m.group(2)));
		}
		if (from >= b.length || from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
		send(ex, 206, type, java.util.Arrays.copyOfRange(b, (int) from, (int) to + 1));
	}

	Path data() { return _data; }
}
