// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a few vanilla blocks under their real ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
	public static final Block AIR = register("air", 0);
	public static final Block STONE = register("stone", 15);
	public static final Block BEDROCK = register("bedrock", 15);
	public static final Block GLASS = register("glass", 0);
	public static final Block END_STONE = register("end_stone", 15);
	public static final Block DEEPSLATE = register("deepslate", 15);
	public static final Block OBSIDIAN = register("obsidian", 15);
	public static final Block BEACON = register("beacon", 1);

	private Blocks() {
	}

	private static Block register(String id, int lightDampening) {
		return Registry.register(BuiltInRegistries.BLOCK, id, new Block(lightDampening));
	}
}
