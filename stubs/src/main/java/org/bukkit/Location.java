// Stand-in for the 1.8.8 server's Location: where a sound plays; the console has no world.
package org.bukkit;

public class Location {
}
