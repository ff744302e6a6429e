import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EconomicFramework REST server, not the server itself: it computes no costs. It
 * serves the POST routes that the client classes call and answers each with a plain text body made
 * from the request: the route with its decoded id on the first line, then one line
 * "field=value" for each decoded form value the route takes. An unknown route, or one without
 * its id, answers 404; so does stopping an assessment that was never started. A body that is not
 * declared as a URL-encoded form answers 415, as the form fields can't be read from it.
 *
 * Run by itself with "java stubs/EconomicFrameworkStub.java [port]" (8080 by default), on
 * 127.0.0.1 only.
 */
public class EconomicFrameworkStub {

	private static final String CONTEXT = "/EconomicFramework";
	private static final String START_ASSESS = "/IP/startAssess/";
	private static final String STOP_ASSESS = "/IP/stopAssess/";
	private static final String[] TIMES = { "timefrom", "timeto" };
	private static final String[] SAMPLES = { "timefrom", "timeto", "samplestart", "sampleend" };
	private static final String[] INTERVAL = { "interval", "threshold" };
	private static final String[] QUOTE = { "manifest" };
	private static final String[] NONE = {};

	/** The form fields of each route; {id} stands for the last path segment. */
	private static final Map<String, String[]> ROUTES = new HashMap<>();
	static {
		for (String kind : new String[] { "service", "vm", "physical" }) {
			ROUTES.put("/IP/assess/" + kind + "/{id}", TIMES);
			ROUTES.put("/IP/predict/" + kind + "/{id}", SAMPLES);
		}
		for (String kind : new String[] { "service", "vm" }) {
			ROUTES.put(START_ASSESS + kind + "/{id}", INTERVAL);
			ROUTES.put(STOP_ASSESS + kind + "/{id}", NONE);
			ROUTES.put("/SP/predict/" + kind + "/{id}", SAMPLES);
		}
		ROUTES.put("/SP/assess/service/{id}", TIMES);
		ROUTES.put("/IP/getQuote", QUOTE);
		ROUTES.put("/SP/getQuote", QUOTE);
	}

	/** Running assessments, as "kind/id". */
	private final Set<String> running = ConcurrentHashMap.newKeySet();

	/** Starts the stand-in on 127.0.0.1 and the given port (0 for a free one). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(CONTEXT, new EconomicFrameworkStub()::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("EconomicFramework stand-in on http://127.0.0.1:" + port + CONTEXT);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
		String id = path.substring(path.lastIndexOf('/') + 1);
		String route = ROUTES.containsKey(path) ? path
				: path.substring(0, path.length() - id.length()) + "{id}";
		String[] fields = ROUTES.get(route);
		Map<String, String> form = decodeForm(new String(
				exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));

		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
			exchange.sendResponseHeaders(415, -1);
			exchange.close();
			return;
		}
		if (!"POST".equals(exchange.getRequestMethod()) || fields == null || id.isEmpty()
				|| (route.startsWith(STOP_ASSESS)
						&& !running.remove(path.substring(STOP_ASSESS.length())))) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (route.startsWith(START_ASSESS)) {
			running.add(path.substring(START_ASSESS.length()));
		}

		StringBuilder body = new StringBuilder(path);
		for (String field : fields) {
			body.append('\n').append(field).append('=').append(form.get(field));
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Decodes a URL-encoded form body. */
	private static Map<String, String> decodeForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return form;
	}
}
