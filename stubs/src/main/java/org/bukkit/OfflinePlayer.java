/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit;

public interface OfflinePlayer {
	/** The player's name, or null when this server never saw the player. */
	String getName();
}
