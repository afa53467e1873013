/*
 * Runs the plug-in inside the stub server and checks, line for line, what its console and players
 * print. run creates the server on its first call, so a test can write config.yml into the
 * temporary folder before the plug-in enables. It then clears the shared buffer and feeds console
 * lines such as join, op, perm, use, click and drop. call skips the console and hands a hand-built
 * event straight to the registered handlers, for cases the console cannot set up, and it needs run
 * to have been called first. JUnit makes a new instance for each test, so each test gets a fresh
 * folder, server and buffer.
 */
package me.safa.playersettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in through the stand-in server's console: lines in, printed lines out. */
public class MainTest {
	/**
	 * The %s takes the player's name; the trailing \n matches the line break println adds after
	 * each printed line.
	 */
	private static final String NO_PERMS = "chat: §8[§6PlayerSettings§8] §cSorry %s, you do not have permission to do that!\n";

	/**
	 * A new folder per test, so the PlayerSettings/config.yml the plug-in writes under it never
	 * carries over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by the server console and every player built on it, so one buffer collects everything
	 * printed, in order; run and call clear it first so each returns only its own step.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server on the first call, feeds it the lines and returns what they printed. */
	private String run(String... lines) throws Exception {
		// Created lazily so that enableCompletesConfigAndKeepsItsValues can write its config
		// before the plug-in's onEnable reads it.
		if (server == null) {
			server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		}
		// Also drops the enable line the constructor printed, so run() with no lines returns an
		// empty string.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		// Decoded as UTF-8, the encoding the PrintStream wrote, so the '§' colour signs compare
		// equal.
		return out.toString("UTF-8");
	}

	/** Kim, made here and not joined, with what the plug-in never hands out in slot 0: a stack with lore but no name. */
	private Player playerWithUnnamedStack() throws Exception {
		// Makes sure the server and its handlers exist before Kim is made.
		run();
		// Kim is never put in the server's player map, so console lines cannot reach her; her
		// prints still land in out.
		Player kim = new CraftPlayer("Kim", new PrintStream(out, true, "UTF-8"));
		ItemStack stack = new ItemStack(Material.FEATHER, 1, (short) 0);
		ItemMeta meta = stack.getItemMeta();
		meta.setLore(Arrays.asList("§7Light"));
		stack.setItemMeta(meta);
		// Slot 0 is also her held slot, since heldItemSlot starts at 0, so getItemInHand returns
		// this stack.
		kim.getInventory().setItem(0, stack);
		return kim;
	}

	/** Hands the event to the plug-in's handlers as the server does, and returns what they printed. */
	private String call(Event event) throws Exception {
		// Needs a prior run, since server stays null until then.
		out.reset();
		server.callEvent(event);
		return out.toString("UTF-8");
	}

