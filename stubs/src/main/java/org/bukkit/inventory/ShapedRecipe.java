/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** Up to three rows of up to three symbols; a space is an empty slot. */
public class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] rows = {};
	private final Map<Character, Material> ingredients = new HashMap<>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}

	public ShapedRecipe shape(String... shape) {
		rows = shape.clone();
		return this;
	}

	public ShapedRecipe setIngredient(char symbol, Material material) {
		if (String.join("", rows).indexOf(symbol) < 0) throw new IllegalArgumentException("Symbol " + symbol + " is not in the shape");
		ingredients.put(symbol, material);
		return this;
	}

	/** True when the 3x3 grid holds the shape at some offset and nothing else. */
	public boolean matches(Material[] grid) {
		int width = 0;
		for (String row : rows)
			width = Math.max(width, row.length());
		for (int top = 0; top + rows.length <= 3; top++)
			for (int left = 0; left + width <= 3; left++) {
				boolean fits = true;
				for (int i = 0; i < 9 && fits; i++) {
					int r = i / 3 - top, c = i % 3 - left;
					boolean inside = r >= 0 && r < rows.length && c >= 0 && c < rows[r].length();
					fits = grid[i] == (inside ? ingredients.get(rows[r].charAt(c)) : null);
				}
				if (fits && rows.length > 0) return true;
			}
		return false;
	}
}
