/*
 * Checks beacon range and area edges, beam access, snapshot haste tiers, BeaconGeometryCache
 * refresh and eviction, id override markers and a few helpers. Beacons are set as
 * BeaconBlockEntity values with a power and two effects, then read through validateAndCache. The
 * cache is static, so the cache test swaps its dispatcher and restores validateAndCache at the
 * end.
 */
package com.obnevik.deepin;

import static org.junit.jupiter.api.Assertions.*;

import architectury_inject_deepin_common_b4a50b8112944411ba6c82d220cd11cc_c9a80fc7a2c8155663f2fbfca1fe2a9d428614de16b7225eb004becda153328cdeepincommon310262devjar.PlatformMethods;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;

import org.junit.jupiter.api.Test;

class RulesTest {

	/**
	 * Each call builds a new server, so each test gets a fresh overworld.
	 */
	private static ServerLevel level() throws IOException {
		return Fixture.server(false).overworld();
	}

	@Test
	void beaconAreaEdgesAndRangeCap() throws IOException {
		BlockPos beacon = new BlockPos(0, 64, 0);
		// Range is 10 plus 10 per power level, capped at 50, so 0 gives 10, 1 gives 20, 4 gives 50
		// and 5 also gives 50.
		assertEquals(List.of(10, 20, 50, 50), List.of(Validations.getBeaconRange(0), Validations.getBeaconRange(1),
				Validations.getBeaconRange(4), Validations.getBeaconRange(5)));
		assertTrue(Validations.isPosOnBeaconArea(new BlockPos(50, 14, -50), beacon, 4));
		assertFalse(Validations.isPosOnBeaconArea(new BlockPos(51, 64, 0), beacon, 4));
		// The area reaches 50 blocks below the beacon, down to y 14, so y 13 is outside, yet y 300
		// above still counts.
		assertFalse(Validations.isPosOnBeaconArea(new BlockPos(0, 13, 0), beacon, 4));
		assertTrue(Validations.isPosOnBeaconArea(new BlockPos(0, 300, 0), beacon, 4));
		// A hitbox that overlaps the last block counts, though the player's block is outside.
		ServerPlayer player = new ServerPlayer(level(), UUID.randomUUID(), 0);
		player.setPos(51.2, 64, 0.5);
		// The cut-off for the hitbox lies between x 51.2 and x 51.4, past the block edge at 51.
		assertTrue(Validations.isPlayerOnBeaconArea(player, beacon, 4));
		player.setPos(51.4, 64, 0.5);
		assertFalse(Validations.isPlayerOnBeaconArea(player, beacon, 4));
	}

	@Test
	void beamPassesGlassAndBedrockButNotStone() throws IOException {
		ServerLevel level = level();
		BlockPos beacon = new BlockPos(0, 64, 0);
		level.setBlock(new BlockPos(0, 65, 0), Blocks.GLASS.defaultBlockState(), 3);
		level.setBlock(new BlockPos(0, 66, 0), Blocks.BEDROCK.defaultBlockState(), 3);
		assertTrue(Validations.hasBeamAccess(level, beacon));
		// Stone at y 383 in the same column blocks the beam, so the check reaches at least that
		// high.
		level.setBlock(new BlockPos(0, 383, 0), Blocks.STONE.defaultBlockState(), 3);
		assertFalse(Validations.hasBeamAccess(level, beacon));
	}

	@Test
	void snapshotHasteTiers() throws IOException {
		ServerLevel level = level();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlockEntity(new BeaconBlockEntity(pos, 3, MobEffects.HASTE, MobEffects.HASTE));
		BeaconGeometryCache.Snapshot three = BeaconGeometryCache.validateAndCache(level, pos);
		level.setBlockEntity(new BeaconBlockEntity(pos, 4, null, MobEffects.HASTE));
		BeaconGeometryCache.Snapshot secondaryOnly = BeaconGeometryCache.validateAndCache(level, pos);
		level.setBlockEntity(new BeaconBlockEntity(pos, 0, MobEffects.HASTE, MobEffects.HASTE));
		// Power 3 with haste in both slots qualifies for tier 1 only, power 4 with haste only as
		// secondary qualifies for tier 2 only, and power 0 is invalid.
		assertEquals(List.of(true, false, false, true, false), List.of(three.qualifies(1), three.qualifies(2),
				secondaryOnly.qualifies(1), secondaryOnly.qualifies(2), BeaconGeometryCache.validateAndCache(level, pos).isValid()));
	}

	@Test
	void geometryCacheTtlAndEvictionAreStrict() throws IOException {
		ServerLevel level = level();
		BlockPos pos = new BlockPos(0, 64, 0);
		level.setBlockEntity(new BeaconBlockEntity(pos, 4, MobEffects.HASTE, MobEffects.HASTE));
		long start = BeaconGeometryCache.validateAndCache(level, pos).computedAtTick();
		level.setBlockEntity(new BeaconBlockEntity(pos, 2, MobEffects.HASTE, MobEffects.HASTE));
		// Four ticks still leave the stale power 4, and the fifth refreshes the entry to power 2.
		for (int i = 0; i < 4; i++) BeaconCache.onServerTick();
		assertEquals(4, BeaconGeometryCache.snapshot(level, pos).power());
		BeaconCache.onServerTick();
		assertEquals(2, BeaconGeometryCache.snapshot(level, pos).power());

		// A dispatcher that does nothing shows what the cache holds.
		BeaconGeometryCache.setDispatcher((l, p) -> {});
		long computed = start + 5;
		// The refresh on the fifth tick is taken as the entry's stamp, start plus 5, so 400 ticks
		// past it the entry survives the sweep and at 401 it is dropped.
		BeaconGeometryCache.sweep(computed + 400);
		assertNotNull(BeaconGeometryCache.snapshot(level, pos));
		BeaconGeometryCache.sweep(computed + 401);
		assertNull(BeaconGeometryCache.snapshot(level, pos));
		BeaconGeometryCache.setDispatcher(BeaconGeometryCache::validateAndCache);
	}

	@Test
	void laterIdMarkersWin() {
		List<String> base = List.of("a", "b");
		// Markers apply in list order: a then !a leaves [b], while !a then a removes a and adds it
		// back at the end, giving [b, a].
		assertEquals(List.of("b"), PresetManager.applyIdOverrides(base,
				JsonParser.parseString("{\"blocks\": [\"a\", \"!a\"]}").getAsJsonObject(), "blocks"));
		assertEquals(List.of("b", "a"), PresetManager.applyIdOverrides(base,
				JsonParser.parseString("{\"blocks\": [\"!a\", \"a\"]}").getAsJsonObject(), "blocks"));
	}

	@Test
	void publicHelpers() {
		assertEquals("mymod:mine", VersionBridge.dimensionKey("mymod", "mine").identifier().toString());
		assertEquals(List.of("all", "end_stone_netherite", "end_stone_diamond", "obsidian_iron"), PresetManager.suggestedNames());
		assertEquals("fabric", PlatformMethods.getCurrentTarget());
	}
}
