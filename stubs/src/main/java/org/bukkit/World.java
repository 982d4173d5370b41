// Stands in for the Bukkit server API: a world, which prints each sound played in it.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().out.println("[sound] " + sound + " at " + location + " in " + name);
	}
}
