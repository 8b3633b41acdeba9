package com.obnevik.deepin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and changes the {@code presets} section of the loaded {@link DeepInConfig}.
 *
 * <p>Every write edits the in-memory {@link DeepInConfig} object directly and then calls
 * {@link DeepInConfig#save} + {@link DeepInConfig#load} to persist it and reload it.
 */
public final class PresetManager {

	private PresetManager() {
	}

	/**
	 * @param ok false on an invalid name/value (unknown preset, out-of-range number, bad id, unknown
	 *           kind) or when the config is not loaded
	 */
	public record PresetResult(boolean ok, String message) {
		static PresetResult ok(String message) {
			return new PresetResult(true, message);
		}

		static PresetResult fail(String message) {
			return new PresetResult(false, message);
		}
	}

	/**
	 * A preset's effective state: its shipped values, replaced by whatever its stored
	 * {@code enabled} flag and {@code overrides} block set (see {@link #status}).
	 */
	public record PresetStatus(String name, boolean enabled, int efficiencyRequirement, int hasteRequirement,
							   int hasteAmplifier, int hasteDuration, List<String> tools, List<String> blocks) {
	}

	/** The numeric preset settings that can be overridden. */
	private static final Set<String> NUMERIC_KEYS = Set.of(
			"hasteRequirement", "efficiencyRequirement", "hasteAmplifier", "hasteDuration");

	/**
	 * Inclusive [min, max] per key. Every key in NUMERIC_KEYS needs an entry here, because
	 * setNumber indexes the looked-up array without a null check.
	 */
	private static final Map<String, int[]> NUMERIC_BOUNDS = Map.of(
			"hasteRequirement", new int[]{0, 255},
			"efficiencyRequirement", new int[]{0, 255},
			"hasteAmplifier", new int[]{0, 255},
			"hasteDuration", new int[]{0, 7_200_000});

	public static Set<String> numericKeys() {
		return NUMERIC_KEYS;
	}

	/** Read-only — the suggested values for a preset {@code <name>} argument. */
	public static List<String> suggestedNames() {
		List<String> names = new ArrayList<>();
		names.add("all");
		names.addAll(PresetCatalog.names());
		return names;
	}

	/**
	 * Enables or disables a preset (or all of them) by writing its {@code enabled} key; the
	 * {@code overrides} block is left untouched.
	 */
	public static PresetResult toggle(Path configPath, String name, boolean on) {
		// "all" expands to every catalog name. An unknown or null name yields an empty list and is
		// rejected before anything is written.
		List<String> targets = resolveTargets(name);
		if (targets.isEmpty()) {
			return PresetResult.fail("Unknown preset: " + name);
		}
		JsonObject presets = presetsSection();
		if (presets == null) {
			return PresetResult.fail("DeepIn config is not loaded");
		}
		for (String target : targets) {
			// entry() creates and attaches a missing preset object, so toggling a preset with
			// nothing stored yet writes {"enabled": on} for it.
			entry(presets, target).addProperty("enabled", on);
		}
		persist(configPath);
		return PresetResult.ok((on ? "Enabled " : "Disabled ") + joined(targets));
	}

	/** Stores a numeric override on one preset after checking the key and its allowed range. */
	public static PresetResult setNumber(Path configPath, String name, String key, int value) {
		if ("all".equals(name)) {
			return PresetResult.fail("The 'all' target only supports on/off and reset; set numbers "
					+ "per preset or in the config's \"defaults\" section (which every tool config, "
					+ "presets included, falls back to)");
		}
		List<String> targets = resolveTargets(name);
		if (targets.isEmpty()) {
			return PresetResult.fail("Unknown preset: " + name);
		}
		if (!NUMERIC_KEYS.contains(key)) {
			return PresetResult.fail("Unknown setting \"" + key + "\" (expected one of: "
					+ String.join(", ", NUMERIC_KEYS) + ")");
		}
		int[] bounds = NUMERIC_BOUNDS.get(key);
		// Both ends are allowed. For hasteDuration, 7200000 passes and 7200001 fails.
		if (value < bounds[0] || value > bounds[1]) {
			return PresetResult.fail(key + " must be between " + bounds[0] + " and " + bounds[1]);
		}
		JsonObject presets = presetsSection();
		if (presets == null) {
			return PresetResult.fail("DeepIn config is not loaded");
		}
		for (String target : targets) {
			// overrides() replaces a non-object "overrides" value with a fresh object, so that
			// value is lost.
			overrides(entry(presets, target)).addProperty(key, value);
		}
		persist(configPath);
		return PresetResult.ok(key + " = " + value + " on " + joined(targets));
	}

	/**
	 * Stores {@code "<id>"} for an add or {@code "!<id>"} for a remove — the same tombstone syntax
	 * {@link #applyIdOverrides} reads back.
	 */
	public static PresetResult addRemoveId(Path configPath, String name, String kind, String id, boolean remove) {
		if ("all".equals(name)) {
			return PresetResult.fail("The 'all' target only supports on/off and reset; add/remove "
					+ "ids on a specific preset instead");
		}
		List<String> targets = resolveTargets(name);
		if (targets.isEmpty()) {
			return PresetResult.fail("Unknown preset: " + name);
		}
		if (!kind.equals("block") && !kind.equals("tool")) {
			return PresetResult.fail("Unknown kind \"" + kind + "\" (expected block or tool)");
		}
		if (id == null || id.isEmpty()) {
			return PresetResult.fail("Missing id");
		}
		// '!' denotes a removal (applyIdOverrides checks the raw prefix with no trim) — an id
		// starting with one could not be told apart from a stored removal, so reject it up front
		// instead of letting "add" quietly mean "remove".
		if (id.startsWith("!")) {
			return PresetResult.fail("Id must not start with '!'");
		}
		String normalized = normalizeId(id);
		if (normalized == null) {
			return PresetResult.fail("Invalid id \"" + id + "\" (expected block/tool id like "
					+ (kind.equals("block") ? "minecraft:end_stone" : "minecraft:netherite_pickaxe") + ")");
		}
		boolean exists = kind.equals("block")
				? VersionBridge.blockById(normalized) != null : VersionBridge.itemById(normalized) != null;
		if (!exists) {
			return PresetResult.fail("Unknown " + kind + " id \"" + normalized + "\"");
		}
		// Compare against the preset's EFFECTIVE list (shipped default merged with its current stored
		// overrides), not just what is stored in the file, so no redundant override entry is written.
		PresetStatus status = status(name);
		List<String> effective = kind.equals("block") ? status.blocks() : status.tools();
		boolean present = effective.contains(normalized);
		if (remove && !present) {
			return PresetResult.ok(normalized + " is not in " + name + "'s " + kind + "s (no change)");
		}
		if (!remove && present) {
			return PresetResult.ok(normalized + " is already in " + name + "'s " + kind + "s (no change)");
		}
		String key = kind.equals("block") ? "blocks" : "tools";
		String marker = remove ? "!" + normalized : normalized;
		String opposite = remove ? normalized : "!" + normalized;
		JsonObject presets = presetsSection();
		if (presets == null) {
			return PresetResult.fail("DeepIn config is not loaded");
		}
		// Only one target is possible here, since "all" was rejected above, so name is used
		// directly.
		JsonObject overrides = overrides(entry(presets, name));
		// A non-array value under the key is replaced by a new empty array.
		JsonArray list = overrides.has(key) && overrides.get(key).isJsonArray()
				? overrides.getAsJsonArray(key) : new JsonArray();
		if (!overrides.has(key) || !overrides.get(key).isJsonArray()) {
			overrides.add(key, list);
		}
		// Drop the opposite marker so it can no longer cancel this change.
		boolean stored = false;
		// Every copy of the opposite marker is removed, and the marker is only appended when not
		// already stored. Stored ["!minecraft:stone"] followed by an add of minecraft:stone
		// becomes ["minecraft:stone"].
		for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
			JsonElement element = it.next();
			if (!element.isJsonPrimitive()) {
				continue;
			}
			String value = element.getAsString();
			if (opposite.equals(value)) {
				it.remove();
			} else if (marker.equals(value)) {
				stored = true;
			}
		}
		if (!stored) {
			list.add(marker);
		}
		persist(configPath);
		return PresetResult.ok((remove ? "Removed " : "Added ") + kind + " " + normalized + (remove ? " from " : " to ") + name);
	}

	/**
	 * Drops the entire {@code overrides} block (not just some of its keys), so every numeric/ID
	 * override goes back to the shipped default; the {@code enabled} flag is kept.
	 */
	public static PresetResult reset(Path configPath, String name) {
		List<String> targets = resolveTargets(name);
		if (targets.isEmpty()) {
			return PresetResult.fail("Unknown preset: " + name);
		}
		JsonObject presets = presetsSection();
		if (presets == null) {
			return PresetResult.fail("DeepIn config is not loaded");
		}
		for (String target : targets) {
			// Only "overrides" is removed, so an entry keeps its "enabled" flag. A preset with no
			// stored entry gets an empty object created by entry().
			entry(presets, target).remove("overrides");
		}
		persist(configPath);
		return PresetResult.ok("Reset " + joined(targets) + " to defaults");
	}

	public static List<PresetStatus> list() {
		List<PresetStatus> out = new ArrayList<>();
		JsonObject presets = presetsSection();
		for (PresetCatalog.Preset preset : PresetCatalog.all()) {
			// With no loaded config, every preset is reported with its shipped values.
			out.add(status(preset, presets == null ? null : presets.getAsJsonObject(preset.name())));
		}
		return out;
	}

	public static PresetStatus status(String name) {
		PresetCatalog.Preset preset = PresetCatalog.byName(name);
		if (preset == null) {
			return null;
		}
		JsonObject presets = presetsSection();
		return status(preset, presets == null ? null : presets.getAsJsonObject(preset.name()));
	}

	/**
	 * Applies the {@code <key>} add/remove tombstones stored in {@code overrides} onto a base id list,
	 * in stored order; returns {@code base} unchanged when there is no such array.
	 */
	public static List<String> applyIdOverrides(List<String> base, JsonObject overrides, String key) {
		if (overrides == null || !overrides.has(key) || !overrides.get(key).isJsonArray()) {
			// Returns the same base list instance, not a copy.
			return base;
		}
		// LinkedHashSet keeps base order, drops duplicate ids and appends added ids at the end.
		// Later entries win: ["a","!a"] leaves a out, while ["!a","a"] puts a back at the end.
		Set<String> out = new LinkedHashSet<>(base);
		for (JsonElement element : overrides.getAsJsonArray(key)) {
			if (!element.isJsonPrimitive()) {
				continue;
			}
			String id = element.getAsString();
			if (id.startsWith("!")) {
				// Removing an id that is not present changes nothing.
				out.remove(id.substring(1));
			} else {
				out.add(id);
			}
		}
		return new ArrayList<>(out);
	}

	/**
	 * Starts from the preset's shipped values and replaces them with the entry's {@code enabled}
	 * flag and whatever its {@code overrides} block sets.
	 */
	private static PresetStatus status(PresetCatalog.Preset preset, JsonObject entry) {
		boolean enabled = preset.enabledByDefault();
		int efficiencyRequirement = preset.efficiencyRequirement();
		int hasteRequirement = preset.hasteRequirement();
		int hasteAmplifier = preset.hasteAmplifier();
		int hasteDuration = preset.hasteDuration();
		List<String> tools = preset.toolIds();
		List<String> blocks = preset.blockIds();
		if (entry != null) {
			if (entry.has("enabled") && entry.get("enabled").isJsonPrimitive()) {
				enabled = entry.get("enabled").getAsBoolean();
			}
			if (entry.has("overrides") && entry.get("overrides").isJsonObject()) {
				JsonObject overrides = entry.getAsJsonObject("overrides");
				// Each missing or unreadable override keeps the shipped value on its own, so one
				// bad key does not reset the others.
				efficiencyRequirement = getInt(overrides, "efficiencyRequirement", efficiencyRequirement);
				hasteRequirement = getInt(overrides, "hasteRequirement", hasteRequirement);
				hasteAmplifier = getInt(overrides, "hasteAmplifier", hasteAmplifier);
				hasteDuration = getInt(overrides, "hasteDuration", hasteDuration);
				tools = applyIdOverrides(tools, overrides, "tools");
				blocks = applyIdOverrides(blocks, overrides, "blocks");
			}
		}
		return new PresetStatus(preset.name(), enabled, efficiencyRequirement, hasteRequirement,
				hasteAmplifier, hasteDuration, tools, blocks);
	}

	private static List<String> resolveTargets(String name) {
		if (name == null) {
			return List.of();
		}
		if ("all".equals(name)) {
			return PresetCatalog.names();
		}
		return PresetCatalog.exists(name) ? List.of(name) : List.of();
	}

	/**
	 * Trims the id, rejects inner whitespace and malformed colons, and adds the
	 * {@code minecraft:} namespace when none is given.
	 */
	private static String normalizeId(String id) {
		// Examples: " end_stone " becomes "minecraft:end_stone", and "mod:ore" is kept. "a:b:c",
		// ":x" and "x:" return null.
		String value = id.trim();
		if (value.isEmpty()) {
			return null;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Runs after trim, so only inner whitespace reaches this check.
			if (Character.isWhitespace(c)) {
				return null;
			}
		}
		int colon = value.indexOf(':');
		if (colon < 0) {
			return "minecraft:" + value;
		}
		if (value.indexOf(':', colon + 1) >= 0 || colon == 0 || colon == value.length() - 1) {
			return null;
		}
		return value;
	}

	private static String joined(List<String> targets) {
		return String.join(", ", targets);
	}

	private static JsonObject presetsSection() {
		DeepInConfig config = DeepInConfig.instance();
		return config == null ? null : config.presetsSection();
	}

	private static JsonObject entry(JsonObject presets, String name) {
		JsonObject entry = presets.getAsJsonObject(name);
		if (entry == null) {
			entry = new JsonObject();
			presets.add(name, entry);
		}
		return entry;
	}

	private static JsonObject overrides(JsonObject entry) {
		if (entry.has("overrides") && entry.get("overrides").isJsonObject()) {
			return entry.getAsJsonObject("overrides");
		}
		JsonObject overrides = new JsonObject();
		entry.add("overrides", overrides);
		return overrides;
	}

	private static int getInt(JsonObject json, String key, int defaultValue) {
		if (json == null || !json.has(key) || !json.get(key).isJsonPrimitive()) {
			return defaultValue;
		}
		try {
			// A non-numeric primitive throws here and falls back to the default.
			return json.get(key).getAsInt();
		} catch (Exception ignored) {
			return defaultValue;
		}
	}

	/** Writes the config to disk and reloads it. */
	private static void persist(Path configPath) {
		// Save must come before load so the reload reads the edits just made. Loading first would
		// discard the in-memory changes.
		DeepInConfig.save(configPath);
		DeepInConfig.load(configPath);
	}
}
