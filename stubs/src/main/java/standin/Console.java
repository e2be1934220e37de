/* Stand-in Minecraft server with the Bukkit API, for running LockedItems: not a real Minecraft server. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

import com.sun.net.httpserver.HttpServer;

/**
 * The console of the stand-in server: run from a server folder, it loads plugins/*.jar, then
 * reads console lines (see the README) from standard input until "stop" or the end of input.
 */
public class Console {
	private static final Set<String> ACTIONS = Set.of("hold", "inventory", "look", "place", "break", "open", "store", "craft");
	private final Server server;
	private final HttpServer web;
	private final World world;
	/** The main thread: it runs console lines, and every tick (50 ms) the sync tasks. */
	private final ScheduledExecutorService main = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Server thread");
		t.setDaemon(true);
		return t;
	});
	private boolean stopped;

	private Console(Server server, HttpServer web) {
		this.server = server;
		this.web = web;
		this.world = server.getWorlds().get(0);
	}

	public static void main(String[] args) throws Exception {
		Console console = start(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; !console.stopped && (line = in.readLine()) != null;)
			console.line(line);
		if (!console.stopped) console.line("stop");
		System.exit(0);
	}

	/** Starts the server in a folder with the web stand-ins, loading plugins/*.jar and the extra plug-in paths. */
	public static Console start(File folder, PrintStream out, File... extraPlugins) throws Exception {
		YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(folder, "stand-in.yml"));
		Map<String, UUID> profiles = new LinkedHashMap<>();
		section(data, "profiles").forEach((name, uuid) -> profiles.put(name, UUID.fromString(uuid.toString())));
		Server server = new Server(folder, out, profiles);
		Console console = new Console(server, Web.start(profiles, section(data, "resources")));
		console.world.load();
		List<File> plugins = new ArrayList<>();
		File[] jars = server.getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) plugins.addAll(List.of(jars));
		plugins.addAll(List.of(extraPlugins));
		for (File plugin : plugins)
			try {
				server.getPluginManager().loadPlugin(plugin);
			} catch (Exception e) {
				server.print("Could not load " + plugin + ": " + e);
				e.printStackTrace();
			}
		server.print("Done: the server is running");
		console.main.scheduleAtFixedRate(server.getScheduler()::runSyncTasks, 50, 50, TimeUnit.MILLISECONDS);
		return console;
	}

	private static Map<String, Object> section(YamlConfiguration data, String path) {
		ConfigurationSection section = data.getConfigurationSection(path);
		return section == null ? new HashMap<>() : section.getValues(false);
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Runs one console line on the main thread, then the sync tasks it scheduled, and waits for them. */
	public void line(String line) {
		try {
			main.submit(() -> runLine(line)).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	private void runLine(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (!w[0].isEmpty()) run(w);
		} catch (RuntimeException e) {
			server.print("Error in \"" + line + "\": " + e);
			e.printStackTrace();
		}
		server.getScheduler().runSyncTasks();
	}

	private void print(String text) {
		server.print(text);
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) throw new IllegalArgumentException(name + " hasn't joined");
		return player;
	}

	private Block block(String[] w, int at) {
		return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
	}

	private <T extends Event> T fire(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	private void run(String[] w) {
		switch (w[0]) {
		case "join":
			print(w[1] + " joined the game with UUID " + server.join(w[1]).getUniqueId());
			return;
		case "op":
			player(w[1]).setOp(true);
			print("Made " + w[1] + " a server operator");
			return;
		case "perm":
			player(w[1]).setPermission(w[2], Boolean.parseBoolean(w[3]));
			print(w[1] + ": " + w[2] + " = " + Boolean.parseBoolean(w[3]));
			return;
		case "gamemode":
			player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
			print(w[1] + "'s game mode is now " + w[2]);
			return;
		case "give":
			ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
			player(w[1]).getInventory().addItem(item);
			print("Gave " + item + " to " + w[1]);
			return;
		case "hopper":
			hopper(block(w, 1));
			return;
		case "explode":
			explode(block(w, 1));
			return;
		case "save-all":
			for (World each : server.getWorlds())
				fire(new WorldSaveEvent(each));
			saveWorld();
			print("Saved the world");
			return;
		case "stop":
			stop();
			return;
		}
		Player player = server.getPlayer(w[0]);
		if (player != null && w.length > 1 && (w[1].startsWith("/") || ACTIONS.contains(w[1]))) playerLine(player, w);
		else if (!server.getPluginManager().dispatch(server.getConsoleSender(), w)) print("Unknown command: " + w[0]);
	}

	private void playerLine(Player p, String[] w) {
		PlayerInventory inv = p.getInventory();
		String name = p.getName();
		if (w[1].startsWith("/")) {
			w = Arrays.copyOfRange(w, 1, w.length);
			w[0] = w[0].substring(1);
			if (!server.getPluginManager().dispatch(p, w)) p.sendMessage("Unknown command: " + w[0]);
			return;
		}
		switch (w[1]) {
		case "hold":
			inv.setHeldItemSlot(Integer.parseInt(w[2]));
			ItemStack held = inv.getItem(inv.getHeldItemSlot());
			print(name + " holds slot " + w[2] + ": " + (held == null ? "nothing" : held));
			return;
		case "inventory":
			print(name + "'s inventory: " + inv);
			return;
		case "look":
			Block target = block(w, 2);
			p.setTargetBlock(target);
			print(name + " looks at " + target.getLocation() + " (" + target.getType() + ")");
			return;
		case "place":
			place(p, block(w, 2));
			return;
		case "break":
			breakBlock(p, block(w, 2));
			return;
		case "craft":
			craft(p, w);
			return;
		}
		Block b = block(w, 2);
		if (b.getType() != Material.CHEST) {
			print("There is no chest at " + b.getLocation());
			return;
		}
		Inventory chest = ((Chest) b.getState()).getInventory();
		if (fire(new InventoryOpenEvent(chest, p)).isCancelled()) {
			print(name + " couldn't open the chest at " + b.getLocation() + ": cancelled");
			return;
		}
		if (w[1].equals("store") && inv.getItemInMainHand().getType() != Material.AIR) {
			Map<Integer, ItemStack> left = chest.addItem(inv.getItemInMainHand());
			inv.setItem(inv.getHeldItemSlot(), left.get(0));
		}
		print(name + " opened the chest at " + b.getLocation() + ": " + chest);
	}

	private void place(Player p, Block b) {
		PlayerInventory inv = p.getInventory();
		ItemStack hand = inv.getItemInMainHand();
		Material type = hand.getType();
		List<Block> chests = b.chestsBeside();
		// Only air can be built into here, while Minecraft also lets a block replace such blocks
		// as water or tall grass.
		if (type == Material.AIR || !type.isBlock() || b.getType() != Material.AIR) {
			print(p.getName() + " can't place " + type + " at " + b.getLocation() + " (" + b.getType() + ")");
			return;
		}
		if (type == Material.CHEST && (chests.size() > 1 || chests.size() == 1 && chests.get(0).getPartner() != null)) {
			print(p.getName() + " can't place a chest beside a double chest or two chests");
			return;
		}
		b.setType(type);
		if (fire(new BlockPlaceEvent(b, p)).isCancelled()) {
			b.setType(Material.AIR);
			print(p.getName() + "'s placement at " + b.getLocation() + " was cancelled");
			return;
		}
		if (p.getGameMode() != GameMode.CREATIVE) {
			hand.setAmount(hand.getAmount() - 1);
			inv.setItem(inv.getHeldItemSlot(), hand);
		}
		print(p.getName() + " placed " + type + " at " + b.getLocation());
	}

	private void breakBlock(Player p, Block b) {
		Material type = b.getType();
		if (type == Material.AIR) {
			print("There is nothing to break at " + b.getLocation());
			return;
		}
		if (fire(new BlockBreakEvent(b, p)).isCancelled()) {
			print(p.getName() + "'s break at " + b.getLocation() + " was cancelled");
			return;
		}
		ItemStack[] contents = b.getInventory() == null ? new ItemStack[0] : b.getInventory().getContents();
		b.setType(Material.AIR);
		print(p.getName() + " broke " + type + " at " + b.getLocation());
		if (p.getGameMode() == GameMode.CREATIVE) return;
		// The broken block always drops itself, whatever the tool. In Minecraft, drops depend on
		// the block and the tool, so stone gives cobblestone and glass gives nothing.
		world.dropItemNaturally(b.getLocation(), new ItemStack(type));
		for (ItemStack item : contents)
			if (item != null) world.dropItemNaturally(b.getLocation(), item);
	}

	/** Fills a 3x3 grid from the player's inventory (MATERIAL:N puts N in a slot) and crafts the matching recipe; the rest go back. */
	private void craft(Player p, String[] w) {
		PlayerInventory inv = p.getInventory();
		ItemStack[] grid = new ItemStack[9];
		Material[] types = new Material[9];
		String problem = w.length != 11 ? "craft takes nine slots" : null;
		for (int i = 0; i < 9 && problem == null; i++) {
			if (w[i + 2].equals("-")) continue;
			String[] spec = w[i + 2].split(":");
			types[i] = Material.valueOf(spec[0].toUpperCase());
			int amount = spec.length > 1 ? Integer.parseInt(spec[1]) : 1;
			for (int slot = 0; slot < inv.getSize() && grid[i] == null; slot++) {
				ItemStack stack = inv.getItem(slot);
				if (stack == null || stack.getType() != types[i] || stack.getAmount() < amount) continue;
				grid[i] = stack.clone();
				grid[i].setAmount(amount);
				stack.setAmount(stack.getAmount() - amount);
				inv.setItem(slot, stack);
			}
			if (grid[i] == null) problem = p.getName() + " has no " + types[i];
		}
		Recipe recipe = null;
		for (Recipe r : server.getRecipes())
			if (problem == null && recipe == null && r instanceof ShapedRecipe && ((ShapedRecipe) r).matches(types)) recipe = r;
		if (problem == null && recipe == null) problem = "No recipe matches that grid";
		if (problem == null && fire(new CraftItemEvent(new CraftingInventory(grid, recipe.getResult()), p)).isCancelled())
			problem = p.getName() + "'s crafting was cancelled";
		if (problem != null) {
			for (ItemStack item : grid)
				if (item != null) inv.addItem(item);
			print(problem);
			return;
		}
		for (ItemStack item : grid)
			if (item != null && item.getAmount() > 1) {
				item.setAmount(item.getAmount() - 1);
				inv.addItem(item);
			}
		inv.addItem(recipe.getResult());
		print(p.getName() + " crafted " + recipe.getResult());
	}

	private static Inventory chestInventory(Block b) {
		return b.getType() == Material.CHEST ? ((Chest) b.getState()).getInventory() : null;
	}

	/** Pulls one item from the chest above the hopper, then pushes one into the chest below it. */
	private void hopper(Block hopper) {
		// Hoppers act only when this line runs, and only between chests straight above and below.
		// A Minecraft hopper moves an item every 8 ticks on its own, pulls from any container and
		// pushes toward the side it faces.
		if (hopper.getType() != Material.HOPPER) {
			print("There is no hopper at " + hopper.getLocation());
			return;
		}
		move(hopper, chestInventory(hopper.getRelative(BlockFace.UP)), hopper.getInventory(), "pulled");
		move(hopper, hopper.getInventory(), chestInventory(hopper.getRelative(BlockFace.DOWN)), "pushed");
	}

	private void move(Block hopper, Inventory from, Inventory to, String verb) {
		for (int slot = 0; from != null && to != null && slot < from.getSize(); slot++) {
			ItemStack item = from.getItem(slot);
			if (item == null) continue;
			ItemStack one = item.clone();
			one.setAmount(1);
			if (fire(new InventoryMoveItemEvent(from, to, hopper.getInventory())).isCancelled()) {
				print("The hopper at " + hopper.getLocation() + " couldn't move " + one + ": cancelled");
			} else if (to.addItem(one).isEmpty()) {
				item.setAmount(item.getAmount() - 1);
				from.setItem(slot, item);
				print("The hopper at " + hopper.getLocation() + " " + verb + " " + one);
			}
			return;
		}
	}

	private void explode(Block center) {
		List<Block> blocks = new ArrayList<>();
		// The blast always covers the 3x3x3 cube of 27 blocks around the center and lists every
		// non-air one. Minecraft picks blocks by explosion power and each block's blast
		// resistance.
		for (int i = 0; i < 27; i++) {
			Block b = world.getBlockAt(center.getX() + i % 3 - 1, center.getY() + i / 3 % 3 - 1, center.getZ() + i / 9 - 1);
			if (b.getType() != Material.AIR) blocks.add(b);
		}
		EntityExplodeEvent event = fire(new EntityExplodeEvent(blocks));
		int destroyed = event.isCancelled() ? 0 : event.blockList().size();
		for (int i = 0; i < destroyed; i++)
			event.blockList().get(i).setType(Material.AIR);
		print("The explosion at " + center.getLocation() + " destroyed " + destroyed + " blocks");
	}

	private void saveWorld() {
		try {
			world.save();
		} catch (IOException e) {
			print("Could not save the world: " + e);
		}
	}

	/** Lets async tasks finish, disables the plug-ins, saves the world and stops the web stand-ins. */
	private void stop() {
		print("Stopping the server");
		try {
			server.getScheduler().shutdown();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.getPluginManager().disablePlugins();
		saveWorld();
		web.stop(0);
		stopped = true;
		main.shutdown();
		print("Server stopped");
	}
}
