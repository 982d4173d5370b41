// Stands in for the Bukkit server API: a plugin's main class, with its config in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private File configFile;
	private URL defaults;
	private FileConfiguration config;

	public void init(File dataFolder, URL defaults) {
		this.configFile = new File(dataFolder, "config.yml");
		this.defaults = defaults;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(configFile, defaults);
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}
}
