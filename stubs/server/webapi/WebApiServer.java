// Small working replacement for the provider's web API, which can't be reached here. It serves
// get_ca_info, get_ca, get_ip and get_list from the data files in stubs/data, over TLS on 443 for
// both api.provider.example and api.service-host.example (stubs/hosts points both names at this
// machine). It runs inside the test JVM, so binding the port needs root.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebApiServer {

	private static final Path DATA = Paths.get("stubs", "data");
	private static final char[] STORE_PASSWORD = "changeit".toCharArray();

	private static HttpsServer running;

	private WebApiServer() {
	}

	public static synchronized void start() throws Exception {
		if (running != null) {
			return;
		}
		running = serve(WebApiServer::handle);
	}

	// Serves the API hosts over TLS on 443 with the given handler.
	public static HttpsServer serve(HttpHandler handler) throws Exception {
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", handler);
		server.start();
		return server;
	}

	// The API's TLS key and certificate (data/api.p12), which the client trusts.
	private static SSLContext tls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DATA.resolve("api.p12").toFile())) {
			store.load(in, STORE_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		return tls;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stop(0);
			running = null;
		}
	}

	// Paths are /<call>/<api key>.
	private static void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		byte[] body = null;
		if (parts.length == 3 && !parts[2].isEmpty()) {
			switch (parts[1]) {
				case "get_ca_info":
					body = ("{\"hash\": \"" + sha1Hex(Files.readAllBytes(DATA.resolve("ca.pem"))) + "\"}").getBytes(StandardCharsets.UTF_8);
					break;
				case "get_ca":
					body = Files.readAllBytes(DATA.resolve("ca.pem"));
					break;
				case "get_ip":
					String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
					body = ("{\"ip\": \"" + ip + "\"}").getBytes(StandardCharsets.UTF_8);
					break;
				case "get_list":
					body = Files.readAllBytes(DATA.resolve("servers.json"));
					break;
				default:
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String sha1Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
