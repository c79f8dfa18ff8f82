// Stand-in for the server API's plugin loader, served by the stand-in Server.
package org.bukkit.plugin;

public interface PluginLoader {
	void disablePlugin(Plugin plugin);
}
