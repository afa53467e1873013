// Stand-in for the 1.8.8 server's player. Each call the plug-in makes on it prints one line
// starting [NAME].
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final Inventory inventory = new Inventory(this, 36, "container.inventory");
	private final Set<String> permissions = new HashSet<String>();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<PotionEffectType, PotionEffect>(PotionEffectType.class);
	private boolean op;
	private boolean allowFlight;
	private Inventory openInventory;
	private int heldItemSlot;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public void print(String line) {
		out.println("[" + name + "] " + line);
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return new Location();
	}

	public void setOp(boolean value) {
		op = value;
	}

	public void addPermission(String name) {
		permissions.add(name);
	}

	/** An op has every permission; any other player only those added. */
	public boolean hasPermission(String name) {
		// Declared permission defaults are ignored here: Bukkit grants a permission that defaults
		// to true to every player and denies one that defaults to false even to ops.
		return op || permissions.contains(name);
	}

	@Override
	public void sendMessage(String message) {
		print("chat: " + message);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			print("clickable: " + component.toPlainText() + " runs " + component.getClickEvent().getValue());
		}
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		print("sound: " + sound);
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		print("allow flight: " + flight);
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void addPotionEffect(PotionEffect effect) {
		// Always replaces an effect of the same type; Bukkit's one-argument form keeps the
		// existing effect and returns false.
		effects.put(effect.getType(), effect);
		print("effect added: " + effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
		print("effect removed: " + type);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setHeldItemSlot(int slot) {
		heldItemSlot = slot;
	}

	/** Never null: AIR when the hand is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldItemSlot);
		return item != null ? item : new ItemStack(Material.AIR, 0, (short) 0);
	}

	/** The inventory the player has open, or their own when none is. */
	public Inventory getOpenInventory() {
		return openInventory != null ? openInventory : inventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		print("opened " + inventory);
	}

	public void closeInventory() {
		openInventory = null;
		print("inventory closed");
	}
}
