// Stand-in for Brigadier (not served by any registry): registers, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public ParseResults<S> parse(String command, S source) {
		StringReader reader = new StringReader(command);
		Map<String, Object> args = new HashMap<>();
		CommandNode<S> node = root, parent = null;
		int nodeStart = 0;
		while (reader.canRead()) {
			int start = reader.getCursor();
			CommandNode<S> next = match(node, reader, source, args);
			if (next == null) break;
			parent = node;
			node = next;
			nodeStart = start;
			if (reader.canRead()) reader.skip(); // a match always ends at a space or the end
		}
		return new ParseResults<>(new CommandContext<>(source, command, args, node.getCommand()), reader, node, parent, nodeStart);
	}

	/**
	 * Takes the first argument child that parses, in insertion order, while Brigadier parses every
	 * relevant child and ranks the results.
	 */
	private CommandNode<S> match(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
		int start = reader.getCursor();
		String word = reader.getRemaining().split(" ", 2)[0];
		for (CommandNode<S> child : node.getChildren()) {
			if (child.getType() == null && child.getName().equals(word) && child.canUse(source)) {
				reader.setCursor(start + word.length());
				return child;
			}
		}
		for (CommandNode<S> child : node.getChildren()) {
			if (child.getType() == null || !child.canUse(source)) continue;
			try {
				Object value = child.getType().parse(reader);
				// An empty read (a double space) is not a token.
				if (reader.getCursor() > start && (!reader.canRead() || reader.peek() == ' ')) {
					args.put(child.getName(), value);
					return child;
				}
			} catch (CommandSyntaxException e) {
				// not this child; try the next one
			}
			reader.setCursor(start);
		}
		return null;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		String input = parse.getReader().getString();
		Command<S> command = parse.getContext().getCommand();
		if (parse.getReader().canRead() || input.endsWith(" ") || command == null) {
			// Every failure gets this one message, while Brigadier throws an argument's own parse
			// error or tells an unknown command from an unknown argument.
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.run(parse.getContext());
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		StringReader reader = parse.getReader();
		String input = reader.getString();
		boolean inLastToken = !reader.canRead() && !input.endsWith(" ") && parse.parent != null;
		CommandNode<S> node = inLastToken ? parse.parent : parse.node;
		int start = inLastToken ? parse.nodeStart : reader.getCursor();
		S source = parse.getContext().getSource();
		List<Suggestion> all = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.canUse(source)) continue;
			if (child.getType() == null && child.getName().startsWith(input.substring(start))) {
				all.add(new Suggestion(child.getName()));
			} else if (child.getCustomSuggestions() != null) {
				try {
					all.addAll(child.getCustomSuggestions().getSuggestions(parse.getContext(), new SuggestionsBuilder(input, start)).join().getList());
				} catch (CommandSyntaxException e) {
					// a failing provider just adds nothing
				}
			}
		}
		// The list keeps child order and any repeats, while Brigadier merges the suggestions,
		// removes repeats and sorts them.
		return CompletableFuture.completedFuture(new Suggestions(all));
	}
}
