// Stands in for the Bukkit server API: chat colours, each printing as its formatting code.
package org.bukkit;

public enum ChatColor {
	RED('c'), GREEN('a'), GOLD('6'), BLUE('9'), GRAY('7'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
