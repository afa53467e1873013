// Stand-in for the 1.8.8 server's potion effect.
package org.bukkit.potion;

public class PotionEffect {
	private final PotionEffectType type;
	private final int duration;
	private final int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	/** Amplifier 0 is level 1. */
	@Override
	public String toString() {
		// Stub-only text; Bukkit formats potion effects differently.
		return type + " level " + (amplifier + 1) + ", " + duration + " ticks";
	}
}
