// Stand-in for the 1.8.8 server: loads the plug-in that plugin.yml names, registers its commands
// and event handlers, and hands on to them what is typed at its console (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console;
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		new Server(new File("plugins"), new PrintStream(System.out, true, "UTF-8")).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads the plug-in with its data folder in pluginsFolder and enables it. */
	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		console = message -> out.println("[console] " + message);
		Bukkit.server = this;
		description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Command command = new Command(entry.getKey());
			commands.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<?>) entry.getValue().get("aliases")) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		out.println("[console] " + description.getName() + " " + description.getVersion() + " enabled");
	}

	/** Takes console lines until stop or the end of input, then disables the plug-in. */
	public void run(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			line(line);
		}
		plugin.onDisable();
	}

	/** Carries out one console line; a line or command that throws is printed. */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				dispatchCommand(console, line);
				return;
			}
			Player player = words[0].equals("join") ? new CraftPlayer(words[1], out) : players.get(words[1]);
			switch (words[0]) {
			case "join":
				players.put(words[1], player);
				callEvent(new PlayerJoinEvent(player));
				break;
			case "op":
				player.setOp(true);
				break;
			case "perm":
				player.addPermission(words[2]);
				break;
			case "use":
				int held = Integer.parseInt(words[2]);
				player.setHeldItemSlot(held);
				callEvent(new PlayerInteractEvent(player, Action.valueOf(words[3]), player.getInventory().getItem(held)));
				break;
			case "click":
				InventoryClickEvent click = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2]));
				callEvent(click);
				player.print(click.isCancelled() ? "click cancelled" : "click not cancelled");
				break;
			case "drop":
				int slot = Integer.parseInt(words[2]);
				PlayerDropItemEvent drop = new PlayerDropItemEvent(player, new Item(player.getInventory().getItem(slot)));
				callEvent(drop);
				if (!drop.isCancelled()) {
					player.getInventory().clear(slot);
				}
				player.print(drop.isCancelled() ? "drop cancelled" : "drop not cancelled");
				break;
			default:
				dispatchCommand(players.get(words[0]), line.trim().substring(words[0].length()));
			}
		} catch (RuntimeException e) {
			error(e);
		}
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	/** The description of the plug-in being constructed. */
	public PluginDescriptionFile getLoadingDescription() {
		return description;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** The server manages its one plug-in itself. */
	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are scanned, so a non-public @EventHandler is never registered;
		// Bukkit's loader also looks at declared methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/** Calls each handler whose parameter takes the event; one that throws is printed. */
	public void callEvent(Event event) {
		// Handlers run in registration order, which follows getMethods and is unspecified; Bukkit
		// runs them by priority.
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					error(e.getCause() != null ? e.getCause() : e);
				}
			}
		}
	}

	/** Runs "/LABEL ARGS..." for the sender. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().substring(1).split("\\s+");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		// The executor's boolean is dropped, so returning false sends no usage message, unlike
		// Bukkit's plug-in commands.
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void error(Throwable error) {
		out.println("[console] error: " + error);
	}
}
