// Stand-in for the 1.8.8 server's Listener.
package org.bukkit.event;

public interface Listener {
}
