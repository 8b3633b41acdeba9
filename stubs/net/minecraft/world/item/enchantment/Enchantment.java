// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): an enchantment type.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
