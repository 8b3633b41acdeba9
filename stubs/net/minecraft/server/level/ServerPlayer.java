// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a connected player with an operator permission level.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	private final ServerLevel serverLevel;
	private final int permissionLevel;

	public ServerPlayer(ServerLevel level, UUID uuid, int permissionLevel) {
		super(level, uuid);
		this.serverLevel = level;
		this.permissionLevel = permissionLevel;
	}

	public PermissionSet permissions() {
		return permission -> permissionLevel >= permission.level();
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(serverLevel.getServer(), this);
	}
}
