/*
 * Keeps per-player state between ticks in concurrent maps keyed by player UUID, plus one tick
 * counter that the server's end-of-tick handler advances. Grace deadlines are compared against
 * that counter, while the search cooldown compares against a caller-supplied now. Every 100 ticks
 * the counter also triggers a sweep of BeaconGeometryCache. Joining clears each of the player's
 * entries, so a reconnect starts with no beacon, mining target, grace, cooldown or belt grant.
 */
package com.obnevik.deepin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Per-player state kept between ticks: the beacon found, the block last attacked, the grace window,
 * the search cooldown and the belt grant. The tick count comes from the server's end-of-tick event.
 */
public final class BeaconCache {

    // Old geometry snapshots are swept this often rather than every tick.
    private static final long SWEEP_INTERVAL_TICKS = 100L;

    public record MiningTarget(ResourceKey<Level> dimension, Block block) {}

    /**
     * Pairs the amplifier granted with the haste requirement stored alongside it;
     * beltHasteRequirement returns the latter in place of the caller's fallback.
     */
    private record BeltGrant(int amplifier, int hasteRequirement) {}

    public static final Map<UUID, BeaconInfo> cachedPlayersBeacons = new ConcurrentHashMap<>();
    private static final Map<UUID, MiningTarget> MINING_TARGETS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> GRACE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_EMPTY_SEARCH = new ConcurrentHashMap<>();
    private static final Map<UUID, BeltGrant> BELT_GRANTS = new ConcurrentHashMap<>();

    /**
     * Written only by onServerTick, starting at 0 and never reset; volatile so readers on other
     * threads see the latest count.
     */
    private static volatile long tick;

    private BeaconCache() {}

    public static long currentTick() {
        return tick;
    }

    static void onServerTick() {
        tick++;
        // With an interval of 100, the sweep runs on ticks 100, 200, 300 and so on, and receives
        // the tick so it can judge snapshot age.
        if (tick % SWEEP_INTERVAL_TICKS == 0) BeaconGeometryCache.sweep(tick);
    }

    static void recordMiningTarget(UUID uuid, ResourceKey<Level> dimension, Block block) {
        MINING_TARGETS.put(uuid, new MiningTarget(dimension, block));
    }

    /** The block the player last attacked, if that was in this dimension. */
    public static MiningTarget miningTarget(UUID uuid, ResourceKey<Level> dimension) {
        MiningTarget target = MINING_TARGETS.get(uuid);
        // A target recorded in another dimension reads as absent, so a dimension change hides it
        // without any removal.
        return target != null && target.dimension().equals(dimension) ? target : null;
    }

    public static void onPlayerJoin(ServerPlayer player) {
        UUID uuid = player.getUUID();
        // Every map is cleared, not just the beacon cache, so no stale grace or cooldown carries
        // over a reconnect.
        cachedPlayersBeacons.remove(uuid);
        MINING_TARGETS.remove(uuid);
        GRACE_UNTIL.remove(uuid);
        LAST_EMPTY_SEARCH.remove(uuid);
        BELT_GRANTS.remove(uuid);
    }

    public static void revalidateOnlinePlayers(MinecraftServer server) {
        if (server == null) return;
        // Runs the end-of-level-tick handler once per level outside the normal tick, so changes
        // apply to online players at once; the tick counter is not advanced by this.
        for (ServerLevel level : server.getAllLevels()) MainListener.onLevelTickEnd(level);
    }

    public static boolean isInGrace(UUID uuid) {
        Long until = GRACE_UNTIL.get(uuid);
        // The comparison is strict: grantGrace(uuid, 200) at tick 1000 keeps grace through tick
        // 1199 and ends it at 1200.
        return until != null && tick < until;
    }

    public static void grantGrace(UUID uuid, int ticks) {
        GRACE_UNTIL.put(uuid, tick + ticks);
    }

    public static void clearGrace(UUID uuid) {
        GRACE_UNTIL.remove(uuid);
    }

    public static boolean searchAllowed(UUID uuid, long now) {
        Long last = LAST_EMPTY_SEARCH.get(uuid);
        DeepInConfig cfg = DeepInConfig.instance();
        // Before any config is loaded the cooldown is 0, so every search passes. With the built-in
        // 100 and a last empty search at 500, now = 599 is refused and 600 allowed; a missing
        // entry always allows.
        long cooldown = cfg == null ? 0 : cfg.tuning().searchCooldownTicks();
        return last == null || now - last >= cooldown;
    }

    public static void markSearch(UUID uuid, long now) {
        LAST_EMPTY_SEARCH.put(uuid, now);
    }

    public static void recordBeltGrant(UUID uuid, int amplifier, int hasteRequirement) {
        BELT_GRANTS.put(uuid, new BeltGrant(amplifier, hasteRequirement));
    }

    /** The amplifier of the belt haste granted, or -1 when none is recorded. */
    public static int beltAmplifier(UUID uuid) {
        BeltGrant grant = BELT_GRANTS.get(uuid);
        // The -1 stands for no grant, since 0 is a real amplifier (Haste I).
        return grant == null ? -1 : grant.amplifier();
    }

    public static int beltHasteRequirement(UUID uuid, int fallback) {
        BeltGrant grant = BELT_GRANTS.get(uuid);
        // The caller's fallback applies only when no grant is recorded for the player.
        return grant == null ? fallback : grant.hasteRequirement();
    }

    public static void clearBeltGrant(UUID uuid) {
        BELT_GRANTS.remove(uuid);
    }
}
