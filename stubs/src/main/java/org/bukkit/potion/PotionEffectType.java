// Stand-in for the 1.8.8 server's potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, JUMP
}
