package me.Evmeza.lockeditems;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Looks up the UUIDs of player names at the profile service. The system property
 * lockeditems.profileUrl replaces its address.
 */
public class UUIDFetcher implements Callable<Map<String, UUID>> {

	private static final String PROFILE_URL = "https://api.mojang.com/profiles/minecraft";
	private final List<String> names;

	public UUIDFetcher(List<String> names) {
		this.names = names;
	}

	/**
	 * Maps each name the service knows, as the service spells it, to its UUID; unknown names are
	 * left out.
	 */
	@Override
	public Map<String, UUID> call() throws Exception {
		final HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("lockeditems.profileUrl", PROFILE_URL)).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(new Gson().toJson(names).getBytes(StandardCharsets.UTF_8));
		}
		final Map<String, UUID> uuids = new HashMap<String, UUID>();
		try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
			for (final JsonElement element : new Gson().fromJson(in, JsonArray.class)) {
				final JsonObject profile = element.getAsJsonObject();
				final String id = profile.get("id").getAsString();
				uuids.put(profile.get("name").getAsString(), UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")));
			}
		}
		return uuids;
	}

	/**
	 * The UUID of one name, or null when the service doesn't know it.
	 */
	public static UUID getUUIDOf(String name) throws Exception {
		for (final Map.Entry<String, UUID> entry : new UUIDFetcher(Arrays.asList(name)).call().entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
		}
		return null;
	}
}
