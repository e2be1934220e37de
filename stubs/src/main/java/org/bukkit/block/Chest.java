/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
	public Chest(Block block) {
		super(block);
	}

	/** The joined inventory of a double chest, else this block's own. */
	@Override
	public Inventory getInventory() {
		Block partner = block.getPartner();
		if (partner == null) return block.getInventory();
		boolean first = block.getX() < partner.getX() || block.getZ() < partner.getZ();
		return new DoubleChest(first ? block : partner, first ? partner : block).getInventory();
	}

	public Inventory getBlockInventory() {
		return block.getInventory();
	}
}
