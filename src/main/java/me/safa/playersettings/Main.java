/*
 * Gives each joining player a configurable "open item", opens a settings menu when they click with
 * it, and turns flight, speed and jump boost on or off from clicks in that menu. Every item, text,
 * sound, permission and slot is read from the config in c, which /ps reload re-reads. Items are
 * recognised by their colour-translated display names, compared without regard to case. onJoin
 * places the open item, onPlayerInteract builds the menu through getInventory, and
 * onInventoryClick applies the toggles. onDrop and onInvClick keep the open item where it is
 * unless the config allows moving it, and titles and action bars go out as raw 1.8 packets on the
 * player's connection.
 */
package me.safa.playersettings;

import java.io.File;
import java.util.ArrayList;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * One instance is registered in onEnable as both the event listener and the command executor, so
 * commands and events share the same config field c.
 */
public class Main extends JavaPlugin implements Listener, CommandExecutor { 
	
/**
 * Read when the plugin object is created and again on /ps reload, and used by every handler.
 */
FileConfiguration c = getConfig();
	
	/**
	 * Builds a new menu on every call, so changes from a reload show the next time the menu opens.
	 * MenuTitle is also how onInventoryClick recognises the menu later, so the two must stay in
	 * step. Bukkit requires a chest inventory size that is a multiple of 9.
	 */
	private Inventory getInventory() {
		Inventory inv = Bukkit.createInventory(null, c.getInt("MenuSize"), ChatColor.translateAlternateColorCodes('&', c.getString("MenuTitle")));
		
		// Each lore list is colour-translated line by line; a missing or empty key gives an item
		// with no lore lines.
		ArrayList<String> flylore = new ArrayList<String>();
		for (String flyLine : getConfig().getStringList("Fly.Lore")) {
			flylore.add(ChatColor.translateAlternateColorCodes('&', flyLine));
		}		
		ArrayList<String> speedlore = new ArrayList<String>();
		for (String speedLine : getConfig().getStringList("Speed.Lore")) {
			speedlore.add(ChatColor.translateAlternateColorCodes('&', speedLine));
		}		
		ArrayList<String> jumplore = new ArrayList<String>();
		for (String jumpLine : getConfig().getStringList("Jump.Lore")) {
			jumplore.add(ChatColor.translateAlternateColorCodes('&', jumpLine));
		}	
		ArrayList<String> filllore = new ArrayList<String>();
		for (String fillLine : getConfig().getStringList("FilledItem.Lore")) {
			filllore.add(ChatColor.translateAlternateColorCodes('&', fillLine));
		}	
		

		
		// The material comes from the name in Fly.Item, and Data is cast to short to pick the item
		// variant; the cast keeps only the low 16 bits of the number.
		ItemStack fly = new ItemStack(Material.getMaterial(c.getString("Fly.Item")), (c.getInt("Fly.Amount")), (short)c.getInt("Fly.Data"));
		ItemMeta flyMeta = fly.getItemMeta();
		flyMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', c.getString("Fly.Name")));
		flyMeta.setLore(flylore);
		fly.setItemMeta(flyMeta);
		// A copy of the button is placed. If two buttons are configured for the same slot, the
		// later setItem wins, so Jump overwrites Speed, which overwrites Fly.
		inv.setItem(c.getInt("Fly.Slot"), new ItemStack(fly));
		
		ItemStack speed = new ItemStack(Material.getMaterial(c.getString("Speed.Item")), (c.getInt("Speed.Amount")), (short)c.getInt("Speed.Data"));
		ItemMeta speedMeta = speed.getItemMeta();
		speedMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', c.getString("Speed.Name")));
		speedMeta.setLore(speedlore);
		speed.setItemMeta(speedMeta);
		inv.setItem(c.getInt("Speed.Slot"), new ItemStack(speed));
		
		ItemStack jump = new ItemStack(Material.getMaterial(c.getString("Jump.Item")), (c.getInt("Jump.Amount")), (short)c.getInt("Jump.Data"));
		ItemMeta jumpMeta = jump.getItemMeta();
		jumpMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', c.getString("Jump.Name")));
		jumpMeta.setLore(jumplore);
		jump.setItemMeta(jumpMeta);
		inv.setItem(c.getInt("Jump.Slot"), new ItemStack(jump));
		
		// The filler is built like the buttons but is only placed by the loop below, after every
		// button already holds its slot.
		ItemStack fill = new ItemStack(Material.getMaterial(c.getString("FilledItem.Item")), (c.getInt("FilledItem.Amount")), (short)c.getInt("FilledItem.Data"));
		ItemMeta fillMeta = fill.getItemMeta();
		fillMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', c.getString("FilledItem.Name")));
		fillMeta.setLore(filllore);
		fill.setItemMeta(fillMeta);
		
		
		
		// fill every empty slot with the filler item
		for (int i = 0; i !=c.getInt("MenuSize"); i++){
            // Only empty slots are filled, so the buttons survive. For example, with MenuSize 27
            // and buttons in three slots, the other 24 slots get the filler.
            if (inv.getItem(i) == null){
            inv.setItem(i, fill);
            }
        }
		
		return inv;
		
	}
	

