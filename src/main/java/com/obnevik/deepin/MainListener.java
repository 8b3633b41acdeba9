/*
 * Grants and removes the haste "belt" on every server tick. onLevelTickEnd runs onPlayerTick for
 * each player in the level, and onPlayerJoined first lets BeaconCache register the player and then
 * runs the same check. onPlayerTick checks, in order: use permission, a configured tool held (or
 * the tool bypass), the efficiency requirement, a mining target block that the tool lists, and the
 * beacon conditions. Passing all of them grants or renews haste, and failing any removes belt
 * haste. Removal can replace the belt with a short grace haste while the player had qualifying
 * haste.
 */
package com.obnevik.deepin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class MainListener {

    private MainListener() {}

    public static void onLevelTickEnd(ServerLevel serverLevel) {
        if (serverLevel == null) return;
        for (ServerPlayer serverPlayer : serverLevel.players()) {
            onPlayerTick(serverPlayer);
        }
    }

    public static void onPlayerJoined(ServerPlayer serverPlayer) {
        BeaconCache.onPlayerJoin(serverPlayer);
        onPlayerTick(serverPlayer);
    }

    public static void onPlayerTick(ServerPlayer serverPlayer) {
        if (serverPlayer == null) return;
        // Only players in a ServerLevel are handled, because the beacon and cache lookups below
        // need one.
        if (!(serverPlayer.level() instanceof ServerLevel level)) return;

        DeepInConfig cfg = DeepInConfig.instance();
        // With no config loaded nothing happens, not even removal of existing belt haste.
        if (cfg == null) return;

        if (!PermissionsBridge.useAllowed(serverPlayer)) {
            // A null tool makes hasBeltHaste use the amplifier recorded by BeaconCache for this
            // player instead of a tool's setting.
            dropBeltIfAny(serverPlayer, null, cfg);
            return;
        }

        ItemStack selectedItem = serverPlayer.getMainHandItem();
        DeepInConfig.ToolConfig tool = cfg.toolForItem(selectedItem.getItem());
        if (tool == null) {
            if (!PermissionsBridge.bypassTool(serverPlayer)) {
                dropBeltIfAny(serverPlayer, null, cfg);
                return;
            }
            // With the tool bypass, the first configured tool stands in, so its blocks, efficiency
            // and haste settings apply to whatever is held.
            tool = cfg.firstToolConfig();
            if (tool == null) {
                dropBeltIfAny(serverPlayer, null, cfg);
                return;
            }
        }

        if (!PermissionsBridge.bypassEnchants(serverPlayer)
                && getEfficiencyLevel(level, selectedItem) < tool.efficiencyRequirement()) {
            dropBeltIfAny(serverPlayer, tool, cfg);
            return;
        }

        BeaconCache.MiningTarget target = BeaconCache.miningTarget(
                serverPlayer.getUUID(), level.dimension());
        // The target is looked up by player UUID and current dimension, and its block must be one
        // of the tool's configured blocks.
        if (target == null || !tool.blocks().contains(target.block())) {
            DeepIn.LOGGER.info("DLG tick: no configured mining target (null={})", target == null);
            dropBeltIfAny(serverPlayer, tool, cfg);
            return;
        }

        if (beltConditionsMet(level, serverPlayer, tool, cfg)) {
            DeepIn.LOGGER.info("DLG tick: belt conditions MET, applying");
            updatePlayerHaste(serverPlayer, tool, cfg);
        } else {
            DeepIn.LOGGER.info("DLG tick: belt conditions NOT met");
            dropBeltIfAny(serverPlayer, tool, cfg);
        }
    }

    private static void dropBeltIfAny(ServerPlayer serverPlayer, DeepInConfig.ToolConfig toolConfig, DeepInConfig cfg) {
        // Haste is removed only when its amplifier matches the belt's amplifier, so haste with a
        // different amplifier is left alone.
        if (hasBeltHaste(serverPlayer, toolConfig)) removePlayerHaste(serverPlayer, toolConfig, cfg);
    }

    private static boolean beltConditionsMet(ServerLevel level, ServerPlayer serverPlayer,
                                             DeepInConfig.ToolConfig toolConfig, DeepInConfig cfg) {
        if (PermissionsBridge.bypassBeacon(serverPlayer)) return true;

        BeaconInfo cached = BeaconCache.cachedPlayersBeacons.get(serverPlayer.getUUID());
        BeaconInfo beacon;
        // A cached beacon is reused only in the player's current dimension. Otherwise discovery
        // runs, and it may return null.
        if (cached != null && cached.dimension().equals(level.dimension())) {
            beacon = cached;
            DeepIn.LOGGER.info("DLG belt: cached beacon {} power {}", beacon.pos(), beacon.power());
        } else {
            beacon = discoverBeacon(level, serverPlayer, toolConfig, cfg);
            DeepIn.LOGGER.info("DLG belt: cached=null-or-other-dim, discover -> {}", beacon);
            if (beacon == null) return false;
        }

        // Both checks must pass: the beacon must supply the required haste tier, and the player
        // must stand within its area for its power.
        boolean geom = BeaconGeometryCache.providesRequiredHaste(
                level, beacon.pos(), toolConfig.hasteRequirement());
        boolean area = Validations.isPlayerOnBeaconArea(serverPlayer, beacon.pos(), beacon.power());
        DeepIn.LOGGER.info("DLG belt: geom={} area={} power={}", geom, area, beacon.power());
        return geom && area;
    }

    private static BeaconInfo discoverBeacon(ServerLevel level, ServerPlayer serverPlayer,
                                             DeepInConfig.ToolConfig toolConfig, DeepInConfig cfg) {
        // Only search when the player already has beacon haste or is still in the grace window.
        if (!BeaconCache.isInGrace(serverPlayer.getUUID()) &&
                !Validations.playerHasHaste(serverPlayer, toolConfig.hasteRequirement())) {
            return null;
        }
        long now = BeaconCache.currentTick();
        // Searches are throttled per player. Only a failed scan is recorded through markSearch, so
        // a success does not delay the next search.
        if (!BeaconCache.searchAllowed(serverPlayer.getUUID(), now)) return null;

        for (BeaconInfo info : BeaconDiscovery.findCovering(
                level, serverPlayer.blockPosition(), cfg.tuning().beaconScanRange())) {
            if (BeaconGeometryCache.providesRequiredHaste(level, info.pos(), toolConfig.hasteRequirement())
                    && Validations.isPlayerOnBeaconArea(serverPlayer, info.pos(), info.power())) {
                // The first covering beacon that passes both checks is cached for this player, so
                // later ticks skip the scan.
                BeaconCache.cachedPlayersBeacons.put(serverPlayer.getUUID(), info);
                return info;
            }
        }

        BeaconCache.markSearch(serverPlayer.getUUID(), now);
        return null;
    }

    private static int getEfficiencyLevel(ServerLevel level, ItemStack stack) {
        return VersionBridge.efficiencyLevel(level, stack);
    }

    private static boolean hasBeltHaste(ServerPlayer serverPlayer, DeepInConfig.ToolConfig toolConfig) {
        MobEffectInstance effect = VersionBridge.hasteEffect(serverPlayer);
        // A missing effect, or one with no remaining duration, never counts as belt haste.
        if (effect == null || effect.getDuration() <= 0) return false;
        int amplifier = toolConfig != null ? toolConfig.hasteAmplifier() : BeaconCache.beltAmplifier(serverPlayer.getUUID());
        // A negative amplifier never matches. Otherwise the effect's amplifier must equal it
        // exactly.
        return amplifier >= 0 && effect.getAmplifier() == amplifier;
    }

    private static void updatePlayerHaste(ServerPlayer serverPlayer, DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        BeaconCache.clearGrace(serverPlayer.getUUID());
        MobEffectInstance effect = VersionBridge.hasteEffect(serverPlayer);
        // Renewal is skipped while the same amplifier has more than renewSkipTicks left. With a
        // setting of 40, a remaining duration of 100 is kept, and 30 is reapplied.
        if (effect != null
                && effect.getAmplifier() == toolConfig.hasteAmplifier()
                && effect.getDuration() > config.tuning().renewSkipTicks()) {
            return;
        }

        serverPlayer.addEffect(VersionBridge.newHasteEffect(
                toolConfig.hasteDuration(),
                toolConfig.hasteAmplifier(),
                false, true, false
        ));
        // Records the amplifier and requirement so that a later removal with a null tool can still
        // recognise and judge this grant.
        BeaconCache.recordBeltGrant(serverPlayer.getUUID(), toolConfig.hasteAmplifier(), toolConfig.hasteRequirement());
    }

    private static void removePlayerHaste(ServerPlayer serverPlayer, DeepInConfig.ToolConfig toolConfig, DeepInConfig config) {
        // Without a tool, the requirement recorded at grant time is used, falling back to the
        // config's own haste requirement.
        int requiredLevel = toolConfig != null
                ? toolConfig.hasteRequirement()
                : BeaconCache.beltHasteRequirement(serverPlayer.getUUID(), config.hasteRequirement());
        // Both values are read before removal, because removal clears the haste effect and the
        // cached beacon that graceAmplifier reads.
        boolean hadQualifyingHaste = Validations.playerHasHaste(serverPlayer, requiredLevel);
        int graceAmplifier = graceAmplifier(serverPlayer);

        VersionBridge.removeHasteEffect(serverPlayer);
        BeaconCache.cachedPlayersBeacons.remove(serverPlayer.getUUID());
        BeaconCache.clearBeltGrant(serverPlayer.getUUID());

        // Grace is given only when the player held qualifying haste just before removal. It
        // replaces the removed effect for the configured number of grace ticks.
        if (hadQualifyingHaste) {
            int graceTicks = config.tuning().graceDurationTicks();
            BeaconCache.grantGrace(serverPlayer.getUUID(), graceTicks);
            serverPlayer.addEffect(VersionBridge.newHasteEffect(graceTicks, graceAmplifier, false, false, true));
        }
    }

    // Amplifier matching what the cached beacon itself would give: 1 for haste on both slots at full power, else 0.
    private static int graceAmplifier(ServerPlayer serverPlayer) {
        // For example, a cached beacon of power 4 with haste in both slots gives 1, while power 3
        // with both gives 0. A beacon in another dimension, or one with no haste, gives 0.
        BeaconInfo cached = BeaconCache.cachedPlayersBeacons.get(serverPlayer.getUUID());
        if (cached != null && cached.dimension().equals(serverPlayer.level().dimension())
                && serverPlayer.level() instanceof ServerLevel level) {
            BeaconGeometryCache.Snapshot snap = BeaconGeometryCache.snapshot(level, cached.pos());
            if (snap != null && snap.isValid()
                    && (snap.primaryIsHaste() || snap.secondaryIsHaste())) {
                return (snap.power() >= 4 && snap.primaryIsHaste() && snap.secondaryIsHaste()) ? 1 : 0;
            }
        }
        return 0;
    }
}
