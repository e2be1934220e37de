/*
 * Static helpers for the chest-locking code. They cover random numbers and sequences, finding
 * chest inventories and double-chest halves, neighbouring chests, rounding locations to whole
 * blocks, colour codes, and matching a held item to a block.
 */
package me.Evmeza.lockeditems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Util {

	static Logger logger = LockedItemsMain.plugin.getLogger();

	public static void init() {

	}

	public static int randInt(int min, int max) {
		// Both bounds are inclusive: randInt(1, 3) calls nextInt(3), which gives 0 to 2, and
		// adding 1 gives 1 to 3.
		return new Random().nextInt((max - min) + 1) + min;
	}

	/**
	 * Builds a random order of the numbers 1 to length, taking each one exactly once from the
	 * pool, and joins their digits. For length 3 this gives something like "312".
	 */
	public static String randomSequence(int length) {
		ArrayList<Integer> todo = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			todo.add(i + 1);
		}
		ArrayList<Integer> sequence = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			int num = todo.get(Util.randInt(1, todo.size()) - 1);
			sequence.add(num);
			// The cast makes this remove by value rather than by index, so the number just picked
			// leaves the pool.
			todo.remove((Integer) num);
		}
		String stringSequence = "";
		for (int num : sequence) {
			stringSequence += num;
		}
		return stringSequence;
	}

	public static String random01Sequence(int length) {
		String sequence = "";
		for (int i = 0; i < length; i++) {
			sequence += randInt(0, 1);
		}
		return sequence;
	}

	public static boolean randomBoolean() {
		// Returns true on 0 and false on 1, so each result is equally likely.
		if (randInt(0, 1) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param chance 0 -> 1.00
	 */
	public static boolean chance(double chance) {
		Random r = new Random();
		// nextDouble() lies in [0, 1), so a chance of 0 never passes and a chance of 1 or more
		// always passes.
		if (chance > r.nextDouble()) {
			return true;
		}
		return false;
	}

	public static Inventory getLCInventory(Location location) {
		BlockState state = location.getBlock().getState();
		if (state instanceof Chest) {
			Chest chest = (Chest) state;
			// getBlockInventory() gives only this block's own slots, even when the chest is one
			// half of a double chest.
			return chest.getBlockInventory();
		}
		return null;
	}

	public static Location getLocationOfInventory(Inventory inventory) {
		InventoryHolder invHolder = inventory.getHolder();
		Location location = null;
		// A double chest's holder is checked first, so its combined location is returned rather
		// than one half's location.
		if (invHolder instanceof DoubleChest) {
			location = ((DoubleChest) invHolder).getLocation();
		} else if (invHolder instanceof Chest) {
			location = ((Chest) invHolder).getLocation();
		} else {
			return null;
		}
		return location;
	}

	public static DoubleChest getDoubleChest(Location location) {
		if (location == null) {
			return null;
		}
		return getDoubleChest(location.getBlock());
	}

	public static boolean isDoubleChest(Location location) {
		if (getDoubleChest(location) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static DoubleChest getDoubleChest(Block block) {
		// A chest block is part of a double chest when its inventory holder is a DoubleChest;
		// otherwise this returns null.
		if (block.getState() instanceof Chest) {
			Chest chest = (Chest) block.getState();
			InventoryHolder ih = chest.getInventory().getHolder();
			if (ih instanceof DoubleChest) {
				return (DoubleChest) ih;
			}
		}
		return null;
	}

	public static boolean isLocationNextToChest(Location loc1) {
		ArrayList<BlockFace> toCheck = new ArrayList<BlockFace>();
		toCheck.add(BlockFace.NORTH);
		toCheck.add(BlockFace.EAST);
		toCheck.add(BlockFace.SOUTH);
		toCheck.add(BlockFace.WEST);

		for (BlockFace f : toCheck) {
			if (loc1.getBlock().getRelative(f).getType() == Material.CHEST) {
				return true;
			}
		}

		return false;
	}

	public static Location getChestNextToLoc(Location loc1) {
		ArrayList<BlockFace> toCheck = new ArrayList<BlockFace>();
		toCheck.add(BlockFace.NORTH);
		toCheck.add(BlockFace.EAST);
		toCheck.add(BlockFace.SOUTH);
		toCheck.add(BlockFace.WEST);

		// Sides are checked in the order north, east, south, west, and the first chest found is
		// returned; null means no chest touches this block on those four sides.
		for (BlockFace f : toCheck) {
			if (loc1.getBlock().getRelative(f).getType() == Material.CHEST) {
				return loc1.getBlock().getRelative(f).getLocation();
			}
		}

		return null;
	}

	public static Location getDoubleChestLeftSide(DoubleChest dc) {
		try {
			return ((Chest) dc.getLeftSide()).getLocation();
		} catch (Exception e) {
			logger.warning(e.getMessage() + " in Util.getDoubleChestLeftSide(DoubleChest dc)");
			return null;
		}
	}

	public static Location getDoubleChestRightSide(DoubleChest dc) {
		try {
			return ((Chest) dc.getRightSide()).getLocation();
		} catch (Exception e) {
			logger.warning(e.getMessage() + " in Util.getDoubleChestRightSide(DoubleChest dc)");
			return null;
		}
	}

	public static Location getDoubleChestOtherSide(DoubleChest dc) {
		Location left = Util.getDoubleChestLeftSide(dc);
		Location right = Util.getDoubleChestRightSide(dc);
		// If the double chest's location equals its left half, the right half is returned, and
		// otherwise the left half.
		return dc.getLocation().equals(left) ? right : left;
	}

	/**
	 * Convert any location to that location at X.0, Y.0, Z.0
	 */
	public static Location getBlockLocation(Location loc1) {
		if (loc1 != null) {
			// getBlockX() and the other two round down, so x = 10.7 becomes 10 and x = -0.5
			// becomes -1.
			return new Location(loc1.getWorld(), loc1.getBlockX(), loc1.getBlockY(), loc1.getBlockZ());
		}
		return null;
	}

	public static String getColourString(ChatColor colour) {
		HashMap<String, ChatColor> map = new HashMap<String, ChatColor>();
		map.put("0", ChatColor.BLACK);
		map.put("1", ChatColor.DARK_BLUE);
		map.put("2", ChatColor.DARK_GREEN);
		map.put("3", ChatColor.DARK_AQUA);
		map.put("4", ChatColor.DARK_RED);
		map.put("5", ChatColor.DARK_PURPLE);
		map.put("6", ChatColor.GOLD);
		map.put("7", ChatColor.GRAY);
		map.put("8", ChatColor.DARK_GRAY);
		map.put("9", ChatColor.BLUE);
		map.put("a", ChatColor.GREEN);
		map.put("b", ChatColor.AQUA);
		map.put("c", ChatColor.RED);
		map.put("d", ChatColor.LIGHT_PURPLE);
		map.put("e", ChatColor.YELLOW);
		map.put("f", ChatColor.WHITE);

		for (HashMap.Entry<String, ChatColor> entry : map.entrySet()) {
			String colourString = "&" + entry.getKey();
			ChatColor chatColor = entry.getValue();
			// Searches the map for the colour's code, so GOLD gives "&6". A colour outside the
			// sixteen listed logs a warning and gives "error".
			if (colour.equals(chatColor)) {
				return colourString;
			}
		}
		logger.warning("Can't find colour in list");
		return "error";
	}

	public static ItemStack getBlockInHand(Player player, Block block) {
		ItemStack hand1 = player.getInventory().getItemInMainHand();
		ItemStack hand2 = player.getInventory().getItemInOffHand();
		if (hand1 != null) {
			// The main hand is checked before the off hand, so if both hands hold the block's
			// material, the main-hand stack is returned.
			if (hand1.getType().equals(block.getType())) {
				return hand1;
			}
		}
		if (hand2 != null) {
			if (hand2.getType().equals(block.getType())) {
				return hand2;
			}
		}
		return null;
	}

}
