/*
 * Loads the config from the Fabric config directory and registers the handlers. These cover
 * per-level end-tick evaluation, a server end-tick that advances BeaconCache's counter, join
 * handling and recording of attacked blocks as mining targets. They also cover the /deepin command
 * tree and a refresh of the permissions lookup once the server has started. The single config path
 * is captured by the command lambdas, so the preset and reload commands act on the same file that
 * startup read.
 */
package com.obnevik.deepin;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Fabric entrypoint: loads deepin.json and wires the listeners and the /deepin command. */
public class DeepIn implements ModInitializer {
    public static final String MOD_ID = "deepin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        Path configPath = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json");
        DeepInConfig.load(configPath);

        ServerTickEvents.END_WORLD_TICK.register(MainListener::onLevelTickEnd);
        // The counter therefore advances once per server tick, not once per level ticked.
        ServerTickEvents.END_SERVER_TICK.register(server -> BeaconCache.onServerTick());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> MainListener.onPlayerJoined(handler.player));
        // The block is remembered as the mining target; the attack itself goes on.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            // Only server-side players are recorded, so a client-side invocation of the callback
            // never writes to the cache.
            if (player instanceof ServerPlayer) {
                BeaconCache.recordMiningTarget(player.getUUID(), level.dimension(), level.getBlockState(pos).getBlock());
            }
            return InteractionResult.PASS;
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal(MOD_ID)
                        .then(DeepInCommands.presetCommand(configPath))
                        .then(Commands.literal("reload").requires(PermissionsBridge::reloadAllowed)
                                .executes(ctx -> reload(ctx.getSource(), configPath)))));
        // Refreshed after start so that a permissions mod loaded with the server can be found.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> PermissionsBridge.refreshApi());
    }

    private static int reload(CommandSourceStack source, Path configPath) {
        // A failed load keeps the previous config in force, so returning early also skips the
        // refresh and the revalidation; the command result is 0 here and 1 on success.
        if (!DeepInConfig.load(configPath)) {
            source.sendFailure(Component.literal("Could not read " + configPath + "; the previous config stays"));
            return 0;
        }
        PermissionsBridge.refreshApi();
        // Revalidation comes after the new instance is in force, so online players' haste reflects
        // the edited numbers without waiting for a tick.
        BeaconCache.revalidateOnlinePlayers(source.getServer());
        source.sendSuccess(() -> Component.literal("Reloaded " + configPath), true);
        return 1;
    }
}
