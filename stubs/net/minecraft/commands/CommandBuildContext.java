// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): what command arguments may look up.
package net.minecraft.commands;

public interface CommandBuildContext {
}
