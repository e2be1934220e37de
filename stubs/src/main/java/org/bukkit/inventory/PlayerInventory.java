/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

/** 36 slots; the main hand is the held slot. */
public class PlayerInventory extends Inventory {
	private int heldSlot;

	public PlayerInventory() {
		super(36, InventoryType.PLAYER, null);
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public int getHeldItemSlot() {
		return heldSlot;
	}

	public ItemStack getItemInMainHand() {
		ItemStack item = getItem(heldSlot);
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public ItemStack getItemInOffHand() {
		return new ItemStack(Material.AIR);
	}
}
