// Stand-in for the 1.8.8 server's inventory. A stack set in a player's own inventory prints one
// line for that player.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class Inventory {
	private final Player holder;
	private final String name;
	private final ItemStack[] items;

	public Inventory(Player holder, int size, String name) {
		this.holder = holder;
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName() {
		return name;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
		if (holder != null) {
			// Printing a line for the holder on each set happens only in this stub; Bukkit's
			// setItem sends nothing.
			holder.print("slot " + index + " set to " + item);
		}
	}

	public void clear(int index) {
		items[index] = null;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name + ", " + items.length + " slots");
		for (int i = 0; i < items.length; i++) {
			text.append(" | ").append(i).append(": ").append(items[i] == null ? "empty" : items[i]);
		}
		return text.toString();
	}
}
