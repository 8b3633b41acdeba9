// Stand-in for Brigadier (not served by any registry): what the dispatcher parsed so far.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

public class ParseResults<S> {
	private final CommandContext<S> context;
	private final StringReader reader;
	final CommandNode<S> node, parent; // parent is null when nothing matched
	final int nodeStart;

	ParseResults(CommandContext<S> context, StringReader reader, CommandNode<S> node, CommandNode<S> parent, int nodeStart) {
		this.context = context;
		this.reader = reader;
		this.node = node;
		this.parent = parent;
		this.nodeStart = nodeStart;
	}

	public CommandContext<S> getContext() { return context; }
	public StringReader getReader() { return reader; }
}
