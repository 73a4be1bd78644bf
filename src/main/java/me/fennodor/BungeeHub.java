/*
 * Keeps one hub location in hublocation.yml and chat texts in messages.yml, and moves players
 * there on join, on respawn, on falling to a set height and on /hub. onEnable writes any missing
 * default keys to both files, then copies messages.yml into the static messageData map that every
 * reply reads. /sethub overwrites the hub file, and each handler and command reloads that file on
 * every use, so a new hub takes effect with no reload. The text "Not set yet." is the marker the
 * readers check to detect a hub that was never set. When the config's bungee flag is true, the
 * handlers first compare the player's current proxy server with the stored server name.
 */
package me.fennodor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BungeeHub extends JavaPlugin implements Listener{
	
	
	
	public void onEnable() {
		// Registers this object as a listener so the three @EventHandler methods receive events.
		Bukkit.getPluginManager().registerEvents(this, this);
	
	File configFile = new File(getDataFolder(), "config.yml");
	
	if (!configFile.exists()) {
		// Writes the plugin's default config.yml only when none exists, so the bungee,
		// teleportonjoin, teleportonrespawn, teleportunderylevel, ylevel and messagespawn values
		// read later come from a file.
		saveDefaultConfig();
	}
	File msgFile = new File(getDataFolder() + File.separator + "messages.yml");
	
	if (!msgFile.exists()) {
		try {
			// An empty file loads as a configuration with no keys, so on a first start every
			// setMessage call below finds its key unset and writes the default.
			msgFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Each call keeps a text the server owner has already edited and adds only keys that are
	// missing. These calls must come before messageData is filled at the end of this method, or a
	// first start would load no texts.
	setMessage("prefix", "&6[BungeeHub] &r");
		setMessage("noPermission", "&cYou do not have permission.");
		setMessage("setHub", "&2You have set the hub.");
		setMessage("pluginReload", "&2Plugin reloaded!");
		setMessage("hub", "&2You are now going to the hub.");
		setMessage("hubNotSet", "&cThe hub is not set! You can do this by /sethub.");

	File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
	
	if(!hubFile.exists()) {
		try {
			hubFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// The server text depends on the bungee flag only when the file is first filled, because
	// setHubDefault never overwrites a key.
	if (getConfig().getBoolean("bungee") == false) {
	setHubDefault("server", "BungeeCord is not enabled.");
	} else {
		setHubDefault("server", "Not set yet.");
	}
	// These placeholders are the "Not set yet." marker that the join, respawn, move and /hub paths
	// compare against.
	setHubDefault("world", "Not set yet.");
	setHubDefault("x", "Not set yet.");
	setHubDefault("y", "Not set yet.");
	setHubDefault("z", "Not set yet.");
	setHubDefault("pitch", "Not set yet.");
	setHubDefault("yaw", "Not set yet.");
	
	// Loaded only after every default is saved, so the map gets both the defaults and any edited
	// texts.
	FileConfiguration data = YamlConfiguration.loadConfiguration(msgFile);
	
	// Copies each top-level key with its raw &-coded text. A reload runs this again and overwrites
	// entries with the same key.
	for (String key : data.getConfigurationSection("").getKeys(false)) {
		messageData.put(key, data.getString(key));
	}
	
}

	/**
	 * Static, so it outlives a disable and enable cycle. Values keep their & codes, which are
	 * translated each time a message is sent.
	 */
	public static HashMap<String, String> messageData = new HashMap<String, String>();
	
	/**
	 * Reloads and, when needed, saves the file once per call, so the six default messages cost six
	 * reads. A save failure is only printed, and the missing key stays unset.
	 */
	private void setMessage(String path, String string) {
		File msgFile = new File(getDataFolder() + File.separator + "messages.yml");
		
		FileConfiguration data = YamlConfiguration.loadConfiguration(msgFile);
		
		if (!data.isSet(path)) {
			data.set(path, string);
			try {
				data.save(msgFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Works like setMessage but on hublocation.yml, so a hub saved by /sethub is never replaced by
	 * a placeholder.
	 */
	private void setHubDefault(String path, String string) {
		File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
		
		FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
		
		if (!data.isSet(path)) {
			data.set(path, string);
			try {
				data.save(hubFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs only when teleportonjoin is true. It may first switch the proxy server, then teleports
	 * within this server unless the world is still the marker.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(getConfig().getBoolean("teleportonjoin") == true) {
		File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
		// Read fresh on each join, so a hub saved by /sethub applies at once.
		FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
		
		//BungeeCord
		if (getConfig().getBoolean("bungee") == true) {
			if (p instanceof ProxiedPlayer) {
				ProxiedPlayer player = (ProxiedPlayer) p;
				// String.equals against the stored Object. If the stored value is not a String or
				// differs in name, the player is sent to the stored server.
				if (!player.getServer().getInfo().getName().equals(data.get("server"))) {
					// Connect to the hub
					String hub = data.get("server").toString();
					ServerInfo target = ProxyServer.getInstance().getServerInfo(hub);
					player.connect(target);
				}
			}
		}
		
		// Only the world is checked against the marker here, while the respawn and move paths also
		// check x.
		if (data.get("world").toString().equalsIgnoreCase("Not set yet.")) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hubNotSet")));
		} else {
			
		
		World world = Bukkit.getWorld(data.get("world").toString());
		// /sethub saves the coordinates as doubles, and YAML reads them back as Double, which
		// these casts unbox.
		double x = (double) data.get("x");
		double y = (double) data.get("y");
		double z = (double) data.get("z");
		// The stored float angles are cut to int, so a yaw of 91.7 becomes 91 before it is widened
		// back to float.
		int pitchint = ((Double) data.get("pitch")).intValue();
		int yawint = ((Double) data.get("yaw")).intValue();
		// The Location constructor takes yaw before pitch.
		Location location = new Location(world, x, y, z, yawint, pitchint);
		p.teleport(location);
		if (getConfig().getBoolean("messagespawn") == true) {
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hub")));
		}
		}
		}
	}
	
	/**
	 * Runs when teleportonrespawn is true. It changes the respawn point through setRespawnLocation
	 * instead of teleporting, so the player appears at the hub directly.
	 */
	@EventHandler
	public void respawnPlayer(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		if(getConfig().getBoolean("teleportonrespawn") == true) {
		
			File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
			FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
			
			//BungeeCord
			if (getConfig().getBoolean("bungee") == true) {
				if (p instanceof ProxiedPlayer) {
					ProxiedPlayer player = (ProxiedPlayer) p;
					if (!player.getServer().getInfo().getName().equals(data.get("server"))) {
						// Connect to the hub
						String hub = data.get("server").toString();
						ServerInfo target = ProxyServer.getInstance().getServerInfo(hub);
						player.connect(target);
					}
				}
			}
			
			// Both world and x are checked, so a hub with only one of them still unset reports
			// hubNotSet instead of failing on a cast.
			if (data.get("world").toString().equalsIgnoreCase("Not set yet.") || (data.get("x").toString().equalsIgnoreCase("Not set yet."))){
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hubNotSet")));
			} else {
				
			
			World world = Bukkit.getWorld(data.get("world").toString());
			double x = (double) data.get("x");
			double y = (double) data.get("y");
			double z = (double) data.get("z");
			int pitchint = ((Double) data.get("pitch")).intValue();
			int yawint = ((Double) data.get("yaw")).intValue();
			Location location = new Location(world, x, y, z, yawint, pitchint);
			e.setRespawnLocation(location);
			if (getConfig().getBoolean("messagespawn") == true) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hub")));
			}
			}
			
		
		}
	}
	
	/**
	 * Reloads the hub file on every movement event, before it knows whether teleportunderylevel is
	 * on.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Location loc = p.getLocation();
		File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
		FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);	
		String world = data.get("world").toString();
			int ylevel = getConfig().getInt("ylevel");
		if (getConfig().getBoolean("teleportunderylevel") == true) {
					if(p.getWorld().getName().equalsIgnoreCase(world)) { // The world should be the same as the one the hub is set.
					  	// getBlockY floors and the test is inclusive: with ylevel 0, a y of -0.5
					  	// gives block -1 and triggers, and a y of 0.9 gives block 0 and also
					  	// triggers.
					  	if(loc.getBlockY() <= ylevel) {
					  		
							
							
							if (data.get("world").toString().equalsIgnoreCase("Not set yet.") || (data.get("x").toString().equalsIgnoreCase("Not set yet."))){
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hubNotSet")));
							} else {
							
					//BungeeCord
							if (getConfig().getBoolean("bungee") == true && p instanceof ProxiedPlayer) {
									ProxiedPlayer player = (ProxiedPlayer) p;
									if (player.getServer().getInfo().getName().equals(data.get("server"))) {
										World worldp = Bukkit.getWorld(data.get("world").toString());
										double x = (double) data.get("x");
										double y = (double) data.get("y");
										double z = (double) data.get("z");
										int pitchint = ((Double) data.get("pitch")).intValue();
										int yawint = ((Double) data.get("yaw")).intValue();
										Location location = new Location(worldp, x, y, z, yawint, pitchint);
										p.teleport(location);
										if (getConfig().getBoolean("messagespawn") == true) {
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hub")));
										}
										
									}
								} else {
										World worldp = Bukkit.getWorld(data.get("world").toString());
										double x = (double) data.get("x");
										double y = (double) data.get("y");
										double z = (double) data.get("z");
										int pitchint = ((Double) data.get("pitch")).intValue();
										int yawint = ((Double) data.get("yaw")).intValue();
										Location location = new Location(worldp, x, y, z, yawint, pitchint);
										p.teleport(location);
										if (getConfig().getBoolean("messagespawn") == true) {
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hub")));
										}
								}
					  	}
					  	}
					}
			}	
	}
/**
 * Returns true on every path, so Bukkit never sends the command's usage text.
 */
@Override
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	// Only players get command handling, because the hub is taken from and applied to the sender's
	// own location.
	if (sender instanceof Player) {
		Player p = ((Player) sender).getPlayer();
		// Zero arguments select sethub, the help text or hub by label. One argument selects only
		// "bungeehub reload". Any other count does nothing.
		if (args.length == 0) {
			// label is the name or alias the player typed, compared without case.
			if (label.equalsIgnoreCase("sethub")) {
				if (p.hasPermission("bungeehub.sethub")) {
				if (getConfig().getBoolean("bungee") == true) {
				File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
				FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
				// The proxy looks the player up by name to get the name of the server they are on,
				// which becomes the hub server.
				ProxiedPlayer target = ProxyServer.getInstance().getPlayer(sender.getName());
				String server = target.getServer().getInfo().getName();
				data.set("server", server);
				String world = p.getWorld().getName();
				data.set("world", world);
				double x = p.getLocation().getX();
				data.set("x", x);
				double y = p.getLocation().getY();
				data.set("y", y);
				double z = p.getLocation().getZ();
				data.set("z", z);
				// Pitch and yaw are floats widened to double, so they read back as Double and fit
				// the (Double) casts in the handlers.
				double pitch = p.getLocation().getPitch();
				data.set("pitch", pitch);
				double yaw = p.getLocation().getYaw();
				data.set("yaw", yaw);
				
			
			try {
				data.save(hubFile);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("setHub")));
				} else {

						File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
						FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
						// This text replaces any stored server name when bungee is off, so turning
						// bungee on later needs a new /sethub.
						String server = "BungeeCord is set to false";
						data.set("server", server);
						String world = p.getWorld().getName();
						data.set("world", world);
						double x = p.getLocation().getX();
						data.set("x", x);
						double y = p.getLocation().getY();
						data.set("y", y);
						double z = p.getLocation().getZ();
						data.set("z", z);
						double pitch = p.getLocation().getPitch();
						data.set("pitch", pitch);
						double yaw = p.getLocation().getYaw();
						data.set("yaw", yaw);
						
					
					try {
						data.save(hubFile);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("setHub")));
		}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("noPermission")));
			}
			}
			else if (label.equalsIgnoreCase("Bungeehub")) {
				// These lines use § codes directly, not messageData, so messages.yml cannot change
				// them.
				p.sendMessage("§2--§6[BungeeHub]§2--");
				p.sendMessage("§6/BungeeHub reload §2- reload the plugin.");
				p.sendMessage("§6/Sethub §2- Set the spawn location of the hub.");
				p.sendMessage("§6/Hub §2- Go to the hub.");
				p.sendMessage("§6[BungeeHub] §2Plugin made by: Marvenak");
			} else if (label.equalsIgnoreCase("Hub")) {
			if (p.hasPermission("bungeehub.hub")) {
				
					File hubFile = new File(getDataFolder() + File.separator + "hublocation.yml");
					FileConfiguration data = YamlConfiguration.loadConfiguration(hubFile);
				//BungeeCord
				if (getConfig().getBoolean("bungee") == true) {
					// Tests the sender itself, as the join handler tests its player.
					if (sender instanceof ProxiedPlayer) {
						ProxiedPlayer player = (ProxiedPlayer) sender;
						if (!player.getServer().getInfo().getName().equals(data.get("server"))) {
							// Connect to the hub
							String hub = data.get("server").toString();
							ServerInfo target = ProxyServer.getInstance().getServerInfo(hub);
							player.connect(target);
						}
					}
				}
				
				
						// As on join, only the world is compared with the marker.
						if (data.get("world").toString().equalsIgnoreCase("Not set yet.")) {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hubNotSet")));
						} else {
							
						
						World world = Bukkit.getWorld(data.get("world").toString());
						double x = (double) data.get("x");
						double y = (double) data.get("y");
						double z = (double) data.get("z");
						int pitchint = ((Double) data.get("pitch")).intValue();
						int yawint = ((Double) data.get("yaw")).intValue();
						Location location = new Location(world, x, y, z, yawint, pitchint);
						p.teleport(location);
						if (getConfig().getBoolean("messagespawn") == true) {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("hub")));
						}
						}
						
					
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("noPermission")));
				}
		}
	
	
		} else if (args.length == 1) {
			if (label.equalsIgnoreCase("Bungeehub")) {
		if (args[0].equalsIgnoreCase("reload")) {
			if (p.hasPermission("bungeehub.reload")) {
			// Disabling and then enabling runs onEnable again, which rewrites any missing defaults
			// and rereads messages.yml into messageData. reloadConfig then rereads config.yml.
			this.getPluginLoader().disablePlugin(this);
			this.getPluginLoader().enablePlugin(this);
			reloadConfig();
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("pluginReload")));
		} else {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', messageData.get("prefix") + messageData.get("noPermission")));
		}
		}
			}
	}
	} else {
		// Reached for the console and for any other sender that is not a player.
		sender.sendMessage("You must be a player to perform that command!");
	}
	return true;
}
		
	
}
