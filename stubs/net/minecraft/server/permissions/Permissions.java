// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the permissions used here.
package net.minecraft.server.permissions;

public final class Permissions {
	public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

	private Permissions() {
	}
}
