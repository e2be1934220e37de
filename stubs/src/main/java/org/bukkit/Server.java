/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The server's state: the world "world", the joined players, plug-ins, scheduler and recipes. */
public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<String, UUID> profiles;
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new ConcurrentHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<Recipe> recipes = new ArrayList<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	/** profiles: the profile service's names and UUIDs, which joining players get. */
	public Server(File folder, PrintStream out, Map<String, UUID> profiles) {
		this.folder = folder;
		this.out = out;
		this.profiles = profiles;
		worlds.add(new World("world", folder));
		Bukkit.setServer(this);
	}

	/** One line on the server's output. */
	public synchronized void print(String line) {
		out.println(line);
		out.flush();
	}

	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World world : worlds)
			if (world.getName().equals(name)) return world;
		return null;
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	public List<Recipe> getRecipes() {
		return recipes;
	}

	/** A player joins with the profile service's UUID for the name, else an offline one. */
	public Player join(String name) {
		UUID uuid = profiles.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue).findFirst()
				.orElse(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		return players.computeIfAbsent(name.toLowerCase(), k -> new Player(name, uuid));
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (Player player : players.values())
			if (player.getUniqueId().equals(uuid)) return player;
		return () -> null;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}
}
