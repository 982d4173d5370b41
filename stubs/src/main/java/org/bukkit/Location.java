// Stands in for the Bukkit server API: a place in a world, here the spot where a player stands.
package org.bukkit;

public class Location {
	private final String spot;

	public Location(String spot) {
		this.spot = spot;
	}

	@Override
	public String toString() {
		return spot;
	}
}
