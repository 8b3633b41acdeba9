package com.obnevik.deepin;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/**
 * Routes DeepIn's calls into Minecraft APIs through one place, so version-specific
 * differences live in this file instead of being scattered across listeners.
 */
public final class VersionBridge {

	private VersionBridge() {
	}

	/** Efficiency level on the tool, resolved through the level's own enchantment registry. */
	public static int efficiencyLevel(ServerLevel world, ItemStack tool) {
		// Both lookups throw if the enchantment registry or the efficiency entry is absent from
		// the level's registries.
		return EnchantmentHelper.getItemEnchantmentLevel(
				world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), tool);
	}

	/** A block blocks the beacon beam when it dampens light fully (15 or more). */
	public static boolean blocksBeaconLight(ServerLevel world, BlockPos pos, BlockState state) {
		// world and pos are not read, and only the state's dampening decides.
		return state.getLightDampening() >= 15;
	}

	public static BlockEntity beaconBlockEntity(ServerLevel world, BlockPos pos) {
		return world.getBlockEntity(pos);
	}

	/** Looks up a registered item; null for an unparsable or unknown id. */
	public static Item itemById(String id) {
		// tryParse returns null on a malformed id instead of throwing, so bad input never escapes
		// as an exception.
		Identifier identifier = Identifier.tryParse(id);
		if (identifier == null) {
			return null;
		}
		// An empty Optional means the id parses but is not registered.
		Optional<Holder.Reference<Item>> item = BuiltInRegistries.ITEM.get(identifier);
		return item.map(Holder.Reference::value).orElse(null);
	}

	/** Looks up a registered block; null for an unparsable or unknown id. */
	public static Block blockById(String id) {
		Identifier identifier = Identifier.tryParse(id);
		if (identifier == null) {
			return null;
		}
		Optional<Holder.Reference<Block>> block = BuiltInRegistries.BLOCK.get(identifier);
		return block.map(Holder.Reference::value).orElse(null);
	}

	public static CompoundTag saveBeaconNbt(BeaconBlockEntity beacon, ServerLevel world) {
		// Full metadata serializes the block entity's data together with its type id and position.
		return beacon.saveWithFullMetadata(world.registryAccess());
	}

	/* NBT readers: missing keys fall back instead of throwing. */
	public static int beaconLevel(CompoundTag nbt) {
		// A missing key reads as 0, and a negative stored value is clamped to 0.
		return Math.max(0, nbt.getIntOr("Levels", 0));
	}

	public static String tagString(CompoundTag nbt, String key) {
		// An absent or non-string value maps to null, which callers must check.
		return nbt.getString(key).orElse(null);
	}

	/** Returns the chunk only if it is already loaded at FULL status, without forcing generation. */
	public static ChunkAccess getFullChunk(ServerLevel world, int chunkX, int chunkZ) {
		// Passing false means a chunk that is not loaded is not loaded or generated, and null is
		// returned instead.
		return world.getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
	}

	/** True when the player holds the gamemaster commands permission. */
	public static boolean isGameMaster(ServerPlayer player) {
		return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	/** The command source's player, or null when the source is not a player. */
	public static ServerPlayer commandSourcePlayer(CommandSourceStack source) {
		// A null player from a non-player source fails the instanceof test, giving null.
		return source.getPlayer() instanceof ServerPlayer sp ? sp : null;
	}

	/* Haste effect access. */
	public static MobEffectInstance hasteEffect(ServerPlayer player) {
		return player.getEffect(MobEffects.HASTE);
	}

	public static boolean hasHasteEffect(ServerPlayer player) {
		return player.hasEffect(MobEffects.HASTE);
	}

	public static void removeHasteEffect(ServerPlayer player) {
		player.removeEffect(MobEffects.HASTE);
	}

	/** {@code (duration, amplifier, ambient, visible, showIcon)} for a new haste effect. */
	public static MobEffectInstance newHasteEffect(int duration, int amplifier, boolean ambient, boolean visible,
			boolean showIcon) {
		// The argument order follows MobEffectInstance's constructor, with duration in ticks and a
		// 0-based amplifier.
		return new MobEffectInstance(MobEffects.HASTE, duration, amplifier, ambient, visible, showIcon);
	}

	/** Builds a dimension key from {@code namespace} and {@code path}. */
	public static ResourceKey<Level> dimensionKey(String namespace, String path) {
		return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(namespace, path));
	}
}
