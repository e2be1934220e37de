/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event {
	private final CraftingInventory inventory;
	private final Player player;

	public CraftItemEvent(CraftingInventory inventory, Player player) {
		this.inventory = inventory;
		this.player = player;
	}

	public CraftingInventory getInventory() {
		return inventory;
	}

	public List<HumanEntity> getViewers() {
		return List.of(player);
	}

	public HumanEntity getWhoClicked() {
		return player;
	}
}
