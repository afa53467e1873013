// Stand-in for the 1.8.8 server's player class: its handle holds the connection packets go through.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));

	public CraftPlayer(String name, PrintStream out) {
		super(name, out);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
