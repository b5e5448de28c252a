package backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import redis.clients.jedis.Jedis;

/**
 * STAND-IN for the platform's backend REST services, which are another program that cannot be had
 * here. One process serves every URL the web module calls, for all host keys, from an in-memory
 * store of rows seeded from stubs/data. Every reply is computed from what was stored:
 * {"retCode":"200","responseBody":...}, or a refusal {"retCode":"500","errorDesc":...}.
 */
public class StubServer {

	/** The route groups, one per backend module. */
	private static final List<Consumer<StubServer>> MODULES = Arrays.asList(
			SystemRoutes::register,
			LoginRoutes::register,
			MenuRoutes::register,
			LookupRoutes::register,
			ProfileRoutes::register,
			UserRoutes::register,
			OrgRoutes::register,
			CodingRoutes::register,
			CustomedRoutes::register,
			RoleRoutes::register,
			SecurityRoutes::register,
			AuthorizationRoutes::register,
			SelectionRoutes::register,
			GroupRoutes::register,
			DataPermissionRoutes::register,
			PortalRoutes::register,
			MessageRoutes::register);

	/** The Redis hash of the change count per table (BackendCache.VERSIONS of the web module). */
	static final String CACHE_VERSIONS = "platform6.cache.version";

	public static final ObjectMapper JSON = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** A route computes the responseBody of one URL from the call and the store. */
	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** A refusal of the backend: answered as retCode "500" with the message. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public Refusal(String message) {
			super(message);
		}
	}

	/** A reply sent as it is, without the backend's envelope: the answer of another server the stand-in plays. */
	public static class Plain {
		final Object body;

		public Plain(Object body) {
			this.body = body;
		}
	}

	/** One request: its JSON body, its query parameters and the values of the path's {} segments. */
	public static class Call {
		public final JsonNode body;
		public final Map<String, String> query;
		public final List<String> vars;

		Call(JsonNode body, Map<String, String> query, List<String> vars) {
			this.body = body;
			this.query = query;
			this.vars = vars;
		}

		/** The body as text: a JSON string's value, else the JSON itself. */
		public String text() {
			return body == null || body.isNull() ? null : body.isTextual() ? body.asText() : body.toString();
		}

		/** The body, or a JSON text it carries as a string, read as a tree. */
		public JsonNode tree() throws IOException {
			return body != null && body.isTextual() ? JSON.readTree(body.asText()) : body;
		}

		/** dtoN of a Muti bean body. */
		public JsonNode dto(int n) {
			return body.path("dto" + n);
		}

		/** dtoN of a Muti bean body as text (null when absent). */
		public String dtoText(int n) {
			JsonNode node = dto(n);
			return node.isMissingNode() || node.isNull() ? null : node.isTextual() ? node.asText() : node.toString();
		}

		/** A JSON node as a row. */
		@SuppressWarnings("unchecked")
		public static Map<String, Object> row(JsonNode node) {
			return node == null || node.isNull() || node.isMissingNode() ? null : JSON.convertValue(node, LinkedHashMap.class);
		}
	}

	public final Store store;
	private final Map<String, Route> routes = new LinkedHashMap<>();
	private HttpServer http;

	public StubServer(Store store) {
		this.store = store;
		route("/api/commonloader/load/{}", call -> {
			if (call.vars.get(0).endsWith("Password")) {
				throw new Refusal("not loadable: " + call.vars.get(0));
			}
			return store.rows(call.vars.get(0));
		});
		MODULES.forEach(module -> module.accept(this));
	}

	/** Serves the path; a {} segment matches any one segment and is handed on in Call.vars. */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			List<String> vars = new ArrayList<>();
			Route route = find(path, vars);
			Map<String, Object> reply = new LinkedHashMap<>();
			if (route == null) {
				answer(exchange, 404, "{\"retCode\":\"404\",\"errorDesc\":\"no such service: " + path + "\"}");
				return;
			}
			try (InputStream in = exchange.getRequestBody()) {
				byte[] bytes = in.readAllBytes();
				JsonNode body = bytes.length == 0 ? null : JSON.readTree(bytes);
				Object result;
				synchronized (store) {
					result = route.handle(new Call(body, query(exchange.getRequestURI().getRawQuery()), vars));
				}
				if (result instanceof Plain) {
					answer(exchange, 200, JSON.writeValueAsString(((Plain) result).body));
					return;
				}
				reply.put("retCode", "200");
				reply.put("responseBody", result);
			} catch (Refusal e) {
				reply.put("retCode", "500");
				reply.put("errorDesc", e.getMessage());
			}
			answer(exchange, 200, JSON.writeValueAsString(reply));
		} catch (Exception e) {
			e.printStackTrace();
			answer(exchange, 500, "{\"retCode\":\"500\",\"errorDesc\":" + JSON.writeValueAsString(String.valueOf(e)) + "}");
		}
	}

	private Route find(String path, List<String> vars) {
		Route exact = routes.get(path);
		if (exact != null) {
			return exact;
		}
		String[] segments = path.split("/");
		for (Map.Entry<String, Route> entry : routes.entrySet()) {
			String[] pattern = entry.getKey().split("/");
			if (pattern.length != segments.length || !entry.getKey().contains("{}")) {
				continue;
			}
			List<String> found = new ArrayList<>();
			boolean match = true;
			for (int i = 0; i < pattern.length && match; i++) {
				if (pattern[i].equals("{}")) {
					found.add(URLDecoder.decode(segments[i], StandardCharsets.UTF_8));
				} else {
					match = pattern[i].equals(segments[i]);
				}
			}
			if (match) {
				vars.addAll(found);
				return entry.getValue();
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Writes to Redis what the real backend puts there for the web module: the list of fixed roles,
	 * the menu lists of its cache, and from now on the change count of each table that the web
	 * module's caches watch.
	 */
	public void publishToRedis(String host, int port, int database) {
		Jedis jedis = new Jedis(host, port);
		jedis.select(database);
		jedis.del("roles", CACHE_VERSIONS);
		for (Map<String, Object> role : Store.sorted(store.rows("SysRole", row -> row.get("fixedOrder") != null), "fixedOrder")) {
			jedis.rpush("roles", (String) role.get("id"));
		}
		AuthorizationRoutes.publishMenus(store, jedis);
		store.onChange = table -> {
			synchronized (jedis) {
				jedis.hincrBy(CACHE_VERSIONS, table, 1);
				if (table.startsWith("SysMenu")) {
					AuthorizationRoutes.publishMenus(store, jedis);
				}
			}
		};
	}

	/** Starts the stand-in: port (default 8081) as the first argument, the seed from stubs/data. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		StubServer server = new StubServer(Store.seeded());
		server.publishToRedis(System.getProperty("redis.host", "localhost"), Integer.getInteger("redis.port", 6379), Integer.getInteger("redis.database", 0));
		server.start(port);
		System.out.println("backend stand-in on http://localhost:" + port);
	}
}
