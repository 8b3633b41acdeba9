// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): who runs a command: the console or a player.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
	private final MinecraftServer server;
	private final ServerPlayer player;
	/** The lines sent back to this source, in order; the example host prints them. */
	public final List<String> feedback = new ArrayList<>();

	public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
		this.server = server;
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
		feedback.add(message.get().getString());
	}

	public void sendFailure(Component message) {
		feedback.add(message.getString());
	}
}
