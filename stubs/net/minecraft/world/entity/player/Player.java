// Stand-in for Minecraft 1.21.11 (the host, not served by any registry): a player with a position, a main hand and effects.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player {
	private final Level level;
	private final UUID uuid;
	private double x;
	private double y;
	private double z;
	private ItemStack mainHand = ItemStack.EMPTY;
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();

	protected Player(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
	}

	public Level level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	/**
	 * Fixed at standing size here; Minecraft's player box shrinks for crouching, swimming and
	 * other poses.
	 */
	public float getBbWidth() {
		return 0.6F;
	}

	public float getBbHeight() {
		return 1.8F;
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	/**
	 * The off hand is ignored here, unlike Minecraft, which stores a stack for either hand.
	 */
	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return activeEffects.get(effect);
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return activeEffects.containsKey(effect);
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		return activeEffects.remove(effect) != null;
	}

	/** A stronger effect, or an equal one that lasts longer, replaces the current one. */
	public boolean addEffect(MobEffectInstance effect) {
		MobEffectInstance old = activeEffects.get(effect.getEffect());
		if (old != null && (effect.getAmplifier() < old.getAmplifier()
				|| effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) {
			return false;
		}
		activeEffects.put(effect.getEffect(), effect);
		return true;
	}

	public void tick() {
		activeEffects.values().removeIf(effect -> !effect.tickDownDuration());
	}
}
