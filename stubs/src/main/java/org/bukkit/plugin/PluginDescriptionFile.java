/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/** What plugin.yml says: name, version, main class, commands and permission defaults. */
public class PluginDescriptionFile {
	private final FileConfiguration yml = new FileConfiguration();

	public PluginDescriptionFile(String pluginYml) {
		yml.loadFromString(pluginYml);
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	public String getMain() {
		return yml.getString("main");
	}

	public Set<String> getCommands() {
		ConfigurationSection commands = yml.getConfigurationSection("commands");
		return commands == null ? Set.of() : commands.getKeys(false);
	}

	/** Permission node to its default: true, false, op or not op. */
	public Map<String, String> getPermissionDefaults() {
		Map<String, String> defaults = new LinkedHashMap<>();
		ConfigurationSection permissions = yml.getConfigurationSection("permissions");
		if (permissions != null) permissions.getValues(false).forEach((node, value) -> {
			Object def = value instanceof Map ? ((Map<?, ?>) value).get("default") : null;
			defaults.put(node, def == null ? "op" : def.toString());
		});
		return defaults;
	}
}
