// Stand-in for the 1.8.8 server's item stack.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private ItemMeta meta;

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	/** A copy of the stack and its meta. */
	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.damage);
		setItemMeta(stack.meta);
	}

	public Material getType() {
		return type;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public ItemMeta getItemMeta() {
		// Never null here, unlike Bukkit, whose getItemMeta gives null for AIR.
		return meta == null ? new ItemMeta() : new ItemMeta(meta);
	}

	public void setItemMeta(ItemMeta itemMeta) {
		// Takes meta for any type; Bukkit's setItemMeta returns a boolean and rejects meta
		// unsuited to the type.
		meta = itemMeta == null ? null : new ItemMeta(itemMeta);
	}

	@Override
	public String toString() {
		return type + " x" + amount + ":" + damage + (meta == null ? "" : " " + meta);
	}
}
