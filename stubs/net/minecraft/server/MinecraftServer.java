// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a server with an overworld, its registries and commands.
package net.minecraft.server;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private static final Registry<Enchantment> ENCHANTMENTS = new Registry<>(Registries.ENCHANTMENT);

	static {
		Registry.register(ENCHANTMENTS, "efficiency", new Enchantment());
	}

	private final RegistryAccess registryAccess = new RegistryAccess() {
		@Override
		@SuppressWarnings("unchecked")
		public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
			// Only the enchantment registry is answered and any other key throws, unlike a real
			// server, whose registry access holds every registry.
			if (key.equals(Registries.ENCHANTMENT)) return (Registry<T>) ENCHANTMENTS;
			throw new IllegalStateException("Missing registry: " + key);
		}
	};
	private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
	private final Commands commands = new Commands(Commands.CommandSelection.DEDICATED, new CommandBuildContext() {});

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public Iterable<ServerLevel> getAllLevels() {
		return List.of(overworld);
	}

	public Commands getCommands() {
		return commands;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null);
	}

	/** One tick: each level (and its players), then Fabric's end-of-tick events. */
	public void tickServer(BooleanSupplier hasTimeLeft) {
		// No start-of-tick events fire here, unlike Fabric API, which also fires START_SERVER_TICK
		// and START_WORLD_TICK.
		for (ServerLevel level : getAllLevels()) {
			level.tick(hasTimeLeft);
			ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
		}
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
}
