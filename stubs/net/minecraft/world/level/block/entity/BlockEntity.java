// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): data attached to a placed block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
	private final BlockPos worldPosition;

	public BlockEntity(BlockPos pos) {
		worldPosition = pos;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	/** The entity's data; the real one adds its type id and position, which nothing here reads. */
	public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		return tag;
	}
}
