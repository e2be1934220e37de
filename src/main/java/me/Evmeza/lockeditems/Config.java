package me.Evmeza.lockeditems;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file in the plugin's data folder, such as plugins/LockedItems/chests.yml, read when
 * created.
 */
public class Config extends YamlConfiguration {

	private final Plugin plugin;
	private final File file;

	public Config(Plugin plugin, String name) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), name + ".yml");
		try {
			if (file.exists()) load(file);
		} catch (Exception e) {
			plugin.getLogger().warning("Could not read " + file + ": " + e.getMessage());
		}
	}

	/**
	 * Writes the values back to the file. No caller handles a failure, so it is logged here.
	 */
	public void save() {
		try {
			save(file);
		} catch (IOException e) {
			plugin.getLogger().warning("Could not save " + file + ": " + e.getMessage());
		}
	}
}
