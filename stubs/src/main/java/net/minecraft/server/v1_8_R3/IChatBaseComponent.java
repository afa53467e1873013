// Stand-in for the 1.8.8 server's chat component: the text of a JSON chat message.
package net.minecraft.server.v1_8_R3;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		/** Parses the JSON with Gson, so bad JSON fails as on the server. */
		public static IChatBaseComponent a(String json) {
			String text = new Gson().fromJson(json, JsonObject.class).get("text").getAsString();
			return () -> text;
		}
	}
}
