// Stand-in for the server API's chat colours: each prints as its § code.
package org.bukkit;

public enum ChatColor {
	RED('c'), GOLD('6'), GRAY('7'), AQUA('b');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "§" + code;
	}
}
