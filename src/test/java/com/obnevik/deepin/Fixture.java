package com.obnevik.deepin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.luckperms.api.LuckPermsStandIn;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;

/** The mod loaded once through its entrypoint, as the host loads it; a fresh config and server per test. */
final class Fixture {
	static final Path CONFIG;
	static final BlockPos BEACON = new BlockPos(0, 64, 0);
	static final BlockPos END_STONE = new BlockPos(3, 64, 3);

	static {
		try {
			Path gameDir = Files.createTempDirectory("deepin");
			ExampleHost.loadMods(gameDir);
			CONFIG = gameDir.resolve("config/deepin.json");
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private Fixture() {
	}

	/** The default config written anew, LuckPerms running or not, no cached beacon geometry. */
	static MinecraftServer server(boolean luckPerms) throws IOException {
		Files.deleteIfExists(CONFIG);
		DeepInConfig.load(CONFIG);
		BeaconGeometryCache.clear();
		LuckPermsStandIn.disable();
		if (luckPerms) LuckPermsStandIn.enable();
		return ExampleHost.startServer();
	}

	/** A level-4 beacon with haste in both slots under open sky. */
	static void beacon(ServerLevel level) {
		level.setBlock(BEACON, Blocks.BEACON.defaultBlockState(), 3);
		level.setBlockEntity(new BeaconBlockEntity(BEACON, 4, MobEffects.HASTE, MobEffects.HASTE));
	}

	static ItemStack tool(ServerLevel level, Item item, int efficiency) {
		ItemStack stack = new ItemStack(item);
		stack.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), efficiency);
		return stack;
	}

	/** A player who joins beside the beacon with Efficiency V netherite, the beacon's Haste II, and attacks end stone. */
	static ServerPlayer miner(MinecraftServer server, int permissionLevel) {
		ServerLevel level = server.overworld();
		level.setBlock(END_STONE, Blocks.END_STONE.defaultBlockState(), 3);
		ServerPlayer player = new ServerPlayer(level, UUID.randomUUID(), permissionLevel);
		player.setPos(2.5, 64, 2.5);
		player.setItemInHand(InteractionHand.MAIN_HAND, tool(level, Items.NETHERITE_PICKAXE, 5));
		player.addEffect(new MobEffectInstance(MobEffects.HASTE, 300, 1, true, true, true));
		level.addNewPlayer(player);
		join(server, player);
		AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, END_STONE, Direction.UP);
		return player;
	}

	static void join(MinecraftServer server, ServerPlayer player) {
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
	}

	static void tick(MinecraftServer server, int ticks) {
		for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
	}

	/** The haste amplifier, -1 without haste. */
	static int haste(ServerPlayer player) {
		MobEffectInstance effect = player.getEffect(MobEffects.HASTE);
		return effect == null ? -1 : effect.getAmplifier();
	}

	/** Runs a command line as the source; 0 when it does not parse, else what the command returns. */
	static int run(CommandSourceStack source, String line) {
		try {
			return source.getServer().getCommands().getDispatcher().execute(line, source);
		} catch (CommandSyntaxException e) {
			source.feedback.add(e.getMessage());
			return 0;
		}
	}

	static void writeConfig(String from, String to) throws IOException {
		Files.writeString(CONFIG, Files.readString(CONFIG).replace(from, to));
	}
}
