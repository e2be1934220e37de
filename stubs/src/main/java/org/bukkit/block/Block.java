/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

/**
 * A block of a world. A chest has its own 27 slots and joins the one chest beside it that has no
 * partner into a double chest; a hopper has 5 slots.
 */
public class Block {
	private static final BlockFace[] SIDES = { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST };
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	private Inventory inventory;
	private Block partner;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public void setType(Material type) {
		if (partner != null) partner.partner = null;
		partner = null;
		this.type = type;
		inventory = null;
		if (type == Material.HOPPER) inventory = new Inventory(5, InventoryType.HOPPER, null);
		if (type != Material.CHEST) return;
		inventory = new Inventory(27, InventoryType.CHEST, new Chest(this));
		List<Block> chests = chestsBeside();
		if (chests.size() == 1 && chests.get(0).partner == null) {
			partner = chests.get(0);
			partner.partner = this;
		}
	}

	/** The chests north, east, south and west of this block. */
	public List<Block> chestsBeside() {
		List<Block> chests = new ArrayList<>();
		for (BlockFace face : SIDES)
			if (getRelative(face).getType() == Material.CHEST) chests.add(getRelative(face));
		return chests;
	}

	public Block getPartner() {
		return partner;
	}

	/** This block's own slots, for a chest or a hopper; null for other blocks. */
	public Inventory getInventory() {
		return inventory;
	}

	public BlockState getState() {
		return type == Material.CHEST ? new Chest(this) : new BlockState(this);
	}
}
