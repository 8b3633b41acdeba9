// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a block face.
package net.minecraft.core;

public enum Direction {
	DOWN, UP, NORTH, SOUTH, WEST, EAST
}
