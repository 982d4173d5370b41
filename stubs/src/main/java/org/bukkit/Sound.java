// Stands in for the Bukkit server API: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
	FIREWORK_LAUNCH, NOTE_PLING
}
