// Stand-in for Brigadier (not served by any registry): the one node class for root, literals and arguments.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.*;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type; // null for root and literals
	private final Command<S> command;
	private final Predicate<S> requirement;
	private final SuggestionProvider<S> customSuggestions;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestions) {
		this.name = name;
		this.type = type;
		this.command = command;
		this.requirement = requirement;
		this.customSuggestions = suggestions;
	}

	public String getName() { return name; }
	public ArgumentType<?> getType() { return type; }
	public Command<S> getCommand() { return command; }
	public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }
	public Collection<CommandNode<S>> getChildren() { return children.values(); }
	public boolean canUse(S source) { return requirement.test(source); }
	/**
	 * A child with the same name replaces the old one here, while Brigadier merges it into the
	 * existing node, adding its children and any command.
	 */
	public void addChild(CommandNode<S> child) { children.put(child.getName(), child); }
}
