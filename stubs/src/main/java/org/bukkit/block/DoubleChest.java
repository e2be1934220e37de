/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Two joined chests; its location is the left (west or north) half's. */
public class DoubleChest implements InventoryHolder {
	private final Block left, right;

	public DoubleChest(Block left, Block right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public Inventory getInventory() {
		return new Inventory(this, left.getInventory(), right.getInventory());
	}

	public Location getLocation() {
		return left.getLocation();
	}

	public InventoryHolder getLeftSide() {
		return new Chest(left);
	}

	public InventoryHolder getRightSide() {
		return new Chest(right);
	}
}
