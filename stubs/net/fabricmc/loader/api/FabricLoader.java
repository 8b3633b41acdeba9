// Stand-in for Fabric Loader (not served by any registry): the config folder, under the game folder
// that the system property fabric.gameDir names (the working folder when unset).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
	static FabricLoader getInstance() {
		return () -> Path.of(System.getProperty("fabric.gameDir", ".")).resolve("config");
	}

	Path getConfigDir();
}
