// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a permission that asks for an operator level.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
