package com.obnevik.deepin;

import java.util.List;

/**
 * The presets that ship with the mod. Their numbers are the config's {@code defaults} until a
 * preset's stored overrides change them (see {@link PresetManager}).
 */
public final class PresetCatalog {

	public record Preset(String name, boolean enabledByDefault, int efficiencyRequirement, int hasteRequirement,
			int hasteAmplifier, int hasteDuration, List<String> toolIds, List<String> blockIds) {
	}

	private record Shipped(String name, boolean enabledByDefault, List<String> toolIds, List<String> blockIds) {
	}

	// Each tool is in one preset only: a tool config is found by its item.
	private static final List<Shipped> SHIPPED = List.of(
			new Shipped("end_stone_netherite", true, List.of("minecraft:netherite_pickaxe"), List.of("minecraft:end_stone")),
			new Shipped("end_stone_diamond", false, List.of("minecraft:diamond_pickaxe"), List.of("minecraft:end_stone")),
			new Shipped("obsidian_iron", false, List.of("minecraft:iron_pickaxe"), List.of("minecraft:obsidian")));

	private PresetCatalog() {
	}

	public static List<String> names() {
		return SHIPPED.stream().map(Shipped::name).toList();
	}

	public static List<Preset> all() {
		return SHIPPED.stream().map(PresetCatalog::preset).toList();
	}

	/** The preset with the config's current defaults, or null for an unknown name. */
	public static Preset byName(String name) {
		for (Shipped shipped : SHIPPED) {
			if (shipped.name().equals(name)) return preset(shipped);
		}
		return null;
	}

	private static Preset preset(Shipped shipped) {
		DeepInConfig.Numbers defaults = DeepInConfig.defaults();
		return new Preset(shipped.name(), shipped.enabledByDefault(), defaults.efficiencyRequirement(),
				defaults.hasteRequirement(), defaults.hasteAmplifier(), defaults.hasteDuration(),
				shipped.toolIds(), shipped.blockIds());
	}

	public static boolean exists(String name) {
		return byName(name) != null;
	}
}
