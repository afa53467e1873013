// Stand-in for the 1.8.8 server's Bukkit class: the running server and new inventories.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(owner, size, title);
	}
}
