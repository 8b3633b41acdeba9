// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): the state of a placed block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
	private final Block block;
	private final int lightDampening;

	public BlockState(Block block, int lightDampening) {
		this.block = block;
		this.lightDampening = lightDampening;
	}

	public Block getBlock() {
		return block;
	}

	public int getLightDampening() {
		return lightDampening;
	}
}
