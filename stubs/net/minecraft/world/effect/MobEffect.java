// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a kind of status effect.
package net.minecraft.world.effect;

public class MobEffect {
}
