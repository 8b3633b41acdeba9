// Stand-in for Brigadier (not served by any registry): fluent base for building nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<CommandNode<S>> arguments = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = s -> true;

	/**
	 * Brigadier's then() throws IllegalStateException once a redirect is set, but this stub has no
	 * redirect or fork.
	 */
	public T then(ArgumentBuilder<S, ?> argument) { arguments.add(argument.build()); return getThis(); }
	public T executes(Command<S> command) { this.command = command; return getThis(); }
	public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
	protected abstract T getThis();
	public abstract CommandNode<S> build();

	protected CommandNode<S> buildNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions) {
		CommandNode<S> node = new CommandNode<>(name, type, command, requirement, suggestions);
		arguments.forEach(node::addChild);
		return node;
	}
}
