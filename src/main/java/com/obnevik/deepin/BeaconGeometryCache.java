/*
 * Caches, for each dimension and beacon position, the beacon's power level and whether its primary
 * and secondary effects are haste, stamped with the tick when they were read. snapshot serves an
 * entry while it is no older than the TTL; otherwise it asks the dispatcher to refresh the entry
 * and then reads the map again. The default dispatcher recomputes inline, while validateAndCache
 * always recomputes and stores. sweep drops entries past the eviction window. TTL and eviction
 * come from the loaded config, with built-in defaults when no config exists.
 */
package com.obnevik.deepin;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;

public final class BeaconGeometryCache {

    private static final long DEFAULT_TTL_TICKS = 4L;
    private static final long DEFAULT_EVICT_AFTER_TICKS = 400L;
    private static final String HASTE_ID = "minecraft:haste";

    /**
     * A power of 0 marks a snapshot as invalid, and invalid snapshots are cached with their tick
     * like valid ones, so a missing beacon is not re-read until its TTL expires.
     */
    public record Snapshot(int power, boolean primaryIsHaste, boolean secondaryIsHaste, long computedAtTick) {
        static Snapshot invalid(long atTick) {
            return new Snapshot(0, false, false, atTick);
        }

        public boolean isValid() {
            return power > 0;
        }

        // Tier 2 needs a full-power beacon with haste as the secondary effect; tier 1 only a haste primary.
        public boolean qualifies(int minTier) {
            // For example, with minTier 2 a snapshot of power 4 with haste as the secondary effect
            // qualifies, and power 3 does not. Any minTier below 2, including 0, checks only the
            // primary effect.
            return minTier >= 2 ? power >= 4 && secondaryIsHaste : primaryIsHaste;
        }
    }

    /**
     * snapshot reads the map again right after requestValid returns, so a dispatcher that
     * refreshes later leaves that caller with the old entry or null.
     */
    public interface RecomputeDispatcher {
        void requestValid(ServerLevel level, BlockPos pos);
    }

    /**
     * Positions are stored as immutable copies, so a mutable BlockPos changed by the caller after
     * the call cannot shift the key's hash.
     */
    private record Key(ResourceKey<Level> dimension, BlockPos pos) {}

    private static final ConcurrentMap<Key, Snapshot> CACHE = new ConcurrentHashMap<>();

    /**
     * Volatile so that a dispatcher swapped in on one thread is seen by ticks on another.
     */
    private static volatile RecomputeDispatcher dispatcher = BeaconGeometryCache::recomputeInline;

    private BeaconGeometryCache() {}

    /**
     * A null argument is ignored and the current dispatcher stays in place.
     */
    public static void setDispatcher(RecomputeDispatcher newDispatcher) {
        if (newDispatcher != null) dispatcher = newDispatcher;
    }

    static boolean providesRequiredHaste(ServerLevel level, BlockPos beaconPos, int requiredLevel) {
        // A requirement of 0 or less needs no beacon and returns true without touching the cache.
        if (requiredLevel <= 0) return true;
        Snapshot snap = snapshot(level, beaconPos);
        return snap != null && snap.qualifies(requiredLevel);
    }

    public static Snapshot snapshot(ServerLevel level, BlockPos beaconPos) {
        long now = BeaconCache.currentTick();
        Key key = new Key(level.dimension(), beaconPos.immutable());
        Snapshot snap = CACHE.get(key);
        // Freshness is strictly "older than TTL". With TTL 4 and an entry computed at tick 100,
        // tick 104 still uses it and tick 105 triggers a refresh.
        if (snap == null || now - snap.computedAtTick() > ttlTicks()) {
            dispatcher.requestValid(level, beaconPos);
            snap = CACHE.get(key);
        }
        return snap;
    }

    public static Snapshot validateAndCache(ServerLevel level, BlockPos beaconPos) {
        Snapshot snap = recompute(level, beaconPos, BeaconCache.currentTick());
        CACHE.put(new Key(level.dimension(), beaconPos.immutable()), snap);
        return snap;
    }

    public static void invalidate(ResourceKey<Level> dimension, BlockPos beaconPos) {
        CACHE.remove(new Key(dimension, beaconPos.immutable()));
    }

    static void sweep(long now) {
        // For example, with a window of 400, an entry computed at tick 100 survives a sweep at
        // tick 500 and is removed at tick 501.
        CACHE.entrySet().removeIf(e -> now - e.getValue().computedAtTick() > evictTicks());
    }

    static void clear() {
        CACHE.clear();
    }

    private static long ttlTicks() {
        DeepInConfig cfg = DeepInConfig.instance();
        return cfg == null ? DEFAULT_TTL_TICKS : cfg.tuning().geometryCacheTtlTicks();
    }

    private static long evictTicks() {
        DeepInConfig cfg = DeepInConfig.instance();
        return cfg == null ? DEFAULT_EVICT_AFTER_TICKS : cfg.tuning().geometryCacheEvictTicks();
    }

    private static void recomputeInline(ServerLevel level, BlockPos pos) {
        long now = BeaconCache.currentTick();
        long ttl = ttlTicks();
        Key key = new Key(level.dimension(), pos.immutable());
        // compute checks freshness again inside the map's per-key update, so an entry refreshed by
        // another thread after snapshot's check is kept rather than read again.
        CACHE.compute(key, (k, existing) ->
                existing != null && now - existing.computedAtTick() <= ttl
                        ? existing
                        : recompute(level, pos, now));
    }

    private static Snapshot recompute(ServerLevel level, BlockPos pos, long now) {
        // Each failed check returns an invalid snapshot stamped with now, rather than null, so
        // callers and the cache always get a value.
        if (!(VersionBridge.beaconBlockEntity(level, pos) instanceof BeaconBlockEntity beaconBE)) {
            return Snapshot.invalid(now);
        }
        if (!Validations.hasBeamAccess(level, pos)) {
            return Snapshot.invalid(now);
        }
        try {
            CompoundTag nbt = VersionBridge.saveBeaconNbt(beaconBE, level);
            int beaconLevel = Validations.computeBeaconLevel(nbt);
            if (beaconLevel <= 0) return Snapshot.invalid(now);

            boolean primaryHaste = Validations.effectIs(nbt, "primary_effect", HASTE_ID);
            boolean secondaryHaste = Validations.effectIs(nbt, "secondary_effect", HASTE_ID);
            return new Snapshot(beaconLevel, primaryHaste, secondaryHaste, now);
        } catch (Exception e) {
            DeepIn.LOGGER.error("Error reading beacon effects from NBT at {}: {}", pos, e.getMessage());
            return Snapshot.invalid(now);
        }
    }
}
