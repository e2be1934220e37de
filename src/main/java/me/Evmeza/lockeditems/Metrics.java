/*
 * Keeps a YAML file in a PluginMetrics folder beside the plug-in's data folder and, unless it opts
 * out, posts a form-encoded report from an async timer task. The constructor loads the file and
 * fills in a missing opt-out flag or guid, so start() has to come after it. Each run of post()
 * reads the guid back from the same config and sends it with the plug-in's name, version and
 * player count.
 */
package me.Evmeza.lockeditems;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Reports the plugin's name, version and online player count to the stats service, at once and
 * then every 15 minutes, unless plugins/PluginMetrics/config.yml opts out.
 */
public class Metrics {

	private static final String REPORT_URL = "http://report.mcstats.org/plugin/";
	/**
	 * 15 minutes of 60 seconds at 20 ticks a second gives 18000 ticks between reports.
	 */
	private static final long PERIOD_TICKS = 15 * 60 * 20;
	private final Plugin plugin;
	private final YamlConfiguration config;

	public Metrics(Plugin plugin) throws IOException {
		this.plugin = plugin;
		final File file = new File(new File(plugin.getDataFolder().getParentFile(), "PluginMetrics"), "config.yml");
		config = YamlConfiguration.loadConfiguration(file);
		// Taken before the defaults are set, so the file is written only when a key was missing,
		// and an existing guid is kept across restarts.
		final boolean complete = config.contains("opt-out") && config.contains("guid");
		if (!config.contains("opt-out")) config.set("opt-out", false);
		if (!config.contains("guid")) config.set("guid", UUID.randomUUID().toString());
		if (!complete) config.save(file);
	}

	/**
	 * Starts the reports on an async task; false when the server owner opted out.
	 */
	public boolean start() {
		if (config.getBoolean("opt-out")) return false;
		Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
			@Override
			public void run() {
				try {
					post();
				} catch (IOException e) {
					// A failed report is only logged; the timer keeps running and tries again next
					// period.
					plugin.getLogger().info("Metrics could not report: " + e.getMessage());
				}
			}
		}, 0, PERIOD_TICKS);
		return true;
	}

	private void post() throws IOException {
		final String name = plugin.getDescription().getName();
		final String data = "guid=" + encode(config.getString("guid")) + "&plugin=" + encode(name) + "&version="
				+ encode(plugin.getDescription().getVersion()) + "&players=" + Bukkit.getOnlinePlayers().size();
		// The address is the report base plus the encoded plug-in name, so LockedItems posts to
		// its path under /plugin/.
		final HttpURLConnection connection = (HttpURLConnection) new URL(REPORT_URL + encode(name)).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response completes the exchange; HttpURLConnection throws an IOException
		// here on an error status, which run() then logs.
		connection.getInputStream().close();
		connection.disconnect();
	}

	/**
	 * Form-encodes as UTF-8, so a space becomes + and a non-ASCII character becomes its %XX bytes.
	 */
	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
