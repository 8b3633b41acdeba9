// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a server's dimension with its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, server.registryAccess());
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public List<ServerPlayer> players() {
		return players;
	}

	public void addNewPlayer(ServerPlayer player) {
		players.add(player);
	}

	/**
	 * Only players tick here; Minecraft's level tick also advances time, weather, chunks and other
	 * entities.
	 */
	public void tick(BooleanSupplier hasTimeLeft) {
		for (ServerPlayer player : List.copyOf(players)) player.tick();
	}
}
