/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.event.inventory.InventoryType;

/** Slots of items; a double chest's inventory is a live view of its two halves. */
public class Inventory {
	private final ItemStack[] slots;
	private final Inventory first, second;
	private final InventoryType type;
	private final InventoryHolder holder;

	public Inventory(int size, InventoryType type, InventoryHolder holder) {
		this.slots = new ItemStack[size];
		this.first = this.second = null;
		this.type = type;
		this.holder = holder;
	}

	public Inventory(InventoryHolder holder, Inventory first, Inventory second) {
		this.slots = null;
		this.first = first;
		this.second = second;
		this.type = first.type;
		this.holder = holder;
	}

	public int getSize() {
		return slots != null ? slots.length : first.getSize() + second.getSize();
	}

	public ItemStack getItem(int i) {
		if (slots != null) return slots[i];
		return i < first.getSize() ? first.getItem(i) : second.getItem(i - first.getSize());
	}

	public void setItem(int i, ItemStack item) {
		if (slots != null) slots[i] = item == null || item.getAmount() <= 0 ? null : item;
		else if (i < first.getSize()) first.setItem(i, item);
		else second.setItem(i - first.getSize(), item);
	}

	public ItemStack[] getContents() {
		ItemStack[] contents = new ItemStack[getSize()];
		for (int i = 0; i < contents.length; i++)
			contents[i] = getItem(i);
		return contents;
	}

	/** Fills stacks of the same item up to 64, then empty slots; returns what didn't fit. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < items.length; n++) {
			ItemStack item = items[n].clone();
			for (int pass = 0; pass < 2 && item.getAmount() > 0; pass++) {
				for (int i = 0; i < getSize() && item.getAmount() > 0; i++) {
					ItemStack slot = getItem(i);
					if (pass == 0 && slot != null && slot.isSimilar(item)) {
						// Every item stacks to 64 here, unlike Bukkit, which caps each stack at
						// its material's own maximum, such as 16 or 1.
						int moved = Math.min(64 - slot.getAmount(), item.getAmount());
						slot.setAmount(slot.getAmount() + moved);
						item.setAmount(item.getAmount() - moved);
					} else if (pass == 1 && slot == null) {
						// Puts the whole remainder in one slot, even above 64, unlike Bukkit,
						// which splits it at the maximum stack size.
						setItem(i, item.clone());
						item.setAmount(0);
					}
				}
			}
			if (item.getAmount() > 0) left.put(n, item);
		}
		return left;
	}

	public InventoryType getType() {
		return type;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	@Override
	public String toString() {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < getSize(); i++)
			if (getItem(i) != null) items.add(i + ": " + getItem(i));
		return items.isEmpty() ? "empty" : String.join(", ", items);
	}
}
