// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the registries of a running server.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
}
