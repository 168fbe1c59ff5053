/*
 * Server replacement: stands in for the app's own HTTP server, which can't be had here.
 * It answers system_service.php?action=NAME (and index.php?action=get_init), alipay/index.php and
 * Weixinpay/weixinpay_get.php with the JSON {"status", "msg", "error_code", "infor"} that the app's
 * BaseResult, MResult and entity classes read. JDK HttpServer, state in memory, no canned answers;
 * reference tables (cities, service types, red-wine prices, place types) come from server-data.json
 * beside this file. Uploaded files are kept and served under /uploads/, as is the update package
 * that get_init names (a small file the server makes for its android_version).
 * Run on its own: see README.md; tests start it in-process.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalServer {

	/** One server action: returns what goes under "infor" (null for none), or throws Refused. */
	public interface Action {
		Object run(Req req) throws Exception;
	}

	/** An answer with status 0, the message and, where the app checks one, an error code. */
	public static class Refused extends Exception {
		final int errorCode;

		public Refused(String msg) {
			this(msg, 0);
		}

		public Refused(String msg, int errorCode) {
			super(msg);
			this.errorCode = errorCode;
		}
	}

	/** A request: its form fields and uploaded files. */
	public class Req {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The signed-in user of the request's token. */
		public JSONObject user() throws Refused {
			JSONObject u = userByToken(get("token"));
			if (u == null) {
				throw new Refused("请先登录", 103);
			}
			return u;
		}
	}

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int lastId = 0;
	public final JSONObject data;

	public LocalServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::handle);
		data = new JSONObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
		Actions.register(this);
	}

	private static File dataFile() {
		File f = new File("stubs/server/server-data.json");
		return f.exists() ? f : new File(System.getProperty("huaqian.server.data", "server-data.json"));
	}

	public LocalServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** The server root, which get_init names as the web service. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	/** A table of records by id, made on first use. */
	public synchronized Map<String, JSONObject> table(String name) {
		Map<String, JSONObject> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	public synchronized JSONObject userByToken(String token) {
		if (token == null || token.length() == 0) {
			return null;
		}
		for (JSONObject u : table("user").values()) {
			if (token.equals(u.optString("token"))) {
				return u;
			}
		}
		return null;
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	public synchronized String keepUpload(String name, byte[] content) {
		return keep(nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"), content);
	}

	/** Keeps a file under that key in /uploads/ and answers its URL. */
	synchronized String keep(String key, byte[] content) {
		uploads.put(key, content);
		return url() + "uploads/" + key;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/uploads/")) {
				byte[] body;
				synchronized (this) {
					body = uploads.get(path.substring("/uploads/".length()));
				}
				reply(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
				return;
			}
			Req req = new Req();
			parseForm(ex.getRequestURI().getRawQuery(), req);
			readBody(ex, req);
			String action = path.endsWith("alipay/index.php") ? "alipay"
					: path.endsWith("weixinpay_get.php") ? "weixinpay" : req.get("action");
			JSONObject answer = new JSONObject();
			Action a = actions.get(action);
			try {
				if (a == null) {
					throw new Refused("unknown action " + action);
				}
				Object infor;
				synchronized (this) {
					infor = a.run(req);
				}
				answer.put("status", "1").put("msg", "操作成功").put("error_code", "0");
				if (infor != null) {
					answer.put("infor", infor);
				}
			} catch (Refused r) {
				answer.put("status", "0").put("msg", r.getMessage()).put("error_code", String.valueOf(r.errorCode));
			}
			System.out.println("[server] " + action + " " + req.params + " -> " + answer.toString());
			reply(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String raw, Req req) throws IOException {
		if (raw == null || raw.length() == 0) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			req.params.put(k, v);
		}
	}

	private static void readBody(HttpExchange ex, Req req) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		byte[] body = buf.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), req);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int pos = text.indexOf(boundary);
		while (pos >= 0) {
			int headStart = pos + boundary.length() + 2;
			int headEnd = text.indexOf("\r\n\r\n", headStart);
			int next = text.indexOf("\r\n" + boundary, headEnd < 0 ? headStart : headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = text.substring(headStart, headEnd);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				req.files.put(name, content);
				req.fileNames.put(name, fileName);
			} else if (name != null) {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(key + "=\"");
		if (i < 0) {
			return null;
		}
		int start = i + key.length() + 2;
		return head.substring(start, head.indexOf('"', start));
	}

	/** Builds the answer shape MResult reads as a page: {"totalCount", "listItems"}. */
	public static JSONObject page(JSONArray items) throws Exception {
		return new JSONObject().put("totalCount", String.valueOf(items.length())).put("listItems", items);
	}

	/** One page of the rows, as the request's "page" (from 0) asks. */
	public static JSONArray pageOf(Req r, List<JSONObject> rows, int size) {
		JSONArray items = new JSONArray();
		int from = r.getInt("page", 0) * size;
		for (int i = from; i < rows.size() && i < from + size; i++) {
			items.put(rows.get(i));
		}
		return items;
	}

	/** The current time as the entities read it. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** Metres between two points on the earth. */
	public static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		LocalServer s = new LocalServer(port).start();
		System.out.println("server replacement at " + s.url() + "  (init: " + s.url() + "index.php?action=get_init)");
	}
}
