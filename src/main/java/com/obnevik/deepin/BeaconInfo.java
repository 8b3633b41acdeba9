package com.obnevik.deepin;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A beacon found for a player: where it stands and its pyramid level. */
public record BeaconInfo(ResourceKey<Level> dimension, BlockPos pos, int power) {}
