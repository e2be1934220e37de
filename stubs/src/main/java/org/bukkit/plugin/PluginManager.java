/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads plug-ins by their plugin.yml, hands them commands and fires events to their listeners. */
public class PluginManager {
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final Map<String, String> permissionDefaults = new HashMap<>();

	/** Loads a plug-in jar or class folder in a class loader of its own, then enables it. */
	public void loadPlugin(File path) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { path.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					try {
						return c != null ? c : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) throw new IllegalArgumentException(path + " has no plugin.yml");
		PluginDescriptionFile description;
		try (var in = yml.openStream()) {
			description = new PluginDescriptionFile(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		permissionDefaults.putAll(description.getPermissionDefaults());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		Bukkit.getServer().print("Enabling " + description.getName() + " v" + description.getVersion());
		plugin.onEnable();
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
		plugins.clear();
	}

	public String getPermissionDefault(String node) {
		return permissionDefaults.get(node);
	}

	/**
	 * The plugin argument is ignored and only public methods are found. Handlers then run in
	 * registration order, without the EventPriority ordering or the ignoreCancelled skipping that
	 * Bukkit applies.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) handlers.add(new Object[] { listener, m });
	}

	public void callEvent(Event event) {
		for (Object[] h : handlers) {
			Method m = (Method) h[1];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(h[0], event);
			} catch (ReflectiveOperationException e) {
				Bukkit.getServer().print("Could not pass " + event.getClass().getSimpleName() + " to " + h[0].getClass().getName() + ": " + e.getCause());
				e.getCause().printStackTrace();
			}
		}
	}

	/** Hands words[0] with the rest as arguments to the plug-in that declares that command. */
	public boolean dispatch(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : plugins)
			for (String name : plugin.getDescription().getCommands())
				if (name.equalsIgnoreCase(words[0])) {
					// The onCommand result is ignored, so no usage message appears as it would in
					// Bukkit. Neither aliases nor the command's permission are checked.
					plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
					return true;
				}
		return false;
	}
}
