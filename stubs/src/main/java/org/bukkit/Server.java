// Stand-in for the 1.8.8 server: loads the plug-in that plugin.yml names, registers its commands
// and event handlers, and hands commands and events on to them.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginDescriptionFile description;
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final JavaPlugin plugin;

	/** Loads the plug-in with its data folder in pluginsFolder and enables it. */
	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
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
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/** Calls each handler whose parameter takes the event; one that throws is printed. */
	public void callEvent(Event event) {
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

	/** Runs "/LABEL ARGS..." for the sender; a command that throws is printed. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().substring(1).split("\\s+");
		Command command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			error(e);
		}
	}

	private void error(Throwable error) {
		out.println("[console] error: " + error);
	}
}
