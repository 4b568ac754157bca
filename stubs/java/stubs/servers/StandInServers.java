/*
 * Stand-ins for the four servers that the app talks to and that cannot be had here: the
 * broadcaster's CMS, its country API, the ad server and the audio recognition server. Each answers
 * from the request and its own small data file in stubs/resources/stubs/servers/. The app's URLs
 * stay as they are: stubs/hosts makes their names resolve to 127.0.0.1, where these listen on
 * port 80 (http) and 443 (https, with the key in stubs/stub.p12); the Host header picks the server.
 * Every request is printed with the status and the answer.
 */
package stubs.servers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServers {

	/** An answer: status, content type and body. */
	public static final class Answer {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		public Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Answer json(int status, String json) {
			return new Answer(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One server: answers a request made to its host. */
	public interface Server {
		Answer answer(String method, String path, String query, Map<String, String> headers, byte[] body)
				throws IOException;
	}

	public static final Cms CMS = new Cms();
	public static final CountryApi COUNTRY_API = new CountryApi();
	public static final AdServer AD_SERVER = new AdServer();
	public static final Recognition RECOGNITION = new Recognition();

	private static final Map<String, Server> byHost = new HashMap<>();
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer http;
	private static HttpsServer https;

	private StandInServers() {
	}

	/** Starts both listeners once; later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		byHost.put("appcms.acmemedia.example", CMS);
		byHost.put("audio.acmemedia.example", RECOGNITION);
		byHost.put("www.acmetv.example", COUNTRY_API);
		byHost.put("api.adserver.example", AD_SERVER);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", handler);
		http.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", handler);
		https.start();
	}

	private static SSLContext sslContext() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "");
		Map<String, String> headers = new HashMap<>();
		for (String name : exchange.getRequestHeaders().keySet()) {
			headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
		}
		byte[] body = readAll(exchange.getRequestBody());
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(method + " " + (exchange instanceof HttpsExchange ? "https://" : "http://") + host + path);
		Server server = byHost.get(host);
		Answer answer;
		try {
			answer = server == null ? Answer.json(404, "{}")
					: server.answer(method, path, query, headers, body);
		} catch (RuntimeException e) {
			answer = Answer.json(500, new Gson().toJson(String.valueOf(e)));
		}
		String shown = answer.type.startsWith("image") ? answer.body.length + " bytes of " + answer.type
				: new String(answer.body, StandardCharsets.UTF_8);
		System.out.println("[stand-in " + host + "] " + method + " " + exchange.getRequestURI() + " -> "
				+ answer.status + " " + (shown.length() > 300 ? shown.substring(0, 300) + "..." : shown));
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		for (Map.Entry<String, String> header : answer.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer.body);
		}
	}

	/** Every request so far, as "METHOD scheme://host/path". */
	public static List<String> requests() {
		return new ArrayList<>(requests);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Decodes a query string or a form body into its fields. */
	static Map<String, String> form(String encoded) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (encoded == null || encoded.isEmpty())
			return fields;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return fields;
	}

	/** Reads a data file of this package into the given type. */
	static <T> T data(String name, Class<T> type) {
		InputStream in = StandInServers.class.getResourceAsStream(name);
		if (in == null)
			throw new IllegalStateException("no data file " + name);
		return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
	}
}
