// Stand-in for the 1.8.8 server's command sender.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
