/*
 * Checks who may run the deepin commands and what haste a miner has after a tick, with players
 * made by Fixture and nodes set per UUID on LuckPermsStandIn, which is disabled after each test.
 */
package com.obnevik.deepin;

import static com.obnevik.deepin.Fixture.haste;
import static com.obnevik.deepin.Fixture.run;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import net.luckperms.api.LuckPermsStandIn;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PermissionsTest {

	@AfterEach
	void stopLuckPerms() {
		// JUnit runs this even when the test has failed.
		LuckPermsStandIn.disable();
	}

	@Test
	void withoutLuckPermsGameMastersAndConsoleMayCommand() throws IOException {
		MinecraftServer server = Fixture.server(false);
		ServerPlayer player = Fixture.miner(server, 0);
		ServerPlayer gameMaster = Fixture.miner(server, 2);
		// Level 0 gets 0 from both subcommands, while level 2 and the console get 1.
		assertEquals(0, run(player.createCommandSourceStack(), "deepin preset list"));
		assertEquals(0, run(player.createCommandSourceStack(), "deepin reload"));
		assertEquals(1, run(gameMaster.createCommandSourceStack(), "deepin preset list"));
		assertEquals(1, run(gameMaster.createCommandSourceStack(), "deepin reload"));
		assertEquals(1, run(server.createCommandSourceStack(), "deepin reload"));
	}

	@Test
	void luckPermsNodesDecideBypassAndUse() throws IOException {
		// No beacon: only a beacon bypass can give the belt.
		MinecraftServer server = Fixture.server(true);
		ServerPlayer specific = Fixture.miner(server, 0);
		ServerPlayer parent = Fixture.miner(server, 0);
		ServerPlayer denied = Fixture.miner(server, 0);
		LuckPermsStandIn.setPermission(specific.getUUID(), "deepin.bypass.beacon", true);
		LuckPermsStandIn.setPermission(parent.getUUID(), "deepin.bypass", true);
		LuckPermsStandIn.setPermission(denied.getUUID(), "deepin.bypass", true);
		// This player has the parent node granted but the beacon node set false, and is expected
		// to get haste 1 below, against 2 for the other two.
		LuckPermsStandIn.setPermission(denied.getUUID(), "deepin.bypass.beacon", false);
		Fixture.tick(server, 1);
		assertEquals(2, haste(specific));
		assertEquals(2, haste(parent));
		assertEquals(1, haste(denied));

		LuckPermsStandIn.setPermission(specific.getUUID(), "deepin.use", false);
		Fixture.tick(server, 1);
		// Removed; with no beacon behind the belt, the grace haste is tier I.
		assertEquals(0, haste(specific));
		// With deepin.use set false, the deepin.preset node alone still lets the player run deepin
		// preset.
		LuckPermsStandIn.setPermission(specific.getUUID(), "deepin.preset", true);
		assertEquals(1, run(specific.createCommandSourceStack(), "deepin preset"));
	}

	@Test
	void theNodePrefixComesFromTuning() throws IOException {
		MinecraftServer server = Fixture.server(true);
		// The prefix is swapped in the config text, and the console reload below applies it before
		// any player is made.
		Fixture.writeConfig("\"permissionNodePrefix\": \"deepin\"", "\"permissionNodePrefix\": \"mine\"");
		run(server.createCommandSourceStack(), "deepin reload");
		ServerPlayer mine = Fixture.miner(server, 0);
		ServerPlayer old = Fixture.miner(server, 0);
		LuckPermsStandIn.setPermission(mine.getUUID(), "mine.bypass.beacon", true);
		LuckPermsStandIn.setPermission(old.getUUID(), "deepin.bypass.beacon", true);
		Fixture.tick(server, 1);
		assertEquals(2, haste(mine));
		// The old deepin prefix no longer counts, so this player gets 1, like the denied player in
		// the previous test.
		assertEquals(1, haste(old));
	}
}
