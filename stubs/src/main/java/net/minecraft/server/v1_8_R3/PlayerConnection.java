// Stand-in for the 1.8.8 server's connection to a player: each packet sent prints one line.
package net.minecraft.server.v1_8_R3;

import org.bukkit.entity.Player;

public class PlayerConnection {
	private final Player player;

	public PlayerConnection(Player player) {
		this.player = player;
	}

	public void sendPacket(Object packet) {
		player.print(packet.toString());
	}
}
