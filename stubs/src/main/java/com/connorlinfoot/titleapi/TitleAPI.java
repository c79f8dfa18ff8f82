// Stand-in for the TitleAPI plugin: a title is printed and kept like a message to the player.
package com.connorlinfoot.titleapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class TitleAPI implements Plugin {
	@Override
	public boolean isEnabled() {
		return true;
	}

	public static void sendTitle(Player player, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subtitle) {
		player.sendMessage("title: " + title + " / " + subtitle + " (" + fadeIn + ", " + stay + ", " + fadeOut + " ticks)");
	}
}
