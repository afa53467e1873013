// Stand-in for the 1.8.8 server's Sound: the sounds config.yml names.
package org.bukkit;

public enum Sound {
	CLICK, LEVEL_UP, NOTE_BASS, VILLAGER_NO
}
