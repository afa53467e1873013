// Stand-in for the 1.8.8 server's title packet.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle {
	/**
	 * Only TITLE and SUBTITLE; the server's enum also has TIMES, CLEAR and RESET.
	 */
	public enum EnumTitleAction {
		TITLE, SUBTITLE
	}

	private final EnumTitleAction action;
	private final IChatBaseComponent component;
	private final int fadeIn, stay, fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.component = component;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	@Override
	public String toString() {
		return action.name().toLowerCase() + ": " + component.getText() + " (" + fadeIn + "/" + stay + "/" + fadeOut + " ticks)";
	}
}
