// Stand-in for Bukkit's JavaPlugin: the data folder and config.yml of the plug-in that the
// stand-in server creates.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

	private final File dataFolder = Bukkit.getServer().pluginFolder, configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// Only the file's keys are read; Bukkit's reloadConfig also takes the jar's own config.yml
		// as the defaults.
		config = YamlConfiguration.loadConfiguration(configFile);
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
		}
	}

	/** Copies the jar's own config.yml when the file is missing. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				Bukkit.getLogger().log(Level.SEVERE, "Could not save config to " + configFile, e);
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