	@Override
	public void onEnable() {
		// Registering this object turns on every @EventHandler method in the class, including both
		// InventoryClickEvent handlers.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// The command has to be declared in plugin.yml, or getCommand has nothing to attach the
		// executor to.
		this.getCommand("playersettings").setExecutor(this);
		
		
		
		// Copying defaults and then saving writes any keys missing from the file on disk, taken
		// from the bundled config.yml. The handlers depend on these keys being present.
		c.options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {
		
	}
	/**
	 * Console senders get only the Console message. For players, playersettings.help gates
	 * everything. With no arguments the help block is shown. With one argument, reload or rl
	 * reloads the config if the sender has ReloadPermission, and any other word shows the help
	 * again. Two or more arguments send nothing. It returns true on every path, so Bukkit never
	 * prints the usage text.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String[] args) {
		
		// The prefix is translated once here and put in front of the status and permission
		// messages below, but not the help lines.
		String pr = ChatColor.translateAlternateColorCodes('&', c.getString("Prefix"));
		
		if (!(sender instanceof Player)) {
			sender.sendMessage(pr + ChatColor.translateAlternateColorCodes('&',(c.getString("Console"))));
		}
		if (sender instanceof Player) {
			Player p = (Player)sender;
			if (cmd.getName().equalsIgnoreCase("PlayerSettings")) {
				if (p.hasPermission("playersettings.help")) {
					if (args.length==0) {
						// The reload line runs /ps reload when clicked, which comes back into this
						// method with args[0] "reload".
						TextComponent reload = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&7/ps reload"));
						reload.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ps reload"));
						reload.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&',"&aClick me to reload the config!")).create()));
						
							p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8----- &6&lPlayerSettings &8-----"));
							p.spigot().sendMessage(reload);
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Version: " + getDescription().getVersion()));
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7All commands are clickable!"));
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8------------------------"));
					}
			if (args.length==1) {
				if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
					if (p.hasPermission(c.getString("ReloadPermission"))) {
						// The file is checked on disk, because reloadConfig reads only that file,
						// and without it the defaults branch below has to create it.
						File configFile = new File(getDataFolder(),"config.yml");
						if (configFile.exists()) {
							// reloadConfig swaps in a new configuration object, so c must be
							// reassigned. Without that, every handler would keep reading the old
							// values.
							reloadConfig();
							c = getConfig();
							saveConfig();
							p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("ReloadMSG")));
							return true;
						}
						else {
						// When the file is missing, the defaults are written to disk. c is not
						// re-read here, and control falls through to the final return true.
						c.options().copyDefaults(true);
						saveConfig();
							p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', "&aCreated a new config!"));
						}	
					}
					else {
						// %player% is swapped for the sender's name. replaceAll treats the pattern
						// as a regex, but this pattern has no special characters.
						p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("NoPermsMSG").replaceAll("%player%", p.getName())));
						if (c.getBoolean("NoPermsSound")) {
							// Sound.valueOf throws IllegalArgumentException for a name that is not
							// a constant of the server's Sound enum, so NoPermsSoundName must
							// match one exactly.
							p.playSound(p.getLocation(), Sound.valueOf(c.getString("NoPermsSoundName")), 1, 1);
						} 
					}
				}
				else {
					// Any other single argument shows the same help block as no arguments.
					TextComponent reload = new TextComponent(ChatColor.translateAlternateColorCodes('&', "&7/ps reload"));
					reload.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ps reload"));
					reload.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.translateAlternateColorCodes('&',"&aClick me to reload the config!")).create()));
					
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',"&8----- &6&lPlayerSettings &8-----"));
					p.spigot().sendMessage(reload);
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Version: " + getDescription().getVersion()));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7All commands are clickable!"));
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8------------------------"));
				}
			}
			
				
				
			}
			else  {
				// This is reached when the player lacks playersettings.help, whatever arguments
				// they gave.
				p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("NoPermsMSG").replaceAll("%player%", p.getName())));
				if (c.getBoolean("NoPermsSound")) {
					p.playSound(p.getLocation(), Sound.valueOf(c.getString("NoPermsSoundName")), 1, 1);
				}

			}
			}
		
	}		
		
		
		return true;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The open item is given on every join and overwrites whatever sits in OpenItem.Slot.
		Player p = e.getPlayer();
		
		// The amount is fixed at 1. Only the display name set below is what the other handlers
		// match on.
		ItemStack openItem = new ItemStack(Material.getMaterial(c.getString("OpenItem.Item")),1, (short)c.getInt("OpenItem.Data"));
		ItemMeta openItemMeta = openItem.getItemMeta();
		
		ArrayList<String> joinlore = new ArrayList<String>();
		for (String joinLoreLine : getConfig().getStringList("OpenItem.Lore")) {
			joinlore.add(ChatColor.translateAlternateColorCodes('&', joinLoreLine));
		}	
		
		openItemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', c.getString("OpenItem.Name")));
		openItemMeta.setLore(joinlore);
		openItem.setItemMeta(openItemMeta);
		
		p.getInventory().setItem(c.getInt("OpenItem.Slot"), new ItemStack(openItem));
	}
	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		Player p = e.getPlayer();
		ItemStack item = e.getItemDrop().getItemStack();
		// Any dropped item whose name matches OpenItem.Name, ignoring case, counts as the open
		// item. When OpenItem.Droppable is true, the whole block is skipped and the drop goes
		// ahead.
		if (item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',(c.getString("OpenItem.Name")))) && (!c.getBoolean("OpenItem.Droppable"))) {
			// The bypass permission leaves the event uncancelled, so those players can drop the
			// item.
			if (p.hasPermission(c.getString("OpenItem.DropBypassPerms"))) {
				return;
			}
			e.setCancelled(true);
			// Unlike the menu messages, this one has no prefix.
			p.sendMessage(ChatColor.translateAlternateColorCodes('&',c.getString("OpenItem.NoDropMSG").replaceAll("%player%", p.getName())));
			if (c.getBoolean("OpenItem.NoDropSound")) {
				p.playSound(p.getLocation(), Sound.valueOf(c.getString("OpenItem.NoDropSoundName")),1, 1);
			}
			if (c.getBoolean("OpenItem.DropActionbar")) {
                // %player% is replaced after colour translation, so a player name is inserted as
                // it is into the action-bar JSON.
                this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("OpenItem.NoDropActionbar")).replaceAll("%player%", p.getName()));
            }
		}
		
	}
	@EventHandler 
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		
		// The item is matched by its translated display name. The action check below then limits
		// opening to left or right clicks on air or a block, which leaves out PHYSICAL actions
		// such as pressure plates.
		if (p.getItemInHand().hasItemMeta() && event.getItem().getItemMeta().hasDisplayName() && event.getItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',(c.getString("OpenItem.Name"))))) {
			if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// A new menu is built on each open, so it always matches the current config.
			p.openInventory(getInventory());
			if (c.getBoolean("OpenItem.Sound")) {
				p.playSound(p.getLocation(), Sound.valueOf(c.getString("OpenItem.SoundName")), 1, 1);
			}
			}
			
			
			
			
		}
		
	}
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		  // The menu is recognised by its title. getName is deprecated in this API, which is why
		  // the warning is suppressed.
		  if (e.getInventory().getName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', c.getString("MenuTitle")))) {
			  // Turning every '&' into '§' colours the prefix the way translateAlternateColorCodes
			  // does, but it also changes '&' characters that are not colour codes.
			  String pr = c.getString("Prefix");
			  pr = pr.replaceAll("&", "§");
			  // Every click inside the menu is cancelled here so that no button or filler can be
			  // taken out; the later setCancelled calls repeat this.
			  e.setCancelled(true);
			  Player p = (Player) e.getWhoClicked();
			  // Empty slots have no meta and unnamed stacks no name, so they must return here before
			  // the display-name checks.
			  if (e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR || !e.getCurrentItem().getItemMeta().hasDisplayName()) {
		          return;
		      }
			  // Buttons are checked one after another by name. If two buttons shared a display
			  // name, one click would toggle both.
			  if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',c.getString("Fly.Name")))) {
				  if (p.hasPermission(c.getString("Fly.Permission"))) {
					  // Flight state is read from getAllowFlight, so flight granted by any other
					  // source also counts as on and gets switched off.
					  if (p.getAllowFlight()) {
						  e.setCancelled(true);
						  p.setAllowFlight(false);
						  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&',c.getString("Fly.DisableMSG")).replaceAll("%player%", p.getName()));
						  p.closeInventory();
						  if (c.getBoolean("Fly.Sound")) {
						  p.playSound(p.getLocation(),	Sound.valueOf(c.getString("Fly.DisableSound")),1 ,1);
						  }
						  // Titles are sent as raw packets because this API level has no title
						  // method. The text is put into a {"text": ...} JSON component. The
						  // timings 20, 40 and 20 are fade-in, stay and fade-out in ticks, which
						  // is 1 s, 2 s and 1 s at 20 ticks per second.
						  PacketPlayOutTitle title;
						  PacketPlayOutTitle subtitle;
						  if (c.getBoolean("Fly.Title")) {
							  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Fly.DisableTitle")).replaceAll("%player%", p.getName());
							  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Fly.DisableSubtitle")).replaceAll("%player%", p.getName());
							  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
							  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
							  }
						  if (c.getBoolean("Fly.Actionbar")) {
                              this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Fly.DisableActionbar")).replaceAll("%player%", p.getName()));
						  }
					  }
					  else {
					  e.setCancelled(true);
					  p.setAllowFlight(true);
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("Fly.EnableMSG")).replaceAll("%player%", p.getName()));
					  p.closeInventory();
					  if (c.getBoolean("Fly.Sound")) {
					  p.playSound(p.getLocation(), Sound.valueOf(c.getString("Fly.EnableSound")),1 ,1);
					  }
					  PacketPlayOutTitle title;
					  PacketPlayOutTitle subtitle;
					  if (c.getBoolean("Fly.Title")) {
						  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Fly.EnableTitle")).replaceAll("%player%", p.getName());
						  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Fly.EnableSubtitle")).replaceAll("%player%", p.getName());
						  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
						  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
						  }
					  if (c.getBoolean("Fly.Actionbar")) {
                          this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Fly.EnableActionbar")).replaceAll("%player%", p.getName()));
                      }
					  }
				  }
				  else {
					  // Without the permission the player gets the no-permission message and the
					  // menu closes, and nothing is toggled.
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("NoPermsMSG")).replaceAll("%player%",p.getName()));
					  p.closeInventory();
					  if (c.getBoolean("NoPermsSound")) {
						  p.playSound(p.getLocation(),Sound.valueOf(c.getString("NoPermsSoundName")), 1, 1);
						  return;
					  }
				  }
			  }
			  
			  if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',c.getString("Speed.Name")))) {
				  if (p.hasPermission(c.getString("Speed.Permission"))) {
					  // Speed state is read from any SPEED effect, so a speed potion from
					  // elsewhere is also removed by this toggle.
					  if (p.hasPotionEffect(PotionEffectType.SPEED)) {
						  p.removePotionEffect(PotionEffectType.SPEED);
						  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("Speed.DisableMSG")).replaceAll("%player%", p.getName()));
						  p.closeInventory();
						  if (c.getBoolean("Speed.Sound")) {
						  p.playSound(p.getLocation(),Sound.valueOf(c.getString("Speed.DisableSound")),1,1);
						  }				
						  PacketPlayOutTitle title;
						  PacketPlayOutTitle subtitle;
						  if (c.getBoolean("Speed.Title")) {
							  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Speed.DisableTitle")).replaceAll("%player%", p.getName());
							  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Speed.DisableSubtitle")).replaceAll("%player%", p.getName());
							  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
							  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
							  }
						  if (c.getBoolean("Speed.Actionbar")) {
                              this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Speed.DisableActionbar")).replaceAll("%player%", p.getName()));
                          }
					  }
					  else {
					  // A duration of 14000000 ticks is 700000 seconds, about 8.1 days, so the
					  // effect lasts for any normal session. Amplifier 1 is level II, because
					  // amplifiers count from zero.
					  p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 14000000 ,1));
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&',c.getString("Speed.EnableMSG")).replaceAll("%player%", p.getName()));
					  p.closeInventory();
					  if (c.getBoolean("Speed.Sound")) {
					  p.playSound(p.getLocation(),Sound.valueOf(c.getString("Speed.EnableSound")),1,1);
					  }			
					  PacketPlayOutTitle title;
					  PacketPlayOutTitle subtitle;
					  if (c.getBoolean("Speed.Title")) {
						  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Speed.EnableTitle")).replaceAll("%player%", p.getName());
						  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Speed.EnableSubtitle")).replaceAll("%player%", p.getName());
						  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
						  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
						  }
					  if (c.getBoolean("Speed.Actionbar")) {
                          this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Speed.EnableActionbar")).replaceAll("%player%", p.getName()));
                      }
					  }
				  }
				  else  {
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("NoPermsMSG")).replaceAll("%player%",p.getName()));
					  p.closeInventory();
					  if (c.getBoolean("NoPermsSound")) {
						  p.playSound(p.getLocation(),Sound.valueOf(c.getString("NoPermsSoundName")), 1, 1);
						  return;
					  }
				  }
			  }
			  if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',c.getString("Jump.Name")))) {
				  if (p.hasPermission(c.getString("Jump.Permission"))) {
					  // Jump follows the same toggle as speed, using the JUMP effect, so any jump
					  // boost the player already has is removed.
					  if (p.hasPotionEffect(PotionEffectType.JUMP)) {
						  p.removePotionEffect(PotionEffectType.JUMP);
						  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&',c.getString("Jump.DisableMSG")).replaceAll("%player%", p.getName()));
						  p.closeInventory();
						  if (c.getBoolean("Jump.Sound")) {
						  p.playSound(p.getLocation(), Sound.valueOf(c.getString("Jump.DisableSound")),1,1);
						  }
						  PacketPlayOutTitle title;
						  PacketPlayOutTitle subtitle;
						  if (c.getBoolean("Jump.Title")) {
							  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Jump.DisableTitle")).replaceAll("%player%", p.getName());
							  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Jump.DisableSubtitle")).replaceAll("%player%", p.getName());
							  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
							  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
									  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
							  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
							  }
						  if (c.getBoolean("Jump.Actionbar")) {
                              this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Jump.DisableActionbar")).replaceAll("%player%", p.getName()));
                          }
					  }
					  else {
					  // The same long duration and level II as speed.
					  p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 14000000 ,1));
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&',c.getString("Jump.EnableMSG")).replaceAll("%player%", p.getName()));
					  p.closeInventory();
					  if (c.getBoolean("Jump.Sound")) {
					  p.playSound(p.getLocation(),Sound.valueOf(c.getString("Jump.EnableSound")),1,1);
					  }	
					  PacketPlayOutTitle title;
					  PacketPlayOutTitle subtitle;
					  if (c.getBoolean("Jump.Title")) {
						  String titleText = ChatColor.translateAlternateColorCodes('&', c.getString("Jump.EnableTitle")).replaceAll("%player%", p.getName());
						  String subtitleText = ChatColor.translateAlternateColorCodes('&', c.getString("Jump.EnableSubtitle")).replaceAll("%player%", p.getName());
						  title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + titleText + "\"}"), 20, 40, 20);
						  subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer
								  .a("{\"text\": \"" + subtitleText + "\"}"), 20, 40, 20);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(title);
						  ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitle);
						  }
					  if (c.getBoolean("Jump.Actionbar")) {
                          this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&',c.getString("Jump.EnableActionbar")).replaceAll("%player%", p.getName()));
                      }
					  }
				  }
				  else {
					  p.sendMessage(pr + ChatColor.translateAlternateColorCodes('&', c.getString("NoPermsMSG")).replaceAll("%player%", e.getWhoClicked().getName()));
					  p.closeInventory();
					  if (c.getBoolean("NoPermsSound")) {
						  p.playSound(p.getLocation(),Sound.valueOf(c.getString("NoPermsSoundName")), 1, 1);
						  return;
					  }
				  }
			  }
			  // Clicks on the filler do nothing beyond the cancel.
			  if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', c.getString("FilledItem.Name")))) {
				  e.setCancelled(true);
				  return;
				}
		  }
	}
	/**
	 * This runs for every inventory click, the settings menu included, and stops the open item
	 * from being moved when OpenItem.Movable is false. It casts the clicker to Player.
	 */
	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
        // The name is colour-translated as onJoin colours OpenItem.Name.
        if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&', c.getString("OpenItem.Name")))) {
            if (!c.getBoolean("OpenItem.Movable")) {
            	// Players with the bypass permission return before the cancel, so their move goes
            	// through.
            	if (p.hasPermission(c.getString("OpenItem.MoveBypassPerms"))) {
            		return;
            	}
            	e.setCancelled(true);
            	p.sendMessage(ChatColor.translateAlternateColorCodes('&', c.getString("OpenItem.NoMoveMSG")).replaceAll("%player%", p.getName()));
            	if (c.getBoolean("OpenItem.NoMoveSound")) {
                	p.playSound(p.getLocation(), Sound.valueOf(c.getString("OpenItem.NoMoveSoundName")),1,1);
            	}
            	if (c.getBoolean("OpenItem.MoveActionbar")){
                    this.sendActionbar(p, ChatColor.translateAlternateColorCodes('&', c.getString("OpenItem.NoMoveActionbar")).replaceAll("%player%", p.getName()));
                }
            }
        }
    }

	private void sendActionbar(Player p, String message) {
		// The message goes into a JSON text component as it is, so callers pass text that is
		// already colour-translated and has %player% replaced.
		IChatBaseComponent icbc = IChatBaseComponent.ChatSerializer.
              a("{\"text\": \"" + message + "\"}");
      // chat position 2 is the action bar
      PacketPlayOutChat bar = new PacketPlayOutChat(icbc, (byte) 2);
      ((CraftPlayer)p).getHandle().playerConnection.sendPacket(bar);
		
	}
}