	@Test
	public void enableCompletesConfigAndKeepsItsValues() throws Exception {
		File config = new File(folder.getRoot(), "PlayerSettings/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), "MenuTitle: '&1Mine'\nFly:\n  Name: '&1Wings'\n".getBytes(StandardCharsets.UTF_8));
		run();
		// The expected tree is the bundled defaults with only the two values the file set, so the
		// nested Fly.Name survives while the other Fly keys come from the defaults.
		Map<String, Object> expected = new Yaml().load(getClass().getResourceAsStream("/config.yml"));
		expected.put("MenuTitle", "&1Mine");
		((Map<String, Object>) expected.get("Fly")).put("Name", "&1Wings");
		assertEquals(expected, new Yaml().load(new FileInputStream(config)));
	}

	@Test
	public void helpForNoOrOneUnknownArgumentNothingForTwo() throws Exception {
		run("join Alex", "perm Alex playersettings.help");
		String help = run("Alex /playersettings");
		assertEquals("[Alex] chat: §8----- §6§lPlayerSettings §8-----\n"
				+ "[Alex] clickable: §7/ps reload runs /ps reload\n"
				+ "[Alex] chat: §7Version: 1.0\n"
				+ "[Alex] chat: §7All commands are clickable!\n"
				+ "[Alex] chat: §8------------------------\n", help);
		// One unknown argument prints the same help as none; two arguments print nothing at all.
		assertEquals(help, run("Alex /ps what"));
		assertEquals("", run("Alex /ps what now"));
	}

	@Test
	public void reloadRecreatesDeletedConfigAndHandlersUseEditedOne() throws Exception {
		run("join Alex", "op Alex");
		File config = new File(folder.getRoot(), "PlayerSettings/config.yml");
		// Read after join, by which time enabling has written the full default file.
		byte[] defaults = Files.readAllBytes(config.toPath());
		config.delete();
		assertEquals("[Alex] chat: §8[§6PlayerSettings§8] §aCreated a new config!\n", run("Alex /ps reload"));
		assertArrayEquals(defaults, Files.readAllBytes(config.toPath()));
		// Each replacement targets one default value, so the asserts below show that reload
		// changed the message, the menu title and the Fly button name.
		String edited = new String(defaults, StandardCharsets.UTF_8).replace("&8Player Settings", "&5Edited Menu")
				.replace("'&bFly'", "'&dWings'").replace("The config has been reloaded!", "Reloaded from the edited file!");
		Files.write(config.toPath(), edited.getBytes(StandardCharsets.UTF_8));
		assertEquals("[Alex] chat: §8[§6PlayerSettings§8] §aReloaded from the edited file!\n", run("Alex /ps reload"));
		String menu = run("use Alex 4 RIGHT_CLICK_AIR");
		assertTrue(menu.startsWith("[Alex] opened §5Edited Menu, 27 slots | "));
		assertTrue(menu.contains(" | 11: FEATHER x1:0 \"§dWings\" [§7Click to toggle flight] | "));
		// The click reaches menu slot 11 because use opened the menu and getOpenInventory now
		// returns it.
		assertTrue(run("click Alex 11").startsWith("[Alex] allow flight: true\n"));
	}

	@Test
	public void noPermissionForHelpOrReload() throws Exception {
		run("join Sam");
		String denied = "[Sam] " + String.format(NO_PERMS, "Sam") + "[Sam] sound: VILLAGER_NO\n";
		assertEquals(denied, run("Sam /ps"));
		// The help permission alone does not grant reload; the denial is identical.
		assertEquals(denied, run("perm Sam playersettings.help", "Sam /ps reload"));
	}

	@Test
	public void consoleGetsPrefixAndConsoleMessage() throws Exception {
		assertEquals("[console] §8[§6PlayerSettings§8] §cOnly players can use this command!\n", run("/ps"));
	}

	@Test
	public void joinPutsOpenItemInItsSlot() throws Exception {
		assertEquals("[Alex] slot 4 set to NETHER_STAR x1:0 \"§6Settings\" [§7Use to open your settings]\n", run("join Alex"));
	}

	@Test
	public void openItemOpensMenuOnClicksOnly() throws Exception {
		run("join Alex");
		String menu = run("use Alex 4 RIGHT_CLICK_AIR");
		// The menu has 27 slots, with glass pane filler of data 7 and buttons at 11, 13 and 15.
		assertTrue(menu.startsWith("[Alex] opened §8Player Settings, 27 slots | 0: STAINED_GLASS_PANE x1:7 \"§8-\" [] | 1: "));
		assertTrue(menu.contains(" | 11: FEATHER x1:0 \"§bFly\" [§7Click to toggle flight] | 12: STAINED_GLASS_PANE"));
		assertTrue(menu.contains(" | 13: SUGAR x1:0 \"§bSpeed\" [§7Click to toggle Speed II] | 14: STAINED_GLASS_PANE"));
		assertTrue(menu.contains(" | 15: RABBIT_FOOT x1:0 \"§bJump\" [§7Click to toggle Jump Boost II] | 16: STAINED_GLASS_PANE"));
		assertTrue(menu.endsWith(" | 26: STAINED_GLASS_PANE x1:7 \"§8-\" []\n[Alex] sound: CLICK\n"));
		for (String action : new String[] {"LEFT_CLICK_AIR", "LEFT_CLICK_BLOCK", "RIGHT_CLICK_BLOCK"}) {
			assertEquals(menu, run("use Alex 4 " + action));
		}
		// PHYSICAL is not a click, so the held open item does nothing.
		assertEquals("", run("use Alex 4 PHYSICAL"));
		// Slot 0 is empty after join, so the event carries no item.
		assertEquals("", run("use Alex 0 RIGHT_CLICK_AIR"));
		Player kim = playerWithUnnamedStack();
		// A handler that threw would print a [console] error line through callEvent, so the empty
		// result shows the unnamed stack is ignored without an exception.
		assertEquals("", call(new PlayerInteractEvent(kim, Action.RIGHT_CLICK_AIR, kim.getItemInHand())));
	}

	@Test
	public void flyButtonTogglesFlightWithPermissionOnly() throws Exception {
		// op grants the fly permission, since the stub gives an op every permission.
		run("join Alex", "op Alex", "use Alex 4 RIGHT_CLICK_AIR");
		assertEquals("[Alex] allow flight: true\n"
				+ "[Alex] chat: §8[§6PlayerSettings§8] §aFlight enabled!\n"
				+ "[Alex] inventory closed\n"
				+ "[Alex] sound: LEVEL_UP\n"
				+ "[Alex] title: §aFly (20/40/20 ticks)\n"
				+ "[Alex] subtitle: §7enabled for Alex (20/40/20 ticks)\n"
				+ "[Alex] action bar: §aYou can fly now\n"
				+ "[Alex] click cancelled\n", run("click Alex 11"));
		// The first click closed the menu, so it is reopened before the second click turns flight
		// off.
		String off = run("use Alex 4 RIGHT_CLICK_AIR", "click Alex 11");
		assertTrue(off.contains("[Alex] allow flight: false\n[Alex] chat: §8[§6PlayerSettings§8] §cFlight disabled!\n"));
		assertTrue(off.contains("[Alex] subtitle: §7disabled for Alex (20/40/20 ticks)\n[Alex] action bar: §cYou can no longer fly\n"));
		run("join Sam", "use Sam 4 RIGHT_CLICK_AIR");
		// Without the permission the menu still closes and the click is cancelled, but no allow
		// flight line appears, so flight is left unchanged.
		assertEquals("[Sam] " + String.format(NO_PERMS, "Sam") + "[Sam] inventory closed\n[Sam] sound: VILLAGER_NO\n[Sam] click cancelled\n",
				run("click Sam 11"));
	}

	@Test
	public void speedButtonTogglesSpeedTwo() throws Exception {
		assertEffectToggles("speed", 13, "SPEED", "Speed", "You are fast now");
	}

	@Test
	public void jumpButtonTogglesJumpBoostTwo() throws Exception {
		assertEffectToggles("jump", 15, "JUMP", "Jump Boost", "You jump higher now");
	}

	/** A button with its permission adds the effect at level II, and its next click removes it. */
	private void assertEffectToggles(String permission, int slot, String effect, String name, String actionbar) throws Exception {
		// Only the one permission is added, not op, so each button is checked against its own
		// permission.
		run("join Alex", "perm Alex playersettings." + permission, "use Alex 4 RIGHT_CLICK_AIR");
		String on = run("click Alex " + slot);
		assertTrue(on.startsWith("[Alex] effect added: " + effect + " level 2, 14000000 ticks\n[Alex] chat: §8[§6PlayerSettings§8] §a" + name + " enabled!\n"));
		assertTrue(on.endsWith("[Alex] action bar: §a" + actionbar + "\n[Alex] click cancelled\n"));
		String off = run("use Alex 4 RIGHT_CLICK_AIR", "click Alex " + slot);
		assertTrue(off.contains("[Alex] effect removed: " + effect + "\n[Alex] chat: §8[§6PlayerSettings§8] §c" + name + " disabled!\n"));
	}

	@Test
	public void menuClicksAreCancelledAndFillerDoesNothingMore() throws Exception {
		run("join Alex", "op Alex");
		// Before the menu is open, the click lands on Alex's own empty slot 0 and stays
		// uncancelled.
		assertEquals("[Alex] click not cancelled\n", run("click Alex 0"));
		run("use Alex 4 RIGHT_CLICK_AIR");
		// With the menu open, a filler click is only cancelled and prints nothing else.
		assertEquals("[Alex] click cancelled\n", run("click Alex 0"));
		// What the handlers see when Kim, with the menu open, clicks an unnamed stack of her own.
		Player kim = playerWithUnnamedStack();
		// An inventory with the menu's size and title but no owner, holding Kim's unnamed stack in
		// slot 0.
		Inventory menu = new Inventory(null, 27, "§8Player Settings");
		menu.setItem(0, kim.getInventory().getItem(0));
		InventoryClickEvent click = new InventoryClickEvent(kim, menu, 0);
		assertEquals("", call(click));
		// The click is still cancelled, with no output or error, though the stack has no display
		// name.
		assertTrue(click.isCancelled());
	}

	@Test
	public void openItemDropIsCancelledUnlessBypassed() throws Exception {
		run("join Sam");
		assertEquals("[Sam] chat: §cSorry Sam, you cannot drop this item!\n"
				+ "[Sam] sound: VILLAGER_NO\n"
				+ "[Sam] action bar: §cYou cannot drop this item\n"
				+ "[Sam] drop cancelled\n", run("drop Sam 4"));
		// With the bypass the drop goes through, and Server then clears slot 4.
		assertEquals("[Sam] drop not cancelled\n", run("perm Sam playersettings.bypass.drop", "drop Sam 4"));
		Player kim = playerWithUnnamedStack();
		// Dropping a stack that is not the open item is left alone and prints nothing.
		PlayerDropItemEvent drop = new PlayerDropItemEvent(kim, new Item(kim.getInventory().getItem(0)));
		assertEquals("", call(drop));
		assertFalse(drop.isCancelled());
	}

	@Test
	public void openItemMoveIsCancelledUnlessBypassed() throws Exception {
		run("join Sam");
		assertEquals("[Sam] chat: §cSorry Sam, you cannot move this item!\n"
				+ "[Sam] sound: VILLAGER_NO\n"
				+ "[Sam] action bar: §cYou cannot move this item\n"
				+ "[Sam] click cancelled\n", run("click Sam 4"));
		assertEquals("[Sam] click not cancelled\n", run("perm Sam playersettings.bypass.move", "click Sam 4"));
		Player kim = playerWithUnnamedStack();
		InventoryClickEvent click = new InventoryClickEvent(kim, kim.getInventory(), 0);
		assertEquals("", call(click));
		assertFalse(click.isCancelled());
	}
}
