/*
 * Stand-in for the courier backend that URL_Utils.URL names (test classpath only; the real server cannot be had).
 * A JDK HttpServer on a loopback port; the app reaches it through the JVM proxy setting (see useAsProxy), so
 * URL_Utils stays as written. State lives in memory, seeded from the data files under stubs/courier-api/data/courierapi/.
 * Endpoints are registered by one class per area (AuthApi, OrderApi, DistributionApi, MyApi); every answer is
 * {errorCode, message, data}, computed from the request and the state. Any other path below /api/ is a file of
 * courierapi/files/ (the update package, pictures, web pages).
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

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CourierApi {

	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** An endpoint of the courier that the request's courierId names. */
	public interface CourierEndpoint {
		Object handle(Request request, JsonObject courier) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final int PAGE_SIZE = 10;

	/** Everything the stand-in knows, one member per seed file (e.g. state.getAsJsonObject("auth")). */
	private final JsonObject state = new JsonObject();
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

	/** Registers an endpoint of the request's courier; an unknown courierId is answered 401. */
	public void onCourier(String path, CourierEndpoint endpoint) {
		on(path, r -> {
			JsonObject c = courier(r.param("courierId"));
			return c == null ? error(401, "快递员不存在，请重新登录") : endpoint.handle(r, c);
		});
	}

	/** Loads courierapi/NAME.json into state.NAME (once) and returns it. */
	public JsonObject seed(String name) {
		if (!state.has(name)) {
			InputStream in = CourierApi.class.getResourceAsStream("/courierapi/" + name + ".json");
			state.add(name, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
		return state.getAsJsonObject(name);
	}

	/** The courier record (from auth.json's "couriers") with that id, or null. */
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

	/** The page of rows the request's "page" (from 1) asks for, 10 rows a page. */
	public static JsonArray page(Iterable<? extends JsonElement> rows, Request request) {
		int from = (request.intParam("page", 1) - 1) * PAGE_SIZE;
		JsonArray out = new JsonArray();
		int i = 0;
		for (JsonElement row : rows) {
			if (i >= from && i < from + PAGE_SIZE) {
				out.add(row);
			}
			i++;
		}
		return out;
	}

	/** A member's text, "" when it is absent or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The time records carry, "yyyy-MM-dd HH:mm". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		String path = URI.create(ex.getRequestURI().toString()).getPath();
		try {
			String name = path.startsWith("/api/") ? path.substring(5) : "";
			Endpoint e = endpoints.get(name);
			InputStream file = e != null || name.isEmpty() ? null
					: CourierApi.class.getResourceAsStream("/courierapi/files/" + name);
			if (e != null) {
				Object result;
				synchronized (this) {
					result = e.handle(new Request(ex));
				}
				body = result instanceof byte[] ? (byte[]) result : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
			} else if (file != null) {
				body = file.readAllBytes();
				type = name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			} else {
				status = 404;
				body = GSON.toJson(error(404, "no such endpoint or file: " + path)).getBytes(StandardCharsets.UTF_8);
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

	/** One request: its text parameters (urlencoded or multipart body) and its files. */
	public static final class Request {
		private final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Request(HttpExchange ex) throws IOException {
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
				byte[] part = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attribute(head, "name");
				if (head.contains("filename=")) {
					files.put(name, part);
				} else {
					params.put(name, new String(part, StandardCharsets.UTF_8));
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
