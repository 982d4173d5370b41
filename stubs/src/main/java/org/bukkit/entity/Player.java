// Stands in for the Bukkit server API: an online player, holding the permissions it joined with.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final List<String> permissions;

	public Player(String name, World world, List<String> permissions) {
		this.name = name;
		this.world = world;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		// Only the names given on the join line count; unlike Bukkit, defaults and operator status
		// grant nothing.
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public Location getLocation() {
		return new Location(name);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().out.println("[sound] " + sound + " at " + location + " for " + name);
	}

	public World getWorld() {
		return world;
	}

	public Player getPlayer() {
		return this;
	}
}
