// Stand-in for the 1.8.8 server's Material: AIR and the items config.yml names.
package org.bukkit;

public enum Material {
	AIR, NETHER_STAR, FEATHER, SUGAR, RABBIT_FOOT, STAINED_GLASS_PANE;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
