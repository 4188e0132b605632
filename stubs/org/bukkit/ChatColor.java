// Stand-in for Bukkit's ChatColor: the colours Core uses.
package org.bukkit;

public enum ChatColor {
	AQUA, GREEN, LIGHT_PURPLE, GOLD, RED, BOLD;

	public String toString() { return "\u00a7" + "bad6cl".charAt(ordinal()); }
}
