// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the built-in item and block registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
	public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);

	static {
		// Bootstrap: reading one entry of each registers all the vanilla ones before any lookup.
		Object[] bootstrap = {Blocks.AIR, Items.AIR};
	}

	private BuiltInRegistries() {
	}
}
