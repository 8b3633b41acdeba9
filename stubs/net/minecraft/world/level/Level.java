// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a dimension's blocks, kept per loaded chunk.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class Level {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION,
			Identifier.withDefaultNamespace("overworld"));

	private final ResourceKey<Level> dimension;
	private final RegistryAccess registryAccess;
	private final Map<Long, ChunkAccess> chunks = new HashMap<>();

	protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		this.dimension = dimension;
		this.registryAccess = registryAccess;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public int getHeight() {
		return 384;
	}

	/** A chunk that is not loaded is null unless load is true; this stand-in has every chunk at FULL. */
	public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
		long key = ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
		return load ? chunks.computeIfAbsent(key, k -> new ChunkAccess()) : chunks.get(key);
	}

	private ChunkAccess chunkAt(BlockPos pos, boolean load) {
		return getChunk(pos.getX() >> 4, pos.getZ() >> 4, ChunkStatus.FULL, load);
	}

	public BlockState getBlockState(BlockPos pos) {
		ChunkAccess chunk = chunkAt(pos, false);
		return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
	}

	/** Replacing a block drops its block entity, as breaking a beacon does. */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		ChunkAccess chunk = chunkAt(pos, true);
		if (chunk.getBlockState(pos).getBlock() != state.getBlock()) chunk.removeBlockEntity(pos);
		chunk.setBlockState(pos, state);
		return true;
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		ChunkAccess chunk = chunkAt(pos, false);
		return chunk == null ? null : chunk.getBlockEntity(pos);
	}

	public void setBlockEntity(BlockEntity blockEntity) {
		chunkAt(blockEntity.getBlockPos(), true).setBlockEntity(blockEntity);
	}
}
