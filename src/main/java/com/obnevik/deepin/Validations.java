package com.obnevik.deepin;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Shared validation and utility methods for DeepIn listeners
 */
public class Validations {

	/**
	 * Reads the beacon level from its BlockEntity NBT via {@link VersionBridge#beaconLevel(CompoundTag)}.
	 */
	public static int computeBeaconLevel(CompoundTag nbt) {
		return VersionBridge.beaconLevel(nbt);
	}

	/**
	 * Checks if the beacon has direct beam access to the sky: every block above it up to the
	 * world top must either not block beacon light or be bedrock.
	 */
	public static boolean hasBeamAccess(ServerLevel world, BlockPos beaconPos) {
		int worldTopY = world.getHeight() - 1;

		// The scan starts one block above the beacon itself. Any light-blocking block other than
		// bedrock ends it with false.
		for (int currentSkyY = beaconPos.getY() + 1; currentSkyY <= worldTopY; currentSkyY++) {
			BlockPos checkPos = new BlockPos(beaconPos.getX(), currentSkyY, beaconPos.getZ());
			BlockState blockState = world.getBlockState(checkPos);

			// Bedrock never breaks the beam, even though it blocks light.
			if (VersionBridge.blocksBeaconLight(world, checkPos, blockState)) {
				if (blockState.getBlock() != Blocks.BEDROCK) {
					return false;
				}
			}
		}

		return true;
	}

	/** Checks whether the string stored under {@code tagKey} equals the expected effect id. */
	static boolean effectIs(CompoundTag nbt, String tagKey, String expectedId) {
		if (!nbt.contains(tagKey)) return false;
		String effectId = VersionBridge.tagString(nbt, tagKey);
		return effectId != null && expectedId.equals(effectId);
	}

	/**
	 * Checks if the player is currently in the beacon's pyramid area
	 */
	public static boolean isPlayerOnBeaconArea(ServerPlayer player, BlockPos beaconPos, int beaconLevel) {
		if (player == null || beaconPos == null)
			return false;

		BlockPos playerBlockPos = player.blockPosition();

		int halfSideLength = getBeaconRange(beaconLevel);

		// The block the player stands in is tested first. The box test below also accepts a player
		// whose hitbox only overlaps the edge.
		if (isPosOnBeaconArea(playerBlockPos, beaconPos, beaconLevel))
			return true;

		float width = player.getBbWidth();
		float height = player.getBbHeight();

		double minX = player.getX() - width / 2.0;
		double maxX = player.getX() + width / 2.0;
		double minY = player.getY();
		double maxY = player.getY() + height;
		double minZ = player.getZ() - width / 2.0;
		double maxZ = player.getZ() + width / 2.0;

		double minPyramidX = beaconPos.getX() - halfSideLength;
		// The +1 covers the full width of the last block. A beacon at x=0 with range 20 gives X
		// from -20 to 21.
		double maxPyramidX = beaconPos.getX() + halfSideLength + 1;
		double minPyramidZ = beaconPos.getZ() - halfSideLength;
		double maxPyramidZ = beaconPos.getZ() + halfSideLength + 1;

		boolean horizontalIntersection = !(maxX <= minPyramidX || minX >= maxPyramidX || maxZ <= minPyramidZ
				|| minZ >= maxPyramidZ);

		if (!horizontalIntersection) {
			return false;
		}

		// Any height at or above the beacon counts, with no upper limit. Below it, the area
		// reaches only range blocks down.
		if (minY >= beaconPos.getY())
			return true;

		double minPyramidY = beaconPos.getY() - halfSideLength;
		return maxY > minPyramidY;
	}
	
	/**
	 * Checks if a position is within the beacon's pyramid area
	 */
	public static boolean isPosOnBeaconArea(BlockPos pos, BlockPos beaconPos, int beaconLevel) {
		if (pos == null || beaconPos == null)
			return false;

		int halfSideLength = getBeaconRange(beaconLevel);

		int dx = Math.abs(pos.getX() - beaconPos.getX());
		int dz = Math.abs(pos.getZ() - beaconPos.getZ());

		if (dx <= halfSideLength && dz <= halfSideLength) {
			int dy = pos.getY() - beaconPos.getY();
			// Anything at or above the beacon's Y is inside, so only the depth below it is
			// bounded.
			if (dy >= 0)
				return true;
			return Math.abs(dy) <= halfSideLength;
		}
		return false;
	}
	
	/**
	 * Half the side length of the beacon's effect area, capped at 50
	 */
	public static int getBeaconRange(int beaconLevel) {
		// Level 0 gives 10, level 1 gives 20, level 4 gives 50, and level 5 would give 60 but is
		// capped at 50.
		return Math.min(beaconLevel * 10 + 10, 50);
	}
	
	/**
	 * Checks if player has haste effect of at least the required level
	 */
	public static boolean playerHasHaste(ServerPlayer player, int requiredLevel) {
		// requiredLevel is 1-based and compared against the 0-based amplifier, so 2
		// accepts amplifier 1 or higher. Zero or less disables the check.
		if (requiredLevel <= 0)
			return true;
		
		if (!VersionBridge.hasHasteEffect(player))
			return false;
		
		var hasteEffect = VersionBridge.hasteEffect(player);
		if (hasteEffect != null) {
			return hasteEffect.getAmplifier() >= requiredLevel - 1 && hasteEffect.getDuration() > 0;
		}
		
		return false;
	}
}
