package me.Evmeza.lockeditems;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ChestLimit {
	private static int limit = -1;
	
	/**
	 * Loads the chest limit from the plugin config
	 */
	static void init() {
		limit = LockedItemsMain.plugin.getConfig().getInt("chestLimit");
	}
	
	/**
	 * Checks if a player has reached the limit of locked chests.
	 * -1 limit is unlimited
	 * @param player the player to check
	 * @return true if they have reached limit, false if not or the player can bypass limit
	 */
	static boolean hasReachedLimit(Player player) {
		// Only -1 disables the check. With a limit of 0, or any other negative value, every player
		// without the bypass permission already counts as at the limit, because 0 >= 0 and 0 >=
		// -2.
		if(limit == -1) return false;
		
		boolean canBypass = canBypassChestLimit(player);
		
		if(!canBypass) {
			int lockedChests = getLockedChests(player);
			
			if(lockedChests >= limit) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks if a player can bypass the chest limit
	 * @param player the player to check
	 * @return true if they can, false otherwise
	 */
	static boolean canBypassChestLimit(Player player) {
		return player.hasPermission("lockeditems.lockedchest.bypasslimit");
	}
	
	/**
	 * Gets a players total locked chests
	 * @param player the player to check
	 * @return how many locked chests they have
	 */
	static int getLockedChests(Player player) {
		HashMap<Location, UUID> chests = LockedItemsMain.lc.getChests();
		UUID playerUUID = player.getUniqueId();
		
		int total = 0;
		
		// Each call scans every locked chest of every player, so the cost grows with the total
		// number of chests, not just this player's.
		for(UUID uuid : chests.values()) {
			if(uuid.equals(playerUUID)) {
				total++;
			}
		}
		
		return total;
	}
	
	static int getLimit() {
		return limit;
	}
}
