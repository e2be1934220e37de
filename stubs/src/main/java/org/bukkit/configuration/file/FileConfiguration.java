/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's values, with defaults that copyDefaults(true) copies in where a path is missing. */
public class FileConfiguration extends ConfigurationSection {
	private FileConfiguration defaults;

	public class Options {
		public Options copyDefaults(boolean copy) {
			if (copy && defaults != null) merge(defaults.map, map);
			return this;
		}
	}

	public FileConfiguration() {
		super(new LinkedHashMap<>());
	}

	public Options options() {
		return new Options();
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			if (!to.containsKey(e.getKey())) to.put(e.getKey(), copy(e.getValue()));
			else if (e.getValue() instanceof Map && to.get(e.getKey()) instanceof Map) merge((Map<String, Object>) e.getValue(), (Map<String, Object>) to.get(e.getKey()));
		}
	}

	/** Keys become strings, maps become LinkedHashMaps, so every path reads the same way. */
	private static Object copy(Object value) {
		if (!(value instanceof Map)) return value;
		Map<String, Object> m = new LinkedHashMap<>();
		((Map<?, ?>) value).forEach((k, v) -> m.put(String.valueOf(k), copy(v)));
		return m;
	}

	@SuppressWarnings("unchecked")
	public void loadFromString(String text) {
		map.clear();
		Object root = new Yaml().load(text);
		if (root instanceof Map) map.putAll((Map<String, Object>) copy(root));
	}

	public void load(File file) throws IOException {
		loadFromString(Files.readString(file.toPath()));
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), map.isEmpty() ? "" : new Yaml(options).dump(map));
	}
}
