// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the vanilla effects used here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
	public static final Holder<MobEffect> HASTE = new Holder.Reference<>(ResourceKey.create(
			ResourceKey.<MobEffect>createRegistryKey(Identifier.withDefaultNamespace("mob_effect")),
			Identifier.withDefaultNamespace("haste")), new MobEffect());

	private MobEffects() {
	}
}
