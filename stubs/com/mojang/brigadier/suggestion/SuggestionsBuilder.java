// Stand-in for Brigadier (not served by any registry): collects completions for one token.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
	private final List<Suggestion> result = new ArrayList<>();

	public SuggestionsBuilder(String input, int start) {
		// Input and start only place the completions, which this stand-in leaves to the caller.
	}

	public SuggestionsBuilder suggest(String text) { result.add(new Suggestion(text)); return this; }
	public Suggestions build() { return new Suggestions(result); }
	public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
