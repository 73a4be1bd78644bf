// Stand-in for the Bukkit server, a host program that is not rebuilt: main loads the plugin named
// in plugin.yml and reads a console from standard input (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.StandInProxy;
import net.md_5.bungee.api.ProxyServer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
	private static final CommandSender CONSOLE = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		public String getName() {
			return "console";
		}
	};
	private static String serverName;
	private static PluginManager pluginManager;
	private static Map<String, World> worlds;
	private static Map<String, Player> players;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Null for a world that does not exist. */
	public static World getWorld(String name) {
		return worlds.get(name);
	}

	/** Null for a name that no player online has. */
	public static Player getPlayer(String name) {
		// An exact, case-sensitive lookup in this stub, while Bukkit's getPlayer also matches the
		// start of a name regardless of case.
		return players.get(name);
	}

	/** The name the BungeeCord proxy knows this server by. */
	public static String getServerName() {
		return serverName;
	}

	/** The one optional argument is the server's name on the proxy. */
	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		serverName = args.length > 0 ? args[0] : "server";
		if (ProxyServer.getInstance() == null) {
			ProxyServer.setInstance(new StandInProxy());
		}
		pluginManager = new PluginManager();
		worlds = new HashMap<String, World>();
		worlds.put("world", new World("world"));
		Location spawn = new Location(worlds.get("world"), 0.5, 64, 0.5, 0, 0);
		players = new HashMap<String, Player>();
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		Set<String> defaultPermissions = new HashSet<String>();
		for (Map.Entry<?, ?> permission : ((Map<?, ?>) description.get("permissions")).entrySet()) {
			if (Boolean.TRUE.equals(((Map<?, ?>) permission.getValue()).get("default"))) {
				defaultPermissions.add((String) permission.getKey());
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		pluginManager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split("\\s+");
			try {
				if (words[0].startsWith("/")) {
					command(plugin, commands, CONSOLE, words, 0);
				} else if (words.length > 1 && words[1].startsWith("/")) {
					command(plugin, commands, player(words[0]), words, 1);
				} else if (words[0].equals("join")) {
					Player player = new Player(words[1], spawn, defaultPermissions);
					players.put(words[1], player);
					pluginManager.callEvent(new PlayerJoinEvent(player));
				} else if (words[0].equals("op")) {
					player(words[1]).setOp(true);
				} else if (words[0].equals("respawn")) {
					PlayerRespawnEvent respawn = new PlayerRespawnEvent(player(words[1]), spawn);
					pluginManager.callEvent(respawn);
					respawn.getPlayer().setLocation(respawn.getRespawnLocation());
					System.out.println(words[1] + " respawned at " + respawn.getRespawnLocation());
				} else if (words[0].equals("move")) {
					if (!worlds.containsKey(words[2])) {
						worlds.put(words[2], new World(words[2]));
					}
					// The player is moved before the event is called, so getLocation in a listener
					// already gives the new spot; in Bukkit it still gives the old one, and the
					// new one comes from the event's getTo.
					player(words[1]).setLocation(new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
							Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
					pluginManager.callEvent(new PlayerMoveEvent(player(words[1])));
				} else {
					System.out.println("Unknown input: " + line);
				}
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		pluginManager.disablePlugin(plugin);
	}

	private static Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player is named " + name);
		}
		return player;
	}

	/** Runs words[at] as a command label, the words after it as its arguments. */
	private static void command(JavaPlugin plugin, Map<?, ?> commands, CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		if (!commands.containsKey(label.toLowerCase())) {
			System.out.println("Unknown command: /" + label);
			return;
		}
		plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length));
	}
}
