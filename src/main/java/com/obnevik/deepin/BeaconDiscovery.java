/*
 * Scans the chunks overlapping a square of half-width range around pos and returns one BeaconInfo
 * for each beacon whose area contains pos. The area is judged from its geometry snapshot and
 * power. Chunks that VersionBridge cannot hand back as full chunks are skipped. The result is an
 * empty list, never null, when nothing matches.
 */
package com.obnevik.deepin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Finds the beacons whose area covers a position. Only chunks that are already loaded are read, so a
 * search never loads or generates terrain.
 */
public final class BeaconDiscovery {

    private BeaconDiscovery() {}

    public static List<BeaconInfo> findCovering(ServerLevel level, BlockPos pos, int range) {
        List<BeaconInfo> found = new ArrayList<>();
        // Shifting right by 4 floors the division by 16 even for negatives: x = -5 with range 50
        // spans chunk columns (-55 >> 4) = -4 through (45 >> 4) = 2.
        for (int chunkX = (pos.getX() - range) >> 4; chunkX <= (pos.getX() + range) >> 4; chunkX++) {
            for (int chunkZ = (pos.getZ() - range) >> 4; chunkZ <= (pos.getZ() + range) >> 4; chunkZ++) {
                ChunkAccess chunk = VersionBridge.getFullChunk(level, chunkX, chunkZ);
                if (chunk == null) continue;
                // Every block entity in the chunk is visited, so the checks below discard
                // positions beyond the square in corner chunks and any block entity that is not a
                // beacon.
                for (BlockPos beaconPos : chunk.getBlockEntitiesPos()) {
                    // Range is horizontal only: the area reaches up without limit.
                    if (Math.abs(beaconPos.getX() - pos.getX()) > range
                            || Math.abs(beaconPos.getZ() - pos.getZ()) > range
                            || !(VersionBridge.beaconBlockEntity(level, beaconPos) instanceof BeaconBlockEntity)) {
                        continue;
                    }
                    BeaconGeometryCache.Snapshot snap = BeaconGeometryCache.snapshot(level, beaconPos);
                    // A null or invalid snapshot drops the beacon even when its block entity is
                    // present; the power it reports sets the size of the area that Validations
                    // tests pos against.
                    if (snap != null && snap.isValid() && Validations.isPosOnBeaconArea(pos, beaconPos, snap.power())) {
                        found.add(new BeaconInfo(level.dimension(), beaconPos.immutable(), snap.power()));
                    }
                }
            }
        }
        return found;
    }
}
