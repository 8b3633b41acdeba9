// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a chat text.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	static Component literal(String text) {
		return () -> text;
	}
}
