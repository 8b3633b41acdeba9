// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a block type with how much light it dampens.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
	private final BlockState defaultState;

	public Block(int lightDampening) {
		defaultState = new BlockState(this, lightDampening);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}
}
