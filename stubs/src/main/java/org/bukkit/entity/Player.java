/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.inventory.PlayerInventory;

/** A joined player. Messages print as "[name] text", colours removed. */
public class Player implements HumanEntity, OfflinePlayer {
	private final String name;
	private final UUID uuid;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<String, Boolean> permissions = new HashMap<>();
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private Block target;

	public Player(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
	}

	/** An explicit grant or denial wins; else plugin.yml's default; an undeclared node needs op. */
	@Override
	public boolean hasPermission(String node) {
		if (permissions.containsKey(node)) return permissions.get(node);
		String def = Bukkit.getPluginManager().getPermissionDefault(node);
		if (def == null || def.equals("op")) return op;
		return def.equals("not op") ? !op : Boolean.parseBoolean(def);
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	/** The block the player looks at; transparent blocks and the distance are not modelled. */
	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		return target != null ? target : Bukkit.getWorlds().get(0).getBlockAt(0, 0, 0);
	}

	public void setTargetBlock(Block block) {
		target = block;
	}
}
