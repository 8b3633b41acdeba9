package com.obnevik.deepin;

import static com.obnevik.deepin.Fixture.haste;
import static com.obnevik.deepin.Fixture.tick;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BeltHasteTest {
	private MinecraftServer server;
	private ServerLevel level;
	private ServerPlayer player;

	@BeforeEach
	void setUp() throws IOException {
		server = Fixture.server(false);
		level = server.overworld();
		Fixture.beacon(level);
		player = Fixture.miner(server, 0);
	}

	@Test
	void grantedOnNextTickAndRenewedOnlyNearTheEnd() {
		tick(server, 1);
		assertEquals(2, haste(player));
		assertEquals(400, player.getEffect(MobEffects.HASTE).getDuration());
		// Without renewal, 400 - 200 = 200 ticks would remain at the last check; reading 400 there
		// while 250 stood earlier pins renewal between 250 and 200 ticks left.
		tick(server, 150);
		assertEquals(250, player.getEffect(MobEffects.HASTE).getDuration());
		tick(server, 50);
		assertEquals(400, player.getEffect(MobEffects.HASTE).getDuration());
	}

	@Test
	void leavingTheAreaGivesGraceThatSearchesWithoutHaste() {
		tick(server, 1);
		// At x = 60.5 the player is beyond the level-4 area, so the next tick replaces the belt
		// with grace haste: amplifier 1 for the built-in graceDurationTicks of 200.
		player.setPos(60.5, 64, 2.5);
		tick(server, 1);
		assertEquals(1, haste(player));
		assertEquals(200, player.getEffect(MobEffects.HASTE).getDuration());
		assertTrue(BeaconCache.isInGrace(player.getUUID()));

		// With no haste at all but still in grace, stepping back inside is enough for one tick to
		// restore amplifier 2.
		player.removeEffect(MobEffects.HASTE);
		player.setPos(2.5, 64, 2.5);
		tick(server, 1);
		assertEquals(2, haste(player));
	}

	@Test
	void stoneOverTheBeaconEndsTheBeltButGlassDoesNot() {
		BlockPos above = new BlockPos(0, 70, 0);
		level.setBlock(above, Blocks.GLASS.defaultBlockState(), 3);
		// Six ticks is longer than the built-in 4-tick geometryCacheTtlTicks, so the beacon's
		// geometry is read again after each block change.
		tick(server, 6);
		assertEquals(2, haste(player));
		level.setBlock(above, Blocks.STONE.defaultBlockState(), 3);
		tick(server, 6);
		// The covered beacon gives no haste of its own, so the grace haste is tier I.
		assertEquals(0, haste(player));
	}

	@Test
	void anotherItemOrTooLittleEfficiencyEndsTheBelt() {
		tick(server, 1);
		// Efficiency IV falls below the default efficiencyRequirement of 5, so the belt drops to
		// grace amplifier 1; Efficiency V restores it.
		player.setItemInHand(InteractionHand.MAIN_HAND, Fixture.tool(level, Items.NETHERITE_PICKAXE, 4));
		tick(server, 1);
		assertEquals(1, haste(player));

		player.setItemInHand(InteractionHand.MAIN_HAND, Fixture.tool(level, Items.NETHERITE_PICKAXE, 5));
		tick(server, 1);
		assertEquals(2, haste(player));
		// The iron pickaxe belongs only to obsidian_iron, which ships disabled, so no tool config
		// matches it.
		player.setItemInHand(InteractionHand.MAIN_HAND, Fixture.tool(level, Items.IRON_PICKAXE, 5));
		tick(server, 1);
		// Without a tool config, the amplifier recorded at grant time identifies the belt.
		assertEquals(1, haste(player));
		assertEquals(-1, BeaconCache.beltAmplifier(player.getUUID()));
	}

	@Test
	void anEmptySearchIsNotRepeatedBeforeTheCooldown() {
		// With the beacon gone, the first tick's search comes up empty, and the restored beacon is
		// ignored for the 100-tick searchCooldownTicks: after 99 ticks the player still has grace
		// amplifier 1, and after 100 the belt returns.
		level.setBlock(Fixture.BEACON, Blocks.AIR.defaultBlockState(), 3);
		tick(server, 1);
		Fixture.beacon(level);
		tick(server, 99);
		assertEquals(1, haste(player));
		tick(server, 1);
		assertEquals(2, haste(player));
	}

	@Test
	void discoveryFindsOnlyBeaconsWhoseAreaCovers() {
		// (50,14,-50) at range 50 still finds the beacon 50 blocks lower, since only horizontal
		// distance counts. (51,64,0) finds nothing even at range 60, because the beacon's own area
		// decides and not the search range. At range 5, (10,64,0) never reaches the beacon's
		// column.
		assertEquals(new BeaconInfo(Level.OVERWORLD, Fixture.BEACON, 4),
				BeaconDiscovery.findCovering(level, new BlockPos(50, 14, -50), 50).get(0));
		assertTrue(BeaconDiscovery.findCovering(level, new BlockPos(51, 64, 0), 60).isEmpty());
		assertTrue(BeaconDiscovery.findCovering(level, new BlockPos(10, 64, 0), 5).isEmpty());
	}

	@Test
	void joiningAgainStartsFreshAndIsEvaluatedAtOnce() {
		tick(server, 1);
		// The join clears the mining target recorded by the attack, so the belt ends before any
		// tick runs.
		Fixture.join(server, player);
		assertNull(BeaconCache.miningTarget(player.getUUID(), Level.OVERWORLD));
		// The belt goes before any tick; the beacon it was cached with is forgotten, so grace is tier I.
		assertEquals(0, haste(player));
	}
}
