/*
 * Runs a Bukkit plugin that clears chat by flooding it with blank lines, can mute chat for players
 * without a bypass permission, and shows a configurable join message. onEnable loads the config
 * and registers this object as its own listener. The join and chat handlers then react to events,
 * while onCommand dispatches /clearchat subcommands by their first argument. Every message text
 * comes from config.yml, with %Prefix% and %Player% placeholders filled in and & turned into the §
 * color code. The ChatDisabled flag is the state shared between the command and the chat listener,
 * and blank-line output is delegated to ClearChatApi.
 */
package me.Phil14052.ClearChat;

import com.connorlinfoot.titleapi.TitleAPI;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as both the plugin and its event listener, so one instance holds the config and the mute
 * flag used by every handler.
 */
public class ClearChat extends JavaPlugin implements Listener {
	public Logger logger = Bukkit.getLogger();
	public static ClearChat plugin;
	/**
	 * Mute switch: set by the disablechat subcommand, cleared by enablechat and read by
	 * onPlayerChat. It is never written to config, so it starts false on each load.
	 */
	public boolean ChatDisabled;
	/**
	 * Sends the blank lines for personal and global clears. It keeps no fields, so one instance
	 * serves every clear.
	 */
	ClearChatApi clearChatApi = new ClearChatApi();

