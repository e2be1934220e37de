/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
