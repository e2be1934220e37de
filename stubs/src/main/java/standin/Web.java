/* Stand-in for outside web services (profile lookup, update check, stats), not the real services. */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server on 127.0.0.1 at a free port: the profile service at /profiles/minecraft, the
 * update service at /api/general.php and the stats service at every other path. It is the http
 * proxy of the server's JVM, so plain http addresses reach it whatever host they name.
 */
public class Web {
	public static final String PROFILE_URL_PROPERTY = "lockeditems.profileUrl";

	static HttpServer start(Map<String, UUID> profiles, Map<String, Object> resources) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/profiles/minecraft", ex -> {
			List<JsonObject> found = new ArrayList<>();
			for (String name : new Gson().fromJson(body(ex), String[].class))
				profiles.forEach((known, uuid) -> {
					if (!known.equalsIgnoreCase(name)) return;
					JsonObject profile = new JsonObject();
					profile.addProperty("id", uuid.toString().replace("-", ""));
					profile.addProperty("name", known);
					found.add(profile);
				});
			answer(ex, 200, new Gson().toJson(found));
		});
		http.createContext("/api/general.php", ex -> {
			String resource = "";
			for (String pair : body(ex).split("&"))
				if (pair.startsWith("resource=")) resource = pair.substring(9);
			Object latest = resources.get(resource);
			answer(ex, latest == null ? 404 : 200, latest == null ? "Invalid resource" : latest.toString());
		});
		http.createContext("/", ex -> {
			Bukkit.getServer().print("[stats] report to " + ex.getRequestURI().getPath() + ": " + URLDecoder.decode(body(ex), StandardCharsets.UTF_8));
			answer(ex, 200, "OK");
		});
		http.start();
		String port = String.valueOf(http.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty(PROFILE_URL_PROPERTY, "http://127.0.0.1:" + port + "/profiles/minecraft");
		return http;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
