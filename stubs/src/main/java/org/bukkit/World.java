/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A world of blocks at whole coordinates, AIR until set; its block types live in &lt;name&gt;.blocks. */
public class World {
	private final String name;
	private final UUID uid = UUID.randomUUID();
	private final Map<String, Block> blocks = new LinkedHashMap<>();
	private final List<ItemStack> drops = new ArrayList<>();
	private final File file;

	public World(String name, File folder) {
		this.name = name;
		this.file = new File(folder, name + ".blocks");
	}

	public String getName() {
		return name;
	}

	/**
	 * Each World object draws a fresh random UID, unlike Bukkit, where a world's UID persists
	 * across restarts.
	 */
	public UUID getUID() {
		return uid;
	}

	public synchronized Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
	}

	/**
	 * Only keeps a copy and prints a line, unlike Bukkit, which spawns an item entity in the world
	 * and returns it.
	 */
	public synchronized void dropItemNaturally(Location location, ItemStack item) {
		drops.add(item.clone());
		Bukkit.getServer().print("Dropped " + item + " at " + location);
	}

	public synchronized void load() throws IOException {
		if (!file.exists()) return;
		for (String line : Files.readAllLines(file.toPath())) {
			String[] p = line.split(" ");
			getBlockAt(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).setType(Material.valueOf(p[3]));
		}
	}

	public synchronized void save() throws IOException {
		StringBuilder text = new StringBuilder();
		for (Block b : blocks.values())
			if (b.getType() != Material.AIR) text.append(b.getX()).append(' ').append(b.getY()).append(' ').append(b.getZ()).append(' ').append(b.getType()).append('\n');
		Files.writeString(file.toPath(), text);
	}
}
