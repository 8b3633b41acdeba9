// Example host, a stand-in for a Fabric dedicated server: runs the entrypoints that fabric.mod.json names,
// starts a server with an overworld, then runs console command lines from standard input, printing
// what each sends back and ticking the server after it. The config goes under the game folder given.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
	private ExampleHost() {
	}

	public static void main(String[] args) throws Exception {
		loadMods(Path.of(args.length > 0 ? args[0] : "target/example-host"));
		MinecraftServer server = startServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.isBlank()) continue;
			CommandSourceStack console = server.createCommandSourceStack();
			System.out.println("> " + line.strip());
			server.getCommands().performPrefixedCommand(console, line.strip());
			console.feedback.forEach(System.out::println);
			server.tickServer(() -> true);
		}
	}

	/** Runs each main entrypoint of fabric.mod.json, with the game folder set first. */
	public static void loadMods(Path gameDir) throws Exception {
		System.setProperty("fabric.gameDir", gameDir.toString());
		try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonElement mainEntrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").get("main");
			for (JsonElement entrypoint : mainEntrypoints.getAsJsonArray()) {
				((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
			}
		}
	}

	/** A new server: its commands are registered as it is made, then it reports itself started. */
	public static MinecraftServer startServer() {
		MinecraftServer server = new MinecraftServer();
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
		return server;
	}
}
