/*
 * Turns each permission question into a node under a configurable prefix and asks LuckPermsBridge
 * with a fallback. "use" falls back to allowed, while reload and preset fall back to whether the
 * player is a game master. Bypass checks pass both the specific node and the parent "bypass" node,
 * and a null player is denied. Command sources without a player are allowed reload and preset.
 */
package com.obnevik.deepin;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class PermissionsBridge {
    private static final String DEFAULT_NODE_PREFIX = "deepin";

    private PermissionsBridge() {}

    public static boolean useAllowed(ServerPlayer player) {
        return check(player, node("use"), true);
    }

    public static boolean bypassTool(ServerPlayer player) {
        return bypass(player, node("bypass.tool"));
    }

    public static boolean bypassEnchants(ServerPlayer player) {
        return bypass(player, node("bypass.enchants"));
    }

    public static boolean bypassBeacon(ServerPlayer player) {
        return bypass(player, node("bypass.beacon"));
    }

    public static boolean reloadAllowed(CommandSourceStack source) {
        // A null source, or a source that resolves to no player, is allowed.
        if (source == null) return true;
        ServerPlayer player = VersionBridge.commandSourcePlayer(source);
        return player != null ? reloadAllowed(player) : true;
    }

    public static boolean reloadAllowed(ServerPlayer player) {
        return check(player, node("reload"), isGameMaster(player));
    }

    public static boolean presetAllowed(CommandSourceStack source) {
        if (source == null) return true;
        ServerPlayer player = VersionBridge.commandSourcePlayer(source);
        return player != null ? presetAllowed(player) : true;
    }

    public static boolean presetAllowed(ServerPlayer player) {
        return check(player, node("preset"), isGameMaster(player));
    }

    /**
     * An unset or empty configured prefix falls back to the default. For example, "bypass.tool"
     * becomes "deepin.bypass.tool", or "mine.bypass.tool" with the prefix "mine".
     */
    private static String node(String suffix) {
        String prefix = DEFAULT_NODE_PREFIX;
        DeepInConfig cfg = DeepInConfig.instance();
        if (cfg != null) {
            String configured = cfg.tuning().permissionNodePrefix();
            if (configured != null && !configured.isEmpty()) prefix = configured;
        }
        return prefix + "." + suffix;
    }

    private static boolean check(ServerPlayer player, String node, boolean fallback) {
        // A null player gets the fallback without consulting LuckPermsBridge.
        if (player == null) return fallback;
        return LuckPermsBridge.check(player, node, fallback);
    }

    private static boolean bypass(ServerPlayer player, String childNode) {
        if (player == null) return false;
        // The parent "bypass" node is passed alongside the child node so that LuckPermsBridge can
        // weigh both.
        return LuckPermsBridge.bypass(player, childNode, node("bypass"));
    }

    private static boolean isGameMaster(ServerPlayer player) {
        return VersionBridge.isGameMaster(player);
    }

    public static void refreshApi() {
        LuckPermsBridge.refreshApi();
    }
}
