// Stand-in for Brigadier (not served by any registry): an integer argument with a minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
	private final int min;

	private IntegerArgumentType(int min) { this.min = min; }

	public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min); }
	public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }

	@Override
	public Integer parse(StringReader reader) throws CommandSyntaxException {
		int value = reader.readInt();
		// Brigadier moves the cursor back to the number's start before this throw, but this stub
		// leaves it where it is.
		if (value < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + value);
		return value;
	}
}
