/*
 * Stand-in for the courier backend that URL_Utils.URL names (test classpath only; the real server cannot be had).
 * A JDK HttpServer on a loopback port; the app reaches it through the JVM proxy setting (see useAsProxy), so
 * URL_Utils stays as written. State lives in memory, seeded from the data files under stubs/courier-api/data/courierapi/.
 * Endpoints are registered by one class per area (AuthApi, OrderApi, DistributionApi, MyApi); every answer is
 * {errorCode, message, data}, computed from the request and the state.
 */
package courierapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CourierApi {

	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** Everything the stand-in knows, one member per seed file (e.g. state.getAsJsonObject("auth")). */
	public final JsonObject state = new JsonObject();
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
	private final HttpServer server;

	private CourierApi() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::exchange);
		AuthApi.register(this);
		OrderApi.register(this);
		DistributionApi.register(this);
		MyApi.register(this);
		server.start();
	}

	public static CourierApi start() throws IOException {
		return new CourierApi();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points the JVM's HTTP proxy setting at this stand-in, so every http:// URL the app opens reaches it. */
	public CourierApi useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	/** Registers an endpoint under its path below /api/, e.g. "courier/auth_v2". */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** Loads courierapi/NAME.json into state.NAME (once) and returns it. */
	public JsonObject seed(String name) {
		if (!state.has(name)) {
			InputStream in = CourierApi.class.getResourceAsStream("/courierapi/" + name + ".json");
			state.add(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
		return state.getAsJsonObject(name);
	}

	/** The courier record (from auth.json's "couriers") named by the request's courierId, or null. */
	public JsonObject courier(Request request) {
		return courier(request.param("courierId"));
	}

	public JsonObject courier(String id) {
		for (JsonElement c : seed("auth").getAsJsonArray("couriers")) {
			if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	public static Map<String, Object> ok(Object data) {
		return reply(200, "成功", data);
	}

	public static Map<String, Object> error(int code, String message) {
		return reply(code, message, null);
	}

	public static Map<String, Object> reply(int code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errorCode", code);
		m.put("message", message);
		m.put("data", data);
		return m;
	}

	/** Rows [from, from+size) of an array, for the paged lists. */
	public static JsonArray page(JsonArray all, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		String path = URI.create(ex.getRequestURI().toString()).getPath();
		try {
			if (path.startsWith("/api/")) {
				Endpoint e = endpoints.get(path.substring(5));
				if (e == null) {
					status = 404;
					body = GSON.toJson(error(404, "no such endpoint: " + path)).getBytes(StandardCharsets.UTF_8);
				} else {
					Object result;
					synchronized (this) {
						result = e.handle(new Request(ex));
					}
					body = result instanceof byte[] ? (byte[]) result
							: (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
				}
			} else {
				InputStream in = CourierApi.class.getResourceAsStream("/courierapi/files" + path);
				if (in == null) {
					status = 404;
					body = new byte[0];
				} else {
					body = in.readAllBytes();
					type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: its method, its text parameters (query string, urlencoded or multipart body) and its files. */
	public static final class Request {
		public final String method;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			decode(URI.create(ex.getRequestURI().toString()).getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				decode(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The parameter's value, "" when absent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private void decode(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length + 2;
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				ByteArrayOutputStream part = new ByteArrayOutputStream();
				part.write(body, headEnd + 4, next - 2 - (headEnd + 4));
				String name = attribute(head, "name");
				if (head.contains("filename=")) {
					files.put(name, part.toByteArray());
				} else {
					params.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attribute(String head, String key) {
			int i = head.indexOf(" " + key + "=\"");
			if (i < 0) {
				i = head.indexOf(";" + key + "=\"");
			}
			int from = i + key.length() + 3;
			return head.substring(from, head.indexOf('"', from));
		}

		private static int indexOf(byte[] data, byte[] what, int from) {
			outer:
			for (int i = from; i <= data.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) {
					if (data[i + j] != what[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
