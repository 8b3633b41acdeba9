// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): an item type.
package net.minecraft.world.item;

public class Item {
}
