package com.obnevik.deepin;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.luckperms.api.util.Tristate;
import net.minecraft.server.level.ServerPlayer;

/**
 * Asks LuckPerms when it runs. Anything LuckPerms cannot answer (not running, user not loaded, node
 * not set) leaves the caller's fallback in place.
 */
final class LuckPermsBridge {
    private static volatile LuckPerms api;

    private LuckPermsBridge() {}

    static void refreshApi() {
        try {
            api = LuckPermsProvider.get();
        } catch (IllegalStateException | LinkageError e) {
            // Thrown when LuckPerms is not loaded (or its API is not on the class path).
            api = null;
        }
    }

    static boolean check(ServerPlayer player, String node, boolean fallback) {
        Tristate state = state(player, node);
        return state == Tristate.UNDEFINED ? fallback : state.asBoolean();
    }

    /** The specific node decides when set; otherwise the parent node, and false when neither is. */
    static boolean bypass(ServerPlayer player, String node, String parentNode) {
        Tristate state = state(player, node);
        return state != Tristate.UNDEFINED ? state.asBoolean() : state(player, parentNode).asBoolean();
    }

    private static Tristate state(ServerPlayer player, String node) {
        LuckPerms luckPerms = api;
        if (luckPerms == null) return Tristate.UNDEFINED;
        User user = luckPerms.getUserManager().getUser(player.getUUID());
        return user == null ? Tristate.UNDEFINED : user.getCachedData().getPermissionData().checkPermission(node);
    }
}
