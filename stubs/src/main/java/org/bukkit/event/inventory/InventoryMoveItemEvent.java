/* Stand-in for the Bukkit API, written for the LockedItems plug-in: not a real Minecraft server. */
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryMoveItemEvent extends Event {
	private final Inventory source, destination, initiator;

	public InventoryMoveItemEvent(Inventory source, Inventory destination, Inventory initiator) {
		this.source = source;
		this.destination = destination;
		this.initiator = initiator;
	}

	public Inventory getSource() {
		return source;
	}

	public Inventory getDestination() {
		return destination;
	}

	public Inventory getInitiator() {
		return initiator;
	}
}
