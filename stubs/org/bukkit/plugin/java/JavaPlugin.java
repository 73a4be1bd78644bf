// Stand-in for the Bukkit server's JavaPlugin: a plugin's data folder, config.yml and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final Map<String, Object> description = new Yaml().load(resource("plugin.yml"));
	private FileConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/** plugins/NAME in the working directory, NAME from plugin.yml. */
	public File getDataFolder() {
		return new File("plugins", (String) description.get("name"));
	}

	public void saveDefaultConfig() {
		getDataFolder().mkdirs();
		try (InputStream in = resource("config.yml")) {
			// An existing config.yml makes Files.copy throw, printing a stack trace, whereas
			// Bukkit's saveDefaultConfig checks for the file first and writes nothing.
			Files.copy(in, new File(getDataFolder(), "config.yml").toPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
	}

	public PluginManager getPluginLoader() {
		return Bukkit.getPluginManager();
	}

	private InputStream resource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}
}
