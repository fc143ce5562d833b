// A stand-in for the app's backend at http://203.0.113.10:9090, which cannot be had here. It listens on
// 127.0.0.1 and gets the app's requests because http.proxyHost/http.proxyPort point there, so a request
// line carries the absolute URL and is routed by its path: POSTs under /yiyuanshuren go to BackendApi,
// GETs under /yiyuanshuren, /app and /files fetch stored files. State is in memory, fresh at each start.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService executor;
	private final BackendApi api;

	private BackendServer(HttpServer server, BackendData data) {
		this.server = server;
		this.api = new BackendApi(data);
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		for (String prefix : new String[] {"/yiyuanshuren/", "/app/", "/files/"}) {
			server.createContext(prefix, this::handle);
		}
		server.setExecutor(executor);
		server.start();
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) with the state of the data file ("backend.data" overrides its path). */
	public static BackendServer start(int port) throws IOException {
		BackendData data = BackendData.load(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json")));
		return new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), data);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The code of the last SMS sent to this mobile that no login has used yet, or null. */
	public String lastCode(String mobile) {
		synchronized (api) {
			return api.codes.get(mobile);
		}
	}

	/** The live state, for tests to read or set up. */
	public BackendData data() {
		return api.d;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("http.proxyPort", 18090);
		BackendServer server = start(port);
		System.out.println("[backend stand-in] listening on 127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int slash = path.indexOf('/', 1);
			String prefix = path.substring(0, slash), rest = path.substring(slash);
			if (ex.getRequestMethod().equals("POST") && prefix.equals("/yiyuanshuren")) {
				Map<String, String> params = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), params);
				byte[] body = ex.getRequestBody().readAllBytes();
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				byte[] file = null;
				if (type.startsWith("multipart/form-data")) {
					file = filePart(body, type);
				} else {
					form(new String(body, StandardCharsets.UTF_8), params);
				}
				String route = params.containsKey("method") ? rest + "#" + params.get("method") : rest;
				Map<String, Object> res;
				synchronized (api) {
					res = api.call(route, params, file);
				}
				// an upload is judged by its HTTP code alone
				int code = res.get("errCode").equals(404) ? 404
						: route.startsWith("/api/user/uploadPic.do") && !res.get("status").equals(1) ? 400 : 200;
				send(ex, code, "application/json;charset=UTF-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
			} else if (ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD")) {
				byte[] file;
				synchronized (api) {
					file = api.d.files.get(rest);
				}
				if (file == null) {
					send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(rest), file);
				}
			} else {
				send(ex, 405, "text/plain;charset=UTF-8", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "text/html;charset=UTF-8";
	}

	/** Adds the pairs of a UTF-8 urlencoded form or query. */
	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The bytes of the part named "filedata" of a multipart body, or null. */
	private static byte[] filePart(byte[] body, String contentType) {
		int at = contentType.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String delimiter = "--" + contentType.substring(at + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so indexes match
		int part = text.indexOf(delimiter);
		while (part >= 0) {
			int head = text.indexOf("\r\n\r\n", part), end = head < 0 ? -1 : text.indexOf("\r\n" + delimiter, head + 4);
			if (end < 0) {
				return null;
			}
			if (text.substring(part, head).contains("name=\"filedata\"")) {
				return Arrays.copyOfRange(body, head + 4, end);
			}
			part = end + 2;
		}
		return null;
	}
}
