// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): how far a chunk is generated.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
	public static final ChunkStatus FULL = new ChunkStatus();

	private ChunkStatus() {
	}
}
