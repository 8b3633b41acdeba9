// Stand-in for Fabric API (not served by any registry): sends packets to one player.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
