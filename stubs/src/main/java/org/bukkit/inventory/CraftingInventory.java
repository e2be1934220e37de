/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** A 3x3 crafting grid and the result it makes. */
public class CraftingInventory extends Inventory {
	private final ItemStack result;

	public CraftingInventory(ItemStack[] matrix, ItemStack result) {
		super(9, InventoryType.WORKBENCH, null);
		for (int i = 0; i < 9; i++)
			setItem(i, matrix[i]);
		this.result = result;
	}

	public ItemStack[] getMatrix() {
		return getContents();
	}

	public ItemStack getResult() {
		return result;
	}
}
