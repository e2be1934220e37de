/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit;

/** The materials the plug-in and the stand-in's console use, with their numeric ids. */
public enum Material {
	AIR(0), STONE(1), CHEST(54), HOPPER(154), IRON_INGOT(265);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** Ids below 256 are blocks, the rest are items. */
	public boolean isBlock() {
		return id < 256;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id) return m;
		return null;
	}
}
