// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a registry of values by id.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public static <T> T register(Registry<T> registry, String id, T value) {
		Identifier identifier = Identifier.withDefaultNamespace(id);
		// A repeated id silently replaces the earlier entry here, while Minecraft's registries
		// throw on a duplicate key.
		registry.entries.put(identifier, new Holder.Reference<>(ResourceKey.create(registry.key, identifier), value));
		return value;
	}

	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(entries.get(id));
	}

	public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
		return get(key.identifier()).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
	}
}
