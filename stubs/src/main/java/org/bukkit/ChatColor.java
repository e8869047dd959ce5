// Stand-in for Bukkit's chat colours: each reads as § and its code.
package org.bukkit;

public enum ChatColor {
	GREEN('a'), RED('c'), YELLOW('e'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}
}
