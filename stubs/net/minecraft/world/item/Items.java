// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a few vanilla items under their real ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
	public static final Item AIR = register("air");
	public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe");
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe");
	public static final Item IRON_PICKAXE = register("iron_pickaxe");

	private Items() {
	}

	private static Item register(String id) {
		return Registry.register(BuiltInRegistries.ITEM, id, new Item());
	}
}
