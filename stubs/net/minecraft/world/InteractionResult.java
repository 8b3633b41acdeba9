// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS, FAIL, PASS
}
