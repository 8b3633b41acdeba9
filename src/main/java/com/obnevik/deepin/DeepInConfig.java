package com.obnevik.deepin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The mod's config file, with four sections: {@code defaults} (the numbers every tool config, presets
 * included, falls back to), {@code tools}, {@code presets} (edited by {@link PresetManager}) and
 * {@code tuning}. A successful {@link #load} replaces the config in force; a failed one keeps it.
 */
public final class DeepInConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Numbers BUILT_IN_DEFAULTS = new Numbers(5, 2, 2, 400);
	private static final Tuning BUILT_IN_TUNING = new Tuning(4, 400, 50, 200, 200, 100, "deepin");

	private static volatile DeepInConfig instance;

	/** The numbers of a tool config as stored in {@code defaults}, a {@code tools} entry or a preset. */
	record Numbers(int efficiencyRequirement, int hasteRequirement, int hasteAmplifier, int hasteDuration) {
	}

	public record ToolConfig(int efficiencyRequirement, int hasteRequirement, int hasteAmplifier, int hasteDuration,
			Set<Item> tools, Set<Block> blocks) {
	}

	public record Tuning(long geometryCacheTtlTicks, long geometryCacheEvictTicks, int beaconScanRange,
			int renewSkipTicks, int graceDurationTicks, long searchCooldownTicks, String permissionNodePrefix) {
	}

	private final JsonObject root;
	private final Numbers defaults;
	private final Tuning tuning;
	private final List<ToolConfig> toolEntries = new ArrayList<>();
	// Built on first use, once this config is in force, since presets are read through PresetManager.
	private List<ToolConfig> toolConfigs;

	private DeepInConfig(JsonObject root) {
		this.root = root;
		defaults = merged(root.getAsJsonObject("defaults"), BUILT_IN_DEFAULTS, Numbers.class);
		tuning = merged(root.getAsJsonObject("tuning"), BUILT_IN_TUNING, Tuning.class);
		if (root.has("tools")) {
			for (JsonElement element : root.getAsJsonArray("tools")) {
				JsonObject entry = element.getAsJsonObject();
				toolEntries.add(toolConfig(merged(entry, defaults, Numbers.class),
						resolve(ids(entry.getAsJsonArray("tools")), VersionBridge::itemById),
						resolve(ids(entry.getAsJsonArray("blocks")), VersionBridge::blockById)));
			}
		}
		if (!root.has("presets")) root.add("presets", new JsonObject());
	}

	public static DeepInConfig instance() {
		return instance;
	}

	/** The defaults of the config in force, or the built-in ones before any is loaded. */
	static Numbers defaults() {
		DeepInConfig cfg = instance;
		return cfg == null ? BUILT_IN_DEFAULTS : cfg.defaults;
	}

	/** Reads the file, writing the defaults first when it is missing; false when it cannot be read. */
	public static boolean load(Path path) {
		try {
			if (Files.notExists(path)) {
				JsonObject root = new JsonObject();
				root.add("defaults", GSON.toJsonTree(BUILT_IN_DEFAULTS));
				root.add("tools", new JsonArray());
				root.add("presets", new JsonObject());
				root.add("tuning", GSON.toJsonTree(BUILT_IN_TUNING));
				Files.createDirectories(path.toAbsolutePath().getParent());
				Files.writeString(path, GSON.toJson(root));
			}
			instance = new DeepInConfig(JsonParser.parseString(Files.readString(path)).getAsJsonObject());
			return true;
		} catch (IOException | RuntimeException e) {
			DeepIn.LOGGER.error("Could not load {}; the config in force stays: {}", path, e.toString());
			return false;
		}
	}

	/** Writes the config in force, with its presets section as edited. */
	public static void save(Path path) {
		DeepInConfig cfg = instance;
		if (cfg == null) return;
		try {
			Files.writeString(path, GSON.toJson(cfg.root));
		} catch (IOException e) {
			DeepIn.LOGGER.error("Could not save {}: {}", path, e.toString());
		}
	}

	public Tuning tuning() {
		return tuning;
	}

	public int hasteRequirement() {
		return defaults.hasteRequirement();
	}

	public JsonObject presetsSection() {
		return root.getAsJsonObject("presets");
	}

	/** The first tool config whose tools hold the item, else null. */
	public ToolConfig toolForItem(Item item) {
		for (ToolConfig tool : toolConfigs()) {
			if (tool.tools().contains(item)) return tool;
		}
		return null;
	}

	public ToolConfig firstToolConfig() {
		List<ToolConfig> tools = toolConfigs();
		return tools.isEmpty() ? null : tools.get(0);
	}

	/** The {@code tools} entries, then every enabled preset with its effective values. */
	private List<ToolConfig> toolConfigs() {
		if (toolConfigs == null) {
			List<ToolConfig> all = new ArrayList<>(toolEntries);
			for (PresetManager.PresetStatus status : PresetManager.list()) {
				if (!status.enabled()) continue;
				all.add(new ToolConfig(status.efficiencyRequirement(), status.hasteRequirement(), status.hasteAmplifier(),
						status.hasteDuration(), resolve(status.tools(), VersionBridge::itemById),
						resolve(status.blocks(), VersionBridge::blockById)));
			}
			toolConfigs = all;
		}
		return toolConfigs;
	}

	private static ToolConfig toolConfig(Numbers numbers, Set<Item> tools, Set<Block> blocks) {
		return new ToolConfig(numbers.efficiencyRequirement(), numbers.hasteRequirement(), numbers.hasteAmplifier(),
				numbers.hasteDuration(), tools, blocks);
	}

	/** Fields that the JSON object leaves out keep their value in base. */
	private static <T> T merged(JsonObject json, T base, Class<T> type) {
		JsonObject merged = GSON.toJsonTree(base).getAsJsonObject();
		if (json != null) {
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) merged.add(entry.getKey(), entry.getValue());
		}
		return GSON.fromJson(merged, type);
	}

	private static List<String> ids(JsonArray array) {
		List<String> ids = new ArrayList<>();
		if (array != null) array.forEach(element -> ids.add(element.getAsString()));
		return ids;
	}

	private static <T> Set<T> resolve(List<String> ids, Function<String, T> lookup) {
		Set<T> values = new LinkedHashSet<>();
		for (String id : ids) {
			T value = lookup.apply(id);
			if (value == null) {
				DeepIn.LOGGER.warn("Unknown id {} in the DeepIn config is left out", id);
			} else {
				values.add(value);
			}
		}
		return values;
	}
}
