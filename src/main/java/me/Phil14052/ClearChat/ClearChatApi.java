package me.Phil14052.ClearChat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ClearChatApi {
	// Blank lines push older messages out of view
	public void clearChatGlobal(int lines) {
		// A count of 100 sends 100 lines; 0 or less sends nothing.
		for(int i = 0; i < lines; i++) {
			Bukkit.broadcastMessage("                ");
			}
	}
	public void clearChatPersonal(int lines, Player player){
		for(int i = 0; i < lines; i++) {
			player.sendMessage("                ");
			}
		}
	}
