/*
 * Runs /deepin commands through the server's dispatcher as the console. The tests check return
 * codes and feedback, the file on disk and the config in force. A 0 can mean a refusal by the
 * command or a line that did not parse, since the run helper maps syntax errors to 0. Each test
 * starts from a freshly written default config.
 */
package com.obnevik.deepin;

import static com.obnevik.deepin.Fixture.run;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
	private MinecraftServer server;
	private CommandSourceStack console;

	@BeforeEach
	void setUp() throws IOException {
		server = Fixture.server(false);
		console = server.createCommandSourceStack();
	}

	/**
	 * Reads the file rather than the in-memory config, so a passing check proves the change was
	 * saved.
	 */
	private static JsonObject stored(String preset) throws IOException {
		return JsonParser.parseString(Files.readString(Fixture.CONFIG)).getAsJsonObject()
				.getAsJsonObject("presets").getAsJsonObject(preset);
	}

	@Test
	void firstStartWritesEverySection() throws IOException {
		JsonObject root = JsonParser.parseString(Files.readString(Fixture.CONFIG)).getAsJsonObject();
		// The key order matches the order in which load builds the default file, since the JSON
		// object keeps insertion order.
		assertEquals(List.of("defaults", "tools", "presets", "tuning"), List.copyOf(root.keySet()));
	}

	@Test
	void listShowsOneLinePerPresetAndAllIsTheLiteral() {
		assertEquals(1, run(console, "deepin preset list"));
		assertEquals(1, run(console, "deepin preset all"));
		// Only end_stone_netherite ships enabled. The feedback from "all" (index 1) equals that
		// from "list" (index 0), so the literal "all" lists every preset rather than naming one.
		assertEquals(List.of("end_stone_netherite: on (1 tools, 1 blocks)\nend_stone_diamond: off (1 tools, 1 blocks)\n"
				+ "obsidian_iron: off (1 tools, 1 blocks)"), console.feedback.subList(1, 2));
		assertEquals(console.feedback.get(0), console.feedback.get(1));
	}

	@Test
	void showGivesEffectiveValuesAndRefusesUnknownNames() {
		assertEquals(1, run(console, "deepin preset end_stone_diamond"));
		assertTrue(console.feedback.get(0).startsWith("end_stone_diamond: disabled\n  tools: minecraft:diamond_pickaxe"));
		// Shown numbers are the effective ones: hasteAmplifier 2 and hasteDuration 400 come from
		// the built-in defaults of 5, 2, 2 and 400.
		assertTrue(console.feedback.get(0).endsWith("hasteAmplifier: 2, hasteDuration: 400"));
		assertEquals(0, run(console, "deepin preset nosuch"));
		assertEquals("Unknown preset: nosuch", console.feedback.get(1));
	}

	@Test
	void toggledPresetIsSavedAndActsAsToolConfig() throws IOException {
		// Before the toggle the diamond pickaxe has no tool config, because its preset ships
		// disabled.
		assertNull(DeepInConfig.instance().toolForItem(Items.DIAMOND_PICKAXE));
		assertEquals(1, run(console, "deepin preset end_stone_diamond on"));
		assertTrue(stored("end_stone_diamond").get("enabled").getAsBoolean());
		// The enabled preset is answered by toolForItem right after the command, without a reload.
		assertTrue(DeepInConfig.instance().toolForItem(Items.DIAMOND_PICKAXE).blocks().contains(Blocks.END_STONE));
		assertEquals(1, run(console, "deepin preset all off"));
		// "all off" also disables the netherite preset, leaving that pickaxe without a tool
		// config.
		assertNull(DeepInConfig.instance().toolForItem(Items.NETHERITE_PICKAXE));
	}

	@Test
	void setChangesTheGrantedAmplifierWithinBounds() {
		Fixture.beacon(server.overworld());
		ServerPlayer player = Fixture.miner(server, 0);
		Fixture.tick(server, 1);
		assertEquals(1, run(console, "deepin preset end_stone_netherite set hasteAmplifier 3"));
		// Online players are re-checked at once.
		assertEquals(3, Fixture.haste(player));

		// 7200000 is accepted and one more is refused, as is a negative value. An unknown field
		// and the "all" target are refused too, the latter both through the command and through
		// PresetManager.setNumber directly.
		assertEquals(1, run(console, "deepin preset end_stone_netherite set hasteDuration 7200000"));
		assertEquals(0, run(console, "deepin preset end_stone_netherite set hasteDuration 7200001"));
		assertEquals(0, run(console, "deepin preset end_stone_netherite set hasteDuration -1"));
		assertEquals(0, run(console, "deepin preset end_stone_netherite set speed 1"));
		assertEquals(0, run(console, "deepin preset all set hasteAmplifier 1"));
		assertFalse(PresetManager.setNumber(Fixture.CONFIG, "all", "hasteAmplifier", 1).ok());
	}

	@Test
	void addAndRemoveStoreNormalisedMarkers() throws IOException {
		// Removing a shipped id stores it with a leading "!" after the additions, and a bare
		// "end_stone" is normalised to "minecraft:end_stone". Adding that id back drops the
		// negation and stores the plain id.
		assertEquals(1, run(console, "deepin preset end_stone_diamond add block \"minecraft:stone\""));
		assertEquals(1, run(console, "deepin preset end_stone_diamond remove block end_stone"));
		assertEquals("[\"minecraft:stone\",\"!minecraft:end_stone\"]", stored("end_stone_diamond").getAsJsonObject("overrides").get("blocks").toString());
		assertEquals(1, run(console, "deepin preset end_stone_diamond add block \"minecraft:end_stone\""));
		assertEquals("[\"minecraft:stone\",\"minecraft:end_stone\"]", stored("end_stone_diamond").getAsJsonObject("overrides").get("blocks").toString());
		assertEquals(1, run(console, "deepin preset end_stone_diamond add tool \"minecraft:iron_pickaxe\""));
		// Added tools follow the shipped one, in the order added.
		assertEquals(List.of("minecraft:diamond_pickaxe", "minecraft:iron_pickaxe"), PresetManager.status("end_stone_diamond").tools());

		// An unknown id, a three-part id and a user-typed "!" are each refused with 0.
		assertEquals(0, run(console, "deepin preset end_stone_diamond add tool \"minecraft:nope\""));
		assertEquals(0, run(console, "deepin preset end_stone_diamond add block \"a:b:c\""));
		assertEquals(0, run(console, "deepin preset end_stone_diamond add block \"!stone\""));
	}

	@Test
	void removeSuggestsThePresetsIds() {
		CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
		List<String> suggested = dispatcher.getCompletionSuggestions(dispatcher.parse("deepin preset end_stone_diamond remove block ", console))
				.join().getList().stream().map(Suggestion::getText).toList();
		// "remove" suggests the ids the preset currently holds, while "add" suggests nothing.
		assertEquals(List.of("minecraft:end_stone"), suggested);
		assertTrue(dispatcher.getCompletionSuggestions(dispatcher.parse("deepin preset end_stone_diamond add block ", console))
				.join().getList().isEmpty());
	}

	@Test
	void resetDropsOverridesAndKeepsTheFlag() throws IOException {
		run(console, "deepin preset obsidian_iron on");
		run(console, "deepin preset obsidian_iron set hasteAmplifier 9");
		assertEquals(1, run(console, "deepin preset obsidian_iron reset"));
		// Reset drops every override and keeps only the enabled flag that "on" set.
		assertEquals("{\"enabled\":true}", stored("obsidian_iron").toString());
		run(console, "deepin preset end_stone_diamond set hasteAmplifier 9");
		assertEquals(1, run(console, "deepin preset all reset"));
		// After "all reset", the amplifier of 9 falls back to the default 2.
		assertEquals(2, PresetManager.status("end_stone_diamond").hasteAmplifier());
	}

	@Test
	void reloadReadsEditsAndKeepsTheConfigOnABrokenFile() throws IOException {
		// The first edit adds a tools entry; the second changes the defaults' hasteDuration from
		// 400 to 500.
		Fixture.writeConfig("\"tools\": []", "\"tools\": [{\"tools\": [\"minecraft:iron_pickaxe\"], \"blocks\": [\"minecraft:stone\", \"minecraft:nope\"], \"hasteAmplifier\": 7}]");
		Fixture.writeConfig("\"hasteDuration\": 400", "\"hasteDuration\": 500");
		assertEquals(1, run(console, "deepin reload"));
		DeepInConfig.ToolConfig tool = DeepInConfig.instance().toolForItem(Items.IRON_PICKAXE);
		// Numbers that the entry leaves out come from defaults, presets' too; an unknown id is left out.
		assertEquals(List.of(5, 7, 500, List.of(Blocks.STONE)),
				List.of(tool.efficiencyRequirement(), tool.hasteAmplifier(), tool.hasteDuration(), List.copyOf(tool.blocks())));
		// The enabled netherite preset also reads 500, since presets take their numbers from the
		// current defaults.
		assertEquals(500, DeepInConfig.instance().toolForItem(Items.NETHERITE_PICKAXE).hasteDuration());

		DeepInConfig before = DeepInConfig.instance();
		Files.writeString(Fixture.CONFIG, "{ not json");
		// Reload returns 0 on unparsable JSON, and the same instance stays in force with its tool
		// entries intact.
		assertEquals(0, run(console, "deepin reload"));
		assertNotNull(before.toolForItem(Items.IRON_PICKAXE));
		assertTrue(before == DeepInConfig.instance());
	}
}
