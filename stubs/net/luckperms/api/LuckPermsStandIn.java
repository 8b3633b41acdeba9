// Stand-in for the LuckPerms plugin (a host, not served by any registry): registers a LuckPerms API whose
// users are the players a run gave nodes to, answering those nodes from their cached permission data.
// Only the calls that the mod makes are answered.
package net.luckperms.api;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

public final class LuckPermsStandIn {
	private static final Map<UUID, Map<String, Boolean>> NODES = new ConcurrentHashMap<>();

	private LuckPermsStandIn() {
	}

	/** The plugin starts: LuckPermsProvider.get() returns its API from now on. */
	public static void enable() {
		UserManager users = answering(UserManager.class, "getUser", args -> args[0] instanceof UUID uuid && NODES.containsKey(uuid)
				? user(NODES.get(uuid)) : null);
		LuckPermsProvider.register(answering(LuckPerms.class, "getUserManager", args -> users));
	}

	/** The plugin stops, forgetting every node. */
	public static void disable() {
		LuckPermsProvider.unregister();
		NODES.clear();
	}

	public static void setPermission(UUID player, String node, boolean value) {
		NODES.computeIfAbsent(player, uuid -> new ConcurrentHashMap<>()).put(node, value);
	}

	private static User user(Map<String, Boolean> nodes) {
		CachedPermissionData data = answering(CachedPermissionData.class, "checkPermission", args -> Tristate.of(nodes.get((String) args[0])));
		CachedDataManager cachedData = answering(CachedDataManager.class, "getPermissionData", args -> data);
		return answering(User.class, "getCachedData", args -> cachedData);
	}

	private static <T> T answering(Class<T> type, String method, Function<Object[], Object> answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, called, args) -> {
			if (!called.getName().equals(method)) {
				throw new UnsupportedOperationException(type.getSimpleName() + "." + called.getName() + " is not in the stand-in");
			}
			return answer.apply(args);
		}));
	}
}