	@Override
	public void onEnable(){
		// Writes the bundled config.yml only when none exists, so the getConfig lookups below find
		// their keys on a fresh install.
		saveDefaultConfig();
		// Registers this instance for the three @EventHandler methods below.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// With Enabled false the plugin turns itself off at once, and the TitleAPI check is
		// skipped.
		if (getConfig().getBoolean("Enabled") == false){
			getPluginLoader().disablePlugin(this);
		}
		else if(getConfig().getBoolean("EnableTitles")){
			// Only logs whether TitleAPI is loaded and enabled. Later title calls depend on
			// EnableTitles alone, not on this result.
			if (getServer().getPluginManager().getPlugin("TitleAPI") != null && getServer().getPluginManager().getPlugin("TitleAPI").isEnabled()) {
				getLogger().info("Successfully hooked into TitleAPI!");
			}else{
				getLogger().info("Could not hooked into TitleAPI");
			}
		}
	}
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		// While chat is muted, senders holding clearchat.disabledchat.bypass or clearchat.* may
		// still talk. Everyone else has the message cancelled and is told why.
		if (ChatDisabled == true) {
			if(!p.hasPermission("clearchat.disabledchat.bypass") && !p.hasPermission("clearchat.*")){
				e.setCancelled(true);
				// The prefix is substituted before the & conversion, so color codes in both get
				// converted. The trailing replaceAll also converts any & inside the display name.
				e.getPlayer().sendMessage((getConfig().getString("CantChatMessage").replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§")).replace("%Player%", p.getDisplayName()).replaceAll("&", "§"));
			}
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		if (getConfig().getBoolean("JoinClear")){
			// The counter starts at 1 with a strict bound, so OnJoinLines 100 sends 99 blank
			// lines, and any value of 1 or less sends none.
			for(int i = 1; i < getConfig().getInt("OnJoinLines"); ++i) {
				p.sendMessage("          ");
			}
		}
	}
	@EventHandler
	public void onPlayerJoinMotd(PlayerJoinEvent e){
		Player p = e.getPlayer();
		if(getConfig().getBoolean("MotdMessage")){
			// Here the message's own & codes are converted first, and the prefix is converted
			// separately before it is inserted.
			p.sendMessage((getConfig().getString("OnJoinMessage").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix")).replaceAll("&", "§")).replace("%Player%", p.getDisplayName())));
		}
	}
	/**
	 * Always returns true, so Bukkit never prints the command's usage text. Unknown subcommands
	 * reach the final return without any reply.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args){
		if(cmd.getName().equalsIgnoreCase("clearchat")){
			// Console senders get a null player. The name then falls back to the sender's name, so
			// %Player% still has a value.
			Player player = sender instanceof Player ? (Player) sender : null;
			String name = player != null ? player.getDisplayName() : sender.getName();
			// A bare /clearchat shows the menu header and the command hint, then stops.
			if (args.length < 1){
				sender.sendMessage(getConfig().getString("MenuHeader").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix")).replaceAll("&", "§")));
				sender.sendMessage(getConfig().getString("ClearChatCommandMessage").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix")).replaceAll("&", "§")));
				return true;
			}
			// Shows the join message on demand. With MotdMessage false the sender gets
			// MotdDisabledMessage instead, where %Player% is filled from getName rather than the
			// display name.
			if(args[0].equalsIgnoreCase("motd")){
				if(sender.hasPermission("clearchat.motd") || sender.hasPermission("clearchat.*")){
					if(getConfig().getBoolean("MotdMessage")){
						sender.sendMessage((getConfig().getString("OnJoinMessage").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix")).replaceAll("&", "§")).replace("%Player%", name)));
						return true;
						}else if(!getConfig().getBoolean("MotdMessage")){
							sender.sendMessage((getConfig().getString("MotdDisabledMessage").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix")).replaceAll("&", "§")).replaceAll("%Player%", sender.getName())));
							return true;
							}}else {
							sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
							}}
			// disablechat and enablechat share the clearchat.disablechat permission. Each
			// broadcasts to everyone only when the flag actually flips; otherwise only the sender
			// is told chat is already in that state.
			if(args[0].equalsIgnoreCase("disablechat") || args[0].equalsIgnoreCase("dc")){
				if(sender.hasPermission("clearchat.disablechat") || sender.hasPermission("clearchat.*")){
					if(ChatDisabled == false){
						ChatDisabled = true;
						if(ChatDisabled == true){
							Bukkit.broadcastMessage((getConfig().getString("DisableChat").replaceAll("%Prefix%", getConfig().getString("Prefix"))).replaceAll("&", "§").replace("%Player%", name).replaceAll("&", "§"));
						}else{
							sender.sendMessage("Disableding chat failed");
						}
					}
					else if(ChatDisabled == true){
						sender.sendMessage((getConfig().getString("ChatIsDisabled").replaceAll("%Prefix%", getConfig().getString("Prefix"))).replaceAll("&", "§").replace("%Player%", name).replaceAll("&", "§"));
					}
				}
				else{
					sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
				}
			return true;}

			if(args[0].equalsIgnoreCase("enablechat") || args[0].equalsIgnoreCase("ec")){
				if(sender.hasPermission("clearchat.disablechat") || sender.hasPermission("clearchat.*")){
					if(ChatDisabled == true){
						ChatDisabled = false;
						if(ChatDisabled == false){
							Bukkit.broadcastMessage((getConfig().getString("EnableChat").replaceAll("%Prefix%", getConfig().getString("Prefix"))).replaceAll("&", "§").replace("%Player%", name).replaceAll("&", "§"));
						}else{
							sender.sendMessage("Enableing chat failed");
						}}
					else if(ChatDisabled == false){
						sender.sendMessage((getConfig().getString("ChatIsEnabled").replaceAll("%Prefix%", getConfig().getString("Prefix"))).replaceAll("&", "§").replace("%Player%", name).replaceAll("&", "§"));
					}}else{
					sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
				}
			return true;}
			if(args[0].equalsIgnoreCase("reload")){
				if(sender.hasPermission("clearchat.*") || sender.hasPermission("clearchat.reload")){
					sender.sendMessage(ChatColor.RED + "Reloading " + (getConfig().getString("Prefix").replaceAll("&", "§")));
					// The config is re-read here, so the message before this line shows the old
					// Prefix, while the message and title after it use the new one.
					reloadConfig();
					sender.sendMessage((getConfig().getString("Prefix").replaceAll("&", "§")) + ChatColor.RED + " has been reloaded!");
					// Titles need a player target, so console reloads get chat messages only.
					// Timings are multiplied by 20, so FadeIn 1, Stay 3 and FadeOut 1 become 20,
					// 60 and 20.
					if (getConfig().getBoolean("EnableTitles") == true && player != null) {
						TitleAPI.sendTitle(player, getConfig().getInt("FadeIn") * 20, getConfig().getInt("Stay") * 20, getConfig().getInt("FadeOut") * 20, (getConfig().getString("ReloadTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"), (getConfig().getString("ReloadSubTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"));
					}
				}else{
					sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
				}
				return true;	
			}
			// Lists the basic commands to everyone, then adds each further line only if the sender
			// holds its permission. The motd line also needs MotdMessage true.
			if(args[0].equalsIgnoreCase("help")){
				sender.sendMessage(getConfig().getString("MenuHeader").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix").replaceAll("&", "§"))));
				sender.sendMessage(getConfig().getString("HelpMenuAllCommands").replaceAll("&", "§").replaceAll("%Prefix%", (getConfig().getString("Prefix").replaceAll("&", "§"))));
				sender.sendMessage("    ");
				sender.sendMessage(ChatColor.GOLD + "/clearchat" + ChatColor.RED + " - " + (getConfig().getString("AboutClearChatCommand")).replaceAll("&", "§"));
				sender.sendMessage(ChatColor.GOLD + "/cc" + ChatColor.RED + " - " + (getConfig().getString("AboutCcCommand")).replaceAll("&", "§"));
				sender.sendMessage(ChatColor.GOLD + "/clearchat help" + ChatColor.RED + " - " + (getConfig().getString("AboutHelpCommand")).replaceAll("&", "§"));
				if(sender.hasPermission("clearchat.global") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat global (-a) (-s)" + ChatColor.RED + " - " + (getConfig().getString("AboutGlobalCommand")).replaceAll("&", "§"));
				}
				if(sender.hasPermission("clearchat.personal") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat personal" + ChatColor.RED + " - " + (getConfig().getString("AboutPersonalCommand")).replaceAll("&", "§"));
				}
				if(sender.hasPermission("clearchat.reload") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat reload" + ChatColor.RED + " - " + (getConfig().getString("AboutReloadCommand")).replaceAll("&", "§"));
				}
				if(sender.hasPermission("clearchat.disablechat") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat disablechat" + ChatColor.RED + " - " + (getConfig().getString("AboutDisableChatCommand")).replaceAll("&", "§"));
				}
				if(sender.hasPermission("clearchat.disablechat") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat enablechat" + ChatColor.RED + " - " + (getConfig().getString("AboutEnableChatCommand")).replaceAll("&", "§"));
				}
				if(sender.hasPermission("clearchat.version") || sender.hasPermission("clearchat.*")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat Version" + ChatColor.RED + " - " + (getConfig().getString("AboutVersionCommand")).replaceAll("&", "§"));
				}
				if((sender.hasPermission("clearchat.motd") || sender.hasPermission("clearchat.*")) && getConfig().getBoolean("MotdMessage")){
					sender.sendMessage(ChatColor.GOLD + "/clearchat motd" + ChatColor.RED + " - " + (getConfig().getString("AboutMotdCommand")).replaceAll("&", "§"));
				}
				return true;
				
			}
			if(args[0].equalsIgnoreCase("version")){
				if(sender.hasPermission("clearchat.version") || sender.hasPermission("clearchat.*")){
					// The name and version shown come from the plugin's own plugin.yml
					// description.
					PluginDescriptionFile pluginYml = this.getDescription();	
					sender.sendMessage(ChatColor.GRAY + "You are using version " + ChatColor.AQUA + pluginYml.getVersion() + ChatColor.GRAY + " of the " + ChatColor.AQUA + pluginYml.getName() + ChatColor.GRAY + " Plugin.");
				}
				else{
					sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("personal")){
				// Needs a player, because only the sender's own chat is cleared. The console falls
				// into the NoPermission branch.
				if(player != null && (player.hasPermission("clearchat.personal") || player.hasPermission("clearchat.*"))){
					// Clears only this player's chat, sending PersonalLines blank lines.
					clearChatApi.clearChatPersonal(getConfig().getInt("PersonalLines"), player);
					// The title goes only to the player who ran the command, using the Personal
					// title keys.
					if (getConfig().getBoolean("EnableTitles") == true) {
						TitleAPI.sendTitle(player, getConfig().getInt("FadeIn") * 20, getConfig().getInt("Stay") * 20, getConfig().getInt("FadeOut") * 20, (getConfig().getString("PersonalClearChatTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"), (getConfig().getString("PersonalClearChatSubTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"));
					}
					player.sendMessage((getConfig().getString("Prefix").replaceAll("&", "§")) + " " + (getConfig().getString("PersonalClearChatMessage").replaceAll("&", "§")));
				}
				else{
					sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
				}
				return true;
			}
			if(args[0].equalsIgnoreCase("global")){
				// Exactly two arguments select a flag: -s or -a. Any other second word does
				// nothing, so /clearchat global x clears nothing yet returns true. One argument,
				// or three or more such as /clearchat global -s x, takes the plain branch below.
				if(args.length == 2){
					if(args.length >= 2){
						// Silent clear: no titles and no announcement
						if(args[1].equalsIgnoreCase("-s")){
							if(sender.hasPermission("clearchat.global.silent") || sender.hasPermission("clearchat.*")){
									clearChatApi.clearChatGlobal(getConfig().getInt("GlobalLines"));
							}
							else{
								sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
							}
						}
						else if(args[1].equalsIgnoreCase("-a")){
							// The anonymous clear needs its own permission and uses the Anonymous
							// title and message keys in place of the normal ones.
							if(sender.hasPermission("clearchat.global.anonymous") || sender.hasPermission("clearchat.*")){
								clearChatApi.clearChatGlobal(getConfig().getInt("GlobalLines"));
								if (getConfig().getBoolean("EnableTitles") == true) {
									// The loop has no braces, so its body is only the sendTitle
									// call, made once for each online player.
									for (Player onlinePlayer: Bukkit.getServer().getOnlinePlayers())
									TitleAPI.sendTitle(onlinePlayer, getConfig().getInt("FadeIn") * 20, getConfig().getInt("Stay") * 20, getConfig().getInt("FadeOut") * 20, (getConfig().getString("GlobalAnonymousClearTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"), (getConfig().getString("GlobalAnonymousClearSubTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"));
								}
								Bukkit.broadcastMessage((getConfig().getString("Prefix").replaceAll("&", "§")) + " " + ((getConfig().getString("GlobalAnonymousClearMessage").replaceAll("&", "§")).replace("%Player%", name)));
							}else {
								sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
							}
						}
					}

				}else{
					// Plain global clear: blank lines to all, then optional titles to every online
					// player and a broadcast whose %Player% is the sender's name.
					if(sender.hasPermission("clearchat.global") || sender.hasPermission("clearchat.*")){
						clearChatApi.clearChatGlobal(getConfig().getInt("GlobalLines"));
						if (getConfig().getBoolean("EnableTitles") == true) {
							for (Player onlinePlayer: Bukkit.getServer().getOnlinePlayers())
							TitleAPI.sendTitle(onlinePlayer, getConfig().getInt("FadeIn") * 20, getConfig().getInt("Stay") * 20, getConfig().getInt("FadeOut") * 20, (getConfig().getString("GlobalClearChatTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"), (getConfig().getString("GlobalClearChatSubTitle").replace("%Player%", name)).replaceAll("%Prefix%", getConfig().getString("Prefix")).replaceAll("&", "§"));
						}
						Bukkit.broadcastMessage((getConfig().getString("Prefix").replaceAll("&", "§")) + " " + (getConfig().getString("GlobalClearChatMessage").replaceAll("&", "§")).replace("%Player%", name));
					}
					else{
						sender.sendMessage((getConfig().getString("NoPermission").replaceAll("&", "§")));
					}
				}
				return true;
			}
		}
		return true;
	}
}
