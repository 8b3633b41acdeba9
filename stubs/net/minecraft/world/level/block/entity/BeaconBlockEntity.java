// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a beacon's pyramid level and chosen effects.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;

public class BeaconBlockEntity extends BlockEntity {
	int levels;
	Holder<MobEffect> primaryPower;
	Holder<MobEffect> secondaryPower;

	// The real beacon counts its pyramid each tick; this one is told its level and effects.
	public BeaconBlockEntity(BlockPos pos, int levels, Holder<MobEffect> primaryPower, Holder<MobEffect> secondaryPower) {
		super(pos);
		this.levels = levels;
		this.primaryPower = primaryPower;
		this.secondaryPower = secondaryPower;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putInt("Levels", levels);
		if (primaryPower != null) tag.putString("primary_effect", primaryPower.getRegisteredName());
		if (secondaryPower != null) tag.putString("secondary_effect", secondaryPower.getRegisteredName());
	}
}
