// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): what a player may do.
package net.minecraft.server.permissions;

public interface PermissionSet {
	boolean hasPermission(Permission permission);
}
