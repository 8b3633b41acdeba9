// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): enchantment keys.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
	public static final ResourceKey<Enchantment> EFFICIENCY = ResourceKey.create(Registries.ENCHANTMENT,
			Identifier.withDefaultNamespace("efficiency"));

	private Enchantments() {
	}
}
